/*
 * Runs the settings screen of a pump-based cocktail machine. onCreateView inflates the layout and
 * puts a sizing view into the header, and UpdateData fills the scroll view with a pump panel and a
 * manual panel. Buttons on those panels send commands through CocktailActivity.SendC04_C07, and a
 * single mTimeOut runnable on mHandler fires 3000 ms later to send the follow-up command. State
 * lives in static fields shared by every instance, so onCreateView must run before UpdateData can
 * build any views.
 */
package ah.ecocktail.settings;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.util.MyDrawableGradient;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import java.util.List;

/**
 * Every field is static, so a second instance of this fragment overwrites the views, context and
 * settings of the first.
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
		// The root view is kept even when container is null, but then myContext and the header are
		// left unset.
		mRootView = inflater.inflate(R.layout.fragment_settings, container, false);
		
		if (container != null) {
		    // Only set when a container exists; UpdateData and ResizeText depend on it.
		    myContext = this.getActivity();
			
	        //custom drawing by code
	        FrameLayout FLHeader = (FrameLayout)mRootView.findViewById(R.id.FLHeader);
	        MyCustomView myCustomView = new MyCustomView(this.getActivity().getApplicationContext());
	        FLHeader.addView(myCustomView);
	        mTVHeader = (TextView)mRootView.findViewById(R.id.TVHeader);
	        mTVHeader.setTextColor(Color.WHITE);
	        mTVHeader.setText(myContext.getString(R.string.Settings_Header));
	        // Both flags are cleared on each new view, so a flag from a previous view cannot carry
	        // over.
	        bC04_C07_TeachStartActive = false;
	        bC04_C07_ManualStartActive = false;
		}
		return mRootView;
	}

	/**
	 * Added to the header frame so that onSizeChanged reports the frame's size, and it rescales
	 * the header text from there.
	 */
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
	    	// small is the shorter side, for example 600 for a 1080×600 frame.
	    	if (w < h) {
	    		small = w;
	    	} else {
	    		small = h;
	    	}
	    	float d = myContext.getApplicationContext().getResources().getDisplayMetrics().density;
	    	// The header text is 28sp scaled by the activity's screen factor; a factor of 1.5
	    	// gives 42sp.
	    	float fSize = 28f*((CocktailActivity)myContext).getfScreenFactor();
	    	mTVHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
	    	
	    	// The width, shorter side and density are stored in statics that every instance
	    	// shares.
	    	mWidth = w;
	    	mSmall = small;
	    	mDensity = d;
	    	
	   }
	}
	
	//==============================================================================

	private Runnable mDelayScroll = new Runnable() {
        @Override
        public void run() {
           // Restores the saved offsets iScrollX/iScrollY on SV1.
           ScrollView scrollMain = (ScrollView)mRootView.findViewById(R.id.SV1) ;
           scrollMain.scrollTo(iScrollX, iScrollY);
        }
    };

    //==============================================================================

	public void ScrollTop() {
		// Does nothing before onCreateView has set mRootView.
		if (mRootView == null) {
			return;
		}
		final ScrollView scrollMain = (ScrollView)mRootView.findViewById(R.id.SV1);
		scrollMain.scrollTo(0, 0);
	}
	
	//==============================================================================

	// how long a teach start waits, and a manual start runs, before mTimeOut
	private static final long TIMEOUT_MILLIS = 3000;

	/**
	 * Takes the machine's settings, the ingredient catalogue and the cocktails, and builds the
	 * pump view (each pump's ingredient, the pump mode, selection and quantity, BTStartStop) and
	 * the manual view (a button a pump, all, all active, abort) into SV1.
	 */
	public void UpdateData(Settings settings, Ingredients ingredients, List<Cocktail> cocktails) {
		// Runs before the view check, so duplicate pumps are cleared and stored even when there is
		// no view yet.
		mSettings = RemoveDoubleUsedPumps(settings);
		mIngredients = ingredients;
		mCocktailList = cocktails;
		if (mRootView == null || myContext == null) return;
		// SV1's only child is a LinearLayout, and clearing it first keeps repeated calls from
		// stacking panels.
		LinearLayout list = (LinearLayout) ((ScrollView) mRootView.findViewById(R.id.SV1)).getChildAt(0);
		list.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(myContext);

		mViewSettingsPumps = inflater.inflate(R.layout.settings_pumps, list, false);
		LinearLayout pumps = (LinearLayout) mViewSettingsPumps.findViewById(R.id.LLPumps);
		// Rows 0 to 15 are the 16 pumps, and each button is labelled with row+1.
		for (int i = 0; i < 16; i++) {
			final int row = i;
			final Button pump = new Button(myContext);
			setPumpText(pump, row);
			pump.setOnClickListener(v -> showIngredientChooser(pump, row));
			pumps.addView(pump);
		}
		Spinner mode = (Spinner) mViewSettingsPumps.findViewById(R.id.SPPumpMode);
		mode.setAdapter(ArrayAdapter.createFromResource(myContext, R.array.Settings_PumpModes, android.R.layout.simple_spinner_item));
		// The spinner position is the stored pump mode index; a change is written straight into
		// mSettings, which is the same object passed in.
		mode.setSelection(mSettings.getiPumpMode());
		mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { mSettings.setiPumpMode(position); }
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		// Index 0 means all pumps and index n means pump n, so the stored selection is already the
		// pump number that mTimeOut sends.
		String[] selections = new String[17];
		selections[0] = myContext.getString(R.string.Settings_AllPumps);
		for (int i = 1; i <= 16; i++) selections[i] = myContext.getString(R.string.Cocktail_Pump) + " " + i;
		Spinner selection = (Spinner) mViewSettingsPumps.findViewById(R.id.SPPumpSelection);
		selection.setAdapter(new ArrayAdapter<String>(myContext, android.R.layout.simple_spinner_item, selections));
		selection.setSelection(mSettings.getiPumpSelection());
		selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { mSettings.setiPumpSelection(position); }
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		final EditText quantity = (EditText) mViewSettingsPumps.findViewById(R.id.ETQuantity);
		quantity.setText(String.valueOf(mSettings.getfQuantitySet()));
		mCurQuantity = (TextView) mViewSettingsPumps.findViewById(R.id.TVCurQuantity);
		mCurSpecialStatus = (TextView) mViewSettingsPumps.findViewById(R.id.TVCurSpecialStatus);
		final Button startStop = (Button) mViewSettingsPumps.findViewById(R.id.BTStartStop);
		startStop.setText(myContext.getString(R.string.Settings_SetupManuelStart));
		startStop.setOnClickListener(v -> {
			// a teach start: the pump mode's frame goes out when mTimeOut runs; a second press cancels
			mHandler.removeCallbacks(mTimeOut);
			// Any pending timeout, teach or manual, was removed just above, so at most one
			// mTimeOut is ever queued.
			bC04_C07_TeachStartActive = !bC04_C07_TeachStartActive;
			startStop.setText(myContext.getString(bC04_C07_TeachStartActive ? R.string.Settings_Stop : R.string.Settings_SetupManuelStart));
			if (bC04_C07_TeachStartActive) {
				try {
					// The typed quantity is stored before the timer starts, and mTimeOut sends
					// that stored value.
					mSettings.setfQuantitySet(Float.parseFloat(quantity.getText().toString().trim()));
				} catch (NumberFormatException e) {
					// the quantity stays
				}
				// The timer is only queued when the press turns the start on; the press that turns
				// it off leaves nothing queued.
				mHandler.postDelayed(mTimeOut, TIMEOUT_MILLIS);
			}
		});
		list.addView(mViewSettingsPumps);

		mViewSettingsManual = inflater.inflate(R.layout.settings_manual, list, false);
		int[] buttons = {R.id.BTL1B1, R.id.BTL1B2, R.id.BTL2B1, R.id.BTL2B2, R.id.BTL3B1, R.id.BTL3B2, R.id.BTL4B1, R.id.BTL4B2,
				R.id.BTL5B1, R.id.BTL5B2, R.id.BTL6B1, R.id.BTL6B2, R.id.BTL7B1, R.id.BTL7B2, R.id.BTL8B1, R.id.BTL8B2};
		// The button ids are in pump order, so buttons[i] starts pump i+1; setManualButtonsColor
		// uses the same numbering.
		for (int i = 0; i < 16; i++) setManualStart(mViewSettingsManual.findViewById(buttons[i]), i + 1);
		// 255 addresses all pumps and 254 all active ones, and setManualButtonsColor knows these
		// same two codes.
		setManualStart(mViewSettingsManual.findViewById(R.id.BTAll), 255);
		setManualStart(mViewSettingsManual.findViewById(R.id.BTAllActive), 254);
		mViewSettingsManual.findViewById(R.id.BTAbort).setOnClickListener(v -> {
			// An abort cancels the timeout and sends right away the same stop command that
			// mTimeOut sends for a manual start.
			mHandler.removeCallbacks(mTimeOut);
			bC04_C07_ManualStartActive = false;
			setManualButtonsColor(0);
			((CocktailActivity) myContext).SendC04_C07(6, 0xff, 0f);
		});
		// Passing 0 matches no button, so every button starts out gray.
		setManualButtonsColor(0);
		list.addView(mViewSettingsManual);
	}

	/**
	 * A manual start of the pump (1-16), all pumps (255) or all active ones (254); mTimeOut stops
	 * it.
	 */
	private void setManualStart(View button, final int pump) {
		button.setOnClickListener(v -> {
			// Each press restarts the 3000 ms window, so the last manual start pressed decides
			// when the stop command is sent.
			mHandler.removeCallbacks(mTimeOut);
			bC04_C07_ManualStartActive = true;
			// The pressed button turns green, and setManualButtonsColor then grays every other
			// button but leaves this one alone.
			v.setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff007700, 0xff77ff77, 0xff007700}, 0).SetTransparency(10));
			setManualButtonsColor(pump);
			((CocktailActivity) myContext).SendC04_C07(1, pump, mSettings.getfQuantitySet());
			mHandler.postDelayed(mTimeOut, TIMEOUT_MILLIS);
		});
	}

	private void setPumpText(Button pump, int row) {
		// The stored ingredient ID is mapped to its sorted position, and the name is taken from
		// there; row 2 with Gin shows "3: Gin".
		int id = mSettings.getConfigRowAt(row).getIngredientID();
		pump.setText((row + 1) + ": " + mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(id)).getName());
	}

	/**
	 * Another ingredient for the pump; one that is on another pump already is refused.
	 */
	private void showIngredientChooser(final Button pump, final int row) {
		// The names are in sorted order, so the index that the dialog returns is a sorted
		// position.
		String[] names = new String[mIngredients.getSortIngredientsLlistSize()];
		for (int i = 0; i < names.length; i++) names[i] = mIngredients.getSortIngredientAt(i).getName();
		new AlertDialog.Builder(myContext).setTitle(myContext.getString(R.string.Cocktail_Pump) + " " + (row + 1))
				.setItems(names, (dialog, which) -> {
					// which is a sorted position and has to be turned back into an ingredient ID.
					int id = mIngredients.getSortIngredientAt(which).getID();
					// The pump's own row is ignored, so choosing the ingredient it already has is
					// allowed; ID 0 is never refused.
					if (IsIngredientAlreadyinSettings(mSettings, id, row, false)) {
						((CocktailActivity) myContext).MyToastShort(myContext.getString(R.string.Settings_SelectionNotPos));
						return;
					}
					// Writes into the shared mSettings object, so the change also reaches whoever
					// passed it to UpdateData.
					mSettings.getConfigRowAt(row).setIngredientID(id);
					setPumpText(pump, row);
				}).show();
	}

	//==============================================================================

    private final Handler mHandler = new Handler() {
    };
    
    /**
     * Handles the teach start on the pump panel and the manual start on the manual panel, and runs
     * for whichever start queued it.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
        	 // Skipped until UpdateData has built the pump panel.
        	 if (mViewSettingsPumps != null) {
	        	 int iMode = 1;
	        	 // Maps the pump mode to a command code: 0 gives 0, 1 gives 1, 2 gives 3, and any
	        	 // other mode gives 5.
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
	        	 // Only codes 3 and 5 send a command and reset the teach flag and label; for modes
	        	 // 0 and 1 only the background below changes.
	        	 if (iMode == 3 || iMode == 5) {
	        		 buttonstart.setText(myContext.getString(R.string.Settings_SetupManuelStart));
	        	     bC04_C07_TeachStartActive = false;
		             // A selection of 0 (all pumps) is sent as 0xff, and any other selection is
		             // sent as its pump number.
		             if (mSettings.getiPumpSelection() == 0) {	//alle
				         ((CocktailActivity)myContext).SendC04_C07(iMode, 0xff, mSettings.getfQuantitySet());
				     } else {
				         ((CocktailActivity)myContext).SendC04_C07(iMode, mSettings.getiPumpSelection(), mSettings.getfQuantitySet());
				     }
	         	 }
	        	 int intButtonColors4[] =
											 {0xff777777, 0xfff0f0f0, 0xff777777};
	        	 // The gray start-button background is restored whatever the mode.
	        	 MyDrawableGradient my_startbutton_states = (new MyDrawableGradient(intButtonColors4,0)).SetTransparency(10);        	
	        	 buttonstart.setBackgroundDrawable(my_startbutton_states);
        	 }
        	 
        	 if (mViewSettingsManual != null) {
        		 // Only a manual start that is still active is stopped, with command 6 to 0xff and
        		 // a quantity of 0, the same as an abort.
        		 if (bC04_C07_ManualStartActive) {
        		         bC04_C07_ManualStartActive = false;
        		     	 setManualButtonsColor(0);
        	         
        	         ((CocktailActivity)myContext).SendC04_C07(6, 0xff, 0f);
        		 }
        	 }
        }
    };

    /**
     * Does nothing until UpdateData has found the quantity display.
     */
    public void setCurQuantity(String s)
    {
        if( mCurQuantity!=null)
            mCurQuantity.setText(s);
    }
    /**
     * Does nothing until UpdateData has found the status display.
     */
    public void setCurSpecialStatus(String s)
    {
        if( mCurSpecialStatus!=null)
            mCurSpecialStatus.setText(s);
    }
    // for the manual pump functions - reset colors of the buttons
    public void setManualButtonsColor(int iButtonNr)
    {
        // iButtonNr uses the pump numbering: 1 to 16, 255 or 254. That button keeps its colour,
        // the abort button is always grayed, and 0 grays them all.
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

            if (iButtonNr!=255) ((Button) mViewSettingsManual.findViewById(R.id.BTAll)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));
            if (iButtonNr!=254) ((Button) mViewSettingsManual.findViewById(R.id.BTAllActive)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


            ((Button) mViewSettingsManual.findViewById(R.id.BTAbort)).setBackgroundDrawable(new MyDrawableGradient(new int[] {0xff777777, 0xffbbbbbb, 0xff777777},0).SetTransparency(10));


        }
    }

    /**
     * Adds a new sizing view, whose onSizeChanged sets the header text size again. Each call adds
     * another child, and mRootView is not checked for null.
     */
    public void ResizeText()
    {
        FrameLayout fl = (FrameLayout) mRootView.findViewById(R.id.FLHeader);
        MyCustomView mychild = new MyCustomView(myContext.getApplicationContext());
        fl.addView(mychild);


    }
    /**
     * Reports whether a row other than iIgnore already holds the nonzero ingredient; ID 0 never
     * counts as a clash.
     */
    public boolean IsIngredientAlreadyinSettings(Settings s,int ingredientID,int iIgnore, boolean bIgnoreDoubleCheck)
    {
        // With bIgnoreDoubleCheck set, duplicates are allowed.
        if (bIgnoreDoubleCheck)return false;
        for (int i=0;i<16;i++)
        {
            if (i!=iIgnore)
            {
                // Compares every other row's ID with the one asked about.
                int h = s.getConfigRowAt(i).getIngredientID();

                // only check if not an empty slot ("any") => 0
                if (ingredientID!=0 && h == ingredientID)
                    return true;
            }
        }
        return false;
    }
    /**
     * Edits s in place and returns the same object. For each row, any later or earlier row holding
     * the same nonzero ID is set to 0.
     */
    public Settings RemoveDoubleUsedPumps(Settings s)
    {
        boolean bWarning=false;
        // remove double used pumps:
        for (int i=0;i<16;i++)
        {
            // If rows 0, 5 and 9 all hold ID 7, the pass for row 0 clears rows 5 and 9, so the
            // lowest row keeps the ingredient.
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
                            // A cleared row reads 0, so it is not matched again in later passes.
                            s.getConfigRowAt(k).setIngredientID(0); // set to "any" which means empty or none
                            bWarning=true;

                        }
                    }
                }
            }
        }
        // Shows one message for the whole pass, however many rows were cleared; myContext must be
        // set when duplicates exist.
        if (bWarning)
            ((CocktailActivity)myContext).MyToastShort(myContext.getString(R.string.Settings_SelectionNotPos));
        return s;
    }
}
