package ah.ecocktail.util;

import android.graphics.drawable.GradientDrawable;

/**
 * MyDrawableGradient - Clasa care contruieste degradeul ce va fi aplicat in view-ul butoanelor.
 */
public class MyDrawableGradient extends GradientDrawable {

    /**
     * Constructor.
     * colors                       - Culorile degradeului.
     * iCornerRadius                - Raza colturilor.
     */
    public MyDrawableGradient(int []colors, int iCornerRadius) {
        // The colours are spread evenly from top to bottom.
        super(Orientation.TOP_BOTTOM, colors);
        // Any exception here is printed and swallowed, leaving the drawable's default shape and
        // type.
        try {
            this.setShape(GradientDrawable.RECTANGLE);
            this.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.setCornerRadius(iCornerRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SetTransparency              - Functie care creeaza transparenta degradeului.
     *
     * @param iTransparent          - Transparenta degradeului, in procente.
     * @return                      - Obiectul curent.
     */
    public MyDrawableGradient SetTransparency(int iTransparent) {
        // Converts a percentage to alpha with integer division. For example, 10 gives 255 -
        // 2550/100 = 230, 0 gives 255 (opaque) and 100 gives 0.
        this.setAlpha(255 - iTransparent * 255 / 100);
        return this;
    }

}
