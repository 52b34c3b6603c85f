package ah.ecocktail.details;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.settings.Ingredients;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

public class DetailsFragment extends Fragment {

    private static float mWidth = (float) -1;
    private static float mDensity = (float) -1;
    private static float mSmall = (float) -1;

    final private static int MAX_PUMPS_PARALLEL = 16;
    private static View mRootView = null; // in onCreateView gesetzt.

    private static Cocktail mCocktail;
    private static Ingredients mIngredients;

    private static boolean[] bBoolArraySet;
    private static ToggleButton mTBStandardLayer;
    private static TextView mTVHeader;
    private static RadioButton RB_Par;
    private static RadioButton RB_Seq;

    private static Context myContext = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a static field, so the scroll helpers below can reach it;
        // it is not attached to the container here.
        mRootView = inflater.inflate(R.layout.fragment_details, container, false); // rootview
        // Without a container, no listeners or texts are set up and the bare layout is returned.
        if (container != null) {

            myContext = (CocktailActivity) getActivity();

            FrameLayout fl = mRootView.findViewById(R.id.FLHeader);
            fl.addView(new MyCustomView(this.getActivity().getApplicationContext()));
            mTVHeader = new TextView(myContext);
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
                        boolean bOldValue = mCocktail.getbStandardLayer();
                        // Acts only when the toggle differs from the cocktail's stored layer flag.
                        if (mCocktail.getbStandardLayer() != isChecked || !mCocktail.getbStandardLayer() == isChecked) {
                            // Checking only opens the dialog. The reset re-enters this listener
                            // with false while the flag is still false, so that call does nothing.
                            if (isChecked) {
                                ((CocktailActivity) myContext).ShowSchichtStandardDialog();
                                // reset buttonView
                                buttonView.setChecked(false);
                            } else {
                                //konvertiere
                                ((CocktailActivity) myContext).ConvertStandardLayer2();
                                // The flag is cleared after converting, and the view is refreshed
                                // from the current cocktail and ingredients.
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
     * Relies on mRootView having been set in onCreateView.
     */
    private Runnable mDelayScroll = new Runnable() {
        @Override
        public void run() {
            ScrollView sv1 = mRootView.findViewById(R.id.SV1);
            sv1.scrollTo(iScrollX, iScrollY);
        }
    };

    /**
     * Static, so one scroll position is shared by every instance of this fragment.
     */
    private static int iScrollX = 0, iScrollY = 0;


    public void ScrollTop() {
        // Does nothing until the view has been created.
        if (mRootView == null) return;
        final ScrollView sv1 = mRootView.findViewById(R.id.SV1);
    }

}
