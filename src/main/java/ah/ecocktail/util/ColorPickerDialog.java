package ah.ecocktail.util;

import ah.ecocktail.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * ColorPickerDialog - Clasa care descrie dialog-ul pentru alegerea culorii layer-ului.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * This stays null until onCreate runs, so getColor and getColorName work only after the dialog
     * has been created.
     */
    private GridView gridViewColors = null;

    private OnColorPickedListener colorPickedListener;

    /**
     * This value is passed back unchanged to the listener. It stays 0 when the three-argument
     * constructor is used.
     */
    private int LayerInfo;

    /**
     * Replaces any listener given to the constructor.
     */
    public void setOnColorPickedListener(OnColorPickedListener colorPickedListener){
        this.colorPickedListener = colorPickedListener;
    }


    /**
     * ColorPickerDialog                                - Primul constructor al clasei.
     *
     * @param context                                   - Contextul de executie.
     * @param colorPickedListener                       - Listener-ul apelat la alegerea culorii.
     * @param dialogTitle                               - Titlul dialog-ului.
     */
    public ColorPickerDialog(Context context, OnColorPickedListener colorPickedListener, String dialogTitle) {
        super(context);
        this.colorPickedListener = colorPickedListener;
        setTitle(dialogTitle);
    }

    /**
     * ColorPickerDialog                                - Al doilea constructor al clasei.
     *
     * @param context                                   - Contextul de executie.
     * @param colorPickedListener                       - Listener-ul apelat la alegerea culorii.
     * @param dialogTitle                               - Titlul dialog-ului.
     * @param selected                                  - Informatia layer-ului.
     */
    public ColorPickerDialog(Context context, OnColorPickedListener colorPickedListener, String dialogTitle, int selected) {
        super(context);
        this.colorPickedListener = colorPickedListener;
        setTitle(dialogTitle);
        this.LayerInfo = selected;
    }

    /**
     * onCreate                                         - Callback la crearea dialog-ului.
     *
     * @param savedInstanceState                        - Starea activitatii.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a GridView with id gridViewColors.
        setContentView(R.layout.color_picker);

        this.gridViewColors = (GridView) findViewById(R.id.gridViewColors);
        // A new adapter reloads the colour resources each time the dialog is created.
        this.gridViewColors.setAdapter(new ColorPickerAdapter(getContext()));
        this.gridViewColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> colorGridView, View colorLinearLayout, int colorPosition, long colorLong) {
                // The listener is optional. Without one, a click only closes the dialog.
                if (ColorPickerDialog.this.colorPickedListener != null) {
                    // The layer info is read at click time, so a setiLayerInfo call made after
                    // show still reaches the listener. For the gradient cells at positions 14 and
                    // 15, the colour passed is the array value, not the gradient.
                    ColorPickerDialog.this.colorPickedListener.colorPicked(getColor(colorPosition), getColorName(colorPosition),getiLayerInfo());
                }

                // The dialog closes after every click, whether or not a listener was notified.
                ColorPickerDialog.this.dismiss();
            }
        });
    }

    /**
     * getColor                                         - Functie care returneaza culoarea.
     *
     * @param colorPosition                             - Pozitia culorii.
     * @return                                          - Culoarea.
     */
    public int getColor(int colorPosition) {
        // The cast holds only while the grid keeps the adapter set in onCreate.
        return ((ColorPickerAdapter) this.gridViewColors.getAdapter()).getSelectedColor(colorPosition);
    }

    /**
     * getColorName                                     - Functie care returneaza numele culorii.
     *
     * @param colorPosition                             - Pozitia culorii.
     * @return                                          - Numele culorii.
     */
    public String getColorName(int colorPosition) {
        return ((ColorPickerAdapter) this.gridViewColors.getAdapter()).getSelectedColorName(colorPosition);
    }

    /**
     * setiLayerInfo                                    - Functie care seteaza informatia layer-ului.
     *
     * @param iLayerInfo                                - Informattia layer-ului.
     */
    public void setiLayerInfo(int iLayerInfo){
        this.LayerInfo = iLayerInfo;
    }

    /**
     * getiLayerInfo                                    - Functie care returneaza informattia layer-ului.
     *
     * @return                                          - Informatia layer-ului.
     */
    public int getiLayerInfo(){
        return this.LayerInfo;
    }



    // ------------------------------------------------------------------------
    // INTERFACE: OnColorPickedListener
    // ------------------------------------------------------------------------



    /**
     * Interface used in communication between the ColorPickerDialog and the callback.
     * Interfata folosita in comunicarea dintre ColorPickerDialog si callback.
     */
    public interface OnColorPickedListener {

        /**
         * Called after a color is picked from the ColorPickerDialog.
         * The values returned from any color swatch can be captured like so:
         * <pre>
         * private void showColorPickerDialog() {
         *     ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, this, "Color Picker Title");
         *     colorPickerDialog.setOnColorPickedListener(new OnColorPickedListener() {
         *         public void colorPicked(int color, String colorName, int iLayerInfo) {
         *             Log.d("Color Picker", "Color selected: " + Integer.toHexString(color).toUpperCase());
         *             Log.d("Color Picker", "Color name: " + colorName);
         *             Log.d("Color Picker", "Layer: " + iLayerInfo);
         *         }
         *     });
         *     colorPickerDialog.show();
         * }
         * </pre> 
         * @param selectedColor - The selected color as an integer. Using Integer.toHexString(selectedColor).toUpperCase() will convert this to #AARRGGBB format in a string.
         * @param selectedName - The selected color's name.
         * @param iLayerInfo - The layer information given to the dialog.
         */
        void colorPicked(int selectedColor, String selectedName, int iLayerInfo);

    }


}
