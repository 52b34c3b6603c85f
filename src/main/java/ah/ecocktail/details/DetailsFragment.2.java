package ah.ecocktail.details;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.util.GetImage;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import java.io.File;

// Details of a cocktail: colour and layer settings, the cocktail picture, ingredient removal,
// header text sizing and switching to the standard layer.
public class DetailsFragment extends Fragment
{
    private static float mDensity = -1;
    private static float mSmall = -1;
    private static float mWidth = -1;
    private static Cocktail mCocktail;
    private static Ingredients mIngredients;
    private static View mRootView;
    private static Context myContext;

    private static ToggleButton mTBStandardLayer;
    private static TextView mTVHeader;
    /**
     * iLayerNumber is either 256 for the cocktail colour or a layer index used both in the
     * cocktail and in the view rows.
     */
    public void setLayerGlobalColour(int iColourRGB, int iLayerNumber)
    {

        // layer number 256 stands for the cocktail's global colour
        if (iLayerNumber == 256)
        {
            mCocktail.setGlobalColourRGB(iColourRGB);
            Button mTemp = (Button)((LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0))
                    .getChildAt(0).findViewById(R.id.BTCocktailColour);

            // DarkGrey1 is drawn as a black-white-black gradient and LightGrey1 as a
            // red-green-blue one, not as a plain fill.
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
                // Other colours fade from white to the colour and back to white, at the same
                // radius and transparency of 10 as the special cases.
                int[] iColourArray = new int[4];
                iColourArray[0] = Color.WHITE;
                iColourArray[1] = iColourRGB;
                iColourArray[2] = iColourRGB;
                iColourArray[3] = Color.WHITE;
                mTemp.setBackgroundDrawable(new MyDrawableGradient(iColourArray, 10).SetTransparency(10));
            }

        } else {
            mCocktail.getLayerAt(iLayerNumber).setColourRGB(iColourRGB);
            // Layer rows sit in the scroll view's inner LinearLayout from child index 2 onward, so
            // layer 0 is child 2; child 0 holds the cocktail-wide colour button.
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
        if ( (new File(strPicPath).exists()) || (strPicPath.contains("/")) || (strPicName.contains("/")))
        {
            // Takes only the file name after the last "/", e.g. "/a/b/pic.jpg" gives "pic.jpg".
            String strFileName = strPicPath.substring(strPicPath.lastIndexOf("/")+1, strPicPath.length());
            // Keeps strPicName's directory and swaps in that file name, e.g. "/x/y/old.png"
            // becomes "/x/y/pic.jpg"; strPicName must contain "/".
            strPicName =  strPicName.substring(0,strPicName.lastIndexOf("/"))+"/"+strFileName;
            // The stored path only changes when compression returns non-null, so otherwise the
            // previous picture path is decoded below.
            if (GetImage.CompressPic(strPicPath, strPicName) != null) mCocktail.setstrCocktailPath(strPicName);
        }
        else
        {
            return;
        }


        ImageButton mTemp = (ImageButton)((LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0))
                .getChildAt(0).findViewById(R.id.IBCocktailPic);

        Bitmap mBitmap= null;
        BitmapFactory.Options options;

        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = GetImage.calculateInSampleSize(options,mTemp.getHeight(),  mTemp.getHeight());

            // A failed decode leaves mBitmap null, which shows the b52x fallback.
            mBitmap = BitmapFactory.decodeFile(mCocktail.getstrCocktailPath(), options);
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (mBitmap != null)
        {
            try {

                Matrix matrix = new Matrix();


                ExifInterface exif = new ExifInterface(mCocktail.getstrCocktailPath());
                // A missing tag yields -1 and, like the mirrored orientations, leaves the matrix
                // unrotated.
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

                // The matrix rotation is applied while copying, without filtering.
                mTemp.setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0,
                        mBitmap.getWidth(), mBitmap.getHeight(),
                        matrix, false));

            } catch (Exception e) {
                e.printStackTrace();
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

        for(int iLayerCount=0; iLayerCount < mCocktail.getLayerCount(); iLayerCount++)
        {
            // Shifts pump flags down one slot from iPosition, so removing 3 moves 4 to 3 up to 15
            // to 14. It ascends so each slot is read before it is overwritten, and it assumes 16
            // slots.
            for (int iCounter = iPosition; iCounter < 16; iCounter++)
            {
                if (iCounter == 15){
                    // The last slot has no successor and is cleared.
                    mCocktail.getLayerAt(iLayerCount).setPumpAt(false, iCounter);
                }else{
                    mCocktail.getLayerAt(iLayerCount).setPumpAt(mCocktail.getLayerAt(iLayerCount).getPumpAt(iCounter+1), iCounter);
                }
            }
        }

        // The ingredient is removed after the pump shift, so pump indices match the shortened
        // list.
        mCocktail.getCocktailIngredients().removeCocktailIngredientAt(iPosition);
    }

    /**
     * resize the text based on the size of the layout
     */
    public void ResizeText()
    {
        FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.FLHeader);
        // The added view measures nothing itself; its onSizeChanged runs once the header is laid
        // out, so sizing happens after layout. Each call adds another view.
        frameLayout.addView(new MyCustomView(myContext.getApplicationContext()));

    }

    class MyCustomView extends View {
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

            if (w < h) iSmall = w;
            else  iSmall = h;


            metrics = myContext.getApplicationContext().getResources().getDisplayMetrics();
            density = metrics.density;

            // Text sizes come from the activity's screen factor, not from w or h. With a factor of
            // 1.5, the header is 42sp and the toggle 18sp. myContext must be a CocktailActivity.
            fDensity=((CocktailActivity)myContext).getfScreenFactor();

            float fTextSize = fDensity * 28;
            mTVHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize );

            fTextSize = fDensity * 12;
            mTBStandardLayer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);

            // These static fields stay -1 until the first size change and are shared by all
            // instances.
            mSmall = iSmall;
            mDensity= density;
            mWidth=w;


        }
    }
    public void SwitchSchichtToStandard()
    {
        ((CocktailActivity) myContext).ConvertStandardLayer2();
        // The conversion runs before the flag is set, and the view is refreshed last.
        mCocktail.setbStandardLayer(true);
        UpdateData(mCocktail, mIngredients);
    }
}
