package ah.ecocktail.settings;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {
    /**
     * These fields are static, so every instance of the fragment shares the last views and
     * measurements stored here.
     */
    private static TextView mTVHeader = null;
    private static TextView mCurQuantity = null;
    private static TextView mCurSpecialStatus = null;
    private static View mRootView = null;
    private static Context myContext;
    private static float mWidth = -1;
    private static float mDensity = -1;
    private static float mSmall = -1;
    private static View mViewSettingsManual = null;

    /**
     * Does nothing until the view has been set.
     */
    public void setCurQuantity(String s)
    {
        if( mCurQuantity!=null)
            mCurQuantity.setText(s);
    }
    public void setCurSpecialStatus(String s)
    {
        if( mCurSpecialStatus!=null)
            mCurSpecialStatus.setText(s);
    }
    // for the manual pump functions - reset colors of the buttons
    public void setManualButtonsColor(int iButtonNr)
    {
        // Button numbers 1 to 16 map in pairs to rows 1 to 8, so 3 is BTL2B1 and 4 is BTL2B2. 255
        // is BTAll and 254 is BTAllActive. The button named by iButtonNr keeps its current
        // background. Any other number, such as 0, resets them all.
        if (mViewSettingsManual != null)   // if available, reset the button colors
        {
             // if not the active button, set to gray:

            if (iButtonNr!=1) ((Button) mViewSettingsManual.findViewById(R.id.BTL1B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=2) ((Button) mViewSettingsManual.findViewById(R.id.BTL1B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=3) ((Button) mViewSettingsManual.findViewById(R.id.BTL2B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=4) ((Button) mViewSettingsManual.findViewById(R.id.BTL2B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=5) ((Button) mViewSettingsManual.findViewById(R.id.BTL3B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=6) ((Button) mViewSettingsManual.findViewById(R.id.BTL3B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=7) ((Button) mViewSettingsManual.findViewById(R.id.BTL4B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=8) ((Button) mViewSettingsManual.findViewById(R.id.BTL4B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=9) ((Button) mViewSettingsManual.findViewById(R.id.BTL5B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=10) ((Button) mViewSettingsManual.findViewById(R.id.BTL5B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=11) ((Button) mViewSettingsManual.findViewById(R.id.BTL6B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=12) ((Button) mViewSettingsManual.findViewById(R.id.BTL6B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=13) ((Button) mViewSettingsManual.findViewById(R.id.BTL7B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=14) ((Button) mViewSettingsManual.findViewById(R.id.BTL7B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            if (iButtonNr!=15) ((Button) mViewSettingsManual.findViewById(R.id.BTL8B1)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=16) ((Button) mViewSettingsManual.findViewById(R.id.BTL8B2)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));

            // BTAbort has no number, so it is always reset.
            if (iButtonNr!=255) ((Button) mViewSettingsManual.findViewById(R.id.BTAll)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=254) ((Button) mViewSettingsManual.findViewById(R.id.BTAllActive)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            ((Button) mViewSettingsManual.findViewById(R.id.BTAbort)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


        }
    }

    /**
     * mRootView must be set before this is called. Each call adds another MyCustomView to the
     * header frame.
     */
    public void ResizeText()
    {
        FrameLayout fl = (FrameLayout) mRootView.findViewById(R.id.FLHeader);
        MyCustomView mychild = new MyCustomView(myContext.getApplicationContext());
        fl.addView(mychild);


    }
    /**
     * Returns true if any of rows 0 to 15, other than row iIgnore, already holds ingredientID. ID
     * 0 ("any") never counts as a duplicate. When bIgnoreDoubleCheck is set, the method returns
     * false without looking.
     */
    public boolean IsIngredientAlreadyinSettings(Settings s,int ingredientID,int iIgnore, boolean bIgnoreDoubleCheck)
    {
        if (bIgnoreDoubleCheck)return false;
        // s must hold at least 16 config rows.
        for (int i=0;i<16;i++)
        {
            if (i!=iIgnore)
            {
                int h = s.getConfigRowAt(i).getIngredientID();

                // only check if not an empty slot ("any") => 0
                if (ingredientID!=0 && h == ingredientID)
                    return true;
            }
        }
        return false;
    }
    /**
     * Rows are scanned in ascending order, so for each ingredient the lowest-numbered row keeps it
     * and every later row holding the same ID is set to 0. Once a row is cleared, its own pass
     * skips it because j is 0. The same Settings object is changed in place and returned.
     */
    public Settings RemoveDoubleUsedPumps(Settings s)
    {
        boolean bWarning=false;
        // remove double used pumps:
        for (int i=0;i<16;i++)
        {
            int j=s.getConfigRowAt(i).getIngredientID();
            int k=0;
            for (k=0;k<16;k++)
            {
                if (k!=i)
                {
                    {
                        int h = s.getConfigRowAt(k).getIngredientID();

                        // only check if not an empty slot ("any") => 0
                        if (j!=0 && h == j)
                        {
                            s.getConfigRowAt(k).setIngredientID(0); // set to "any" which means empty or none
                            bWarning=true;

                        }
                    }
                }
            }
        }
        // The warning toast is shown at most once, however many rows were cleared. myContext must
        // be a CocktailActivity.
        if (bWarning)
            ((CocktailActivity)myContext).MyToastShort(myContext.getString(R.string.Settings_SelectionNotPos));
        return s;
    }
    // scales the header text once the header area knows its size
    class MyCustomView extends View {

        int viewWidth = 0;
        int viewHeight = 0;

        public MyCustomView(Context context) {
            super(context);
            viewWidth = 0;
            viewHeight = 0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
            float fWS;
            // fWS is the shorter side of the view.
            if (w < h)
                fWS = w;
            else
                fWS = h;
            float scaledDensity = myContext.getApplicationContext().getResources().getDisplayMetrics().density;
            // The header size does not depend on the view size. For example, a screen factor of
            // 1.5 gives 28 * 1.5 = 42 sp.
            float fTextSize = 28;
            fTextSize *= ((CocktailActivity)myContext).getfScreenFactor();
            mTVHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, fTextSize);
            mWidth = w;
            mSmall = fWS;
            mDensity = scaledDensity;
        }

    }

}
