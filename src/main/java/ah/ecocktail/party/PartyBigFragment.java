/*
 * Shows the party screen as a scrolling grid of cocktail tiles, two per row, under a header of
 * sixteen pump buttons and a row of glass-size and factor selectors, and passes taps on them to
 * the hosting CocktailActivity. The host pushes data in through UpdateData, which filters,
 * name-sorts and re-orders the cocktails and then fills each inflated row through setPicButtons;
 * setPumpColors and setFactorQuantity recolor the header from the same Settings. A hold of more
 * than one second on a tile starts that cocktail through the password, confirmation or
 * not-possible dialogs, while a short tap opens an info dialog; either one sends a stop command
 * while a cocktail is running. setCocktailProgress drives a progress panel with a Timer that steps
 * once per percent and closes the panel through mHandler, and UpdateOrderList collects remote
 * orders into a RecyclerView. Most fields are static, so every instance shares them and they
 * outlive a view until onCreateView or UpdateData rewrites them.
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

import android.annotation.SuppressLint;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every cast of getActivity() or myContext to CocktailActivity means the fragment only works
 * inside that activity; any other host fails with a ClassCastException at the first cast.
 */
public class PartyBigFragment extends Fragment implements java.lang.Runnable {

    /**
     * Time of the last ACTION_DOWN on any tile, compared on ACTION_UP to tell a hold of more than
     * 1000 ms from a short tap. Both tiles of every row share this one field, and each release
     * sets it back to 0.
     */
    public long lSysMillis = 0;
    /**
     * Name and mCocktailList index, as text, of the cocktail picked while a remote send key is
     * set. They are static, so the activity can read them through getCocktailName and
     * getCocktailID after ShowOrdererEntryDialog, and they keep the last pick until the next one
     * replaces it.
     */
    private static String strCocktailName = "";
    private static String strCocktailID = "";

    private View mRootView;
    /**
     * The hosting activity, stored in onCreateView and used for resources, inflation, toasts and
     * every call into CocktailActivity. Because it is static, the activity of the most recently
     * created view serves every instance, and it must be set before UpdateData or any touch
     * handler runs.
     */
    private static Context myContext;

    /**
     * Latest data handed to UpdateData. Tile handlers index mCocktailList with the original
     * position kept in each holder, and getSettingsOKPic, setPumpColors and the ingredient text
     * read mSettings and mIngredients directly.
     */
    private static List<Cocktail> mCocktailList;
    private static Ingredients mIngredients;
    private static Settings mSettings;

    /**
     * Measured width, display density and smaller side of MyCustomView; -1 means not measured yet,
     * which UpdateData checks before it rescales any header text.
     */
    private static float mWidth = -1;          //Breite Gesamtview
    private static float mDensity = -1;
    private static float mSmall = -1;

    /**
     * One button per pump configuration row: mP1 shows row 0 and opens the level dialog for pump
     * 1, up to mP16 for row 15. They are static and rebound to the new view on every onCreateView.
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
     * Glass selectors; exactly one is green, chosen by the activity's party factor mode: 0 marks
     * m20CL, 1 m30CL, 2 m40CL, 3 mFactor, 4 mQuantityCL, and any other value falls back to m30CL.
     * mSort is never marked; it only opens the order dialog.
     */
    static Button mQuantityCL;
    static Button m20CL;
    static Button m30CL;
    static Button m40CL;
    static Button mFactor;
    static Button mSort;
    public static final int MESSAGE_CLOSE_THIRDPARTY_GRAPH = 1;
    /**
     * Timer and task that advance the progress bar. Every start replaces both objects, since a
     * cancelled Timer cannot schedule new tasks.
     */
    private static Timer mThirdParty;
    private static TimerTask mThirdPartyTask;
    /**
     * Progress counter, 1 to 100 while the status panel runs and 0 when idle; together with the
     * bar's own progress it decides whether a tile tap means stop.
     */
    private static int iCocktailStatusActive = 0;
    /**
     * Period in milliseconds between one-percent steps, overwritten by every setCocktailProgress
     * call whatever the value.
     */
    private static long lCocktailStatus1PrcTime = 0;
    private ProgressBar mPBCocktailStatus;
    /**
     * Index of the last tile held or passed to StartCocktailFromDialog; onCreateView and
     * ResetiCurrCocktailID put it back to -1.
     */
    private static int iCurrCocktailID = -1;

    private static boolean bDestroy = false;

    /**
     * Custom order entries kept across UpdateData calls: a null argument leaves the previous
     * entries, a non-null one replaces them. SetNewCocktailOrder reads it to move numbered
     * cocktails to the front.
     */
    private static ArrayList<CocktailOrder> mCocktailOderList;
    /**
     * Cocktails that passed the mode filter, in final display order after sorting and re-ordering;
     * rebuilt on every UpdateData and searched by name for remote orders.
     */
    private static ArrayList<CocktailHolderBig> mCocktailHolderList;
    /**
     * Set by startDebouncing and cleared 2000 ms later by mDeboucing; outside code reads it
     * through getbDebouncingActive.
     */
    private static boolean bDebouncingActive = false;

    private RecyclerView mRVOrder;
    private MyOrderAdapt mOrderAdapt;
    /**
     * Remote orders shown in mRVOrder; UpdateOrderList appends, DeleteOrderList clears, and every
     * adapter built here is handed this same list.
     */
    private ArrayList<OrderModel> arrOrderList = new ArrayList<OrderModel>();

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment. The Timer task sends MESSAGE_CLOSE_THIRDPARTY_GRAPH here, so hiding the panel runs
     * on that thread instead of the Timer thread.
     */
    private final Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MESSAGE_CLOSE_THIRDPARTY_GRAPH:
                    // Close Progress Bar
                    if(mRootView != null) {
                        // Closing zeroes the counter and the bar before stopping the Timer, so
                        // getThirdPartyCocktailActiv reports idle afterwards. Without a created
                        // view the message is ignored.
                        LinearLayout LLThirdPartyStatus = mRootView.findViewById(R.id.LLThirdPartyStatus);
                        LLThirdPartyStatus.setVisibility(View.GONE);
                        iCocktailStatusActive = 0;
                        if(mPBCocktailStatus != null) {
                            mPBCocktailStatus.setProgress(0);
                        }
                        stopThirdPartyTimer();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_party, container, false);
        // Static state left by an earlier view is reset here; the button fields below are
        // overwritten too, so the newest view always wins.
        bDestroy = false;
        iCurrCocktailID = -1;

        // The host activity becomes the shared static context; all later resource lookups and
        // CocktailActivity calls go through it.
        myContext=getActivity();

        // MyCustomView draws nothing; it is added here only so its onSizeChanged reports the frame
        // size that scales all header text.
        FrameLayout FLPumpHeigth = mRootView.findViewById(R.id.FLPumpHeigth);
        FLPumpHeigth.addView(new MyCustomView(getActivity().getApplicationContext()));

        // Each pump button starts with white text and white tint; setPumpColors later replaces the
        // text color from the configuration row whose index is one less than the button's number.
        mP1 = mRootView.findViewById(R.id.BTPump1);
        mP1.setTextColor(Color.WHITE);
        mP1.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP2 = mRootView.findViewById(R.id.BTPump2);
        mP2.setTextColor(Color.WHITE);
        mP2.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP3 = mRootView.findViewById(R.id.BTPump3);
        mP3.setTextColor(Color.WHITE);
        mP3.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP4 = mRootView.findViewById(R.id.BTPump4);
        mP4.setTextColor(Color.WHITE);
        mP4.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP5 = mRootView.findViewById(R.id.BTPump5);
        mP5.setTextColor(Color.WHITE);
        mP5.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP6 = mRootView.findViewById(R.id.BTPump6);
        mP6.setTextColor(Color.WHITE);
        mP6.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP7 = mRootView.findViewById(R.id.BTPump7);
        mP7.setTextColor(Color.WHITE);
        mP7.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP8 = mRootView.findViewById(R.id.BTPump8);
        mP8.setTextColor(Color.WHITE);
        mP8.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP9 = mRootView.findViewById(R.id.BTPump9);
        mP9.setTextColor(Color.WHITE);
        mP9.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP10 = mRootView.findViewById(R.id.BTPump10);
        mP10.setTextColor(Color.WHITE);
        mP10.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP11 = mRootView.findViewById(R.id.BTPump11);
        mP11.setTextColor(Color.WHITE);
        mP11.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP12 = mRootView.findViewById(R.id.BTPump12);
        mP12.setTextColor(Color.WHITE);
        mP12.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));


        mP13 = mRootView.findViewById(R.id.BTPump13);
        mP13.setTextColor(Color.WHITE);
        mP13.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP14 = mRootView.findViewById(R.id.BTPump14);
        mP14.setTextColor(Color.WHITE);
        mP14.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP15 = mRootView.findViewById(R.id.BTPump15);
        mP15.setTextColor(Color.WHITE);
        mP15.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mP16 = mRootView.findViewById(R.id.BTPump16);
        mP16.setTextColor(Color.WHITE);
        mP16.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));


        // Pump numbers given to showLevelDialog are 1-based: mP1 passes 1 for configuration row 0,
        // mP16 passes 16 for row 15.
        mP1.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(1);
        });
        mP2.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(2);
        });
        mP3.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(3);
        });
        mP4.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(4);
        });
        mP5.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(5);
        });
        mP6.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(6);
        });
        mP7.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(7);
        });
        mP8.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(8);
        });
        mP9.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(9);
        });
        mP10.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(10);
        });
        mP11.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(11);
        });
        mP12.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(12);
        });
        mP13.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(13);
        });
        mP14.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(14);
        });
        mP15.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(15);
        });
        mP16.setOnClickListener(v -> {
            ((CocktailActivity)getActivity()).showLevelDialog(16);
        });


        // The quantity button shows the activity's glass quantity followed by the cl unit string,
        // so a quantity of 25 shows 25 and that unit; setFactorQuantity rewrites this text on
        // every refresh.
        mQuantityCL = mRootView.findViewById(R.id.BTQuantityCL);
        mQuantityCL.setText(((CocktailActivity)getActivity()).getiCocktailQuantity() + ((CocktailActivity)getActivity()).getString(R.string.Cocktail_Unit_cl));
        mQuantityCL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));
        mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));

        m20CL = mRootView.findViewById(R.id.BT20CL);
        m20CL.setText(((CocktailActivity)getActivity()).getString(R.string.Cocktail_20CL));
        m20CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));
        m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));

        m30CL = mRootView.findViewById(R.id.BT30CL);
        m30CL.setText(((CocktailActivity)getActivity()).getString(R.string.Cocktail_30CL));
        m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m30CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        m40CL = mRootView.findViewById(R.id.BT40CL);
        m40CL.setText(((CocktailActivity)getActivity()).getString(R.string.Cocktail_40CL));
        m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m40CL.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mFactor = mRootView.findViewById(R.id.BTFactor);
        mFactor.setText(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Factor));
        mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        mFactor.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));

        mSort = mRootView.findViewById(R.id.BTSort);
        mSort.setText(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Sort));
        mSort.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        mSort.setBackgroundTintList(ColorStateList.valueOf(myContext.getResources().getColor(R.color.White)));


        // Mark the current factor mode green. UpdateData and setFactorQuantity repeat the same
        // mapping, so a new mode value must be added in all three places to stay consistent.
        if(((CocktailActivity)getActivity()).getiPartyFactorMode() == 0) {
            m20CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 1) {
            m30CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 2) {
            m40CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 3) {
            mFactor.setTextColor(Color.GREEN);
        } else if(((CocktailActivity)getActivity()).getiPartyFactorMode() == 4) {
            mQuantityCL.setTextColor(Color.GREEN);
        } else {
            m30CL.setTextColor(Color.GREEN);
        }

        // Long-click handlers return false, so Android still performs the normal click when the
        // press is released: a long press on m20CL opens the glass dialog and also switches to
        // mode 0 with its toast.
        mQuantityCL.setOnLongClickListener(view -> {
            ((CocktailActivity)getActivity()).showGlassQuantityDialog();
            return false;
        });

        m20CL.setOnLongClickListener(view -> {
            ((CocktailActivity)getActivity()).ShowGlassDialog();
            return false;
        });
        m30CL.setOnLongClickListener(view -> {
            ((CocktailActivity)getActivity()).ShowGlassDialog();
            return false;
        });
        m40CL.setOnLongClickListener(view -> {
            ((CocktailActivity)getActivity()).ShowGlassDialog();
            return false;
        });

        mFactor.setOnLongClickListener(view -> {
            ((CocktailActivity)getActivity()).showGlassFactDialog();
            return false;
        });


        // Each selector click stores its mode in the activity, persists it with saveProperties,
        // greys the other four, turns itself green and toasts the choice; the factor toast appends
        // the current getfFact value.
        mQuantityCL.setOnClickListener(view -> {

            ((CocktailActivity) getActivity()).setiPartyFactorMode(4);
            ((CocktailActivity) getActivity()).saveProperties();

            mQuantityCL.setTextColor(Color.GREEN);
            m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));

            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Toast_Cocktail_Quantity));
        });

        m20CL.setOnClickListener(view -> {

            ((CocktailActivity) getActivity()).setiPartyFactorMode(0);
            ((CocktailActivity)getActivity()).saveProperties();

            mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m20CL.setTextColor(Color.GREEN);
            m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));

            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Toast_StandardCocktailGlas));
        });

        m30CL.setOnClickListener(view -> {

            ((CocktailActivity) getActivity()).setiPartyFactorMode(1);
            ((CocktailActivity)getActivity()).saveProperties();

            mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m30CL.setTextColor(Color.GREEN);
            m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));

            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Toast_LongdrinkCocktailGlas));
        });

        m40CL.setOnClickListener(view -> {

            ((CocktailActivity) getActivity()).setiPartyFactorMode(2);
            ((CocktailActivity)getActivity()).saveProperties();

            mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m40CL.setTextColor(Color.GREEN);
            mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));

            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Toast_JumboCocktailGlas));
        });

        mFactor.setOnClickListener(view -> {

            ((CocktailActivity) getActivity()).setiPartyFactorMode(3);
            ((CocktailActivity)getActivity()).saveProperties();

            mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
            mFactor.setTextColor(Color.GREEN);

            ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_Toast_Factor) + " " + ((CocktailActivity)getActivity()).getfFact());
        });

        // Sort does not reorder anything here; it only opens the activity's order dialog, and the
        // resulting order reaches this fragment through the cocktailOrderList argument of
        // UpdateData.
        mSort.setOnClickListener(v -> {
            ((CocktailActivity) getActivity()).ShowDialogCocktailOrder();
        });

        return mRootView;
    }


    /**
     * Invisible helper view whose size drives header text scaling; as an inner class it can reach
     * getActivity() and the static buttons of the fragment.
     */
    class MyCustomView extends View {
        int viewWidth = 0;          //Breite Gesamtview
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

            // mSmall keeps the smaller side, but here it only acts, together with mWidth and
            // mDensity, as the measured flag that UpdateData checks.
            float fSmall = ((w < h) ? w : h);
            float density = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
            mSmall = fSmall;
            mWidth = w;
            mDensity = density;

            // Pump text size is width*10/360/density times the activity's screen factor; a 1080 px
            // frame at density 3 gives 1080*10/360/3 = 10 sp before the factor.
            float GROESSEB = (mWidth * 10) / 360 / mDensity;

            mP1.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP2.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP3.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP4.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP5.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP6.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP7.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP8.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP9.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP10.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP11.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP12.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP13.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP14.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP15.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());
            mP16.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB * ((CocktailActivity)getActivity()).getfScreenFactor());


            // Selector text uses 14 instead of 10, so the same 1080 px frame at density 3 gives 14
            // sp before the screen factor.
            float GROESSEF =  (mWidth * 14) / 360 / mDensity;

            mQuantityCL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF * ((CocktailActivity)getActivity()).getfScreenFactor());
            m20CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF * ((CocktailActivity)getActivity()).getfScreenFactor());
            m30CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF * ((CocktailActivity)getActivity()).getfScreenFactor());
            m40CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF * ((CocktailActivity)getActivity()).getfScreenFactor());
            mFactor.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF * ((CocktailActivity)getActivity()).getfScreenFactor());
            mSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF * ((CocktailActivity)getActivity()).getfScreenFactor());

        } 
    } 
    


    /**
     * Scrolls SV1 back to the top; before onCreateView there is no root view and the call does
     * nothing.
     */
    public void ScrollTop() {
        if(mRootView == null) {
            return;
        }

        ScrollView SV1 = mRootView.findViewById(R.id.SV1);
        SV1.scrollTo(0,0);
    }



    /**
     * Starts the per-percent ticker. Any earlier task and Timer are cancelled and purged first so
     * only one ticker runs. Timer.scheduleAtFixedRate rejects a negative delay or a zero or
     * negative period, so lCocktailStatus1PrcTime has to be positive here; setCocktailProgress
     * calls this only for values other than 0 and -1.
     */
    public void startThirdPartyStatusTimer()
    {
        if(mThirdParty != null) {
            mThirdPartyTask.cancel();
            mThirdParty.cancel();
            mThirdParty.purge();
        }

        // The first tick fires one period after scheduling and later ticks follow at a fixed rate,
        // so ticks delayed by a busy thread are caught up instead of being dropped.
        mThirdParty = new Timer();
        mThirdPartyTask = new TimerTask() {
            @Override
            public void run() {
                ThirdPartyMethod();
            }
        };
        mThirdParty.scheduleAtFixedRate(mThirdPartyTask, lCocktailStatus1PrcTime,lCocktailStatus1PrcTime);
    }


    /**
     * Cancels but keeps the references, so a later start or stop cancels the same objects again,
     * which Timer and TimerTask both allow without error.
     */
    public void stopThirdPartyTimer()
    {
        if(mThirdParty != null) {
            if(mThirdParty != null) {
                mThirdPartyTask.cancel();
                mThirdParty.cancel();
                mThirdParty.purge();
            }
        }
    }


    /**
     * Runs on the Timer thread once per period. While the counter is 1 to 99 it steps the bar by
     * one; at 0 or 100 it asks mHandler to close the panel. With 300 ms per step,
     * setCocktailProgress starts at 1, the 99th tick reaches 100, and the 100th tick, about 30 s
     * after the start, closes the panel.
     */
    private void ThirdPartyMethod() {
        if(iCocktailStatusActive != 0 && iCocktailStatusActive < 100) {
            iCocktailStatusActive++;
            mPBCocktailStatus.setProgress(iCocktailStatusActive);
        } else {
            // This branch is also how the Timer ends after HideThirdPartyCocktailStatus sets the
            // counter to 0, because that method leaves the Timer scheduled; the next tick sends
            // the close message, which stops it.
            if(mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_CLOSE_THIRDPARTY_GRAPH);
            }
        }
    }


    /**
     * Treats a cocktail as running when either the counter or the bar is nonzero. The bar alone is
     * enough, so a setCocktailProgress call with -1, which only sets the bar to 1, also makes tile
     * taps send a stop. Returns false until setCocktailProgress has looked up the bar.
     */
    public boolean getThirdPartyCocktailActiv() {
        if(mPBCocktailStatus == null) {
            return false;
        }

        if(iCocktailStatusActive != 0 || mPBCocktailStatus.getProgress() != 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Hides the status panel and zeroes counter and bar after a stop sent from a tile or a dialog.
     * It removes pending mStatusTimer posts but leaves the Timer, which closes itself on its next
     * tick through ThirdPartyMethod. The root view must already exist.
     */
    public void HideThirdPartyCocktailStatus() {
        mHandler.removeCallbacks(mStatusTimer);


        LinearLayout LLThirdPartyStatus = mRootView.findViewById(R.id.LLThirdPartyStatus);
        LLThirdPartyStatus.setVisibility(View.GONE);

        if(mPBCocktailStatus != null) {
            mPBCocktailStatus.setProgress(0);
        }
        iCocktailStatusActive = 0;
    }


    /**
     * Progress entry point: lMillis is the per-percent period. A value of -1 only sets the bar to
     * 1, any other nonzero value shows the panel and starts the ticker when it is idle, and 0
     * hides the panel, zeroes everything and stops the ticker. The bar is looked up here, so this
     * must run before anything else uses mPBCocktailStatus.
     */
    @SuppressLint("SetTextI18n")
    public void setCocktailProgress(long lMillis, int iVal) {

        if(mRootView == null) {
            return;
        }

        // The period is stored before the branches, so a -1 or 0 call also overwrites the value
        // the next start will use.
        lCocktailStatus1PrcTime = lMillis;

        LinearLayout LLThirdPartyStatus = mRootView.findViewById(R.id.LLThirdPartyStatus);
        mPBCocktailStatus = mRootView.findViewById(R.id.PBCocktailProgress);
        mPBCocktailStatus.setMax(100);

        if(lMillis == -1) {
            mPBCocktailStatus.setProgress(1);
        } else if(lMillis != 0) {
            LLThirdPartyStatus.setVisibility(View.VISIBLE);
            // A second nonzero call while the counter runs leaves the ticker and the count
            // unchanged; only the stored period changes, and the Timer already scheduled keeps its
            // old period.
            if(iCocktailStatusActive == 0) {
                mPBCocktailStatus.setProgress(1);
                startThirdPartyStatusTimer();
                iCocktailStatusActive++;
            }
        } else {
            LLThirdPartyStatus.setVisibility(View.GONE);
            if(mPBCocktailStatus != null) {
                mPBCocktailStatus.setProgress(0);
            }
            iCocktailStatusActive = 0;
            stopThirdPartyTimer();
        }
    }


    /**
     * Handler-based stepper: while the counter is 1 to 99 it reposts itself after one period and
     * steps the bar; otherwise it zeroes the counter and hides the panel.
     * HideThirdPartyCocktailStatus removes any pending post of it.
     */
    private java.lang.Runnable mStatusTimer = new java.lang.Runnable() {
        public void run() {
            if (iCocktailStatusActive != 0 && iCocktailStatusActive < 100) {
                mHandler.postDelayed(mStatusTimer, lCocktailStatus1PrcTime);
                iCocktailStatusActive++;
                mPBCocktailStatus.setProgress(iCocktailStatusActive);
            } else {
                iCocktailStatusActive = 0;
                LinearLayout LLThirdPartyStatus = mRootView.findViewById(R.id.LLThirdPartyStatus);
                LLThirdPartyStatus.setVisibility(View.GONE);
            }
        }
    };


    public void ResetiCurrCocktailID() {
        iCurrCocktailID = -1;
    }


    /**
     * Rebuilds the whole tile grid from fresh data: header visibility and colors, then the
     * filtered, sorted and re-ordered holder list, then one inflated row per pair. iRowColumnWidth
     * sizes rows, text and icons; a negative value switches row height to the activity's
     * claculateFactor(210). cocktailOrderList may be null to keep the previous custom order.
     * Nothing happens before onCreateView.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void UpdateData(List<Cocktail> CocktailList,
                           Ingredients IngredientsList,
                           Settings SettingsList,
                           float iRowColumnWidth,
                           ArrayList<CocktailOrder> cocktailOrderList) {

        if(mRootView == null) {
            return;
        }

        // With a remote send key the pump frame, pump row and factor row are hidden so only the
        // tiles remain; without one all three are shown again.
        if(((CocktailActivity)getActivity()).getiRemoteSendKey() != 0) {
            FrameLayout FLPumpHeigth = mRootView.findViewById(R.id.FLPumpHeigth);
            FLPumpHeigth.setVisibility(View.GONE);

            LinearLayout LLH_PunpRowDown = mRootView.findViewById(R.id.LLH_PunpRowDown);
            LLH_PunpRowDown.setVisibility(View.GONE);

            LinearLayout LLH_Factor = mRootView.findViewById(R.id.LLH_Factor);
            LLH_Factor.setVisibility(View.GONE);
        } else {
            FrameLayout FLPumpHeigth = mRootView.findViewById(R.id.FLPumpHeigth);
            FLPumpHeigth.setVisibility(View.VISIBLE);

            LinearLayout LLH_PunpRowDown = mRootView.findViewById(R.id.LLH_PunpRowDown);
            LLH_PunpRowDown.setVisibility(View.VISIBLE);

            LinearLayout LLH_Factor = mRootView.findViewById(R.id.LLH_Factor);
            LLH_Factor.setVisibility(View.VISIBLE);
        }

        ((CocktailActivity)getActivity()).setCurrentViewInfo(((CocktailActivity)getActivity()).getViewMonitor().getIDFragmentPartyBig());

        mCocktailList = CocktailList;
        mIngredients = IngredientsList;
        mSettings = SettingsList;


        // Every selector goes grey first, so the mode check below leaves exactly one green.
        mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        mSort.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));


        // Text is only resized once MyCustomView has been measured; before that, onSizeChanged
        // applies the same sizes when the measurement arrives.
        if(mSmall != -1 && mWidth != -1 && mDensity != -1 && mP1 != null) {
            float GROESSEB = (mWidth * 10) / 360 / mDensity * ((CocktailActivity)getActivity()).getfScreenFactor();

            mP1.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP2.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP3.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP4.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP5.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP6.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP7.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP8.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP9.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP10.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP11.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP12.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP13.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP14.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP15.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);
            mP16.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEB);

            float GROESSEF = (mWidth * 14) / 360 / mDensity * ((CocktailActivity)getActivity()).getfScreenFactor();

            mQuantityCL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF);
            m20CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF);
            m30CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF);
            m40CL.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF);
            mFactor.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF);
            mSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSEF);
        }

        if(((CocktailActivity)getActivity()).getiPartyFactorMode() == 0) {
            m20CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 1) {
            m30CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 2) {
            m40CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 3) {
            mFactor.setTextColor(Color.GREEN);
        } else if(((CocktailActivity)getActivity()).getiPartyFactorMode() == 4) {
            mQuantityCL.setTextColor(Color.GREEN);
        } else {
            m30CL.setTextColor(Color.GREEN);
        }


        ScrollView scrollView = mRootView.findViewById(R.id.SVParty1);
        // The old content is dropped and a new vertical LinearLayout receives all rows, because a
        // ScrollView holds a single direct child.
        scrollView.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(myContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater)  myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The order list is created once and then refilled entry by entry, so later changes to the
        // caller's list structure do not change this copy.
        if(mCocktailOderList == null) {
            mCocktailOderList = new ArrayList<>();
        }

        if(cocktailOrderList != null) {
            mCocktailOderList.clear();
            for(int i = 0;i < cocktailOrderList.size();i++) {
                CocktailOrder cocktailOrder = cocktailOrderList.get(i);
                mCocktailOderList.add(cocktailOrder);
            }
        }

        // Filter by party mode: mode 0 keeps cocktails with bit 6 of their settings set, mode 4
        // keeps those the activity reports as possible with the current ingredients, and every
        // other mode keeps all. Each holder stores the cocktail's index in mCocktailList, which
        // the tile handlers use later.
        mCocktailHolderList = new ArrayList<>();
        mCocktailHolderList.clear();

        for(int i = 0;i < mCocktailList.size();i++) {

            if(((CocktailActivity)myContext).getiPartyMode() == 0) {
                if (mCocktailList.get(i).GetBit(mCocktailList.get(i).getbCocktailSettings(), 6) == true) {
                    CocktailHolderBig cocktailHolder = new CocktailHolderBig(mCocktailList.get(i), i);
                    mCocktailHolderList.add(cocktailHolder);
                }
            } else if(((CocktailActivity)myContext).getiPartyMode() == 4) {
                if (((CocktailActivity)myContext).getCocktailIngredientPossible(mCocktailList.get(i)) == true) {
                    CocktailHolderBig cocktailHolder = new CocktailHolderBig(mCocktailList.get(i), i);
                    mCocktailHolderList.add(cocktailHolder);
                }
            } else {
                CocktailHolderBig cocktailHolder = new CocktailHolderBig(mCocktailList.get(i), i);
                mCocktailHolderList.add(cocktailHolder);
            }
        }

        // Sorting by name must come before SetNewCocktailOrder: the re-order moves numbered
        // cocktails to the front and appends the rest in whatever order the list already has,
        // which is then alphabetical.
        SortCocktailHolder(mCocktailHolderList);

        SetNewCocktailOrder();

        // Modes 1 and 4 pair holders two at a time straight from the list; with an odd count the
        // last row has a left tile only and the right half stays invisible. Five holders give rows
        // (0,1), (2,3) and (4, empty).
        if(((CocktailActivity)getActivity()).getiPartyMode() == 1 || ((CocktailActivity)getActivity()).getiPartyMode() == 4) {
            for (int i = 0; i < mCocktailHolderList.size(); i += 2) {
                View row = inflater.inflate(R.layout.layout_party_big, null);

                if((i + 1) >= mCocktailHolderList.size()) {
                    setPicButtons(row,
                            mCocktailHolderList.get(i).getCocktail(),
                            null,
                            iRowColumnWidth,
                            mCocktailHolderList.get(i).getPos(),
                            i);
                } else {
                    setPicButtons(row,
                            mCocktailHolderList.get(i).getCocktail(),
                            mCocktailHolderList.get(i + 1).getCocktail(),
                            iRowColumnWidth,
                            mCocktailHolderList.get(i).getPos(),
                            mCocktailHolderList.get(i + 1).getPos());
                }

                // Row height is half the column width, so 1080 becomes 540 px; a negative width
                // uses the activity's scaled fallback instead.
                if(iRowColumnWidth >= 0) {
                    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(iRowColumnWidth / 2)));
                } else {
                    row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(((CocktailActivity)myContext).claculateFactor(210))));
                }
                linearLayout.addView(row);
            }
        } else {
            // All other modes pair only cocktails with bit 6 set and skip the rest. cocktail1
            // holds a waiting left tile; a row is made when a right partner turns up or when the
            // last holder is reached with a left tile waiting.
            View row = null;
            Cocktail cocktail1 = null;
            Cocktail cocktail2 = null;
            int iPos1 = 0;
            int iPos2 = 0;
            boolean bLastRun = false;
            for (int i = 0; i < mCocktailHolderList.size(); i++) {

                // bLastRun marks the final holder, the only point where a lone left tile may be
                // emitted.
                if ((i + 1) >= mCocktailHolderList.size()) {
                    bLastRun = true;
                }

                // The right slot is checked before the left one so the holder that fills cocktail1
                // in this pass cannot also become its own partner. Trace with A, B, C, D where B
                // lacks bit 6: A waits, B is skipped, C pairs with A into one row, and D on the
                // last pass becomes a lone left tile.
                if (cocktail1 != null) {
                    if (mCocktailHolderList.get(i).getCocktail().GetBit(mCocktailHolderList.get(i).getCocktail().getbCocktailSettings(), 6) == true) {
                        cocktail2 = mCocktailHolderList.get(i).getCocktail();
                        iPos2 = mCocktailHolderList.get(i).getPos();
                    }
                }

                if (cocktail1 == null) {
                    if (mCocktailHolderList.get(i).getCocktail().GetBit(mCocktailHolderList.get(i).getCocktail().getbCocktailSettings(), 6) == true) {
                        cocktail1 = mCocktailHolderList.get(i).getCocktail();
                        iPos1 = mCocktailHolderList.get(i).getPos();
                    }
                }

                // The row is created only when it will be filled: a complete pair before the end,
                // or any waiting left tile on the last pass. When nothing waits at the end, no
                // empty row is added.
                if ((bLastRun == true && cocktail1 != null) || (bLastRun == false && cocktail1 != null && cocktail2 != null)) {
                    row = inflater.inflate(R.layout.layout_party_big, null);
                    if(iRowColumnWidth >= 0) {
                        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(iRowColumnWidth / 2)));
                    } else {
                        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(((CocktailActivity)myContext).claculateFactor(210))));
                    }
                }

                // On the last pass a waiting left tile is shown alone or with a partner found in
                // this same pass; before the end only complete pairs are drawn.
                if (bLastRun) {
                    if (cocktail1 != null && cocktail2 == null) {
                        setPicButtons(row, cocktail1, null, iRowColumnWidth, iPos1, iPos2);
                    } else if (cocktail1 != null && cocktail2 != null) {
                        setPicButtons(row, cocktail1, cocktail2, iRowColumnWidth, iPos1, iPos2);
                    }
                } else {
                    if (cocktail1 != null && cocktail2 != null) {
                        setPicButtons(row, cocktail1, cocktail2, iRowColumnWidth, iPos1, iPos2);
                    }
                }

                // After the row is added both slots are cleared, so the next bit-6 cocktail starts
                // a new row.
                if ((bLastRun == true && cocktail1 != null) || (bLastRun == false && cocktail1 != null && cocktail2 != null)) {
                    linearLayout.addView(row);
                    cocktail1 = null;
                    cocktail2 = null;
                }
            }
        }


        // mOrderAdapt becomes non-null only in UpdateOrderList, which also looks up mRVOrder, so
        // this branch can rebuild the order adapter with the new column width and cocktail list.
        scrollView.addView(linearLayout);
        if(mOrderAdapt != null) {
            mOrderAdapt = new MyOrderAdapt((CocktailActivity) getActivity(), arrOrderList, iRowColumnWidth, mCocktailList);
            mRVOrder.setHasFixedSize(true);
            mRVOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRVOrder.setAdapter(mOrderAdapt);
            mRVOrder.scrollToPosition(0);
        }

        // A refresh while the status panel is running closes it through mHandler, which also
        // zeroes the counter and stops the Timer.
        if(mHandler != null) {
            if(getThirdPartyCocktailActiv() == true) {
                mHandler.sendEmptyMessage(MESSAGE_CLOSE_THIRDPARTY_GRAPH);
            }
        }

        // Pump colors come after the rows; setPumpColors ends with setFactorQuantity, which
        // recolors the selectors once more from the same mode.
        setPumpColors();

        if(mOrderAdapt != null) {
            mOrderAdapt.setCocktailOrderColor();
        }

        // Background and toolbox colors show the state: one pair for a set remote send key,
        // another for connection status 1 or 2, and black otherwise. The remote key wins when both
        // conditions hold.
        if(((CocktailActivity)getActivity()).getiRemoteSendKey() != 0) {
            LinearLayout LLMainHor = mRootView.findViewById(R.id.LLMainHor);
            LLMainHor.setBackgroundColor(0xFF700000);
            ((CocktailActivity)getActivity()).setToolboxColor(0xFF500000);
        } else if(((CocktailActivity)getActivity()).getiConnectionStatus() == 1 || ((CocktailActivity)getActivity()).getiConnectionStatus() == 2) {
            LinearLayout LLMainHor = mRootView.findViewById(R.id.LLMainHor);
            LLMainHor.setBackgroundColor(0xFF000070);
            ((CocktailActivity)getActivity()).setToolboxColor(0xFF000050);
        } else {
            LinearLayout LLMainHor = mRootView.findViewById(R.id.LLMainHor);
            LLMainHor.setBackgroundColor(Color.BLACK);
            ((CocktailActivity)getActivity()).setToolboxColor(0xAA444444);
        }
    }


    /**
     * Fills one inflated row: the left tile from cocktailLEFT and the right from cocktailRIGHT,
     * each with ingredient text, a possible or not-possible mark, an icon chosen by bit 5, a photo
     * and a touch handler that uses iPosLeft or iPosRight as an index into mCocktailList. A null
     * left hides both tiles; a null right hides only the right one.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void setPicButtons(View view,
                               Cocktail cocktailLEFT,
                               Cocktail cocktailRIGHT,
                               float iRowColumnWidth,
                               int iPosLeft,
                               int iPosRight) {
        float density = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

        if(cocktailLEFT == null) {
            LinearLayout LLV_Cocktail1 = view.findViewById(R.id.LLV_Cocktail1);
            LLV_Cocktail1.setVisibility(View.INVISIBLE);

            LinearLayout LLV_Cocktail2 = view.findViewById(R.id.LLV_Cocktail2);
            LLV_Cocktail2.setVisibility(View.INVISIBLE);

            return;
        }

        TextView TVCocktailInfo1 = view.findViewById(R.id.TVCocktailInfo1);

        // Ingredient text size is width*13/400/density, so 1080 px at density 3 gives 11.7 sp;
        // recipes with more than nine ingredients switch to width*7.7/360/density, 7.7 sp for the
        // same row, so the longer list still fits the tile.
        float GROESSE = (iRowColumnWidth * 13) / 400 / density;
        GROESSE = GROESSE * ((CocktailActivity) getActivity()).getfScreenFactor();

        if(cocktailLEFT.getCocktailIngredients().getCocktailList().size() > 9) {
            GROESSE = (iRowColumnWidth * 7.7f) / 360 / density;
            GROESSE = GROESSE * ((CocktailActivity) getActivity()).getfScreenFactor();
        }

        String strIngredients = ((CocktailActivity)getActivity()).getString(R.string.Cocktail_Dialog_Ingredients) + "\n";

        // One line per ingredient: the name looked up through its sort index, then getiTime()/3
        // rounded, then the cl unit. An iTime of 20 shows 20/3 = 6.67, rounded to 7.
        for(int i = 0;i < cocktailLEFT.getCocktailIngredients().getCocktailList().size();i++) {
            strIngredients = strIngredients + mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktailLEFT.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName();
            strIngredients = strIngredients + " " + Math.round(cocktailLEFT.getCocktailIngredients().getCocktailIngredientAt(i).getiTime() / 3f) + ((CocktailActivity) getActivity()).getString(R.string.Cocktail_Dialog_Ingredients_cl) + "\n";
        }
        TVCocktailInfo1.setText(strIngredients);
        TVCocktailInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSE);
        TVCocktailInfo1.setPadding(3, 3, 3, 3);

        ImageView IVCocktailPos1 = view.findViewById(R.id.IVCocktailPos1);
        // Status and age icons are a twentieth of the width, 54 px for a 1080 px row; the existing
        // layout params are changed in place.
        IVCocktailPos1.getLayoutParams().height = Math.round(iRowColumnWidth / 20);
        IVCocktailPos1.getLayoutParams().width = Math.round(iRowColumnWidth / 20);

        IVCocktailPos1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The tick needs both checks to pass: every ingredient matched to a pump while connected,
        // and every used pump assigned and active or reserved with the pump status received.
        if(getCocktailIngredientPossible(cocktailLEFT) == true && getSettingsOKPic(cocktailLEFT) == true) {
            IVCocktailPos1.setImageResource(R.drawable.tick);
        } else {
            IVCocktailPos1.setImageResource(R.drawable.notpos);
        }

        // In remote mode the mark is cleared and removed from the layout, whatever the checks
        // returned.
        if(((CocktailActivity)getActivity()).getiRemoteSendKey() != 0) {
            IVCocktailPos1.setImageResource(android.R.color.transparent);
            IVCocktailPos1.setVisibility(View.GONE);
        } else {
            IVCocktailPos1.setVisibility(View.VISIBLE);
        }


        ImageView IVCocktailAlcPos1 = view.findViewById(R.id.IVCocktailAlcPos1);
        IVCocktailAlcPos1.getLayoutParams().height = Math.round(iRowColumnWidth / 20);
        IVCocktailAlcPos1.getLayoutParams().width = Math.round(iRowColumnWidth / 20);

        // Bit 5 of the cocktail settings chooses between the two age icons.
        if(cocktailLEFT.GetBit(cocktailLEFT.getbCocktailSettings(), 5) == true) {
            IVCocktailAlcPos1.setImageResource(R.drawable.adult_red);
        } else {
            IVCocktailAlcPos1.setImageResource(R.drawable.child_green_dark);
        }

        // Image loading first reads only the bounds to choose a sample size for a square of the
        // view's height, then decodes in RGB_565, which needs two bytes per pixel instead of the
        // four of ARGB_8888.
        final ImageView IVCocktail1 = view.findViewById(R.id.IVCocktail1);
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cocktailLEFT.getstrCocktailPath(), options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = GetImage.calculateInSampleSize(options, IVCocktail1.getHeight(), IVCocktail1.getHeight());
            Bitmap bitmap = null;
            // Only paths longer than four characters ending in jpg or png, in any case, are
            // decoded; photo.jpeg ends in peg and gets the b52x placeholder, as do a failed decode
            // and any exception.
            if (cocktailLEFT.getstrCocktailPath().length() > 4 && (cocktailLEFT.getstrCocktailPath().substring(cocktailLEFT.getstrCocktailPath().length() - 3, cocktailLEFT.getstrCocktailPath().length()).equalsIgnoreCase("jpg") || cocktailLEFT.getstrCocktailPath().substring(cocktailLEFT.getstrCocktailPath().length() - 3, cocktailLEFT.getstrCocktailPath().length()).equalsIgnoreCase("png"))) {
                bitmap = BitmapFactory.decodeFile(cocktailLEFT.getstrCocktailPath(), options);
            }

            if (bitmap != null) {
                try {
                    //Exif orientieren
                    Matrix matrix = new Matrix();
                    // EXIF orientation 90, 180 or 270 rotates the bitmap by that angle; any other
                    // value, including the -1 default when the tag is absent, keeps an identity
                    // matrix and the image is copied unrotated.
                    ExifInterface exif = new ExifInterface(cocktailLEFT.getstrCocktailPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    switch (orientation) {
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

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                    IVCocktail1.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    IVCocktail1.setImageResource(R.drawable.b52x);
                }
            } else {
                IVCocktail1.setImageResource(R.drawable.b52x);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IVCocktail1.setImageResource(R.drawable.b52x);
        }

        IVCocktail1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout LLV_Cocktail1 = view.findViewById(R.id.LLV_Cocktail1);

        // Touch handling measures the hold: ACTION_DOWN stores the time and ACTION_UP compares it.
        // Returning true consumes every event, so the tile never reaches a click listener. Other
        // actions such as ACTION_CANCEL leave lSysMillis set until the next press overwrites it.
        LLV_Cocktail1.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lSysMillis = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Held more than 1000 ms: with a cocktail running this sends the stop command;
                // otherwise it starts the cocktail at iPosLeft or, in remote mode, asks for the
                // orderer.
                if ((System.currentTimeMillis() - lSysMillis) > 1000) {

                    iCurrCocktailID = iPosLeft;

                    if (getThirdPartyCocktailActiv() == true) {        //Active Cocktail

                        ((CocktailActivity)myContext).ResetAllResponseRequests();

                        // The string has eight ASCII characters, so the array has eight bytes and
                        // index 7 is the x placeholder, overwritten with the value 10 before
                        // sending.
                        byte[] sendByte = new byte[0];
                        try {
                            sendByte = "C02:000x".getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            return false;
                        }
                        sendByte[7] = 10;

                        // The command goes over classic Bluetooth when the activity reports it
                        // active, otherwise over the BLE channel.
                        if(((CocktailActivity)myContext).isBTClassicActive() == true) {
                            ((CocktailActivity)myContext).sendBTMessage(sendByte);
                        } else {
                            ((CocktailActivity)myContext).sendBLE1Message(sendByte);
                        }

                        ((CocktailActivity)myContext).SendWearCocktailStop();

                        // After sending, the wearable is told to stop and the local panel is
                        // hidden at once, without waiting for any reply.
                        HideThirdPartyCocktailStatus();
                        Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity)myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();

                    } else {                                            //Party Mode Big (No Activ Cocktail)

                        // Remote mode only records the name and index in the static fields and
                        // leaves the rest to the activity's orderer dialog.
                        if (((CocktailActivity) myContext).getiRemoteSendKey() != 0) { // Entry Remote
                            strCocktailName = mCocktailList.get(iPosLeft).getstrCocktailName();
                            strCocktailID = String.valueOf(iPosLeft);
                            ((CocktailActivity) myContext).ShowOrdererEntryDialog();
                        } else {
                            // Both checks must pass to start. A non-empty password plus an age
                            // check for this cocktail leads to the password dialog with the
                            // confirmation flag cleared; otherwise a start-confirmation setting
                            // opens the confirm dialog, and without it the activity starts at
                            // once. A failed check shows dialog 10 for this position.
                            if (getCocktailIngredientPossible(mCocktailList.get(iPosLeft)) == true && getSettingsOKPic(mCocktailList.get(iPosLeft)) == true) {        //Cocktail can Start
                                if (((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") == false && ((CocktailActivity) myContext).IsFSK18CheckRequired(iPosLeft)) {            //FSK18 and Password-Start
                                    ((CocktailActivity) myContext).setCocktailPosition(iPosLeft);
                                    ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                                    ((CocktailActivity) myContext).startPasswortDialog();
                                } else {                                                                                            //No FSK18 or no Password-Start
                                    if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {
                                        ((CocktailActivity) myContext).setCocktailPosition(iPosLeft);
                                        ((CocktailActivity) myContext).startCocktailConfirmDialog();
                                    } else {
                                        ((CocktailActivity) myContext).StartCocktail(iPosLeft);
                                    }
                                }
                            } else {                                                    //Cocktail can Not Start
                                ((CocktailActivity) myContext).setCocktailPosition(iPosLeft);
                                ((CocktailActivity) myContext).showDialog(10);
                            }
                        }
                    }
                } else {
                    // A short tap also stops a running cocktail; when idle it opens the info
                    // dialog for this position instead of starting anything.
                    if (getThirdPartyCocktailActiv() == true) {
                        ((CocktailActivity)myContext).ResetAllResponseRequests();

                        byte[] sendByte = new byte[0];
                        try {
                            sendByte = "C02:000x".getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            return false;
                        }
                        sendByte[7] = 10;

                        if(((CocktailActivity)myContext).isBTClassicActive() == true) {
                            ((CocktailActivity)myContext).sendBTMessage(sendByte);
                        } else {
                            ((CocktailActivity)myContext).sendBLE1Message(sendByte);
                        }

                        ((CocktailActivity)myContext).SendWearCocktailStop();

                        HideThirdPartyCocktailStatus();
                        Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity)myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                    } else {
                        ((CocktailActivity)myContext).setCurPos(iPosLeft);
                        ((CocktailActivity)myContext).StartCocktailInfoDialog();
                    }
                }
                // Reset on every release, so an ACTION_UP without a new ACTION_DOWN measures from
                // 0 and counts as a long hold.
                lSysMillis = 0;
            }
            return true;
        });

        TextView TVCocktail1 = view.findViewById(R.id.TVCocktail1);
        TVCocktail1.setText(cocktailLEFT.getstrCocktailName());
        // Name text is width*14/380/density, about 13.3 sp for a 1080 px row at density 3, before
        // the screen factor.
        GROESSE = (iRowColumnWidth * 14) / 380 / density;
        GROESSE = GROESSE * ((CocktailActivity)getActivity()).getfScreenFactor();
        TVCocktail1.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSE);
        TVCocktail1.setPadding(3, TVCocktail1.getPaddingTop(), 3, 3);

        // The right tile repeats the left tile's steps with cocktailRIGHT and iPosRight, so a
        // change to one side has to be mirrored on the other.
        if (cocktailRIGHT == null) {
            LinearLayout LLV_Cocktail2 = view.findViewById(R.id.LLV_Cocktail2);
            LLV_Cocktail2.setVisibility(View.INVISIBLE);
        } else {

            ImageView IVCocktailPos2 = view.findViewById(R.id.IVCocktailPos2);
            IVCocktailPos2.getLayoutParams().height = Math.round(iRowColumnWidth / 20);
            IVCocktailPos2.getLayoutParams().width = Math.round(iRowColumnWidth / 20);

            TextView TVCocktailInfo2 = view.findViewById(R.id.TVCocktailInfo2);

            GROESSE = (iRowColumnWidth * 13) / 400 / density;
            GROESSE = GROESSE * ((CocktailActivity) getActivity()).getfScreenFactor();

            // Same switch to the smaller size as on the left when the recipe has more than nine
            // ingredients.
            if(cocktailRIGHT.getCocktailIngredients().getCocktailList().size() > 9) {
                GROESSE = (iRowColumnWidth * 7.7f) / 360 / density;
                GROESSE = GROESSE * ((CocktailActivity) getActivity()).getfScreenFactor();
            }

            strIngredients = ((CocktailActivity) getActivity()).getString(R.string.Cocktail_Dialog_Ingredients) + "\n";

            for (int i = 0; i < cocktailRIGHT.getCocktailIngredients().getCocktailList().size(); i++) {
                strIngredients = strIngredients + mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktailRIGHT.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName();
                strIngredients = strIngredients + " " + Math.round(cocktailRIGHT.getCocktailIngredients().getCocktailIngredientAt(i).getiTime() / 3f) + ((CocktailActivity) getActivity()).getString(R.string.Cocktail_Dialog_Ingredients_cl) + "\n";
            }
            TVCocktailInfo2.setText(strIngredients);
            TVCocktailInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSE);
            TVCocktailInfo2.setPadding(3, 3, 3, 3);

            // Same two checks as the left tick, applied to the right cocktail.
            if(getCocktailIngredientPossible(cocktailRIGHT) == true && getSettingsOKPic(cocktailRIGHT) == true) {
                IVCocktailPos2.setImageResource(R.drawable.tick);
            } else {
                IVCocktailPos2.setImageResource(R.drawable.notpos);
            }

            if(((CocktailActivity)getActivity()).getiRemoteSendKey() != 0) {
                IVCocktailPos2.setImageResource(android.R.color.transparent);
                IVCocktailPos2.setVisibility(View.GONE);
            } else {
                IVCocktailPos2.setVisibility(View.VISIBLE);
            }


            ImageView IVCocktailAlcPos2 = view.findViewById(R.id.IVCocktailAlcPos2);
            IVCocktailAlcPos2.getLayoutParams().height = Math.round(iRowColumnWidth / 20);
            IVCocktailAlcPos2.getLayoutParams().width = Math.round(iRowColumnWidth / 20);

            if(cocktailRIGHT.GetBit(cocktailRIGHT.getbCocktailSettings(), 5) == true) {
                IVCocktailAlcPos2.setImageResource(R.drawable.adult_red);
            } else {
                IVCocktailAlcPos2.setImageResource(R.drawable.child_green);
            }

            final ImageView IVCocktail2 = view.findViewById(R.id.IVCocktail2);
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cocktailRIGHT.getstrCocktailPath(), options);
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                options.inSampleSize = GetImage.calculateInSampleSize(options, IVCocktail2.getHeight(), IVCocktail2.getHeight());

                Bitmap bitmap = null;
                // Same extension rule as on the left: only jpg or png endings are decoded,
                // anything else shows the placeholder.
                if (cocktailRIGHT.getstrCocktailPath().length() > 4 && (cocktailRIGHT.getstrCocktailPath().substring(cocktailRIGHT.getstrCocktailPath().length() - 3, cocktailRIGHT.getstrCocktailPath().length()).equalsIgnoreCase("jpg") || cocktailRIGHT.getstrCocktailPath().substring(cocktailRIGHT.getstrCocktailPath().length() - 3, cocktailRIGHT.getstrCocktailPath().length()).equalsIgnoreCase("png"))) {
                    bitmap = BitmapFactory.decodeFile(cocktailRIGHT.getstrCocktailPath(), options);
                }

                if (bitmap != null) {
                    try {
                        //Exif orientieren
                        Matrix matrix = new Matrix();
                        ExifInterface exif = new ExifInterface(cocktailRIGHT.getstrCocktailPath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                        switch (orientation) {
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

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                        IVCocktail2.setImageBitmap(bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                        IVCocktail2.setImageResource(R.drawable.b52x);
                    }
                } else {
                    IVCocktail2.setImageResource(R.drawable.b52x);
                }
            } catch (Exception e) {
                e.printStackTrace();
                IVCocktail2.setImageResource(R.drawable.b52x);
            }

            IVCocktail2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LinearLayout LLV_Cocktail2 = view.findViewById(R.id.LLV_Cocktail2);
            // Same hold and tap logic as the left tile, reading and resetting the same lSysMillis
            // field.
            LLV_Cocktail2.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lSysMillis = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A long hold here records iPosRight as the current cocktail before choosing
                    // stop, remote pick or start.
                    if ((System.currentTimeMillis() - lSysMillis) > 1000) {
                        iCurrCocktailID = iPosRight;
                        if (getThirdPartyCocktailActiv() == true) {          //Active Cocktail (Stop)
                            ((CocktailActivity)myContext).ResetAllResponseRequests();

                            byte[] sendByte = new byte[0];
                            try {
                                sendByte = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            sendByte[7] = 10;

                            if(((CocktailActivity)myContext).isBTClassicActive() == true) {
                                ((CocktailActivity)myContext).sendBTMessage(sendByte);
                            } else {
                                ((CocktailActivity)myContext).sendBLE1Message(sendByte);
                            }
                            ((CocktailActivity)myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();
                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity)myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                        } else {                                    //No Active Cocktail
                            if (((CocktailActivity) myContext).getiRemoteSendKey() != 0) { // Entry Remote
                                strCocktailName = mCocktailList.get(iPosRight).getstrCocktailName();
                                strCocktailID = String.valueOf(iPosRight);
                                ((CocktailActivity) myContext).ShowOrdererEntryDialog();
                            } else {
                                // Start rules match the left tile: password and age check first,
                                // then the optional confirmation, else dialog 10 when a check
                                // fails.
                                if (getCocktailIngredientPossible(mCocktailList.get(iPosRight)) == true && getSettingsOKPic(mCocktailList.get(iPosRight)) == true) {             //Start Cocktail
                                    if (((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") == false && ((CocktailActivity) myContext).IsFSK18CheckRequired(iPosRight)) {        //FSK 18 and Password
                                        ((CocktailActivity) myContext).setCocktailPosition(iPosRight);
                                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                                        ((CocktailActivity) myContext).startPasswortDialog();
                                    } else {                                                                                                    //No FSK 18 or No Password
                                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {
                                            ((CocktailActivity) myContext).setCocktailPosition(iPosRight);
                                            ((CocktailActivity) myContext).startCocktailConfirmDialog();
                                        } else {
                                            ((CocktailActivity) myContext).StartCocktail(iPosRight);
                                        }
                                    }
                                } else {
                                    ((CocktailActivity) myContext).setCocktailPosition(iPosRight);
                                    ((CocktailActivity) myContext).showDialog(10);
                                }
                            }
                        }
                    } else {
                        // A short tap on the right tile stops a running cocktail or opens the info
                        // dialog for iPosRight.
                        if (getThirdPartyCocktailActiv() == true) {          //Active Cocktail (Stop)
                            ((CocktailActivity)myContext).ResetAllResponseRequests();

                            byte[] sendByte = new byte[0];
                            try {
                                sendByte = "C02:000x".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return false;
                            }
                            sendByte[7] = 10;

                            if(((CocktailActivity)myContext).isBTClassicActive() == true) {
                                ((CocktailActivity)myContext).sendBTMessage(sendByte);
                            } else {
                                ((CocktailActivity)myContext).sendBLE1Message(sendByte);
                            }
                            ((CocktailActivity)myContext).SendWearCocktailStop();

                            HideThirdPartyCocktailStatus();
                            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity)myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
                        } else {
                            ((CocktailActivity)myContext).setCurPos(iPosRight);
                            ((CocktailActivity)myContext).StartCocktailInfoDialog();
                        }
                    }
                    lSysMillis = 0;
                }
                return true;
            });

            TextView TVCocktail2 = view.findViewById(R.id.TVCocktail2);

            TVCocktail2.setText(cocktailRIGHT.getstrCocktailName());
            TVCocktail2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (iRowColumnWidth * 14) / 380 / density * ((CocktailActivity) getActivity()).getfScreenFactor());
            TVCocktail2.setPadding(3, TVCocktail2.getPaddingTop(), 3, 3);
        }
    }


    /**
     * Colors each pump button from its configuration row, index 0 for mP1 up to 15 for mP16: grey
     * when no ingredient is assigned, then reserve before active before inactive. Until the
     * activity reports C03_C06 received, every assigned pump keeps the grey default set just
     * before its checks. Without Settings only the selector refresh at the end runs.
     */
    public void setPumpColors() {
        if(mSettings != null) {

            // Grey is set first so a row that matches none of the branches still ends with a
            // defined color.
            mP1.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(0).getIngredientID() == 0) {
                mP1.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(0).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                // Reserve is tested before the active flag, so a pump that is both reserved and
                // active shows the reserve color.
                mP1.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(0).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP1.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(0).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP1.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            // Same rule for row 1; each following block moves row and button on by one.
            mP2.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(1).getIngredientID() == 0) {
                mP2.setTextColor(0xFF777777);          //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(1).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP2.setTextColor(0xFFFF8000);          //Reserviert
            } else if(mSettings.getConfigRowAt(1).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP2.setTextColor(Color.GREEN);          //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(1).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP2.setTextColor(0xFFE32322);          //Vorhanden und Inaktiv
            }

            mP3.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(2).getIngredientID() == 0) {
                mP3.setTextColor(0xFF777777);          //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(2).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP3.setTextColor(0xFFFF8000);          //Reserviert
            } else if(mSettings.getConfigRowAt(2).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP3.setTextColor(Color.GREEN);          //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(2).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP3.setTextColor(0xFFE32322);          //Vorhanden und Inaktiv
            }

            mP4.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(3).getIngredientID() == 0) {
                mP4.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(3).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP4.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(3).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP4.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(3).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP4.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            mP5.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(4).getIngredientID() == 0) {
                mP5.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(4).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP5.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(4).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP5.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(4).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP5.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            mP6.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(5).getIngredientID() == 0) {
                mP6.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(5).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP6.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(5).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP6.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(5).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP6.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            mP7.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(6).getIngredientID() == 0) {
                mP7.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(6).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP7.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(6).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP7.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(6).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP7.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            mP8.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(7).getIngredientID() == 0) {
                mP8.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(7).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP8.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(7).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP8.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(7).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP8.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            mP9.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(8).getIngredientID() == 0) {
                mP9.setTextColor(0xFF777777);                               //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(8).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP9.setTextColor(0xFFFF8000);                               //Reserviert
            } else if(mSettings.getConfigRowAt(8).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP9.setTextColor(Color.GREEN);                               //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(8).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP9.setTextColor(0xFFE32322);                               //Vorhanden und Inaktiv
            }

            mP10.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(9).getIngredientID() == 0) {
                mP10.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(9).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP10.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(9).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP10.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(9).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP10.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }

            mP11.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(10).getIngredientID() == 0) {
                mP11.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(10).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP11.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(10).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP11.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(10).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP11.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }

            mP12.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(11).getIngredientID() == 0) {
                mP12.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(11).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP12.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(11).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP12.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(11).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP12.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }

            mP13.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(12).getIngredientID() == 0) {
                mP13.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(12).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP13.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(12).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP13.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(12).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP13.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }

            mP14.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(13).getIngredientID() == 0) {
                mP14.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(13).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP14.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(13).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP14.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(13).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP14.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }

            mP15.setTextColor(0xFF777777);
            if(mSettings.getConfigRowAt(14).getIngredientID() == 0) {
                mP15.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(14).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP15.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(14).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP15.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(14).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP15.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }

            mP16.setTextColor(0xFF777777);
            // Row 15 is the last one read, so getConfigRowAt must hold at least sixteen rows.
            if(mSettings.getConfigRowAt(15).getIngredientID() == 0) {
                mP16.setTextColor(0xFF777777);                              //Nicht vorhanden
            } else if(mSettings.getConfigRowAt(15).getbReserve() && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP16.setTextColor(0xFFFF8000);                              //Reserviert
            } else if(mSettings.getConfigRowAt(15).getbSlotActive() == true && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP16.setTextColor(Color.GREEN);                              //Vorhanden und Aktiv
            } else if(mSettings.getConfigRowAt(15).getbSlotActive() == false && ((CocktailActivity)myContext).getC03_C06_Received() == true) {
                mP16.setTextColor(0xFFE32322);                              //Vorhanden und Inaktiv
            }
        }

        // Runs even without Settings, so the quantity text and green selector stay current.
        setFactorQuantity();
    }


    /**
     * Greys all selectors, marks the one for the current mode green with the same mapping as
     * onCreateView, and rewrites the quantity text, for example a quantity of 30 followed by the
     * cl unit.
     */
    public void setFactorQuantity() {
        mQuantityCL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m20CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m30CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        m40CL.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));
        mFactor.setTextColor(myContext.getResources().getColor(R.color.LightGrey1));


        if(((CocktailActivity)getActivity()).getiPartyFactorMode() == 0) {
            m20CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 1) {
            m30CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 2) {
            m40CL.setTextColor(Color.GREEN);
        } else if (((CocktailActivity)getActivity()).getiPartyFactorMode() == 3) {
            mFactor.setTextColor(Color.GREEN);
        } else if(((CocktailActivity)getActivity()).getiPartyFactorMode() == 4) {
            mQuantityCL.setTextColor(Color.GREEN);
        } else {
            m30CL.setTextColor(Color.GREEN);
        }

        mQuantityCL.setText(((CocktailActivity)getActivity()).getiCocktailQuantity() + ((CocktailActivity)getActivity()).getString(R.string.Cocktail_Unit_cl));
    }


    /**
     * Checks that every recipe ingredient can be put on one of sixteen pump rows from the
     * activity's current Settings and ingredient list, and that Bluetooth is connected. An
     * ingredient matches a row with the same ingredient ID or, when its name is one of Slot 1 to
     * Slot 16, the first row not yet claimed. Returns false for a null cocktail, null settings, an
     * unmatched ingredient or an empty recipe.
     */
    public boolean getCocktailIngredientPossible(Cocktail cocktail) {
        Settings settings = ((CocktailActivity)myContext).getSettings();
        Ingredients ingredients = ((CocktailActivity)myContext).getIngredientsList();

        // Marks rows claimed by earlier ingredients; only the Slot placeholders look at it, while
        // an ID match takes its row even if it is already claimed.
        boolean bOKList[] = new boolean[16];
        for(int i = 0;i < bOKList.length;i++) {
            bOKList[i] = false;
        }

        if(cocktail == null) {
            return false;
        }

        if(settings == null) {
            return false;
        }

        // stays false for a cocktail without ingredients
        boolean bIngredientFound = false;
        // Example: a recipe with Slot 3 and Slot 5 sees Slot 3 claim row 0 and Slot 5 claim row 1,
        // whatever their numbers; an ingredient whose ID sits on row 4 takes row 4. The first
        // ingredient without a row ends the check at once.
        for(int i = 0;i < cocktail.getCocktailIngredients().getCocktailList().size();i++) {
            bIngredientFound = false;

            for(int i2 = 0;i2 < 16;i2++) {
                // The ingredient name is looked up again for each Slot alternative on each row; a
                // name such as Slot 17 matches none of them and needs an ID match.
                if(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID() == settings.getConfigRowAt(i2).getIngredientID() ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 1") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 2") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 3") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 4") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 5") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 6") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 7") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 8") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 9") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 10") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 11") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 12") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 13") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 14") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 15") == true) ||
                        (bOKList[i2] == false && ingredients.getSortIngredientAt(ingredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 16") == true)){
                    bOKList[i2] = true;
                    bIngredientFound = true;
                    break;
                }
            }

            if(bIngredientFound == false) {
                return false;
            }
        }
        // Reaching this line means every ingredient matched, and bIngredientFound is true only if
        // there was at least one; the connection state decides the rest.
        return bIngredientFound && ((CocktailActivity)myContext).getBTConnected();
    }


    /**
     * Second gate for starting: needs a Bluetooth connection and the received pump status, maps
     * every recipe ingredient to pumps like getCocktailIngredientPossible but with the fragment's
     * own mSettings and mIngredients, then checks that each used pump is assigned and active or
     * reserved. Returns false for a null cocktail or an empty recipe.
     */
    public boolean getSettingsOKPic(Cocktail cocktail) {
        if(((CocktailActivity)myContext).getBTConnected() == false) {
            return false;
        }

        // Without the received pump status the active and reserve flags below are not relied on,
        // so the cocktail is refused.
        if(((CocktailActivity)myContext).getC03_C06_Received() == false) {          //Pumpenempfang C03 und C06 (Reset) not successful
            return false;
        }

        // bOKList has sixteen entries while the loops run to getConfigRowSize(), so the
        // configuration must not have more than sixteen rows.
        boolean bOKList[] = new boolean[16];
        for(int i = 0;i < bOKList.length;i++) {
            bOKList[i] = false;
        }

        if(cocktail != null) {
            // stays false for a cocktail without ingredients
            boolean bIngredientFoundOK = false;
            for(int i = 0;i < cocktail.getCocktailIngredients().getCocktailList().size();i++) {
                bIngredientFoundOK = false;

                // Rows are scanned in order and the first match wins, as in
                // getCocktailIngredientPossible.
                for(int i2 = 0;i2 < mSettings.getConfigRowSize();i2++) {

                    if((cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID() == mSettings.getConfigRowAt(i2).getIngredientID()) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 1") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 2") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 3") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 4") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 5") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 6") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 7") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 8") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 9") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 10") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 11") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 12") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 13") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 14") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 15") == true) ||
                            (bOKList[i2] == false && mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 16") == true)){

                        // Here a Slot N ingredient marks pump N-1, not the row that satisfied the
                        // match: Slot 3 matched at row 0 marks index 2. An ID match marks its own
                        // row i2.
                        if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 1") == true) {
                            bOKList[0] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 2") == true) {
                            bOKList[1] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 3") == true) {
                            bOKList[2] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 4") == true) {
                            bOKList[3] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 5") == true) {
                            bOKList[4] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 6") == true) {
                            bOKList[5] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 7") == true) {
                            bOKList[6] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 8") == true) {
                            bOKList[7] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 9") == true) {
                            bOKList[8] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 10") == true) {
                            bOKList[9] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 11") == true) {
                            bOKList[10] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 12") == true) {
                            bOKList[11] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 13") == true) {
                            bOKList[12] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 14") == true) {
                            bOKList[13] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 15") == true) {
                            bOKList[14] = true;
                        } else if(mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(cocktail.getCocktailIngredients().getCocktailIngredientAt(i).getID())).getName().equalsIgnoreCase("Slot 16") == true) {
                            bOKList[15] = true;
                        } else {
                            bOKList[i2] = true;
                        }

                        bIngredientFoundOK = true;
                        break;
                    }
                }

                // One ingredient without a pump rejects the whole cocktail.
                if(bIngredientFoundOK == false) {
                    return false;
                }
            }

            // Catches the empty recipe, where the loop never set the flag.
            if(bIngredientFoundOK == false) {
                return false;
            }
        }

        // A null cocktail leaves every entry false and fails here because no pump is used.
        boolean bNoPumpUsed = true;
        for(int i = 0;i < mSettings.getConfigRowSize();i++) {
            if(bOKList[i] == true) {
                bNoPumpUsed = false;
                break;
            }
        }

        // Each used pump must have an ingredient assigned and be active, reserved or both. The
        // status is coded as active 1 plus reserved 2, giving 0 to 3, and 0, neither flag, rejects
        // the cocktail. A used Slot pump whose row has ingredient ID 0 is rejected as well.
        if(bNoPumpUsed == false) {
            boolean bPumpsOK = true;
            for(int i = 0;i < mSettings.getConfigRowSize();i++) { // Durchlaufe alle Pumpen
                if(bOKList[i] == true) {    //Überprüfe Pumpen der Liste
                    if(mSettings.getConfigRowAt(i).getIngredientID() == 0) {
                        bPumpsOK = false;
                        break;
                    }

                    boolean bActive = mSettings.getConfigRowAt(i).getbSlotActive();    //Active
                    boolean bReserved = mSettings.getConfigRowAt(i).getbReserve();    //Res
                    int iActiveReserve = 0;    //UmgewandelterStatus
                    if(bActive == true) {
                        iActiveReserve++;
                    }
                    if(bReserved == true) {
                        iActiveReserve = (iActiveReserve + 2);
                    }

                    if(iActiveReserve == 0) { //Nicht Active und nicht Reserved
                        bPumpsOK = false;
                        break;
                    }
                }
            }


            // The result is true exactly when every used pump passed the checks above.
            if(bPumpsOK == true) {
                boolean bisZero = true;
                for(int i = 0;i < mSettings.getConfigRowSize();i++) { // Durchlaufe alle Pumpen
                    boolean bActive = mSettings.getConfigRowAt(i).getbSlotActive();    //Active
                    boolean bReserved = mSettings.getConfigRowAt(i).getbReserve();    //Res
                    int iActiveReserve = 0;    //UmgewandelterStatus
                    if(bActive == true) {
                        iActiveReserve++;
                    }
                    if(bReserved == true) {
                        iActiveReserve = (iActiveReserve + 2);
                    }

                    if(iActiveReserve == 2 || iActiveReserve == 3) { //Reservefläschchen gefunden
                        bisZero = false;
                        break;
                    }
                }

                return true;
            } else {
                return false;
            }
        }

        return false;
    }


    public Settings getSettings() {
        return mSettings;
    }


    /**
     * Bubble sort by cocktail name, ascending by String.compareTo; passes repeat until one makes
     * no swap. compareTo is case-sensitive, so Zombie sorts before apple because uppercase letters
     * come first.
     */
    public void SortCocktailHolder(ArrayList<CocktailHolderBig> CocktailHolderList) {
        int j;
        boolean flag = true;
        while (flag) {
            flag = false;
            for(j = 0;  j < CocktailHolderList.size() - 1;  j++ ) {
                if(ChangeItemHolderList(CocktailHolderList, j, j+1)) {
                    flag = true;
                }
            }
        }
    }


    /**
     * Swaps the cocktail and position stored in holders i and j when j's name sorts before i's,
     * and returns whether it swapped. The holder objects stay in their list slots; only their
     * contents move. Equal names are not swapped, so their relative order is kept.
     */
    public boolean ChangeItemHolderList(ArrayList<CocktailHolderBig> CocktailHolderList, int i, int j) {
        boolean weiter = false;
        weiter = ((CocktailHolderList.get(j).getCocktail().getstrCocktailName().compareTo(CocktailHolderList.get(i).getCocktail().getstrCocktailName()) < 0));
        if(weiter == true) {
            Cocktail mItemstmp = CocktailHolderList.get(i).getCocktail();
            int mPos = CocktailHolderList.get(i).getPos();
            CocktailHolderList.get(i).setCocktail(CocktailHolderList.get(j).getCocktail());
            CocktailHolderList.get(i).setPos(CocktailHolderList.get(j).getPos());
            CocktailHolderList.get(j).setCocktail(mItemstmp);
            CocktailHolderList.get(j).setPos(mPos);
        }
        return weiter;
    }


    /**
     * Rebuilds mCocktailHolderList with the custom-ordered cocktails first and the rest after them
     * in their current sorted order. Order positions are 1-based and only 1 up to the holder count
     * are used; an entry with a higher position is left out.
     */
    public void SetNewCocktailOrder() {

        boolean bGoodOrder = false;

        ArrayList<CocktailHolderBig> mCocktailOrderList = new ArrayList<>();
        // Example: holders A(0), B(1), C(2) and one order entry for C with order position 1 and
        // original position 2 give C, A, B. Two entries with the same order position are both
        // taken, in list order. Ordered entries become new holders built from the order entry, so
        // a cocktail the mode filter dropped can still be listed.
        for(int i = 1;i <= mCocktailHolderList.size();i++) {
            bGoodOrder = false;
            for(int i2 = 0;i2 < mCocktailOderList.size();i2++) {
                if(i == mCocktailOderList.get(i2).getOrder_pos()) {

                    CocktailHolderBig zw = new CocktailHolderBig(mCocktailOderList.get(i2).getCocktail(), mCocktailOderList.get(i2).getOrg_pos());
                    mCocktailOrderList.add(zw);
                }
            }
        }


        ArrayList<CocktailHolderBig> mCocktailZweitList = new ArrayList<>();

        // A holder joins the unnumbered tail only when its original position is not among the
        // ordered ones, so no cocktail is listed twice.
        for(int i = 0;i < mCocktailHolderList.size();i++) {
            bGoodOrder = true;
            for(int g = 0;g < mCocktailOrderList.size();g++) {

                if(mCocktailHolderList.get(i).getPos() == mCocktailOrderList.get(g).getPos()) {
                    bGoodOrder = false;
                    break;
                }
            }

            if(bGoodOrder == true) {
                mCocktailZweitList.add(mCocktailHolderList.get(i));
            }
        }

        // The list object itself is refilled rather than replaced, keeping the same reference that
        // other methods read.
        mCocktailHolderList.clear();

        for(int i = 0;i < mCocktailOrderList.size();i++) {        //Mit Nummer
            CocktailHolderBig zw = mCocktailOrderList.get(i);
            mCocktailHolderList.add(zw);
        }

        for(int i = 0;i < mCocktailZweitList.size();i++) {        //Ohne Nummer
            CocktailHolderBig zw = mCocktailZweitList.get(i);
            mCocktailHolderList.add(zw);
        }
    }


    // Debouncing Methods

    private java.lang.Runnable mDeboucing = new java.lang.Runnable() {
        // Clears the flag set by startDebouncing.
        public void run() {
            bDebouncingActive = false;
        }
    };

    /**
     * Sets the flag and clears it 2000 ms later on mHandler's thread. Earlier posts are not
     * removed, so calls at 0 ms and 1500 ms clear the flag at 2000 ms, not at 3500 ms.
     */
    public void startDebouncing() {
        bDebouncingActive = true;
        mHandler.postDelayed(mDeboucing, 2000);
    }

    public boolean getbDebouncingActive() {
        return bDebouncingActive;
    }





    // Firebase---------------------------------------------------------------------------------------------------------------------------
    public boolean ifCocktailOrderExists(String strCocktailName) {
        // Case-insensitive name search over the holders built by the last UpdateData; the holder
        // list exists only after that call.
        boolean bFound = false;
        for(int i = 0;i < mCocktailHolderList.size();i++) {
            if(mCocktailHolderList.get(i).getCocktail().getstrCocktailName().equalsIgnoreCase(strCocktailName) == true) {
                bFound = true;
                break;
            }
        }
        return bFound;
    }


    /**
     * Adds one remote order and shows the order panel. The name must exist in CocktailList, whose
     * index becomes the stored position, and also among the filtered holders; otherwise a toast
     * reports it as not possible and nothing is added. fBaseSize scales the panel text and is
     * handed to the adapter.
     */
    @SuppressLint("SetTextI18n")
    public void UpdateOrderList(List<Cocktail> CocktailList, String strCocktailName, String strOrderer, String strDate, float fBaseSize) {
        if(mRootView == null) {
            return;
        }

        int iPos = -1;
        String strPos = "";
        for(int i = 0;i < CocktailList.size();i++) {
            if(CocktailList.get(i).getstrCocktailName().equalsIgnoreCase(strCocktailName)) {
                iPos = i;
                strPos = String.valueOf(i);
                break;
            }
        }

        // A name missing from CocktailList and a name filtered out of the tiles both show the same
        // toast.
        if(iPos == -1) {    //Cocktail not found
            ((CocktailActivity)getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_CocktailOrdersNotPos));
            return;
        }

        boolean bFound = false;
        for(int i = 0;i < mCocktailHolderList.size();i++) {
            if(mCocktailHolderList.get(i).getCocktail().getstrCocktailName().equalsIgnoreCase(strCocktailName)) {
                bFound = true;
                break;
            }
        }

        if(bFound == false) { //Cocktail not possible
            ((CocktailActivity)getActivity()).ShowToast(((CocktailActivity)getActivity()).getString(R.string.Cocktail_CocktailOrdersNotPos));
            return;
        }



        float density = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;
        FrameLayout FLOrder = mRootView.findViewById(R.id.FLOrder);
        FLOrder.setVisibility(View.VISIBLE);


        Button BTOrdersDelete = mRootView.findViewById(R.id.BTOrdersDelete);
        BTOrdersDelete.setText(myContext.getString(R.string.Cocktail_CocktailOrdersDelete));
        // Delete button text is fBaseSize*13/440/density, about 10.6 sp for 1080 at density 3; the
        // info label below uses 14/400, 12.6 sp for the same values.
        float GROESSE = ((fBaseSize * 13) / 440) / density;
        GROESSE = GROESSE * ((CocktailActivity)getActivity()).getfScreenFactor();

        BTOrdersDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSE);
        BTOrdersDelete.setTextColor(Color.RED);
        BTOrdersDelete.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                ((CocktailActivity)myContext).ShowRemoteOrderDeleteDialog();
            }
        });


        TextView TVOrderInfo = mRootView.findViewById(R.id.TVOrderInfo);
        TVOrderInfo.setText(myContext.getString(R.string.Cocktail_OrderInfo));
        GROESSE = ((fBaseSize * 14) / 400) / density;
        GROESSE = GROESSE * ((CocktailActivity)getActivity()).getfScreenFactor();

        TVOrderInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, GROESSE);
        TVOrderInfo.setTextColor(Color.BLACK);
        TVOrderInfo.setTypeface(null, Typeface.BOLD);


        // mRVOrder is looked up here, which is what lets UpdateData reuse it once mOrderAdapt
        // exists.
        mRVOrder = mRootView.findViewById(R.id.RVOrders);

        // Each order keeps name, image path, list index as text, orderer and date; a new adapter
        // over the whole list replaces the old one on every order, and the view scrolls to the
        // first entry.
        OrderModel OrderModel = new OrderModel(strCocktailName, CocktailList.get(iPos).getstrCocktailPath(), strPos, strOrderer, strDate);
        arrOrderList.add(OrderModel);

        mOrderAdapt = new MyOrderAdapt((CocktailActivity) getActivity(), arrOrderList, fBaseSize, CocktailList);
        mRVOrder.setHasFixedSize(true);
        mRVOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRVOrder.setAdapter(mOrderAdapt);
        mRVOrder.scrollToPosition(0);
    }


    /**
     * Same start rules as a long hold on a tile, for a position in mCocktailList. The local branch
     * also starts the 2000 ms debounce before checking, while the remote branch only records name
     * and index for the orderer dialog.
     */
    public void StartCocktail(int iPosition) {
        if(((CocktailActivity)getActivity()).getiRemoteSendKey() != 0) { // Entry Remote
            strCocktailName = mCocktailList.get(iPosition).getstrCocktailName();
            strCocktailID = String.valueOf(iPosition);
            ((CocktailActivity)myContext).ShowOrdererEntryDialog();
        } else {                                                                    //Normaler Start
            startDebouncing();

            if(getCocktailIngredientPossible(mCocktailList.get(iPosition)) == true && getSettingsOKPic(mCocktailList.get(iPosition)) == true) {        //Cocktail Darf starten
                if(((CocktailActivity)myContext).getstrPasswort().equalsIgnoreCase("") == false && ((CocktailActivity)myContext).IsFSK18CheckRequired(iPosition)) {            //FSK18 und Passwort-Start
                    ((CocktailActivity)myContext).setCocktailPosition(iPosition);
                    ((CocktailActivity)myContext).setbSK18SetConfirm(false);
                    ((CocktailActivity)myContext).startPasswortDialog();
                } else {                                                                                             //Kein FSK18 oder kein Passwort-Start
                    if(((CocktailActivity)myContext).getbCocktailStartConfirm() == true) {        //Is Confirmation
                        ((CocktailActivity)myContext).setCocktailPosition(iPosition);
                        ((CocktailActivity)myContext).startCocktailConfirmDialog();
                    } else {
                        ((CocktailActivity)myContext).StartCocktail(iPosition);
                    }
                }
            } else {                                                    //Cocktail Darf nicht starten
                ((CocktailActivity)myContext).setCocktailPosition(iPosition);
                ((CocktailActivity)myContext).showDialog(10);
            }
        }
    }


    /**
     * Hides the order panel but keeps arrOrderList, so the next UpdateOrderList shows the old
     * orders plus the new one.
     */
    @SuppressLint("NonConstantResourceId")
    public void HideOrderList() {
        FrameLayout FLOrder = mRootView.findViewById(R.id.FLOrder);
        FLOrder.setVisibility(View.GONE);
    }


    /**
     * Clears the stored orders and hides the panel; the next UpdateOrderList builds its adapter
     * from the emptied list.
     */
    @SuppressLint("NonConstantResourceId")
    public void DeleteOrderList() {
        arrOrderList.clear();
        FrameLayout FLOrder = mRootView.findViewById(R.id.FLOrder);
        FLOrder.setVisibility(View.GONE);
    }


    /**
     * Returns the field itself, not a copy, so callers see and change the same entries the adapter
     * shows.
     */
    public ArrayList<OrderModel> getarrOrderList() {
        return arrOrderList;
    }



    /**
     * Both values come from the last remote pick and keep their initial values until one happens.
     */
    public String getCocktailName() {
        return strCocktailName;
    }

    public String getCocktailID() {
        return strCocktailID;
    }

    /**
     * Runs the long-hold decision for a position chosen in a dialog: stop a running cocktail,
     * record a remote pick, or start through the password, confirm or not-possible path. The
     * parameter hides the static field, hence the class-qualified assignment.
     */
    public void StartCocktailFromDialog(int iCurrCocktailID) {

        PartyBigFragment.iCurrCocktailID = iCurrCocktailID;
        if (getThirdPartyCocktailActiv() == true) {        //Active Cocktail
            ((CocktailActivity)myContext).ResetAllResponseRequests();

            byte[] sendByte = new byte[0];
            try {
                sendByte = "C02:000x".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }
            // Same eight-byte command as the tile handlers, with the value 10 replacing the x at
            // index 7.
            sendByte[7] = 10;

            if(((CocktailActivity)myContext).isBTClassicActive() == true) {
                ((CocktailActivity)myContext).sendBTMessage(sendByte);
            } else {
                ((CocktailActivity)myContext).sendBLE1Message(sendByte);
            }

            ((CocktailActivity)myContext).SendWearCocktailStop();

            HideThirdPartyCocktailStatus();
            Toast.makeText(myContext.getApplicationContext(), ((CocktailActivity)myContext).getString(R.string.Cocktail_Dialog_Cocktail_Stop), Toast.LENGTH_LONG).show();
        } else {                                            //Party Mode Big (No Activ Cocktail)

            // Remote mode records name and index for the orderer dialog; otherwise the same two
            // checks and dialogs as a tile hold apply, without the debounce that StartCocktail
            // adds.
            if (((CocktailActivity) myContext).getiRemoteSendKey() != 0) { // Entry Remote
                strCocktailName = mCocktailList.get(iCurrCocktailID).getstrCocktailName();
                strCocktailID = String.valueOf(iCurrCocktailID);
                ((CocktailActivity) myContext).ShowOrdererEntryDialog();
            } else {
                if (getCocktailIngredientPossible(mCocktailList.get(iCurrCocktailID)) == true && getSettingsOKPic(mCocktailList.get(iCurrCocktailID)) == true) {        //Cocktail can Start
                    if (((CocktailActivity) myContext).getstrPasswort().equalsIgnoreCase("") == false && ((CocktailActivity) myContext).IsFSK18CheckRequired(iCurrCocktailID)) {            //FSK18 and Password-Start
                        ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                        ((CocktailActivity) myContext).setbSK18SetConfirm(false);
                        ((CocktailActivity) myContext).startPasswortDialog();
                    } else {                                                                                            //No FSK18 or no Password-Start
                        if (((CocktailActivity) myContext).getbCocktailStartConfirm() == true) {
                            ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                            ((CocktailActivity) myContext).startCocktailConfirmDialog();
                        } else {
                            ((CocktailActivity) myContext).StartCocktail(iCurrCocktailID);
                        }
                    }
                } else {                                                    //Cocktail can Not Start
                    ((CocktailActivity) myContext).setCocktailPosition(iCurrCocktailID);
                    ((CocktailActivity) myContext).showDialog(10);
                }
            }
        }
    }

    /**
     * Passes the order straight to the activity's CloseFirebaseOrder; this method itself leaves
     * arrOrderList untouched.
     */
    public void CloseFirebaseOrder(OrderModel OrderModel) {
        ((CocktailActivity)myContext).CloseFirebaseOrder(OrderModel);
    }


    @Override
    public void run() {
    }


    public interface Runnable{
        void run();
    }

}
