package ah.ecocktail.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
/**
 * MyET - Clasa care extinde clasa EditText si care pune functiile dorite pentru aceasta.
 */
public class MyET extends EditText {

    /**
     * Constructor. Creeaza prin parametrul context, un edittext.
     *
     * @param context       - Contextul in care se va instantia.
     */
    public MyET(Context context) {
        super(context);
    }

    /**
     * Constructor. Creeaza prin parametrul context, un edittext cu un anumit set de atribute.
     *
     * @param context       - Contextul in care se va instantia.
     * @param attrs         - Atributele asociate elementului.
     */
    public MyET(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor. Creeaza prin parametrul context, un edittext cu un anumit set de atribute si cu un anumit stil.
     *
     * @param context       - Contextul in care se va instantia.
     * @param attrs         - Atributele asociate elementului.
     * @param defStyle      - Stilul atributelor.
     */
    public MyET(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overriding the dispatchKeyEventPreIme() method in an EditText allows you to essentially capture the key events before the IME (Input Method Engine) has any.
     * Suprascrierea metodei dispatchKeyEventPreIme() intr-o clasa EditText iti permite sa
     * capturezi efectiv evenimentele cheie inainte ca IME (Input Method Engine) sa faca orice.
     * Tasta Back este consumata aici.
     *
     * @param event             - Evemimentul.
     * @return                  - boolean.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is consumed before the input method sees it, for both down and up events. While
        // this field has focus, neither the soft keyboard nor the rest of the key dispatch
        // receives Back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // All other keys follow the normal path.
        return super.dispatchKeyEventPreIme(event);
    }

}
