package ah.ecocktail.util;

import ah.ecocktail.R;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * ColorPickerAdapter - Clasa care descrie adaptorul pentru selectia de background-ul layer-ului.
 */
public class ColorPickerAdapter extends BaseAdapter {

    /**
     * Adapter giving one square swatch per entry of colorNumberList. Names come from colorNameList
     * at the same index, so both arrays must stay in the same order, and colorNameList must be at
     * least as long.
     */
    private Context context;
    int colorGridColumnWidth;
    int []colorNumberarray;
    String []colorNameArray;

    /**
     * ColorPickerAdapter                       - Constructorul clasei ColorPickerAdapter.
     *
     * @param context                           - Contextul de executie.
     */
    public ColorPickerAdapter(Context context) {

        this.context = context;
        // Used as both width and height of every cell.
        this.colorGridColumnWidth = context.getResources().getInteger(R.integer.colorGridColumnWidth);
        this.colorNumberarray = context.getResources().getIntArray(R.array.colorNumberList);
        this.colorNameArray = context.getResources().getStringArray(R.array.colorNameList);

    }

    /**
     * getCount                                 - Functie care returneaza numarul de culori.
     *
     * @return                                  - Numarul de culori.
     */
    public int getCount() {
        // The count follows the numeric array only.
        return this.colorNumberarray.length;
    }

    /**
     * getSelectedColor                         - Functie care returneaza culoarea in format intreg.
     *
     * @param colorPosition                     - Pozitia culorii.
     * @return                                  - Numarul culorii.
     */
    public int getSelectedColor(int colorPosition) {
        return this.colorNumberarray[colorPosition];
    }

    /**
     * getSelectedColorName                     - Functie care returneaza numele culorii.
     *
     * @param colorPosition                     - Pozitia culorii.
     * @return                                  - Numele culorii.
     */
    public String getSelectedColorName(int colorPosition) {
        return this.colorNameArray[colorPosition];
    }

    /**
     * getItem                                  - Functie care returneaza elementul cu pozitia colorPosition.
     *
     * @param colorPosition                     - Pozitia culorii.
     * @return                                  - Intotdeauna null.
     */
    public Object getItem(int colorPosition) {
        // Items are read through getSelectedColor and getSelectedColorName instead, so this always
        // returns null.
        return null;
    }

    /**
     * getItemId                                - Functie care returneaza ID-ul culorii
     *
     * @param colorPosition                     - Pozitia culorii.
     * @return                                  - Intotdeauna 0.
     */
    public long getItemId(int colorPosition) {
        // The id is always 0, so the grid's click listener gets 0 for every cell.
        return 0;
    }

    /**
     * getView                                  - Functie care returneaza view-ul colorat pentru pozitia data.
     *
     * @param colorPosition                     - Pozitia culorii.
     * @param loadedView                        - Obiectul view de incarcat.
     * @param parentView                        - Obiectul view parinte.
     * @return                                  - View-ul culorii.
     */

    public View getView(int colorPosition, View loadedView, ViewGroup parentView) {

        View colorView;

        // Layout params are set only on new views. The cast in the else branch assumes recycled
        // views were made by this adapter.
        if( loadedView == null ) {
            colorView = new ImageView(this.context);
            colorView.setLayoutParams(new AbsListView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
        } else {
            colorView = (ImageView) loadedView;
        }

        // Positions 14 and 15 show gradient swatches instead of their array colour, while the
        // picked value still comes from colorNumberarray. Every branch sets the background, so a
        // recycled view never keeps its previous swatch.
        if(colorPosition == 14){
            ((ImageView)colorView).setBackgroundDrawable(
                    new MyDrawableGradient(
                            new int[] {Color.BLACK, Color.WHITE, Color.BLACK},
                            0).SetTransparency(10));

        } else if(colorPosition == 15){
            ((ImageView)colorView).setBackgroundDrawable(
                    new MyDrawableGradient(
                            new int[] {Color.RED, Color.GREEN, Color.BLUE},
                            0).SetTransparency(10));
        } else {
            ((ImageView) colorView).setBackgroundColor(this.colorNumberarray[colorPosition]);
        }

        // The view id equals the grid position.
        colorView.setId(colorPosition);

        return colorView;
    }

}
