package ah.ecocktail.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
/**
 * MyIB - Clasa care extinde clasa ImageButton si care pune functiile dorite pentru aceasta.
 */
public class MyIB extends ImageButton {

    // id-ul asociat ca index
    private int Index;

    /**
     * setIndex                                     - Functie care seteaza indexul asociat butonului.
     *
     * @param index                                 - ID-ul asociat.
     */
    public void setIndex(int index){
        // This is a free integer tag for the caller and has no link to the view id.
        this.Index = index;
    }

    /**
     * getIndex                                     - Functie care returneaza indexul asociat butonului.
     *
     * @return                                      - ID-ul asociat.
     */
    public int getIndex(){
        return this.Index;
    }

    /**
     * Constructor. Creeaza prin parametrul context, un ImageButton cu ID-ul asociat -1.
     *
     * @param context       - Contextul in care se va instantia.
     */
    public MyIB(Context context) {
        super(context);
        // Only this constructor sets -1. Buttons built by the two XML constructors start at 0, so
        // -1 cannot mark an unset index for them.
        Index = -1;
    }

    /**
     * Index stays 0 here.
     */
    public MyIB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyIB(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

}
