/*
 * Shows the cocktail menu as a scrolling grid of rows with four pictures each, plus sixteen slot
 * buttons and glass-size option buttons above it, and turns presses on a picture into start, info,
 * stop or order actions on the hosting CocktailActivity. The activity pushes data in through
 * UpdateData, which filters the cocktails by party mode, sorts them by name, moves custom-ordered
 * entries to the front and builds each row through setPicButtons. getCocktailIngredientPossible
 * and getSettingsOKPic decide per cocktail whether it can be made; their result drives the tick
 * icons and what a long press does. setCocktailProgress, a java.util.Timer and mHandler run a 0 to
 * 100 progress panel, and UpdateOrderList collects orders in a RecyclerView. Much of the state is
 * static, so it is shared by all instances and survives a recreated view, and most public methods
 * rely on the views and activity that onCreateView stores.
 */
package ah.ecocktail.party;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.cocktail.CocktailOrder;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.settings.Settings;
import ah.ecocktail.util.GetImage;
import ah.firebase.MyOrderAdapt;
import ah.firebase.OrderModel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PartySmallFragment extends Fragment implements java.lang.Runnable {

    private static boolean bDestroy;
    /**
     * Root of the inflated layout; it stays null until onCreateView runs, and ScrollTop,
     * UpdateData, setCocktailProgress, UpdateOrderList and the Handler return early while it is
     * null.
     */
    private View mRootView;
    /**
     * Settings, cocktail list and ingredients from the last UpdateData call. They are static, so a
     * new instance sees the previous instance's data until its own UpdateData call; setPumpColors,
     * getSettingsOKPic and the touch handlers read these fields, while
     * getCocktailIngredientPossible fetches its own settings and ingredients from the activity.
     */
    private static Settings mSettings;
    private static List<Cocktail> mCocktailList;
    private static Ingredients mIngredients;
    /**
     * Smaller side, width in pixels and display density, captured by MyCustomView.onSizeChanged.
     * The value -1 means not yet measured, and UpdateData skips its text rescaling until all three
     * have been set.
     */
    private static float mSmall = -1;
    private static float mWidth = -1;
    private static float mDensity = -1;
    /**
     * Index into mCocktailList of the last picture chosen by long press or passed to
     * StartCocktailFromDialog; onCreateView and ResetiCurrCocktailID put it back to -1.
     */
    private static int iCurrCocktailID = -1;
    /**
     * Name and index (as text) of the cocktail picked while the remote send key is nonzero; they
     * are filled just before ShowOrdererEntryDialog so the activity can read them back through
     * getCocktailName and getCocktailID. Both start as empty strings.
     */
    private static String strCocktailName = "";
    private static String strCocktailID = "";

    /**
     * Timer and task that advance the progress bar; startThirdPartyStatusTimer replaces both and
     * stopThirdPartyTimer cancels them.
     */
    private static Timer mThirdParty;
    private static TimerTask mThirdPartyTask;
    /**
     * Message code that mHandler handles by hiding the progress panel, resetting the counter and
     * bar, and stopping the timer; it is sent from the timer thread and from UpdateData.
     */
    public final static int MESSAGE_CLOSE_THIRDPARTY_GRAPH = 1;
    /**
     * Progress counter shared by the timer, the Handler and the touch handlers: 0 means idle, 1 to
     * 99 means a run is in progress, and 100 or more means the run is complete, so the next tick
     * closes the panel.
     */
    private static int iCocktailStatusActive=0;
    /**
     * Milliseconds per progress step, used as both the initial delay and the period of the timer.
     * The bar maximum is 100 and a run starts at 1, so the counter reaches 100 after 99 ticks; a
     * value of 200 gives 99 × 200 = 19800 ms, about 19.8 seconds.
     */
    private static long lCocktailStatus1PrcTime;
    /**
     * Progress bar looked up by setCocktailProgress; it is null until that method first runs,
     * which is why getThirdPartyCocktailActiv reports false before then.
     */
    private ProgressBar mPBCocktailStatus;
    /**
     * The sixteen buttons mP1 to mP16 map one to one onto settings config rows 0 to 15 in
     * setPumpColors and onto the numbers 1 to 16 passed to showLevelDialog. They are static, so
     * they refer to the views of the most recent onCreateView.
     */
    static Button mP1;
    static Button mP2;
    static Button mP3;
    static Button mP4;
    static Button mP5;
    static Button mP6;
    static Button mP7;
    static Button mP8;
    static Button mP9;
    static Button mP10;
    static Button mP11;
    static Button mP12;
    static Button mP13;
    static Button mP14;
    static Button mP15;
    static Button mP16;
    /**
     * Option buttons: mQuantityCL, m20CL, m30CL, m40CL and mFactor select party factor modes 4, 0,
     * 1, 2 and 3, and green text marks the selected one; mSort opens the order dialog and never
     * takes the highlight.
     */
    static Button mQuantityCL;
    static Button m20CL;
    static Button m30CL;
    static Button m40CL;
    static Button mFactor;
    static Button mSort;
    /**
     * The hosting activity, stored statically in onCreateView and cast to CocktailActivity
     * throughout, so the fragment must live inside a CocktailActivity.
     */
    private static Context myContext;
    /**
     * Adapter and list for the order panel; mRVOrder is looked up by UpdateOrderList, and
     * UpdateData rebuilds the adapter only once one exists.
     */
    private MyOrderAdapt mOrderAdapt;
    private RecyclerView mRVOrder;

    /**
     * Custom order entries kept between UpdateData calls; each carries an order position counted
     * from 1, the cocktail and its original index, and SetNewCocktailOrder uses them to move those
     * cocktails to the front of the grid.
     */
    private static ArrayList<CocktailOrder> mCocktailOderList;
    /**
     * Cocktails currently shown in the grid, in display order. Each holder pairs a cocktail with
     * its index in mCocktailList, and the touch handlers use that index, not the holder's place in
     * this list, to address the cocktail.
     */
    private static ArrayList<CocktailHolderSmall> mCocktailHolderList;

    /**
     * Orders appended by UpdateOrderList; within this class only DeleteOrderList empties it, and
     * getarrOrderList returns this same list object.
     */
    private ArrayList<OrderModel> arrOrderList = new ArrayList<OrderModel>();
    /**
     * True from startDebouncing until the reset posted on mHandler runs 2000 ms later; callers
     * read it through getbDebouncingActive.
     */
    private static boolean bDebouncingActive;

    /**
     * Time of the last ACTION_DOWN on any picture button. All picture buttons share this one
     * field; the ACTION_UP handler compares the current time against it to tell a long press (over
     * 1000 ms) from a short one and then sets it back to 0.
     */
    public long lSysMillis = 0;

	/**
	 * Inflates the party layout, stores the root view and activity, adds a size-probe view and
	 * wires the sixteen slot buttons and six option buttons. It does not fill the cocktail grid;
	 * that waits for the activity to call UpdateData.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_party, container, false);
        mRootView = rootView;

        // These fields are static, so they are reset here; otherwise they would keep values from
        // an earlier view.
        bDestroy=false;
        iCurrCocktailID=-1;

        myContext=getActivity();

        // MyCustomView draws nothing; it is added to this frame so that its onSizeChanged reports
        // the frame size used to scale the button texts.
        FrameLayout flLayout = (FrameLayout) rootView.findViewById(R.id.FLPumpHeigth);
        flLayout.addView(new MyCustomView(getActivity().getApplicationContext()));

        // Slot buttons start with white text on LightGrey1; setPumpColors later replaces the text
        // color according to the settings rows.
        mP1 = (Button) rootView.findViewById(R.id.BTPump1);
        mP1.setTextColor(Color.WHITE);
        mP1.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP2 = (Button) rootView.findViewById(R.id.BTPump2);
        mP2.setTextColor(Color.WHITE);
        mP2.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP3 = (Button) rootView.findViewById(R.id.BTPump3);
        mP3.setTextColor(Color.WHITE);
        mP3.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP4 = (Button) rootView.findViewById(R.id.BTPump4);
        mP4.setTextColor(Color.WHITE);
        mP4.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP5 = (Button) rootView.findViewById(R.id.BTPump5);
        mP5.setTextColor(Color.WHITE);
        mP5.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP6 = (Button) rootView.findViewById(R.id.BTPump6);
        mP6.setTextColor(Color.WHITE);
        mP6.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP7 = (Button) rootView.findViewById(R.id.BTPump7);
        mP7.setTextColor(Color.WHITE);
        mP7.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP8 = (Button) rootView.findViewById(R.id.BTPump8);
        mP8.setTextColor(Color.WHITE);
        mP8.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP9 = (Button) rootView.findViewById(R.id.BTPump9);
        mP9.setTextColor(Color.WHITE);
        mP9.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP10 = (Button) rootView.findViewById(R.id.BTPump10);
        mP10.setTextColor(Color.WHITE);
        mP10.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP11 = (Button) rootView.findViewById(R.id.BTPump11);
        mP11.setTextColor(Color.WHITE);
        mP11.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP12 = (Button) rootView.findViewById(R.id.BTPump12);
        mP12.setTextColor(Color.WHITE);
        mP12.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP13 = (Button) rootView.findViewById(R.id.BTPump13);
        mP13.setTextColor(Color.WHITE);
        mP13.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP14 = (Button) rootView.findViewById(R.id.BTPump14);
        mP14.setTextColor(Color.WHITE);
        mP14.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP15 = (Button) rootView.findViewById(R.id.BTPump15);
        mP15.setTextColor(Color.WHITE);
        mP15.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mP16 = (Button) rootView.findViewById(R.id.BTPump16);
        mP16.setTextColor(Color.WHITE);
        mP16.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));

        // Each slot button opens the activity's level dialog with its own number counted from 1,
        // so mP1 passes 1 and mP16 passes 16.
        mP1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(1);
            }
        });
        mP2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(2);
            }
        });
        mP3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(3);
            }
        });
        mP4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(4);
            }
        });
        mP5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(5);
            }
        });
        mP6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(6);
            }
        });
        mP7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(7);
            }
        });
        mP8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(8);
            }
        });
        mP9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(9);
            }
        });
        mP10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(10);
            }
        });
        mP11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(11);
            }
        });
        mP12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(12);
            }
        });
        mP13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(13);
            }
        });
        mP14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(14);
            }
        });
        mP15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(15);
            }
        });
        mP16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((CocktailActivity) getActivity()).showLevelDialog(16);
            }
        });

        // Shows the activity's quantity followed by the unit string; setFactorQuantity rewrites
        // this text whenever the slot colors are refreshed.
        mQuantityCL = (Button) rootView.findViewById(R.id.BTQuantityCL);
        mQuantityCL.setText(String.valueOf(((CocktailActivity) getActivity()).getiCocktailQuantity()) + ((CocktailActivity) getActivity()).getString(R.string.Cocktail_Unit_cl));
        mQuantityCL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        // Unlike the other option buttons, the quantity button starts as grey text on white;
        // UpdateData later gives it the same white-on-grey look as the rest.
        mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m20CL = (Button) rootView.findViewById(R.id.BT20CL);
        m20CL.setText(((CocktailActivity) getActivity()).getString(R.string.Cocktail_20CL));
        m20CL.setTextColor(Color.WHITE);
        m20CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        m30CL = (Button) rootView.findViewById(R.id.BT30CL);
        m30CL.setText(((CocktailActivity) getActivity()).getString(R.string.Cocktail_30CL));
        m30CL.setTextColor(Color.WHITE);
        m30CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        m40CL = (Button) rootView.findViewById(R.id.BT40CL);
        m40CL.setText(((CocktailActivity)getActivity()).getString(R.string.Cocktail_40CL));
        m40CL.setTextColor(Color.WHITE);
        m40CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mFactor = (Button) rootView.findViewById(R.id.BTFactor);
        mFactor.setText(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Factor));
        mFactor.setTextColor(Color.WHITE);
        mFactor.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mSort = (Button) rootView.findViewById(R.id.BTSort);
        mSort.setText(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Sort));
        mSort.setTextColor(Color.WHITE);
        mSort.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));

        // Marks the saved party factor mode in green: 0 for 20 cl, 1 for 30 cl, 2 for 40 cl, 3 for
        // the factor button and 4 for the quantity button. Any other value falls back to the 30 cl
        // button, so some button is highlighted whatever the stored mode is. The same chain
        // appears in UpdateData and setFactorQuantity and has to stay in step with this one.
        if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 0) m20CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 1) m30CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 2) m40CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 3) mFactor.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 4) mQuantityCL.setTextColor(Color.GREEN);
        else m30CL.setTextColor(Color.GREEN);

        // A long press opens the quantity dialog. Returning false leaves the long click
        // unconsumed, so the framework also performs the normal click when the finger lifts, and
        // mode 4 gets selected as well.
        mQuantityCL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CocktailActivity)getActivity()).showGlassQuantityDialog();
                return false;
            }
        });

        // The three glass buttons share ShowGlassDialog on long press; as with the quantity
        // button, returning false lets the click that selects their mode follow.
        m20CL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CocktailActivity)getActivity()).ShowGlassDialog();
                return false;
            }
        });

        m30CL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CocktailActivity)getActivity()).ShowGlassDialog();
                return false;
            }
        });

        m40CL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CocktailActivity)getActivity()).ShowGlassDialog();
                return false;
            }
        });

        // Long press on the factor button opens the factor dialog, and the unconsumed long click
        // is followed by the click that selects mode 3.
        mFactor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((CocktailActivity)getActivity()).showGlassFactDialog();
                return false;
            }
        });

        // Selecting a mode stores it in the activity and persists it with saveProperties before
        // the colors change, then this button turns green, the other four mode buttons white, and
        // a toast names the choice. mSort keeps its color.
        mQuantityCL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CocktailActivity) getActivity()).setiPartyFactorMode(4);
                ((CocktailActivity) getActivity()).saveProperties();

                mQuantityCL.setTextColor(Color.GREEN);
                m20CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m30CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m40CL.setTextColor(myContext.getResources().getColor(R.color.White));
                mFactor.setTextColor(myContext.getResources().getColor(R.color.White));

                ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Toast_Cocktail_Quantity));

            }
        });

        // Mode 0, following the same steps and highlighting the 20 cl button.
        m20CL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CocktailActivity) getActivity()).setiPartyFactorMode(0);
                ((CocktailActivity) getActivity()).saveProperties();

                mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.White));
                m20CL.setTextColor(Color.GREEN);
                m30CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m40CL.setTextColor(myContext.getResources().getColor(R.color.White));
                mFactor.setTextColor(myContext.getResources().getColor(R.color.White));

                ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Toast_StandardCocktailGlas));

            }
        });

        // Mode 1, highlighting the 30 cl button, which is also the button shown for unknown modes.
        m30CL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CocktailActivity) getActivity()).setiPartyFactorMode(1);
                ((CocktailActivity) getActivity()).saveProperties();

                mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.White));
                m20CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m30CL.setTextColor(Color.GREEN);
                m40CL.setTextColor(myContext.getResources().getColor(R.color.White));
                mFactor.setTextColor(myContext.getResources().getColor(R.color.White));

                ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Toast_LongdrinkCocktailGlas));

            }
        });
        // Mode 2, highlighting the 40 cl button.
        m40CL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CocktailActivity) getActivity()).setiPartyFactorMode(2);
                ((CocktailActivity) getActivity()).saveProperties();

                mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.White));
                m20CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m30CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m40CL.setTextColor(Color.GREEN);
                mFactor.setTextColor(myContext.getResources().getColor(R.color.White));

                ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Toast_JumboCocktailGlas));

            }
        });

        // Mode 3; its toast appends the activity's current factor, read with getfFact after the
        // mode has been saved.
        mFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CocktailActivity) getActivity()).setiPartyFactorMode(3);
                ((CocktailActivity) getActivity()).saveProperties();

                mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.White));
                m20CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m30CL.setTextColor(myContext.getResources().getColor(R.color.White));
                m40CL.setTextColor(myContext.getResources().getColor(R.color.White));
                mFactor.setTextColor(Color.GREEN);

                ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Toast_Factor) + " " + String.valueOf(((CocktailActivity) getActivity()).getfFact()));

            }
        });

        // Opens the activity's order dialog; the selected mode and all button colors stay as they
        // are.
        mSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CocktailActivity) getActivity()).ShowDialogCocktailOrder();

            }
        });

        return rootView;
    }

    /**
     * Invisible probe view whose work is all in onSizeChanged: it records the frame's size and the
     * display density in the static fields and rescales the text of the slot and option buttons to
     * match the frame width.
     */
    class MyCustomView extends View {

        /**
         * Last size reported by the framework, in pixels; 0 until the first layout pass.
         */
        int viewWidth=0;
        int viewHeight=0;

        public MyCustomView(Context context) {
            super(context);

            viewWidth=0;
            viewHeight=0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            viewWidth=w;
            viewHeight=h;

            float smallSize;

            // mSmall receives the shorter side, so a 1080 × 300 frame gives 300.
            if (viewWidth < viewHeight) {
                smallSize = viewWidth;
            } else {
                smallSize = viewHeight;
            }

            // Density turns the pixel width into an sp value in the formulas below.
            final float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

            mSmall = smallSize;
            mWidth = viewWidth;
            mDensity = scale;

            // Slot text size is 10 scaled by width over a 360 reference, divided by density and
            // multiplied by the activity's screen factor. For a 1080 px wide frame at density 3
            // and factor 1: 1080 × 10 / 360 = 30, and 30 / 3 = 10 sp.
            Float Size = 10.0f;
            float value = ((mWidth * Size) / 360.0f) / mDensity;
            value *= ((CocktailActivity) getActivity()).getfScreenFactor();

            mP1.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP2.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP3.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP4.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP5.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP6.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP7.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP8.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP9.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP10.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP11.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP12.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP13.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP14.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP15.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP16.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);

            // Option buttons use 14 instead; the same 1080 px frame at density 3 gives 1080 × 14 /
            // 360 = 42, and 42 / 3 = 14 sp.
            Size = 14.0f;
            value = ((mWidth * Size) / 360.0f) / mDensity;
            value *= ((CocktailActivity) getActivity()).getfScreenFactor();

            mQuantityCL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            m20CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            m30CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            m40CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mFactor.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);

        }

    }

    /**
     * Scrolls the SV1 scroll view back to its top; it does nothing before onCreateView has stored
     * a root view.
     */
    public void ScrollTop() {

        if (mRootView == null) return;
        final ScrollView SV1 = (ScrollView) mRootView.findViewById(R.id.SV1);
        SV1.scrollTo(0,0);

    }

    /**
     * Starts the timer that advances the progress bar by one step every lCocktailStatus1PrcTime
     * milliseconds; any earlier timer and task are cancelled and dropped first so that only one
     * timer ticks at a time.
     */
    public void startThirdPartyStatusTimer() {

        if (mThirdParty!= null) {
            mThirdPartyTask.cancel();
            mThirdParty.cancel();
            mThirdParty.purge();
            mThirdParty = null;
        }

        mThirdParty = new Timer();

        // The task runs on the Timer's own background thread, not the UI thread; ThirdPartyMethod
        // reaches the UI through mHandler for the close step.
        mThirdPartyTask = new TimerTask() {
            public void run() {

                ThirdPartyMethod();

            }
        };

        // The same value is both delay and period, so the first tick comes one full period after
        // the start. java.util.Timer throws IllegalArgumentException for a period of 0 or less, so
        // this must only run with a positive value; setCocktailProgress calls it for values other
        // than 0 and -1.
        mThirdParty.scheduleAtFixedRate(mThirdPartyTask, lCocktailStatus1PrcTime, lCocktailStatus1PrcTime);

    }

    /**
     * Cancels task and timer and purges the queue but keeps both references; cancelling an already
     * cancelled Timer or TimerTask has no further effect, so startThirdPartyStatusTimer can cancel
     * them again before making new ones.
     */
    public void stopThirdPartyTimer() {

        if (mThirdParty==null) return;

        if (mThirdParty != null) {
            mThirdPartyTask.cancel();
            mThirdParty.cancel();
            mThirdParty.purge();

        }

    }

    /**
     * One timer tick: while the counter is between 1 and 99 it goes up by one and the bar follows;
     * once it is 0 or has reached 100, the tick asks mHandler to close the panel, which also stops
     * the timer. From a start at 1, the counter reaches 100 on the 99th tick and the close request
     * goes out on the 100th.
     */
    private void ThirdPartyMethod() {

        if ((iCocktailStatusActive == 0) || (iCocktailStatusActive >= 100)) {

            if (mHandler != null) mHandler.sendEmptyMessage(MESSAGE_CLOSE_THIRDPARTY_GRAPH);

        } else {

            iCocktailStatusActive++;
            mPBCocktailStatus.setProgress(iCocktailStatusActive);

        }

    }

    /**
     * Reports whether a progress display is showing: true when the counter is nonzero or the bar
     * still shows progress. The second test covers setCocktailProgress with -1, which sets the bar
     * to 1 without touching the counter.
     */
    public boolean getThirdPartyCocktailActiv() {

        if (mPBCocktailStatus == null) return false;

        if ((iCocktailStatusActive != 0) || (mPBCocktailStatus.getProgress() != 0)) return true;
        else return false;

    }

    /**
     * Removes any pending mStatusTimer run, hides the status panel and sets bar and counter to 0.
     * The Timer keeps running for now; its next tick sees the counter at 0 and sends the close
     * message, which calls stopThirdPartyTimer.
     */
    public void HideThirdPartyCocktailStatus() {

        mHandler.removeCallbacks(mStatusTimer);
        LinearLayout LLCocktailStatus = (LinearLayout) mRootView.findViewById(R.id.LLThirdPartyStatus);
        LLCocktailStatus.setVisibility(View.GONE);
        if (mPBCocktailStatus != null) this.mPBCocktailStatus.setProgress(0);
        iCocktailStatusActive = 0;

    }

    /**
     * Handler-based form of the tick: each run reposts itself after lCocktailStatus1PrcTime ms and
     * advances the counter, and once the counter is 0 or 100 or more it resets the counter and
     * hides the panel without posting again.
     */
    private java.lang.Runnable mStatusTimer = new java.lang.Runnable() {

        public void run() {

            if ((iCocktailStatusActive==0) || (iCocktailStatusActive >= 100)) {

                iCocktailStatusActive=0;
                LinearLayout LLCocktailStatus = (LinearLayout) mRootView.findViewById(R.id.LLThirdPartyStatus);
                LLCocktailStatus.setVisibility(View.GONE);

                return;

            }

            mHandler.postDelayed(mStatusTimer, lCocktailStatus1PrcTime);

            iCocktailStatusActive++;
            mPBCocktailStatus.setProgress(iCocktailStatusActive);

        }

    };

    /**
     * Built with the no-argument Handler constructor, which binds it to the Looper of the thread
     * that constructs the fragment, so messages sent from the timer thread are handled on that
     * thread. The close code is the only message it acts on.
     */
    private final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // A message that arrives before the view exists is dropped.
            if (mRootView == null) return;

            if (msg.what == MESSAGE_CLOSE_THIRDPARTY_GRAPH) {

                LinearLayout LLCocktailStatus = (LinearLayout) mRootView.findViewById(R.id.LLThirdPartyStatus);
                LLCocktailStatus.setVisibility(View.GONE);
                iCocktailStatusActive=0;
                if (mPBCocktailStatus != null) mPBCocktailStatus.setProgress(0);

                // Stopping the timer here ends the ticks after a close, whether the close came
                // from a tick or from UpdateData.
                stopThirdPartyTimer();

            }

        }
    };

    /**
     * Drives the progress panel from the activity. LTime 0 hides the panel, zeroes the bar and
     * counter and stops the timer; -1 shows the panel with the bar at 1 and starts no timer; any
     * other value shows the panel and, only when no run is active, starts a timer ticking every
     * LTime ms. Example: LTime 300 while idle sets the bar to 1, schedules ticks every 300 ms and
     * sets the counter to 1.
     */
    public void setCocktailProgress(long LTime, int iStatus) {

        if (mRootView == null) return;

        // The period is stored even while a run is active, but a running timer keeps the period it
        // was started with.
        lCocktailStatus1PrcTime = LTime;

        LinearLayout LLCocktailStatus = (LinearLayout) mRootView.findViewById(R.id.LLThirdPartyStatus);
        mPBCocktailStatus = (ProgressBar) mRootView.findViewById(R.id.PBCocktailProgress);
        // A maximum of 100 matches the 100 threshold in ThirdPartyMethod and mStatusTimer.
        mPBCocktailStatus.setMax(100);

        if (LTime != 0) {

            LLCocktailStatus.setVisibility(View.VISIBLE);

            // With -1 the bar shows 1 and no timer runs, so the display stays still until another
            // call or a close.
            if (LTime == -1) {

                mPBCocktailStatus.setProgress(1);

            }
            else if (iCocktailStatusActive == 0) {

                // Only an idle counter starts a run, so repeated calls during a run do not restart
                // the bar. The counter is set to 1 after scheduling, and the first tick comes one
                // full period later.
                mPBCocktailStatus.setProgress(1);
                startThirdPartyStatusTimer();
                iCocktailStatusActive=1;

            }

        } else {

            // Zero hides the panel, clears the bar and counter and stops the timer in one step.
            LLCocktailStatus.setVisibility(View.GONE);
            if (mPBCocktailStatus != null) mPBCocktailStatus.setProgress(0);
            iCocktailStatusActive = 0;
            stopThirdPartyTimer();

        }

    }

    /**
     * Puts the remembered cocktail index back to -1, the same value onCreateView sets.
     */
    public void ResetiCurrCocktailID() {

        iCurrCocktailID = -1;

    }

    /**
     * Rebuilds everything visible from the activity's data: it toggles the slot area for the
     * remote send key, stores the lists, restyles and rescales the option buttons, filters, sorts
     * and reorders the cocktails into mCocktailHolderList, creates one row per four cocktails,
     * refreshes an existing order adapter, closes a showing progress display, recolors the slots
     * and sets the background by connection state. fItemHeight sets row and icon sizes; a negative
     * value makes rows fall back to claculateFactor(70).
     */
    public void UpdateData(List<Cocktail> CocktailList, Ingredients IngredientsList, Settings SettingsList, float fItemHeight, ArrayList<CocktailOrder> cocktailOrderList) {

        if (mRootView == null) return;

        // With a nonzero remote send key the slot buttons, the lower slot row and the factor row
        // are hidden, leaving the cocktail grid and the order panel.
        if (((CocktailActivity)getActivity()).getiRemoteSendKey() != 0) {

            mRootView.findViewById(R.id.FLPumpHeigth).setVisibility(View.GONE);
            mRootView.findViewById(R.id.LLH_PunpRowDown).setVisibility(View.GONE);
            mRootView.findViewById(R.id.LLH_Factor).setVisibility(View.GONE);

        } else {

            mRootView.findViewById(R.id.FLPumpHeigth).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.LLH_PunpRowDown).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.LLH_Factor).setVisibility(View.VISIBLE);
        }

        ((CocktailActivity)getActivity()).setCurrentViewInfo(((CocktailActivity) getActivity()).getViewMonitor().getIDFragmentPartySmall());

        // Stored in static fields so that setPumpColors, getSettingsOKPic and the touch handlers
        // can use them after this call returns.
        mCocktailList = CocktailList;
        mIngredients = IngredientsList;
        mSettings = SettingsList;

        // All six option buttons are first set to white on grey, clearing any earlier highlight
        // before the mode highlight below.
        mQuantityCL.setTextColor(Color.WHITE);
        mQuantityCL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        m20CL.setTextColor(Color.WHITE);
        m20CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        m30CL.setTextColor(Color.WHITE);
        m30CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        m40CL.setTextColor(Color.WHITE);
        m40CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mFactor.setTextColor(Color.WHITE);
        mFactor.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));
        mSort.setTextColor(Color.WHITE);
        mSort.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.LightGrey1)));

        // Rescaling needs the frame width and density, which exist only after MyCustomView has
        // been laid out once; while they are still -1 the step is skipped and onSizeChanged does
        // the scaling when it runs.
        if ((mSmall!=-1) && (mWidth!=-1) && (mDensity!=-1) && (mP1!=null)) {

            Float Size = 10.0f;
            float value = ((mWidth * Size) / 360.0f) / mDensity;
            value *= ((CocktailActivity) getActivity()).getfScreenFactor();

            mP1.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP2.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP3.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP4.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP5.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP6.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP7.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP8.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP9.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP10.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP11.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP12.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP13.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP14.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP15.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mP16.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);

            Size = 14.0f;
            value = ((mWidth * Size) / 360.0f) / mDensity;
            value *= ((CocktailActivity) getActivity()).getfScreenFactor();

            mQuantityCL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            m20CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            m30CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            m40CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mFactor.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
            mSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);

        }

        if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 0) m20CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 1) m30CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 2) m40CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 3) mFactor.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 4) mQuantityCL.setTextColor(Color.GREEN);
        else m30CL.setTextColor(Color.GREEN);

        // The grid is rebuilt from scratch on each call: the old content is removed and a new
        // vertical LinearLayout collects the new rows.
        ScrollView sv = ((ScrollView) mRootView.findViewById(R.id.SVParty1));
        sv.removeAllViews();

        LinearLayout llDyn = new LinearLayout(myContext);
        llDyn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llDyn.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater mInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null cocktailOrderList keeps the previously stored order entries. A non-null one replaces
        // them completely, so an empty list clears all custom ordering.
        if (mCocktailOderList==null) mCocktailOderList = new ArrayList<CocktailOrder>();
        // Entries are copied one by one into the kept list, so the caller's list object itself is
        // not stored.
        if (cocktailOrderList!=null) {
            mCocktailOderList.clear();
            for (int i = 0; i < cocktailOrderList.size(); i++) {
                CocktailOrder cocktailOrder = cocktailOrderList.get(i);
                mCocktailOderList.add(cocktailOrder);
            }
        }

        mCocktailHolderList= new ArrayList<CocktailHolderSmall>();
        mCocktailHolderList.clear();

        // Filters by the activity's party mode: mode 2 keeps cocktails whose settings bit 6 is
        // set, mode 5 keeps those the activity's getCocktailIngredientPossible accepts, and any
        // other mode keeps all of them. Each holder stores i, the cocktail's index in
        // mCocktailList, so sorting and reordering do not lose it.
        for (int i=0; i < mCocktailList.size(); ++i) {

            if (((CocktailActivity)myContext).getiPartyMode()==2) {
                if (mCocktailList.get(i).GetBit(mCocktailList.get(i).getbCocktailSettings(), 6)) {
                    CocktailHolderSmall CH = new CocktailHolderSmall(mCocktailList.get(i), i);
                    mCocktailHolderList.add(CH);
                }
            } else if (((CocktailActivity)myContext).getiPartyMode()==5) {
                if (((CocktailActivity)myContext).getCocktailIngredientPossible(mCocktailList.get(i))) {
                    CocktailHolderSmall CH = new CocktailHolderSmall(mCocktailList.get(i), i);
                    mCocktailHolderList.add(CH);
                }
            } else {
                CocktailHolderSmall CH = new CocktailHolderSmall(mCocktailList.get(i), i);
                mCocktailHolderList.add(CH);
            }
        }

        // Sorting by name must come before SetNewCocktailOrder, which places the ordered cocktails
        // in front of the sorted rest.
        SortCocktailHolder(mCocktailHolderList);
        SetNewCocktailOrder();

        // Modes 3 and 5 cut the list into plain rows of four. With 10 cocktails the loop runs at i
        // = 0, 4 and 8; the last row gets entries 8 and 9, while its third and fourth cocktails
        // stay null and setPicButtons hides those slots.
        if ((((CocktailActivity)getActivity()).getiPartyMode()==3) || (((CocktailActivity)getActivity()).getiPartyMode()==5)) {
            for (int i = 0; i < mCocktailHolderList.size(); i = i + 4) {

                final View addView = mInflater.inflate(R.layout.layout_party_small, null);
                TextView CocktailCount = (TextView)addView.findViewById(R.id.TVCocktailCount);
                // The row's count label shows the index of the row's first entry: 0, 4, 8 and so
                // on.
                CocktailCount.setText(String.valueOf(i));
                int i1 = i + 1;
                Cocktail cocktail1=null;
                // A missing neighbour leaves its position at 0; setPicButtons stops at the first
                // null cocktail, so that 0 is never acted on.
                int Pos1 = 0;
                if (i1 < mCocktailHolderList.size()) {
                    cocktail1 = mCocktailHolderList.get(i1).getCocktail();
                    Pos1 = mCocktailHolderList.get(i1).getPos();
                }
                int i2 = i + 2;
                Cocktail cocktail2=null;
                int Pos2 = 0;
                if (i2 < mCocktailHolderList.size()) {
                    cocktail2 = mCocktailHolderList.get(i2).getCocktail();
                    Pos2 = mCocktailHolderList.get(i2).getPos();
                }
                int i3 = i + 3;
                Cocktail cocktail3=null;
                int Pos3 = 0;
                if (i3 < mCocktailHolderList.size()) {
                    cocktail3 = mCocktailHolderList.get(i3).getCocktail();
                    Pos3 = mCocktailHolderList.get(i3).getPos();
                }

                setPicButtons(addView, mCocktailHolderList.get(i).getCocktail(), cocktail1, cocktail2, cocktail3, fItemHeight, mCocktailHolderList.get(i).getPos(), Pos1, Pos2, Pos3);

                // Each row is a quarter of fItemHeight tall, so 800 gives 200 px; a negative
                // fItemHeight uses the activity's claculateFactor(70) instead.
                if (fItemHeight >= 0) addView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(fItemHeight / 4.0f)));
                else addView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(((CocktailActivity) myContext).claculateFactor(70))));

                llDyn.addView(addView);
            }
        } else {

            // Other modes fill rows only with cocktails whose settings bit 6 is set and skip the
            // rest, so one row can draw from holders that are not next to each other.
            boolean bLastItem=false;
            Cocktail cocktail0 = null;
            int Pos0 = 0;
            Cocktail cocktail1 = null;
            int Pos1 = 0;
            Cocktail cocktail2 = null;
            int Pos2 = 0;
            Cocktail cocktail3 = null;
            int Pos3 = 0;
            View addView = null;

            for (int i = 0; i < mCocktailHolderList.size(); ++i) {

                // bLastItem marks the final holder, where a partly filled row still has to be
                // emitted.
                if ((i + 1) >= mCocktailHolderList.size()) bLastItem=true;

                // The slot checks run from the fourth slot down to the first, so one holder fills
                // at most one slot per pass. In ascending order, a holder just placed in the first
                // slot would at once satisfy the next check and be copied into the second slot as
                // well.
                if ((cocktail0 != null) && (cocktail1 != null) && (cocktail2 != null) && (cocktail3 == null)) {
                    if (mCocktailHolderList.get(i).getCocktail().GetBit(mCocktailHolderList.get(i).getCocktail().getbCocktailSettings(), 6)) {
                        cocktail3 = mCocktailHolderList.get(i).getCocktail();
                        Pos3 = mCocktailHolderList.get(i).getPos();
                    }
                }

                if ((cocktail0 != null) && (cocktail1 != null) && (cocktail2 == null) && (cocktail3 == null)) {
                    if (mCocktailHolderList.get(i).getCocktail().GetBit(mCocktailHolderList.get(i).getCocktail().getbCocktailSettings(), 6)) {
                        cocktail2 = mCocktailHolderList.get(i).getCocktail();
                        Pos2 = mCocktailHolderList.get(i).getPos();
                    }
                }

                if ((cocktail0 != null) && (cocktail1 == null) && (cocktail2 == null) && (cocktail3 == null)) {
                    if (mCocktailHolderList.get(i).getCocktail().GetBit(mCocktailHolderList.get(i).getCocktail().getbCocktailSettings(), 6)) {
                        cocktail1 = mCocktailHolderList.get(i).getCocktail();
                        Pos1 = mCocktailHolderList.get(i).getPos();
                    }
                }

                if ((cocktail0 == null) && (cocktail1 == null) && (cocktail2 == null) && (cocktail3 == null)) {
                    if (mCocktailHolderList.get(i).getCocktail().GetBit(mCocktailHolderList.get(i).getCocktail().getbCocktailSettings(), 6)) {
                        cocktail0 = mCocktailHolderList.get(i).getCocktail();
                        Pos0 = mCocktailHolderList.get(i).getPos();
                    }
                }

                // A row is emitted when four cocktails are collected, or at the last holder if at
                // least one is waiting. Example with seven holders where bit 6 is set on holders
                // 0, 2, 3, 5 and 6: the row (0, 2, 3, 5) is emitted at i = 5, then holder 6 starts
                // a new row that is emitted at once because it is the last item.
                if (((bLastItem == true) && (cocktail0 != null)) || ((bLastItem == false) && (cocktail0 != null) && (cocktail1 != null) && (cocktail2 != null) && (cocktail3 != null))) {
                    addView = mInflater.inflate(R.layout.layout_party_small, null);
                    if (fItemHeight >= 0)
                        addView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(fItemHeight / 4.0f)));
                    else
                        addView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(((CocktailActivity) myContext).claculateFactor(70))));
                    setPicButtons(addView, cocktail0, cocktail1, cocktail2, cocktail3, fItemHeight, Pos0, Pos1, Pos2, Pos3);
                }

                // The same condition adds the row and clears the four slots for the next one; old
                // Pos values stay behind, but they are only passed alongside null cocktails, which
                // setPicButtons does not reach.
                if (((bLastItem == true) && (cocktail0 != null)) || ((bLastItem == false) && (cocktail0 != null) && (cocktail1 != null) && (cocktail2 != null) && (cocktail3 != null))) {

                    llDyn.addView(addView);

                    cocktail0 = null;
                    cocktail1 = null;
                    cocktail2 = null;
                    cocktail3 = null;

                }

            }
        }

        sv.addView(llDyn);

        // An adapter exists only after an order has been added; it is rebuilt here over the same
        // arrOrderList with the new item height and cocktail list and scrolled to its first row.
        if (mOrderAdapt!=null) {
            mOrderAdapt = new MyOrderAdapt((CocktailActivity) getActivity(), arrOrderList, fItemHeight, mCocktailList);
            mRVOrder.setHasFixedSize(true);
            mRVOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRVOrder.setAdapter(mOrderAdapt);
            mRVOrder.scrollToPosition(0);
        }

        // A progress display left over from before the rebuild is closed through the Handler,
        // which also stops the timer.
        if (mHandler!=null) {

            if (getThirdPartyCocktailActiv()==true) mHandler.sendEmptyMessage(MESSAGE_CLOSE_THIRDPARTY_GRAPH);

        }

        // setPumpColors also re-applies the mode highlight and the quantity text through
        // setFactorQuantity.
        setPumpColors();

        if (mOrderAdapt!=null) {
            mOrderAdapt.setCocktailOrderColor();
        }

        // Background and toolbox color follow the connection state: red tones when the remote send
        // key is nonzero, blue tones when the connection status is 1 or 2, otherwise black with a
        // grey toolbox. The remote check comes first, so it wins over any connection status.
        if (((CocktailActivity)getActivity()).getiRemoteSendKey()!=0) {
            ((LinearLayout) mRootView.findViewById(R.id.LLMainHor)).setBackgroundColor(0xFF700000);
            ((CocktailActivity)getActivity()).setToolboxColor(0xFF500000);
        }
        else if ((((CocktailActivity)getActivity()).getiConnectionStatus()==1) || (((CocktailActivity)getActivity()).getiConnectionStatus()==2)) {
            ((LinearLayout) mRootView.findViewById(R.id.LLMainHor)).setBackgroundColor(0xFF000070);
            ((CocktailActivity)getActivity()).setToolboxColor(0xFF000050);
        }
        else {
            ((LinearLayout) mRootView.findViewById(R.id.LLMainHor)).setBackgroundColor(Color.BLACK);
            ((CocktailActivity)getActivity()).setToolboxColor(0xAA444444);
        }

    }

    /**
     * Fills one inflated row with up to four cocktails. The slots are filled in order and the
     * method returns at the first null cocktail after hiding that slot and all later ones, so a
     * null second cocktail hides slots 2 to 4 even if the third is set. CocktailPos1 to
     * CocktailPos4 are indices into mCocktailList for the touch handlers.
     */
    private void setPicButtons (View view, Cocktail pos1, Cocktail pos2, Cocktail pos3, Cocktail pos4, float fItemHeight, int CocktailPos1, int CocktailPos2, int CocktailPos3, int CocktailPos4) {

        final float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

        // Label size scales with fItemHeight: 10.2 × height / 360 / density × screen factor. For
        // fItemHeight 800, density 2 and factor 1: 8160 / 360 ≈ 22.7, then / 2 ≈ 11.3 sp.
        Float Size = 10.2f;
        float valueSize = ((fItemHeight * Size) / 360.0f) / scale;
        valueSize *= ((CocktailActivity) getActivity()).getfScreenFactor();

        // INVISIBLE rather than GONE keeps the space of the hidden slots in the layout.
        if (pos1 == null) {

            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail1)).setVisibility(View.INVISIBLE);
            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail2)).setVisibility(View.INVISIBLE);
            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail3)).setVisibility(View.INVISIBLE);
            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail4)).setVisibility(View.INVISIBLE);

            return;

        }

        // The status icon is fItemHeight / 30 pixels square, so 800 / 30 ≈ 26.7 rounds to 27.
        ImageView ImgPos1Active = ((ImageView) view.findViewById(R.id.IVCocktailPos1));
        ViewGroup.LayoutParams params1 = ImgPos1Active.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        ImgPos1Active.setPadding(ImgPos1Active.getPaddingLeft(), 5, 5, ImgPos1Active.getPaddingBottom());
        ImgPos1Active.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A tick needs both checks: every ingredient can be matched to a slot and the slot states
        // allow a start; otherwise the notpos image is shown.
        if ((getCocktailIngredientPossible(pos1)==true) && (getSettingsOKPic(pos1)==true)) ImgPos1Active.setImageResource(R.drawable.tick);
        else ImgPos1Active.setImageResource(R.drawable.notpos);

        // With a nonzero remote send key the status icon is cleared and set to GONE, which, unlike
        // the INVISIBLE empty slots, frees its space.
        if (((CocktailActivity)getActivity()).getiRemoteSendKey()!=0) {
            ImgPos1Active.setImageResource(android.R.color.transparent);
            ImgPos1Active.setVisibility(View.GONE);
        }
        else {
            ImgPos1Active.setVisibility(View.VISIBLE);
        }

        // Settings bit 5 selects the adult_red icon, otherwise a green child icon is shown.
        ImageView ImgPosAlc1 = ((ImageView) view.findViewById(R.id.IVCocktailAlcPos1));
        params1 = ImgPosAlc1.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        if (pos1.GetBit(pos1.getbCocktailSettings(),5)) ImgPosAlc1.setImageResource(R.drawable.adult_red);
        else ImgPosAlc1.setImageResource(R.drawable.child_green_dark);

        ImageButton ibPic1;
        ImageButton ibPic2;
        ImageButton ibPic3;
        ImageButton ibPic4;
        Bitmap myBitmap;

        int iPixel=20 * 3;
        int iPixelText=8;

        ibPic1 = ((ImageButton) view.findViewById(R.id.IBCocktail1));
        // Bottom padding comes from the button's measured height: iPixel = height × 60 / 249 in
        // integer arithmetic, plus iPixelText = height / density × 1.22. For a measured 300 px at
        // density 2: 18000 / 249 = 72, and 150 × 1.22 = 183, so the bottom padding is 255 px.
        ibPic1.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int fImageHeight = ibPic1.getMeasuredHeight();
        iPixel = Math.round(fImageHeight * 60 / 249);
        iPixelText = Math.round((fImageHeight / scale)*1.22f);
        ibPic1.setPadding(ibPic1.getPaddingLeft(), ibPic1.getPaddingTop(), ibPic1.getPaddingRight(), iPixel+iPixelText);

        // Decoding takes two steps: the first decodeFile with inJustDecodeBounds only reads the
        // image size into options, which calculateInSampleSize uses together with the button's
        // current height for both target sides; the second decode then loads a subsampled RGB_565
        // bitmap.
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pos1.getstrCocktailPath(), options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = GetImage.calculateInSampleSize(options, ibPic1.getHeight(), ibPic1.getHeight());
            myBitmap = null;
            // Only paths longer than four characters that end in jpg or png, in any letter case,
            // are decoded; other paths leave myBitmap null and get the b52x picture. For "a.JPG"
            // the last three characters "JPG" pass the test.
            if ((pos1.getstrCocktailPath().length() > 4) && ((pos1.getstrCocktailPath().substring(pos1.getstrCocktailPath().length() - 3, pos1.getstrCocktailPath().length()).equalsIgnoreCase("jpg")) || (pos1.getstrCocktailPath().substring(pos1.getstrCocktailPath().length() - 3, pos1.getstrCocktailPath().length()).equalsIgnoreCase("png")))) myBitmap = BitmapFactory.decodeFile(pos1.getstrCocktailPath(), options);

        } catch (Exception e) {
            // Any exception while reading or decoding also ends with a null bitmap and therefore
            // the b52x picture.
            e.printStackTrace();
            myBitmap = null;
        }

        Bitmap rotatedBitmap;
        ExifInterface exif;
        int orientation;
        Matrix matrix;

        // EXIF orientation 90, 180 or 270 rotates the bitmap by that amount; normal, missing (-1)
        // and any other value, such as the mirrored orientations, leave the identity matrix.
        if (myBitmap != null) {

            try {

                matrix = new Matrix();
                exif = new ExifInterface(pos1.getstrCocktailPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                }

                // createBitmap draws the pixels through the matrix into a new bitmap; if reading
                // the EXIF data or this step throws, the b52x drawable is shown instead.
                rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, false);
                ibPic1.setImageBitmap(rotatedBitmap);

            } catch (Exception e) {

                e.printStackTrace();

                ibPic1.setImageResource(R.drawable.b52x);
            }
        }
        else {
            ibPic1.setImageResource(R.drawable.b52x);
        }

        ibPic1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        // The touch listener handles both press kinds: ACTION_DOWN records the time and ACTION_UP
        // measures the hold. Returning true consumes every event, so no click or long-click
        // listener on this button would fire.
        ibPic1.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN) {
                    lSysMillis = System.currentTimeMillis();
                } else if (event.getAction()== MotionEvent.ACTION_UP) {

                    // A hold longer than 1000 ms takes the start path: 1200 ms counts as long,
                    // while exactly 1000 ms counts as short and opens the info dialog.
                    if ((System.currentTimeMillis() - lSysMillis) > 1000) {

                        // The cocktail becomes the current choice before any branch runs,
                        // including the stop branch.
                        iCurrCocktailID = CocktailPos1;

                        // While a progress display is showing, a long press on any picture stops
                        // it instead of starting this cocktail: pending responses are reset, the
                        // stop message goes out over the active link, SendWearCocktailStop is
                        // called, the panel is hidden and a toast confirms.
                        if (getThirdPartyCocktailActiv() == true) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                // The message is the UTF-8 bytes of this fixed text, eight bytes
                                // long.
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            // The byte at index 7, the last one, is replaced by the value 10
                            // before sending.
                            bArr[7] = 10;
                            // sendBTMessage is used while isBTClassicActive reports true,
                            // otherwise sendBLE1Message.
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            // Hiding the status sets the counter to 0, so the next timer tick
                            // sends the close message that stops the timer.
                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();

                        } else {
                            // With a nonzero remote send key nothing starts on this device; the
                            // name and index are stored and the orderer entry dialog opens.
                            if (((CocktailActivity)myContext).getiRemoteSendKey()!=0) {

                                strCocktailName = mCocktailList.get(CocktailPos1).getstrCocktailName();
                                strCocktailID = String.valueOf(CocktailPos1);
                                ((CocktailActivity) myContext).ShowOrdererEntryDialog();

                            } else {

                                // A local start needs both availability checks, evaluated again at
                                // release time rather than taken from the icon drawn earlier. If
                                // either fails, the position is stored and the activity's dialog
                                // 10 is shown.
                                if ((getCocktailIngredientPossible(mCocktailList.get(CocktailPos1)) == true) && (getSettingsOKPic(mCocktailList.get(CocktailPos1)) == true)) {

                                    // A non-empty password together with IsFSK18CheckRequired
                                    // sends the user to the password dialog first, after
                                    // setbSK18SetConfirm(false) and storing the position.
                                    if (!((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") && ((CocktailActivity) myContext).IsFSK18CheckRequired(CocktailPos1)) {

                                        ((CocktailActivity) myContext).setCocktailPosition(CocktailPos1);
                                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                                        ((CocktailActivity) myContext).startPasswortDialog();

                                    } else {

                                        // Without the password step, getbCocktailStartConfirm
                                        // chooses between a confirmation dialog and an immediate
                                        // StartCocktail; both branches store the position first.
                                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {

                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos1);
                                            ((CocktailActivity) myContext).startCocktailConfirmDialog();

                                        } else {
                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos1);
                                            ((CocktailActivity) myContext).StartCocktail(CocktailPos1);

                                        }

                                    }

                                } else {

                                    ((CocktailActivity) myContext).setCocktailPosition(CocktailPos1);
                                    ((CocktailActivity) myContext).showDialog(10);

                                }

                            }

                        }

                    } else {

                        // A short press also stops a showing progress display; otherwise it stores
                        // the index with setCurPos and opens the info dialog.
                        if (getThirdPartyCocktailActiv() == true) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                        }
                        else {

                            ((CocktailActivity) myContext).setCurPos(CocktailPos1);
                            ((CocktailActivity) myContext).StartCocktailInfoDialog();
                        }
                    }
                    // Reset after every release; the next ACTION_DOWN records a fresh time.
                    lSysMillis = 0;
                }
                return true;
            }

        });

        // The name label is black, sized by valueSize, with 3 px padding on the sides and bottom.
        TextView tv1 = (TextView) view.findViewById(R.id.TVCocktail1);
        tv1.setText(pos1.getstrCocktailName());
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        tv1.setPadding(3,tv1.getPaddingTop(),3,3);
        tv1.setTextColor(Color.BLACK);

        // Second slot: the same steps as the first, driven by pos2 and CocktailPos2; a null pos2
        // hides only slots 2 to 4, so the first cocktail stays visible.
        if (pos2 == null) {

            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail2)).setVisibility(View.INVISIBLE);
            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail3)).setVisibility(View.INVISIBLE);
            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail4)).setVisibility(View.INVISIBLE);

            return;

        }

        // The status icon for the second slot uses the same fItemHeight / 30 size and the same two
        // checks as the first.
        ImageView ImgPos2Active = ((ImageView) view.findViewById(R.id.IVCocktailPos2));
        params1 = ImgPos2Active.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        ImgPos2Active.setPadding(ImgPos2Active.getPaddingLeft(), 5, 5, ImgPos2Active.getPaddingBottom());

        if ((getCocktailIngredientPossible(pos2)==true) && (getSettingsOKPic(pos2)==true)) ImgPos2Active.setImageResource(R.drawable.tick);
        else ImgPos2Active.setImageResource(R.drawable.notpos);

        if (((CocktailActivity)getActivity()).getiRemoteSendKey()!=0) {
            ImgPos2Active.setImageResource(android.R.color.transparent);
            ImgPos2Active.setVisibility(View.GONE);
        }
        else {
            ImgPos2Active.setVisibility(View.VISIBLE);
        }

        ImageView ImgPosAlc2 = ((ImageView) view.findViewById(R.id.IVCocktailAlcPos2));
        params1 = ImgPosAlc2.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        if (pos2.GetBit(pos2.getbCocktailSettings(),5)) ImgPosAlc2.setImageResource(R.drawable.adult_red);
        else ImgPosAlc2.setImageResource(R.drawable.child_green_dark);

        // Padding, decoding and rotation for the second picture follow the same formulas as the
        // first, using this button's own measured height.
        ibPic2=((ImageButton) view.findViewById(R.id.IBCocktail2));
        ibPic2.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fImageHeight = ibPic2.getMeasuredHeight();
        iPixel = Math.round(fImageHeight * 60 / 249);
        iPixelText = Math.round((fImageHeight / scale)*1.22f);
        ibPic2.setPadding(ibPic2.getPaddingLeft(), ibPic2.getPaddingTop(), ibPic2.getPaddingRight(), iPixel+iPixelText);

        // Each slot decodes its own file, so a missing or unreadable image affects only that
        // slot's picture.
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pos2.getstrCocktailPath(), options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = GetImage.calculateInSampleSize(options, ibPic2.getHeight(), ibPic2.getHeight());
            myBitmap = null;
            if ((pos2.getstrCocktailPath().length() > 4) && ((pos2.getstrCocktailPath().substring(pos2.getstrCocktailPath().length() - 3, pos2.getstrCocktailPath().length()).equalsIgnoreCase("jpg")) || (pos2.getstrCocktailPath().substring(pos2.getstrCocktailPath().length() - 3, pos2.getstrCocktailPath().length()).equalsIgnoreCase("png"))))myBitmap = BitmapFactory.decodeFile(pos2.getstrCocktailPath(), options);

        } catch (Exception e) {
            e.printStackTrace();
            myBitmap = null;
        }

        if (myBitmap!=null) {

            try {

                matrix = new Matrix();
                exif = new ExifInterface(pos2.getstrCocktailPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                }

                rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, false);
                ibPic2.setImageBitmap(rotatedBitmap);

            } catch (Exception e) {

                e.printStackTrace();

                ibPic2.setImageResource(R.drawable.b52x);

            }

        }
        else {
            ibPic2.setImageResource(R.drawable.b52x);
        }

        ibPic2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        // Touch rules match the first slot: long press stops a showing display or starts
        // CocktailPos2, short press stops or opens the info dialog.
        ibPic2.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN) {
                    lSysMillis = System.currentTimeMillis();
                } else if (event.getAction()== MotionEvent.ACTION_UP) {

                    if ((System.currentTimeMillis() - lSysMillis) > 1000) {

                        iCurrCocktailID = CocktailPos2;

                        if (getThirdPartyCocktailActiv()) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();

                        } else {
                            if (((CocktailActivity)myContext).getiRemoteSendKey()!=0) {
                                strCocktailName = mCocktailList.get(CocktailPos2).getstrCocktailName();
                                strCocktailID = String.valueOf(CocktailPos2);
                                ((CocktailActivity) myContext).ShowOrdererEntryDialog();

                            } else {

                                if ((getCocktailIngredientPossible(mCocktailList.get(CocktailPos2)) == true) && (getSettingsOKPic(mCocktailList.get(CocktailPos2)) == true)) {

                                    if (!((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") && ((CocktailActivity) myContext).IsFSK18CheckRequired(CocktailPos2)) {

                                        ((CocktailActivity) myContext).setCocktailPosition(CocktailPos2);
                                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                                        ((CocktailActivity) myContext).startPasswortDialog();

                                    } else {

                                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {

                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos2);
                                            ((CocktailActivity) myContext).startCocktailConfirmDialog();

                                        } else {
                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos2);
                                            ((CocktailActivity) myContext).StartCocktail(CocktailPos2);

                                        }

                                    }

                                } else {

                                    ((CocktailActivity) myContext).setCocktailPosition(CocktailPos2);
                                    ((CocktailActivity) myContext).showDialog(10);

                                }
                            }

                        }

                    } else {

                        if (getThirdPartyCocktailActiv()) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                        }
                        else {
                            ((CocktailActivity) myContext).setCurPos(CocktailPos2);
                            ((CocktailActivity) myContext).StartCocktailInfoDialog();
                        }
                    }
                    lSysMillis = 0;
                }
                return true;
            }

        });

        // Second label, styled like the first.
        TextView tv2 = (TextView) view.findViewById(R.id.TVCocktail2);
        tv2.setText(pos2.getstrCocktailName());
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        tv2.setPadding(3,tv2.getPaddingTop(),3,3);
        tv2.setTextColor(Color.BLACK);

        // Third slot; a null pos3 hides slots 3 and 4 and leaves the first two visible.
        if (pos3 == null) {

            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail3)).setVisibility(View.INVISIBLE);
            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail4)).setVisibility(View.INVISIBLE);

            return;

        }

        // Status icon for the third slot, with the same size and checks as the others.
        ImageView ImgPos3Active = ((ImageView) view.findViewById(R.id.IVCocktailPos3));
        params1 = ImgPos3Active.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        ImgPos3Active.setPadding(ImgPos3Active.getPaddingLeft(), 5, 5, ImgPos3Active.getPaddingBottom());
        ImgPos3Active.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if ((getCocktailIngredientPossible(pos3)==true) && (getSettingsOKPic(pos3)==true)) ImgPos3Active.setImageResource(R.drawable.tick);
        else ImgPos3Active.setImageResource(R.drawable.notpos);

        if (((CocktailActivity)getActivity()).getiRemoteSendKey()!=0) {
            ImgPos3Active.setImageResource(android.R.color.transparent);
            ImgPos3Active.setVisibility(View.GONE);
        }
        else {
            ImgPos3Active.setVisibility(View.VISIBLE);
        }

        ImageView ImgPosAlc3 = ((ImageView) view.findViewById(R.id.IVCocktailAlcPos3));
        params1 = ImgPosAlc3.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        if (pos3.GetBit(pos3.getbCocktailSettings(),5)) ImgPosAlc3.setImageResource(R.drawable.adult_red);
        else ImgPosAlc3.setImageResource(R.drawable.child_green);

        // Third picture, padded from its own measured height like the others.
        ibPic3=((ImageButton) view.findViewById(R.id.IBCocktail3));
        ibPic3.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fImageHeight = ibPic3.getMeasuredHeight();
        iPixel = Math.round(fImageHeight * 60 / 249);
        iPixelText = Math.round((fImageHeight / scale)*1.22f);
        ibPic3.setPadding(ibPic3.getPaddingLeft(), ibPic3.getPaddingTop(), ibPic3.getPaddingRight(), iPixel+iPixelText);

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pos3.getstrCocktailPath(), options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = GetImage.calculateInSampleSize(options, ibPic3.getHeight(), ibPic3.getHeight());
            myBitmap = null;
            if ((pos3.getstrCocktailPath().length() > 4) && ((pos3.getstrCocktailPath().substring(pos3.getstrCocktailPath().length() - 3, pos3.getstrCocktailPath().length()).equalsIgnoreCase("jpg")) || (pos3.getstrCocktailPath().substring(pos3.getstrCocktailPath().length() - 3, pos3.getstrCocktailPath().length()).equalsIgnoreCase("png")))) myBitmap = BitmapFactory.decodeFile(pos3.getstrCocktailPath(), options);

        } catch (Exception e) {
            e.printStackTrace();
            myBitmap = null;
        }

        if (myBitmap!=null) {

            try {

                matrix = new Matrix();
                exif = new ExifInterface(pos3.getstrCocktailPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                }

                rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, false);
                ibPic3.setImageBitmap(rotatedBitmap);

            } catch (Exception e) {

                e.printStackTrace();

                ibPic3.setImageResource(R.drawable.b52x);
            }
        }
        else {
            ibPic3.setImageResource(R.drawable.b52x);
        }

        ibPic3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        // Touch rules match the first slot, applied to CocktailPos3.
        ibPic3.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN) {
                    lSysMillis = System.currentTimeMillis();
                } else if (event.getAction()== MotionEvent.ACTION_UP) {

                    if ((System.currentTimeMillis() - lSysMillis) > 1000) {

                        iCurrCocktailID = CocktailPos3;

                        if (getThirdPartyCocktailActiv()) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();

                        } else {
                            if (((CocktailActivity)myContext).getiRemoteSendKey()!=0) {
                                strCocktailName = mCocktailList.get(CocktailPos3).getstrCocktailName();
                                strCocktailID = String.valueOf(CocktailPos3);
                                ((CocktailActivity) myContext).ShowOrdererEntryDialog();

                            } else {

                                if ((getCocktailIngredientPossible(mCocktailList.get(CocktailPos3)) == true) && (getSettingsOKPic(mCocktailList.get(CocktailPos3)) == true)) {

                                    if (!((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") && ((CocktailActivity) myContext).IsFSK18CheckRequired(CocktailPos3)) {

                                        ((CocktailActivity) myContext).setCocktailPosition(CocktailPos3);
                                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                                        ((CocktailActivity) myContext).startPasswortDialog();

                                    } else {

                                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {

                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos3);
                                            ((CocktailActivity) myContext).startCocktailConfirmDialog();

                                        } else {
                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos3);
                                            ((CocktailActivity) myContext).StartCocktail(CocktailPos3);

                                        }

                                    }

                                } else {

                                    ((CocktailActivity) myContext).setCocktailPosition(CocktailPos3);
                                    ((CocktailActivity) myContext).showDialog(10);

                                }
                            }

                        }

                    } else {

                        if (getThirdPartyCocktailActiv()) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                        }
                        else {

                            ((CocktailActivity) myContext).setCurPos(CocktailPos3);
                            ((CocktailActivity) myContext).StartCocktailInfoDialog();
                        }
                    }
                    lSysMillis = 0;
                }
                return true;
            }

        });

        TextView tv3 = (TextView) view.findViewById(R.id.TVCocktail3);
        tv3.setText(pos3.getstrCocktailName());
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        tv3.setPadding(3,tv3.getPaddingTop(),3,3);
        tv3.setTextColor(Color.BLACK);

        // Fourth slot; a null pos4 hides only slot 4.
        if (pos4 == null) {

            ((LinearLayout) view.findViewById(R.id.LLV_Cocktail4)).setVisibility(View.INVISIBLE);

            return;

        }

        ImageView ImgPos4Active = ((ImageView) view.findViewById(R.id.IVCocktailPos4));
        params1 = ImgPos4Active.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        ImgPos4Active.setPadding(ImgPos4Active.getPaddingLeft(), 5, 5, ImgPos4Active.getPaddingBottom());
        ImgPos4Active.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if ((getCocktailIngredientPossible(pos4)==true) && (getSettingsOKPic(pos4)==true)) ImgPos4Active.setImageResource(R.drawable.tick);
        else ImgPos4Active.setImageResource(R.drawable.notpos);

        if (((CocktailActivity)getActivity()).getiRemoteSendKey()!=0) {
            ImgPos4Active.setImageResource(android.R.color.transparent);
            ImgPos4Active.setVisibility(View.GONE);
        }
        else {
            ImgPos4Active.setVisibility(View.VISIBLE);
        }

        ImageView ImgPosAlc4 = ((ImageView) view.findViewById(R.id.IVCocktailAlcPos4));
        params1 = ImgPosAlc4.getLayoutParams();
        params1.height = Math.round(fItemHeight / 30.0f);
        params1.width = Math.round(fItemHeight / 30.0f);
        if (pos4.GetBit(pos4.getbCocktailSettings(),5)) ImgPosAlc4.setImageResource(R.drawable.adult_red);
        else ImgPosAlc4.setImageResource(R.drawable.child_green);

        // Fourth picture, padded from its own measured height like the others.
        ibPic4=((ImageButton) view.findViewById(R.id.IBCocktail4));
        ibPic4.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fImageHeight = ibPic4.getMeasuredHeight();
        iPixel = Math.round(fImageHeight * 60 / 249);
        iPixelText = Math.round((fImageHeight / scale)*1.22f);
        ibPic4.setPadding(ibPic4.getPaddingLeft(), ibPic4.getPaddingTop(), ibPic4.getPaddingRight(), iPixel+iPixelText);

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pos4.getstrCocktailPath(), options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = GetImage.calculateInSampleSize(options, ibPic4.getHeight(), ibPic4.getHeight());
            myBitmap = null;
            if ((pos4.getstrCocktailPath().length() > 4) && ((pos4.getstrCocktailPath().substring(pos4.getstrCocktailPath().length() - 3, pos4.getstrCocktailPath().length()).equalsIgnoreCase("jpg")) || (pos4.getstrCocktailPath().substring(pos4.getstrCocktailPath().length() - 3, pos4.getstrCocktailPath().length()).equalsIgnoreCase("png")))) myBitmap = BitmapFactory.decodeFile(pos4.getstrCocktailPath(), options);

        } catch (Exception e) {
            e.printStackTrace();
            myBitmap = null;
        }

        if (myBitmap!=null) {

            try {

                matrix = new Matrix();
                exif = new ExifInterface(pos4.getstrCocktailPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                }

                rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, false);
                ibPic4.setImageBitmap(rotatedBitmap);

            } catch (Exception e) {

                e.printStackTrace();

                ibPic4.setImageResource(R.drawable.b52x);

            }

        }
        else {
            ibPic4.setImageResource(R.drawable.b52x);
        }

        ibPic4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        // Touch rules match the first slot, applied to CocktailPos4.
        ibPic4.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction()== MotionEvent.ACTION_DOWN) {
                    lSysMillis = System.currentTimeMillis();
                } else if (event.getAction()== MotionEvent.ACTION_UP) {

                    if ((System.currentTimeMillis() - lSysMillis) > 1000) {

                        iCurrCocktailID = CocktailPos4;

                        if (getThirdPartyCocktailActiv()) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();

                        } else {
                            if (((CocktailActivity)myContext).getiRemoteSendKey()!=0) {
                                strCocktailName = mCocktailList.get(CocktailPos4).getstrCocktailName();
                                strCocktailID = String.valueOf(CocktailPos4);
                                ((CocktailActivity) myContext).ShowOrdererEntryDialog();

                            } else {

                                if ((getCocktailIngredientPossible(mCocktailList.get(CocktailPos4)) == true) && (getSettingsOKPic(mCocktailList.get(CocktailPos4)) == true)) {

                                    if (!((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") && ((CocktailActivity) myContext).IsFSK18CheckRequired(CocktailPos4)) {

                                        ((CocktailActivity) myContext).setCocktailPosition(CocktailPos4);
                                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                                        ((CocktailActivity) myContext).startPasswortDialog();

                                    } else {

                                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {

                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos4);
                                            ((CocktailActivity) myContext).startCocktailConfirmDialog();

                                        } else {
                                            ((CocktailActivity) myContext).setCocktailPosition(CocktailPos4);
                                            ((CocktailActivity) myContext).StartCocktail(CocktailPos4);

                                        }

                                    }

                                } else {

                                    ((CocktailActivity) myContext).setCocktailPosition(CocktailPos4);
                                    ((CocktailActivity) myContext).showDialog(10);

                                }
                            }

                        }

                    } else {

                        if (getThirdPartyCocktailActiv()) {

                            ((CocktailActivity) myContext).ResetAllResponseRequests();

                            byte[] bArr;
                            try {
                                bArr = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            bArr[7] = 10;
                            if (((CocktailActivity) myContext).isBTClassicActive()) {
                                ((CocktailActivity) myContext).sendBTMessage(bArr);
                            }
                            else {
                                ((CocktailActivity) myContext).sendBLE1Message(bArr);
                            }

                            ((CocktailActivity) myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();

                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                        }
                        else {

                            ((CocktailActivity) myContext).setCurPos(CocktailPos4);
                            ((CocktailActivity) myContext).StartCocktailInfoDialog();
                        }
                    }
                    lSysMillis = 0;
                }
                return true;
            }

        });

        // Fourth label; once it is set the whole row is filled.
        TextView tv4 = (TextView) view.findViewById(R.id.TVCocktail4);
        tv4.setText(pos4.getstrCocktailName());
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, valueSize);
        tv4.setPadding(3,tv4.getPaddingTop(),3,3);
        tv4.setTextColor(Color.BLACK);

    }

    /**
     * Colors each slot button's text from its config row. Text starts black and a row with
     * ingredient ID 0 stays black; otherwise, once getC03_C06_Received is true, reserve shows
     * orange (0xFFFF8000), active green and inactive red. Reserve is tested first, so a row that
     * is both active and in reserve shows orange; while the flag is false the buttons stay black.
     */
    public void setPumpColors() {

        // Before the first UpdateData mSettings is null and the slot colors are left as they are,
        // but setFactorQuantity still runs.
        if (mSettings!=null) {

            mP1.setTextColor(Color.BLACK);
            // Row 0 drives mP1; each following block applies the same rule with the next row
            // index, up to row 15 for mP16.
            if (mSettings.getConfigRowAt(0).getIngredientID() == 0) mP1.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(0).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP1.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(0).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP1.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(0).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP1.setTextColor(Color.RED);

            mP2.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(1).getIngredientID() == 0) mP2.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(1).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP2.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(1).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP2.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(1).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP2.setTextColor(Color.RED);

            mP3.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(2).getIngredientID() == 0) mP3.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(2).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP3.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(2).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP3.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(2).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP3.setTextColor(Color.RED);

            mP4.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(3).getIngredientID() == 0) mP4.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(3).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP4.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(3).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP4.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(3).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP4.setTextColor(Color.RED);

            mP5.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(4).getIngredientID() == 0) mP5.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(4).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP5.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(4).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP5.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(4).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP5.setTextColor(Color.RED);

            mP6.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(5).getIngredientID() == 0) mP6.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(5).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP6.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(5).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP6.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(5).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP6.setTextColor(Color.RED);

            mP7.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(6).getIngredientID() == 0) mP7.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(6).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP7.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(6).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP7.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(6).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP7.setTextColor(Color.RED);

            mP8.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(7).getIngredientID() == 0) mP8.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(7).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP8.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(7).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP8.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(7).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP8.setTextColor(Color.RED);

            mP9.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(8).getIngredientID() == 0) mP9.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(8).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP9.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(8).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP9.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(8).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP9.setTextColor(Color.RED);

            mP10.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(9).getIngredientID() == 0) mP10.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(9).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP10.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(9).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP10.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(9).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP10.setTextColor(Color.RED);

            mP11.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(10).getIngredientID() == 0) mP11.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(10).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP11.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(10).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP11.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(10).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP11.setTextColor(Color.RED);

            mP12.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(11).getIngredientID() == 0) mP12.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(11).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP12.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(11).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP12.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(11).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP12.setTextColor(Color.RED);

            mP13.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(12).getIngredientID() == 0) mP13.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(12).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP13.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(12).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP13.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(12).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP13.setTextColor(Color.RED);

            mP14.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(13).getIngredientID() == 0) mP14.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(13).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP14.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(13).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP14.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(13).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP14.setTextColor(Color.RED);

            mP15.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(14).getIngredientID() == 0) mP15.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(14).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP15.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(14).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP15.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(14).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP15.setTextColor(Color.RED);

            mP16.setTextColor(Color.BLACK);
            if (mSettings.getConfigRowAt(15).getIngredientID() == 0) mP16.setTextColor(Color.BLACK);
            else if ((mSettings.getConfigRowAt(15).getbReserve()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP16.setTextColor(0xFFFF8000);
            else if ((mSettings.getConfigRowAt(15).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP16.setTextColor(Color.GREEN);
            else if ((!mSettings.getConfigRowAt(15).getbSlotActive()) && (((CocktailActivity)myContext).getC03_C06_Received()==true)) mP16.setTextColor(Color.RED);

        }

        // Refreshing the mode highlight here keeps it in step whenever the slot colors are
        // updated.
        setFactorQuantity();

    }

    /**
     * Re-applies the mode highlight: all five mode buttons go white, then the button for the saved
     * mode turns green.
     */
    public void setFactorQuantity() {

        mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.White));
        m20CL.setTextColor(myContext.getResources().getColor(R.color.White));
        m30CL.setTextColor(myContext.getResources().getColor(R.color.White));
        m40CL.setTextColor(myContext.getResources().getColor(R.color.White));
        m40CL.setTextColor(myContext.getResources().getColor(R.color.White));
        mFactor.setTextColor(myContext.getResources().getColor(R.color.White));

        // Same mode chain as in onCreateView and UpdateData; unknown values highlight the 30 cl
        // button.
        if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 0) m20CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 1) m30CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 2) m40CL.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 3) mFactor.setTextColor(Color.GREEN);
        else if (((CocktailActivity) getActivity()).getiPartyFactorMode() == 4) mQuantityCL.setTextColor(Color.GREEN);
        else m30CL.setTextColor(Color.GREEN);

        // The quantity label is rebuilt from the activity's current value on every call.
        mQuantityCL.setText(String.valueOf(((CocktailActivity) getActivity()).getiCocktailQuantity()) + ((CocktailActivity) getActivity()).getString(R.string.Cocktail_Unit_cl));

    }

    /**
     * Tells whether every ingredient of the recipe can be matched to one of 16 config rows while
     * the activity reports a connection. Each ingredient scans rows 0 to 15: a row matches if its
     * ingredient ID equals the ingredient's ID, or if the row is still unclaimed and the
     * ingredient's name, found through getSortIDfromIngredientID and getSortIngredientAt, is one
     * of "Slot 1" to "Slot 16". The first ingredient without a match ends the scan with false, and
     * an empty recipe also gives false because bFound starts false.
     */
    public boolean getCocktailIngredientPossible(Cocktail iCocktail) {

        int i1,i2;
        boolean bFound=false;

        // Local variables fetched from the activity shadow the static fields of the same names, so
        // this check does not use the data stored by UpdateData.
        Settings mSettings=((CocktailActivity) myContext).getSettings();
        Ingredients mIngredients=((CocktailActivity) PartySmallFragment.myContext).getIngredientsList();

        boolean[] bDoFound = new boolean[16];
        Arrays.fill(bDoFound, false);

        // A null cocktail or missing settings gives false.
        if ((iCocktail==null) || (mSettings==null)) return false;

        // The outer loop walks the recipe's ingredients; the inner loop walks rows 0 to 15 and
        // stops at the first match.
        for (i1 = 0; i1 < iCocktail.getCocktailIngredients().getCocktailList().size(); i1++) {

            for (i2 = 0; i2 < 16; i2++) {

                // ID equality ignores claims, so two ingredients with the same ID can match the
                // same row, while a "Slot n" placeholder takes the first unclaimed row whatever n
                // is. Example: a placeholder named "Slot 5" plus an ingredient whose ID sits in
                // row 3 — the placeholder claims row 0, the second ingredient matches row 3, and
                // both are satisfied.
                if ((iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID() == mSettings.getConfigRowAt(i2).getIngredientID())

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 1")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 2")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 3")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 4")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 5")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 6")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 7")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 8")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 9")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 10")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 11")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 12")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 13")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 14")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 15")))

                        || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 16")))

                )
                {
                    // The matched row is claimed and the scan moves on to the next ingredient.
                    bFound = true;
                    bDoFound[i2] = true;
                    break;
                } else bFound = false;

            }

            // bFound holds the result for the current ingredient, so a single unmatched ingredient
            // ends the search with false.
            if (!bFound) break;

        }

        // Even a fully matched recipe is reported as not possible while getBTConnected is false.
        if ((!bFound || (!((CocktailActivity) myContext).getBTConnected()))) return false;

        return true;

    }

    /**
     * Checks that the slots a recipe uses are ready. It returns false unless the activity is
     * connected and getC03_C06_Received is true. Each ingredient must match a row as in
     * getCocktailIngredientPossible, but over the static mSettings and mIngredients; the rows
     * recorded in bDoFound must then each have a nonzero ingredient ID and be active, in reserve
     * or both. A "Slot n" placeholder records row n − 1 rather than the row at which it matched.
     */
    public boolean getSettingsOKPic (Cocktail iCocktail) {

        int i1,i2;
        boolean bFound=true;

        boolean[] bDoFound = new boolean[16];
        Arrays.fill(bDoFound, false);

        // A missing connection or missing getC03_C06_Received makes every cocktail fail this
        // check.
        if ((((CocktailActivity) myContext).getBTConnected() != true) ||  (((CocktailActivity) myContext).getC03_C06_Received()!=true)) return false;

        // A null cocktail skips the matching; with no row recorded, the method ends with false
        // further down.
        if (iCocktail!=null) {

            // From here bFound tells whether the current ingredient found a row; an empty recipe
            // leaves it false and the method returns false.
            bFound=false;

            for (i1 = 0; i1 < iCocktail.getCocktailIngredients().getCocktailList().size(); i1++) {

                // This scan covers getConfigRowSize rows instead of a fixed 16; bDoFound holds 16
                // flags, so the row count must not exceed 16.
                for (i2 = 0; i2 < mSettings.getConfigRowSize(); i2++) {

                    iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID();
                    mSettings.getConfigRowAt(i2).getIngredientID();
                    mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName();

                    if ((iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID() == mSettings.getConfigRowAt(i2).getIngredientID())

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 1")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 2")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 3")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 4")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 5")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 6")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 7")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 8")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 9")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 10")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 11")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 12")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 13")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 14")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 15")))

                            || ((bDoFound[i2] == false) && (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 16")))

                    ) {

                        // A placeholder records the slot its name points to: "Slot 7" sets
                        // bDoFound[6], whichever row i2 was being scanned when it matched.
                        if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 1")) bDoFound[0] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 2")) bDoFound[1] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 3")) bDoFound[2] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 4")) bDoFound[3] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 5")) bDoFound[4] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 6")) bDoFound[5] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 7")) bDoFound[6] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 8")) bDoFound[7] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 9")) bDoFound[8] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 10")) bDoFound[9] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 11")) bDoFound[10] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 12")) bDoFound[11] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 13")) bDoFound[12] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 14")) bDoFound[13] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 15")) bDoFound[14] = true;
                        else if (mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(iCocktail.getCocktailIngredients().getCocktailIngredientAt(i1).getID())).getName().equalsIgnoreCase("Slot 16")) bDoFound[15] = true;
                        // matched by ingredient ID: mark this pump row as used
                        else bDoFound[i2] = true;

                        // The ingredient is satisfied and the scan moves on to the next one.
                        bFound = true;
                        break;

                    } else bFound = false;

                }

                // One unmatched ingredient ends the matching with bFound false.
                if (!bFound) break;

            }

        }

        // An unmatched ingredient makes the recipe fail before any slot state is looked at.
        if (!bFound) return false;

        // bFound is reused with the opposite sense: it stays true only when no row was recorded,
        // and that case returns false at the end.
        bFound=true;
        for (i1 = 0; i1 < mSettings.getConfigRowSize(); i1++) {

            if (bDoFound[i1] == true) {
                bFound=false;
                break;
            };

        }

        if (bFound==false) {

            // bLogic turns false at the first recorded row whose ingredient ID is 0 or that has
            // neither the active nor the reserve flag.
            boolean bLogic=true;

            for (i1 = 0; i1 < mSettings.getConfigRowSize(); i1++) {

                if (bDoFound[i1] == true) {

                    // A recorded row with no ingredient assigned fails the check.
                    if (mSettings.getConfigRowAt(i1).getIngredientID() == 0) {
                        bLogic=false;
                        break;
                    }

                    // iStatus adds 1 for active and 2 for reserve, so 0 means neither, 1 active
                    // only, 2 reserve only and 3 both. Example: rows 2 and 5 recorded, row 2
                    // active (1) and row 5 in reserve (2), gives true; if row 5 had neither flag
                    // (0), the result is false.
                    int iStatus=0;
                    if (mSettings.getConfigRowAt(i1).getbSlotActive()) iStatus+=1;
                    if (mSettings.getConfigRowAt(i1).getbReserve()) iStatus+=2;

                    if (iStatus==0) {
                        bLogic=false;
                        break;
                    }

                }

            }

            // True when every recorded row passed the test above.
            if (bLogic==true) {

                for (i1 = 0; i1 < mSettings.getConfigRowSize(); i1++) {

                    int iStatus=0;
                    if (mSettings.getConfigRowAt(i1).getbSlotActive()) iStatus+=1;
                    if (mSettings.getConfigRowAt(i1).getbReserve()) iStatus+=2;
                    if ((iStatus==2) || (iStatus==3)) break;

                }

                return true;

            }

            return false;

        }

        return false;

    }

    /**
     * Returns the settings stored by the last UpdateData, or null before the first call; the
     * field's object itself is returned, not a copy.
     */
    public Settings getSettings () {

        return mSettings;

    }

    /**
     * Orders the holders by cocktail name in repeated passes of neighbour swaps. String.compareTo
     * is case-sensitive and compares UTF-16 code units, so "Zombie" sorts before "apple". Each
     * pass carries the largest remaining name to the end, and the loop stops after a pass with no
     * swap. Equal names are not swapped, so they keep their order, and lists with zero or one
     * holder pass through unchanged.
     */
    public void SortCocktailHolder(ArrayList<CocktailHolderSmall> CocktailHolderList) {
        //bubble sort

        int i1, i2;


        int iCount = CocktailHolderList.size();

        boolean sorting = true;

        while (sorting) {

            sorting = false;

            // Each pass compares neighbours up to the last position not yet fixed.
            for (i1 = 0; i1 < (iCount-1); i1++) {
                i2=i1+1;
                if (ChangeItemHolderList(CocktailHolderList,i1,i2)) {
                    sorting = true;
                }
            }

            // The largest remaining name is now in place at the end, so the next pass covers one
            // position fewer.
            iCount--;

        }

    }

    /**
     * Swaps the contents of two holders when the second name sorts before the first and reports
     * whether it did. The holder objects stay where they are; only their cocktail and position
     * fields are exchanged, and both must move together or a picture would start a different
     * cocktail.
     */
    public  boolean ChangeItemHolderList (ArrayList<CocktailHolderSmall> CocktailHolderList,int i1,int i2) {

        boolean ret_val = false;

        // A negative compareTo result means the later holder's name belongs first.
        ret_val = (CocktailHolderList.get(i2).getCocktail().getstrCocktailName().compareTo(CocktailHolderList.get(i1).getCocktail().getstrCocktailName())<0);

        if (ret_val) {

            Cocktail tmp_iCocktail = CocktailHolderList.get(i1).getCocktail();
            int tmp_iPos= CocktailHolderList.get(i1).getPos();

            CocktailHolderList.get(i1).setCocktail(CocktailHolderList.get(i2).getCocktail());
            CocktailHolderList.get(i1).setPos(CocktailHolderList.get(i2).getPos());
            CocktailHolderList.get(i2).setCocktail(tmp_iCocktail);
            CocktailHolderList.get(i2).setPos(tmp_iPos);

        }

        return ret_val;
    }

    /**
     * Rebuilds mCocktailHolderList with the ordered entries first, then the remaining cocktails in
     * their sorted order. Ordered entries are taken by order position 1, 2 and so on up to the
     * holder count; positions outside that range are left out. A holder counts as already placed
     * when its pos equals an ordered entry's original index. Example: sorted A (pos 4), B (pos 0),
     * C (pos 2) with one entry for C at order position 1 and original index 2 gives C, A, B.
     */
    public void SetNewCocktailOrder() {

        ArrayList<CocktailHolderSmall> mCocktailOrderList= new ArrayList<CocktailHolderSmall>();

        // Order positions are counted from 1, so the loop runs from 1 to the holder count
        // inclusive.
        for (int i2 = 1; i2 <= mCocktailHolderList.size(); ++i2) {
            for (int i3 = 0; i3 < mCocktailOderList.size(); ++i3) {
                if (i2 == mCocktailOderList.get(i3).getOrder_pos()) {
                    // New holders are built from the entry's cocktail and original index, so they
                    // address mCocktailList the same way filtered holders do.
                    CocktailHolderSmall CH = new CocktailHolderSmall(mCocktailOderList.get(i3).getCocktail(), mCocktailOderList.get(i3).getOrg_pos());
                    mCocktailOrderList.add(CH);
                }
            }
        }

        // Remaining holders keep the sorted order they had after SortCocktailHolder.
        ArrayList<CocktailHolderSmall> mCocktailAllList = new ArrayList<CocktailHolderSmall>();
        for (int i1 = 0; i1 < mCocktailHolderList.size(); ++i1) {
            boolean bOffene = true;
            for (int i2 = 0; i2 < mCocktailOrderList.size(); ++i2) {
                if (mCocktailHolderList.get(i1).getPos() == mCocktailOrderList.get(i2).getPos()) {
                    bOffene = false;
                    break;
                }
            }
            if (bOffene) {
                mCocktailAllList.add(mCocktailHolderList.get(i1));
            }
        }

        // The list object is emptied and refilled rather than replaced.
        mCocktailHolderList.clear();

        for (int i1 = 0; i1 < mCocktailOrderList.size(); ++i1) {
            CocktailHolderSmall CH = mCocktailOrderList.get(i1);
            mCocktailHolderList.add(CH);
        }
        for (int i1 = 0; i1 < mCocktailAllList.size(); ++i1) {
            CocktailHolderSmall CH = mCocktailAllList.get(i1);
            mCocktailHolderList.add(CH);
        }

    }

    /**
     * Sets the flag and posts its reset 2000 ms later on mHandler. Each call posts another reset,
     * so after two calls 500 ms apart the flag clears 2000 ms after the first one.
     */
    public void startDebouncing() {
        bDebouncingActive = true;
        mHandler.postDelayed(mDeboucing, 2000);
    }

    /**
     * Reports whether the 2000 ms window from the last startDebouncing call is still open.
     */
    public boolean getbDebouncingActive() {
        return bDebouncingActive;
    }

    /**
     * Runs on mHandler's thread and clears the flag.
     */
    private java.lang.Runnable mDeboucing = new java.lang.Runnable() {

        public void run() {
            bDebouncingActive=false;
        }

    };

    /**
     * Case-insensitive check whether a cocktail of this name is in the grid as last built; it
     * looks at mCocktailHolderList, so cocktails removed by the party-mode filter count as absent.
     */
    public boolean ifCocktailOrderExists(String CocktailName) {

        boolean bFound=false;

        for (int i=0; i<mCocktailHolderList.size(); ++i) {

            if (mCocktailHolderList.get(i).getCocktail().getstrCocktailName().equalsIgnoreCase(CocktailName)) {
                bFound = true;
                break;
            }

        }

        return  bFound;

    }

    /**
     * Adds one order to the order panel. The name is looked up case-insensitively in the given
     * list to find its index; if it is missing there, or not in the grid as last built, a toast is
     * shown and nothing is added. Otherwise the panel is shown and styled, an OrderModel with
     * name, image path, index text, orderer and quantity is appended, and the adapter is rebuilt
     * over the whole list.
     */
    public void UpdateOrderList(List<Cocktail> mCocktailList,String strCocktailName, String strCocktailQuantity, String strOrderer, float fItemHeight) {

        if (mRootView == null) return;

        int iID=-1;
        String strID="";
        // The first case-insensitive match wins; its index is kept as an int for lookups and as
        // text for the OrderModel.
        for (int i1=0; i1<mCocktailList.size(); i1++) {
            if (mCocktailList.get(i1).getstrCocktailName().equalsIgnoreCase(strCocktailName)) {
                iID=i1;
                strID=String.valueOf(iID);
                break;
            }
        }

        // An unknown name is rejected with the not-possible toast.
        if (iID==-1) {
            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_CocktailOrdersNotPos));
            return;
        }

        // The cocktail must also be in the current grid list, not just in the given list.
        boolean bFound=false;
        for (int i1=0; i1<mCocktailHolderList.size(); i1++) {
            if (mCocktailHolderList.get(i1).getCocktail().getstrCocktailName().equalsIgnoreCase(strCocktailName)) {
                bFound=true;
                break;
            }
        }

        // A cocktail outside the current grid gets the same toast and is not added.
        if (!bFound) {
            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_CocktailOrdersNotPos));
            return;
        }

        final float scale = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

        // Adding an order makes the panel visible; HideOrderList and DeleteOrderList hide it
        // again.
        FrameLayout layOrder = (FrameLayout) mRootView.findViewById(R.id.FLOrder);
        layOrder.setVisibility(View.VISIBLE);

        Button btOrdersDelete = (Button) mRootView.findViewById(R.id.BTOrdersDelete);
        btOrdersDelete.setText(myContext.getString(R.string.Cocktail_CocktailOrdersDelete));
        // Delete button text is 13 × fItemHeight / 440 / density × screen factor; for 800 at
        // density 2 and factor 1: 10400 / 440 ≈ 23.6, then / 2 ≈ 11.8 sp.
        Float Size = 13.0f;
        float value = ((fItemHeight * Size) / 440.0f) / scale;
        value *= ((CocktailActivity) getActivity()).getfScreenFactor();
        btOrdersDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        btOrdersDelete.setTextColor(Color.RED);
        btOrdersDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((CocktailActivity) myContext).ShowRemoteOrderDeleteDialog();

            }
        });

        TextView tvOrderInfo = (TextView) mRootView.findViewById(R.id.TVOrderInfo);
        tvOrderInfo.setText(myContext.getString(R.string.Cocktail_OrderInfo));
        Size = 14.0f;
        // The info text uses 14 over 400: 800 × 14 / 400 = 28, then / 2 = 14 sp.
        value = ((fItemHeight * Size) / 400.0f) / scale;
        value *= ((CocktailActivity) getActivity()).getfScreenFactor();
        tvOrderInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
        tvOrderInfo.setTextColor(Color.BLACK);
        tvOrderInfo.setTypeface(null, Typeface.BOLD);

        mRVOrder = (RecyclerView) mRootView.findViewById(R.id.RVOrders);

        // The image path comes from the given list at the found index.
        OrderModel om = new OrderModel(strCocktailName,mCocktailList.get(iID).getstrCocktailPath(), strID, strOrderer, strCocktailQuantity);
        arrOrderList.add(om);

        // A new adapter is made for every added order, and the list scrolls back to its first row.
        mOrderAdapt = new MyOrderAdapt((CocktailActivity) getActivity(), arrOrderList, fItemHeight, mCocktailList);
        mRVOrder.setHasFixedSize(true);
        mRVOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRVOrder.setAdapter(mOrderAdapt);
        mRVOrder.scrollToPosition(0);

    }

    /**
     * Starts a cocktail by its mCocktailList index from outside the grid. In remote mode it only
     * prepares the orderer dialog, as a long press does. Otherwise it starts the 2000 ms debounce
     * and applies the same availability, password and confirmation steps as a long press, but it
     * does not look at a showing progress display, and its direct-start branch calls the
     * activity's StartCocktail without setCocktailPosition.
     */
    public void StartCocktail(int CocktailID) {

        // Remote mode records the choice for the orderer dialog and starts no debounce.
        if (((CocktailActivity)getActivity()).getiRemoteSendKey()!=0) {
            strCocktailName = mCocktailList.get(CocktailID).getstrCocktailName();
            strCocktailID = String.valueOf(CocktailID);
            ((CocktailActivity) PartySmallFragment.myContext).ShowOrdererEntryDialog();

        } else {

            // The debounce flag is set before the checks, so it is set even when the cocktail
            // turns out not to be possible.
            startDebouncing();

            if ((getCocktailIngredientPossible(mCocktailList.get(CocktailID)) == true) && (getSettingsOKPic(mCocktailList.get(CocktailID)) == true)) {


                if (!((CocktailActivity) PartySmallFragment.myContext).getstrPasswort().equalsIgnoreCase("") && ((CocktailActivity) PartySmallFragment.myContext).IsFSK18CheckRequired(CocktailID)) {

                    ((CocktailActivity) PartySmallFragment.myContext).setCocktailPosition(CocktailID);
                    ((CocktailActivity) PartySmallFragment.myContext).setbSK18SetConfirm(false);
                    ((CocktailActivity) PartySmallFragment.myContext).startPasswortDialog();

                } else {

                    if (((CocktailActivity) PartySmallFragment.myContext).getbCocktailStartConfirm() == true) {

                        ((CocktailActivity) PartySmallFragment.myContext).setCocktailPosition(CocktailID);
                        ((CocktailActivity) PartySmallFragment.myContext).startCocktailConfirmDialog();

                    } else {

                        ((CocktailActivity) PartySmallFragment.myContext).StartCocktail(CocktailID);

                    }

                }

            } else {
                ((CocktailActivity) PartySmallFragment.myContext).setCocktailPosition(CocktailID);
                ((CocktailActivity) PartySmallFragment.myContext).showDialog(10);
            }

        }

    }

    /**
     * Returns the live order list that the adapter was built over.
     */
    public ArrayList<OrderModel> getarrOrderList() {
        return arrOrderList;
    }

    /**
     * Hides the order panel and keeps the orders; DeleteOrderList also empties the list.
     */
    public void HideOrderList() {

        new FrameLayout(myContext);
        FrameLayout layOrder = (FrameLayout) mRootView.findViewById(R.id.FLOrder);
        layOrder.setVisibility(View.GONE);

    }

    /**
     * Empties the order list and hides the panel.
     */
    public void DeleteOrderList() {

        arrOrderList.clear();

        new FrameLayout(myContext);
        FrameLayout layOrder = (FrameLayout) mRootView.findViewById(R.id.FLOrder);
        layOrder.setVisibility(View.GONE);

    }

    /**
     * Name stored by the last remote-mode pick; empty until one happens.
     */
    public String getCocktailName() {
        return strCocktailName;
    }

    /**
     * Index text stored by the last remote-mode pick; empty until one happens.
     */
    public String getCocktailID() {
        return strCocktailID;
    }

    /**
     * Runs the same decision as a long press on a picture for an index chosen in a dialog: stop a
     * showing progress display, else prepare an orderer entry in remote mode, else check
     * availability and go through the password, confirmation or direct-start steps. The index
     * becomes iCurrCocktailID and must be a valid index into mCocktailList.
     */
    public void StartCocktailFromDialog(int iTmpCocktailID) {

        iCurrCocktailID = iTmpCocktailID;

        // A showing progress display takes priority: the call stops it, and the given index is
        // only stored.
        if (getThirdPartyCocktailActiv() == true) {

            ((CocktailActivity) myContext).ResetAllResponseRequests();

            byte[] bArr;
            try {
                bArr = "C02:000x".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }
            bArr[7] = 10;
            if (((CocktailActivity) myContext).isBTClassicActive()) {
                ((CocktailActivity) myContext).sendBTMessage(bArr);
            }
            else {
                ((CocktailActivity) myContext).sendBLE1Message(bArr);
            }

            ((CocktailActivity) myContext).SendWearCocktailStop();

            HideThirdPartyCocktailStatus();

            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity) myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();

        } else {
            if (((CocktailActivity)myContext).getiRemoteSendKey()!=0) {
                strCocktailName = mCocktailList.get(iCurrCocktailID).getstrCocktailName();
                strCocktailID = String.valueOf(iCurrCocktailID);
                ((CocktailActivity) myContext).ShowOrdererEntryDialog();

            } else {

                // Both availability checks must pass before any start path; otherwise the position
                // is stored and dialog 10 is shown.
                if ((getCocktailIngredientPossible(mCocktailList.get(iCurrCocktailID)) == true) && (getSettingsOKPic(mCocktailList.get(iCurrCocktailID)) == true)) {


                    if (!((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") && ((CocktailActivity) myContext).IsFSK18CheckRequired(iCurrCocktailID)) {

                        ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                        ((CocktailActivity) myContext).startPasswortDialog();

                    } else {

                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {

                            ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                            ((CocktailActivity) myContext).startCocktailConfirmDialog();

                        } else {

                            ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                            ((CocktailActivity) myContext).StartCocktail(iCurrCocktailID);

                        }

                    }

                } else {
                    ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                    ((CocktailActivity) myContext).showDialog(10);
                }

            }

        }

    }


    /**
     * Passes the order straight to the activity method of the same name.
     */
    public void CloseFirebaseOrder(OrderModel om) {

        ((CocktailActivity) myContext).CloseFirebaseOrder(om);

    }

    public void run() {
    }

    public interface Runnable {
        void run();
    }

}
