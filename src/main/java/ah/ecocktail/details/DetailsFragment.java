/*
 * Shows one cocktail's details and lets the user change its colours, picture, ingredients and
 * standard-layer mode. onCreateView inflates the layout and wires the header view and the toggle.
 * UpdateData stores the cocktail and the ingredient catalogue in static fields and rebuilds the
 * SV1 list at fixed child positions: 0 for the cocktail row, 1 for the ingredient container, and 2
 * onward for the layer rows. The colour, picture and removal handlers write to that cocktail and
 * then restyle rows by those positions or rebuild them, so UpdateData must have run after
 * onCreateView first. MyCustomView, placed in the header, sets text sizes whenever its size
 * changes.
 */
package ah.ecocktail.details;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.util.ColorPickerDialog;
import ah.ecocktail.util.GetImage;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import java.io.File;

// Details of a cocktail: colour and layer settings, the cocktail picture, ingredient removal,
// header text sizing and switching to the standard layer.
public class DetailsFragment extends Fragment {

    /**
     * Static values written only by MyCustomView.onSizeChanged: the smaller side of the header
     * view, the display density and the view width; -1 until the first size callback.
     */
    private static float mWidth = -1;
    private static float mDensity = -1;
    private static float mSmall = -1;

    final private static int MAX_PUMPS_PARALLEL = 16;
    private View mRootView = null; // in onCreateView gesetzt.

    /**
     * Static, so every instance of this fragment shares the same cocktail and catalogue;
     * UpdateData sets them, and the listeners and colour methods read them.
     */
    private static Cocktail mCocktail;
    private static Ingredients mIngredients;

    private static boolean[] bBoolArraySet;
    private ToggleButton mTBStandardLayer;
    private TextView mTVHeader;
    private RadioButton RB_Par;
    private RadioButton RB_Seq;

    private Context myContext = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a field, so the scroll helpers below can reach it;
        // it is not attached to the container here.
        mRootView = inflater.inflate(R.layout.fragment_details, container, false); // rootview
        // With a null container only the inflated view is returned; myContext stays null, so
        // UpdateData later returns before building rows.
        if (container != null) {

            myContext = getActivity();

            FrameLayout fl = mRootView.findViewById(R.id.FLHeader);
            // The added view exists for its size callback, which scales the header and toggle
            // text.
            fl.addView(new MyCustomView(this.getActivity().getApplicationContext()));
            mTVHeader = mRootView.findViewById(R.id.TVHeader);
            mTVHeader.setTextColor(Color.WHITE); // todo hardcoded
            mTVHeader.setText(myContext.getString(R.string.Details_Header));

            mTBStandardLayer = mRootView.findViewById(R.id.TBStandardLayer);

            mTBStandardLayer.setTextOn(myContext.getString(R.string.Details_SwitchLayer));
            mTBStandardLayer.setTextOff(myContext.getString(R.string.Details_SwitchStandard));
            mTBStandardLayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (mCocktail != null) {
                        // Acts only when the toggle disagrees with the cocktail's flag, so
                        // UpdateData calling setChecked with the stored value triggers nothing.
                        if (mCocktail.getbStandardLayer() != isChecked || !mCocktail.getbStandardLayer() == isChecked) {
                            // Checking does not set the flag: the activity shows a dialog, and the
                            // toggle is reset to unchecked; that reset fires this listener again
                            // with false, which does nothing while the flag is still false.
                            if (isChecked) {
                                ((CocktailActivity) myContext).ShowSchichtStandardDialog();
                                // reset buttonView
                                buttonView.setChecked(false);
                            } else {
                                //konvertiere
                                ((CocktailActivity) myContext).ConvertStandardLayer2();
                                // Unchecking converts through the activity, clears the flag and
                                // rebuilds the list so the rows match the converted layers.
                                mCocktail.setbStandardLayer(false);
                                UpdateData(mCocktail, mIngredients);

                            }
                        }
                    }
                }
            });
        }

        return mRootView;
    }

    private final Handler mHandler = new Handler() {
    };

    /**
     * Reads iScrollX and iScrollY when it runs, not when it is created, and scrolls SV1 there.
     */
    private Runnable mDelayScroll = new Runnable() {
        @Override
        public void run() {
            ScrollView sv1 = mRootView.findViewById(R.id.SV1);
            sv1.scrollTo(iScrollX, iScrollY);
        }
    };

    /**
     * Static scroll target for mDelayScroll, starting at the top-left corner.
     */
    private static int iScrollX = 0, iScrollY = 0;


    public void ScrollTop() {
        if (mRootView == null) return;
        final ScrollView sv1 = mRootView.findViewById(R.id.SV1);
    }

    /**
     * Keeps the cocktail and the ingredient catalogue and fills SV1: child 0 the cocktail's colour
     * and picture, child 1 its ingredients (each can be removed), from child 2 one row a layer
     * with its colour, name and time.
     */
    public void UpdateData(Cocktail cocktail, Ingredients ingredients) {
        mCocktail = cocktail;
        mIngredients = ingredients;
        // The fields are stored before this check, so the listeners can rebuild later even if the
        // view was not ready during this call.
        if (mRootView == null || myContext == null || cocktail == null) return;
        mTBStandardLayer.setChecked(cocktail.getbStandardLayer());
        LayoutInflater inflater = LayoutInflater.from(myContext);
        LinearLayout list = (LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0);
        // The list is rebuilt from scratch each time, which keeps the child positions that
        // setLayerGlobalColour and setCocktailPic look up.
        list.removeAllViews();

        View row = inflater.inflate(R.layout.details_row_cocktail, list, false);
        ((TextView) row.findViewById(R.id.TVDetailsName)).setText(cocktail.getstrCocktailName());
        // 256 is the number setLayerGlobalColour reads as the cocktail's global colour, not as a
        // layer.
        row.findViewById(R.id.BTCocktailColour).setOnClickListener(v -> showColorPicker(256));
        row.findViewById(R.id.IBCocktailPic).setOnClickListener(v -> ((CocktailActivity) myContext).ShowPictureChooser());
        // decodeFile gives null for a missing or undecodable path, and the row then falls back to
        // the bundled drawable.
        Bitmap picture = BitmapFactory.decodeFile(cocktail.getstrCocktailPath());
        if (picture != null) ((ImageButton) row.findViewById(R.id.IBCocktailPic)).setImageBitmap(picture);
        else ((ImageButton) row.findViewById(R.id.IBCocktailPic)).setImageResource(R.drawable.b52x);
        list.addView(row);

        // All ingredient rows go into one nested container, so they take up only child 1 whatever
        // their count, and the first layer row stays at child 2.
        LinearLayout ingredientRows = new LinearLayout(myContext);
        ingredientRows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < cocktail.getCocktailIngredients().getCocktailList().size(); i++) {
            final int position = i;
            Cocktail.CocktailIngredient ingredient = cocktail.getCocktailIngredients().getCocktailIngredientAt(i);
            View ingredientRow = inflater.inflate(R.layout.details_row_ingredient, ingredientRows, false);
            ((TextView) ingredientRow.findViewById(R.id.TVIngredient)).setText(
                    ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(ingredient.getID())).getName()
                    + " " + Math.round(ingredient.getiTime() / 3f) + myContext.getString(R.string.Cocktail_Dialog_Ingredients_cl));
            // Each button captures its own row position, removes that ingredient, and then
            // rebuilds all rows because later positions shift down by one.
            ingredientRow.findViewById(R.id.BTRemoveIngredient).setOnClickListener(v -> {
                RemoveIngredientfromList(position);
                UpdateData(mCocktail, mIngredients);
            });
            ingredientRows.addView(ingredientRow);
        }
        list.addView(ingredientRows);

        for (int i = 0; i < cocktail.getLayerCount(); i++) {
            final int layer = i;
            View layerRow = inflater.inflate(R.layout.details_row_layer, list, false);
            ((TextView) layerRow.findViewById(R.id.TVLayerName)).setText(cocktail.getLayerAt(i).getName() + " (" + cocktail.getLayerAt(i).getTime() + ")");
            // Each layer button passes its own layer number to the picker, which the picker's
            // callback hands back to setLayerGlobalColour.
            layerRow.findViewById(R.id.BTLayerColour).setOnClickListener(v -> showColorPicker(layer));
            list.addView(layerRow);
        }

        // the colour buttons show the colours the cocktail has
        setLayerGlobalColour(cocktail.getGlobalColourRGB(cocktail.getiGlobalColour()), 256);
        // Colours are applied only after every row is added, because setLayerGlobalColour finds
        // its button by child position.
        for (int i = 0; i < cocktail.getLayerCount(); i++)
            setLayerGlobalColour(cocktail.getLayerAt(i).getColourRGB(cocktail.getLayerAt(i).getColour()), i);
    }

    /**
     * The colour of the cocktail (256) or of a layer.
     */
    private void showColorPicker(int layer) {
        // setLayerGlobalColour receives the picked colour and the callback's info value as the
        // layer number.
        ColorPickerDialog dialog = new ColorPickerDialog(myContext, (colour, name, info) -> setLayerGlobalColour(colour, info),
                myContext.getString(R.string.Details_Colour));
        dialog.setiLayerInfo(layer);
        dialog.show();
    }

    /**
     * Writes the colour to the cocktail, then styles the matching button with a gradient:
     * DarkGrey1 gives black-white-black, LightGrey1 gives red-green-blue, and any other colour
     * gives white-colour-colour-white; all use 10 and transparency 10.
     */
    public void setLayerGlobalColour(int iColourRGB, int iLayerNumber)
    {

        // layer number 256 stands for the cocktail's global colour
        if (iLayerNumber == 256)
        {
            mCocktail.setGlobalColourRGB(iColourRGB);
            // The global colour button sits in the cocktail row, child 0 of the list.
            Button mTemp = (Button)((LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0))
                    .getChildAt(0).findViewById(R.id.BTCocktailColour);

            // An exact int match against the resource colour chooses the special gradient; a shade
            // that differs by one unit takes the plain path.
            if (iColourRGB == myContext.getResources().getColor(R.color.DarkGrey1))
            {
                int [] iColourArray = new int[3];
                iColourArray[0] = Color.BLACK;
                iColourArray[1] = Color.WHITE;
                iColourArray[2] = Color.BLACK;
                mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10 ));

            } else if (iColourRGB == myContext.getResources().getColor(R.color.LightGrey1)){
            int [] iColourArray = new int[3];
            iColourArray[0] = Color.RED;
            iColourArray[1] = Color.GREEN;
            iColourArray[2] = Color.BLUE;
            mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10 ));
            }
            else
            {
                int[] iColourArray = new int[4];
                iColourArray[0] = Color.WHITE;
                iColourArray[1] = iColourRGB;
                iColourArray[2] = iColourRGB;
                iColourArray[3] = Color.WHITE;
                mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10));
            }

        } else {
            mCocktail.getLayerAt(iLayerNumber).setColourRGB(iColourRGB);
            // Layer rows start after the cocktail row and the ingredient container, so layer 0 is
            // child 2 and layer 3 is child 5.
            Button mTemp = (Button)((LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0))
                    .getChildAt(iLayerNumber + 2).findViewById(R.id.BTLayerColour);

            if (iColourRGB == myContext.getResources().getColor(R.color.DarkGrey1))
            {
                int [] iColourArray = new int[3];
                iColourArray[0] = Color.BLACK;
                iColourArray[1] = Color.WHITE;
                iColourArray[2] = Color.BLACK;
                mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10 ));

            } else if (iColourRGB == myContext.getResources().getColor(R.color.LightGrey1)){
                int [] iColourArray = new int[3];
                iColourArray[0] = Color.RED;
                iColourArray[1] = Color.GREEN;
                iColourArray[2] = Color.BLUE;
                mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10 ));
            }
            else
            {
                int[] iColourArray = new int[4];
                iColourArray[0] = Color.WHITE;
                iColourArray[1] = iColourRGB;
                iColourArray[2] = iColourRGB;
                iColourArray[3] = Color.WHITE;
                mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10));
            }

        }

    }

    public void setCocktailPic(String strPicPath, String strPicName)
    {
        // Proceeds when the source file exists or either string contains "/"; otherwise nothing
        // changes.
        if ( (new File(strPicPath).exists()) || (strPicPath.contains("/")) || (strPicName.contains("/")))
        {
            // Takes the part after the last "/", e.g. "/a/b/pic.jpg" gives "pic.jpg"; with no "/"
            // the whole string is kept.
            String strFileName = strPicPath.substring(strPicPath.lastIndexOf("/")+1, strPicPath.length());
            // Keeps strPicName's directory and swaps in that file name, e.g. "/x/y/old.png"
            // becomes "/x/y/pic.jpg"; a name without "/" gives the file name alone.
            strPicName =  strPicName.substring(0,strPicName.lastIndexOf("/")+1)+strFileName;
            // The cocktail's path changes only if compression returns non-null; otherwise the code
            // below shows the previous picture again.
            if (GetImage.CompressPic(strPicPath, strPicName) != null) mCocktail.setstrCocktailPath(strPicName);
        }
        else
        {
            return;
        }


        // The picture button is in the cocktail row, child 0 of the list.
        ImageButton mTemp = (ImageButton)((LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0))
                .getChildAt(0).findViewById(R.id.IBCocktailPic);

        Bitmap mBitmap= null;
        BitmapFactory.Options options;

        try {
            options = new BitmapFactory.Options();
            // Two-pass decode: the first pass reads only the image bounds, so the sample size can
            // shrink the image to the button's height before the second pass loads pixels in
            // RGB_565.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCocktail.getstrCocktailPath(), options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            // The button's height is passed for both target dimensions, so sampling fits a square
            // of that height.
            options.inSampleSize = GetImage.calculateInSampleSize(options,mTemp.getHeight(),  mTemp.getHeight());

            mBitmap = BitmapFactory.decodeFile(mCocktail.getstrCocktailPath(), options);
        } catch (Exception e) {
            // Any decode failure leaves mBitmap null, which leads to the fallback drawable below.
            e.printStackTrace();

        }

        if (mBitmap != null)
        {
            try {

                Matrix matrix = new Matrix();


                ExifInterface exif = new ExifInterface(mCocktail.getstrCocktailPath());
                // -1 is returned when the tag is absent; it matches no case, so the matrix stays
                // identity and the image is shown unrotated.
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        -1);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }

                // Draws a rotated copy of the decoded bitmap by the EXIF angle; false turns off
                // filtering, which right-angle turns do not need.
                mTemp.setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0,
                        mBitmap.getWidth(), mBitmap.getHeight(),
                        matrix, false));

            } catch (Exception e) {
                e.printStackTrace();
                // If reading EXIF or rotating fails, the bundled drawable replaces the picture.
                mTemp.setImageResource(R.drawable.b52x);
            }
        }
        else mTemp.setImageResource(R.drawable.b52x);

    }
    /**
     * removes the needed value from ingredients and shift the rest
     * @param iPosition - the number of the ingredient to remove
     */
    public void RemoveIngredientfromList(int iPosition)
    {

        // Pump slots are indexed like ingredients, so every layer shifts slots above iPosition
        // down by one, e.g. removing 2 moves slot 3 to 2, slot 4 to 3, and so on up to 15.
        for(int iLayerCount=0; iLayerCount < mCocktail.getLayerCount(); iLayerCount++)
        {
            for (int iCounter = iPosition; iCounter < 16; iCounter++)
            {
                // Slot 15 has no successor and is cleared; with iPosition 16 or more the inner
                // loop does not run.
                if (iCounter == 15){
                    mCocktail.getLayerAt(iLayerCount).setPumpAt(false, iCounter);
                }else{
                    mCocktail.getLayerAt(iLayerCount).setPumpAt(mCocktail.getLayerAt(iLayerCount).getPumpAt(iCounter+1), iCounter);
                }
            }
        }

        // The ingredient is removed after the pumps shift, so both keep the same indices.
        mCocktail.getCocktailIngredients().removeCocktailIngredientAt(iPosition);
    }

    /**
     * resize the text based on the size of the layout
     */
    public void ResizeText()
    {
        // Adds another MyCustomView to the header; its size callback applies the text sizes again.
        FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.FLHeader);
        frameLayout.addView(new MyCustomView(myContext.getApplicationContext()));

    }

    class MyCustomView extends View {
        /**
         * Last size seen by onSizeChanged; 0 until the first layout.
         */
        int viewWidth=0;

        int viewHeight=0;
        public MyCustomView(Context context) {
            super(context);
            viewWidth =0;
            viewHeight=0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;

            float iSmall;
            DisplayMetrics metrics = null;
            float density = 1;
            float fDensity =1;

            // The smaller side is recorded, e.g. 600 by 120 gives 120.
            if (w < h) iSmall = w;
            else  iSmall = h;


            metrics = myContext.getApplicationContext().getResources().getDisplayMetrics();
            density = metrics.density;

            fDensity=((CocktailActivity)myContext).getfScreenFactor();

            // Text scales with the activity's screen factor, not with this view's size, e.g.
            // factor 1.5 gives 42 sp for the header and 18 sp for the toggle.
            float fTextSize = fDensity * 28;
            mTVHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize );

            fTextSize = fDensity * 12;
            mTBStandardLayer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);

            // These statics are shared by every instance and hold the values from the most recent
            // size change.
            mSmall = iSmall;
            mDensity= density;
            mWidth=w;


        }
    }
    public void SwitchSchichtToStandard()
    {
        ((CocktailActivity) myContext).ConvertStandardLayer2();
        // Sets the flag after conversion, and the rebuild then checks the toggle; since it now
        // matches the flag, the listener does not open the dialog again.
        mCocktail.setbStandardLayer(true);
        UpdateData(mCocktail, mIngredients);
    }
}
