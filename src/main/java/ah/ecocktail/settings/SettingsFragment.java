package ah.ecocktail.settings;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import java.util.List;

/**
 * All state is static and shared by every instance, so the last created view wins.
 */
public class SettingsFragment extends Fragment {
	private static Context myContext;

	private static Settings mSettings;
	private static Ingredients mIngredients;
	private static List<Cocktail> mCocktailList;

	private static TextView mTVHeader;
	private static View mRootView = null;

	private static float mDensity = -1;
	private static float mWidth = -1;
	private static float mSmall = -1;

	private static int iScrollX = 0;
	private static int iScrollY = 0;

	private static View mViewSettingsPumps;
	private static View mViewSettingsManual;

	private static TextView mCurQuantity;
	private static TextView mCurSpecialStatus;

	private static boolean bC04_C07_TeachStartActive = false;
	private static boolean bC04_C07_ManualStartActive = false;
	private static int iSpecialFunction = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_settings, container, false);
		
		// With no container, the root view is still returned, but the context, header and flags
		// keep their earlier values.
		if (container != null) {
		    myContext = this.getActivity();
			
	        //custom drawing by code
	        FrameLayout FLHeader = (FrameLayout)mRootView.findViewById(R.id.FLHeader);
	        MyCustomView myCustomView = new MyCustomView(this.getActivity().getApplicationContext());
	        FLHeader.addView(myCustomView);
	        mTVHeader = new TextView(myContext);
	        mTVHeader = (TextView)mRootView.findViewById(R.id.TVHeader);
	        mTVHeader.setTextColor(Color.WHITE);
	        mTVHeader.setText(myContext.getString(R.string.Settings_Header));
	        bC04_C07_TeachStartActive = false;
	        bC04_C07_ManualStartActive = false;
		}
		return mRootView;
	}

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

	    	//Find the minimum of these
	    	float small;
	    	if (w < h) {
	    		small = w;
	    	} else {
	    		small = h;
	    	}
	    	float d = myContext.getApplicationContext().getResources().getDisplayMetrics().density;
	    	// Header size is 28sp times the screen factor, for example 28 * 1.5 = 42sp. myContext
	    	// must be a CocktailActivity or the cast fails.
	    	float fSize = 28f*((CocktailActivity)myContext).getfScreenFactor();
	    	mTVHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
	    	
	    	mWidth = w;
	    	// Keeps the shorter side; for example, w=1080 and h=200 give 200. These statics stay
	    	// -1 until the first size change.
	    	mSmall = small;
	    	mDensity = d;
	    	
	   }
	}
	
	//==============================================================================

	private Runnable mDelayScroll = new Runnable() {
        @Override
        public void run() {
           ScrollView scrollMain = (ScrollView)mRootView.findViewById(R.id.SV1) ;
           scrollMain.scrollTo(iScrollX, iScrollY);
        }
    };

    //==============================================================================

	public void ScrollTop() {
		// Does nothing until onCreateView has run.
		if (mRootView == null) {
			return;
		}
		final ScrollView scrollMain = (ScrollView)mRootView.findViewById(R.id.SV1);
		scrollMain.scrollTo(0, 0);
	}
	
	//==============================================================================

    private final Handler mHandler = new Handler() {
    };
    
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
        	 // Each part runs only if its settings view has been set, so either part may be
        	 // skipped.
        	 if (mViewSettingsPumps != null) {
	        	 int iMode = 1;
	        	 // Pump mode maps to a command mode: 0 to 0, 1 to 1, 2 to 3, and any other value
	        	 // to 5. Only modes 3 and 5 send a command below.
	        	 if (mSettings.getiPumpMode() == 0) {
	        		 iMode = 0;
	        	 } else {
	        		 if (mSettings.getiPumpMode() == 1) {
	        			 iMode = 1;
	        		 } else {
	        			 if (mSettings.getiPumpMode() == 2) {
	        				 iMode = 3;
	        			 } else {
	        				 iMode = 5;
	        			 }
	        		 }
	        	 }
	        	 
	        	 Button buttonstart = (Button)mViewSettingsPumps.findViewById(R.id.BTStartStop);
	        	 if (iMode == 3 || iMode == 5) {
	        		 buttonstart.setText(myContext.getString(R.string.Settings_SetupManuelStart));
	        	     bC04_C07_TeachStartActive = false;
		             // Selection 0 stands for all pumps, which is sent as pump number 0xff.
		             if (mSettings.getiPumpSelection() == 0) {	//alle
				         ((CocktailActivity)myContext).SendC04_C07(iMode, 0xff, mSettings.getfQuantitySet());
				     } else {
				         ((CocktailActivity)myContext).SendC04_C07(iMode, mSettings.getiPumpSelection(), mSettings.getfQuantitySet());
				     }
	         	 }
	        	 int intButtonColors4[] =
											 {0xff777777, 0xfff0f0f0, 0xff777777};
	        	 LayerDrawable my_startbutton_states = (new MyDrawableGradient(intButtonColors4,0)).SetTransparency(10);        	
	        	 buttonstart.setBackgroundDrawable(my_startbutton_states);
        	 }
        	 
        	 if (mViewSettingsManual != null) {
        		 // The stop command is sent only while a manual start is active. The flag is
        		 // cleared first, so a second timeout sends nothing.
        		 if (bC04_C07_ManualStartActive) {
        		         bC04_C07_ManualStartActive = false;
        		     	 setManualButtonsColor(0);
        	         
        	         ((CocktailActivity)myContext).SendC04_C07(6, 0xff, 0f);
        		 }
        	 }
        }
    };

	
}
