/*
 * Runs the phone side: toolbox buttons swap one fragment at a time into FLFragment, while this
 * activity keeps the cocktail list, the 16 pump rows of Settings and the options. Bytes from the
 * machine arrive through BluetoothChatService on mLinkHandler, are cut into frames, and are
 * decoded into the pump rows. refreshMachineState then pushes link and pump state to the screen
 * shown. A start turns the cocktail's layers, glass scale and pump correction into a C01 frame.
 * Watch messages, cloud downloads and remote orders hook into the same list and start flow.
 * onCreate must load the options before the cocktail file, because the options may name a
 * different file.
 */
package ah.ecocktail;

import ah.application.MyApp;
import ah.bluetooth.BluetoothChatService;
import ah.bluetooth.FragmentBluetooth;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.cocktail.CocktailOrder;
import ah.ecocktail.cocktail.Statistic;
import ah.ecocktail.details.DetailsFragment;
import ah.ecocktail.filedialog.FragmentFileChooser;
import ah.ecocktail.messages.Messages;
import ah.ecocktail.party.PartyBigFragment;
import ah.ecocktail.party.PartySmallFragment;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.settings.Settings;
import ah.ecocktail.settings.SettingsFragment;
import ah.ecocktail.statistics.StatCockFragment;
import ah.ecocktail.statistics.StatIngFragment;
import ah.firebase.DownModel;
import ah.firebase.DownModelSingleCocktail;
import ah.firebase.MyDownloadAdapt;
import ah.firebase.MyDownloadAdaptSingleCocktail;
import ah.firebase.MyDownloadService;
import ah.firebase.OrderModel;
import ah.video.VideoFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.firebase.storage.FirebaseStorage;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The phone program: shows the screens (fragments) in one container above the toolbox, holds the
 * cocktails of the current cocktail file, the machine settings and the user's options.
 */
public class CocktailActivity extends FragmentActivity {

	// the options file in the app's files folder
	public static final String PROPERTIES_FILE = "eCOCKTAIL.properties";
	/**
	 * Keys of the options file. loadProperties reads them and saveProperties always writes all of
	 * them together.
	 */
	public static final String PROP_COCKTAIL_FILE = "cocktailFile";
	private static final String PROP_PASSWORD = "password";
	private static final String PROP_START_CONFIRM = "startConfirm";
	private static final String PROP_PARTY_MODE = "partyMode";
	private static final String PROP_PARTY_FACTOR_MODE = "partyFactorMode";
	private static final String PROP_QUANTITY = "quantity";
	private static final String PROP_FACTOR = "factor";
	private static final String PROP_REMOTE_SEND_KEY = "remoteSendKey";
	private static final String PROP_USER = "user";

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this activity, so a
	 * newer instance is not cleared by an older one being destroyed.
	 */
	private static CocktailActivity mInstance = null;

	/**
	 * Holds the id of the screen shown. Many methods branch on it, and showFragment updates it
	 * only after the swap.
	 */
	public ViewMonitor mViewMon = new ViewMonitor();
	public PartyBigFragment mFragmentPartyBig = null;
	public PartySmallFragment mFragmentPartySmall = null;

	/**
	 * Main-looper handler for posted screen changes, the video wait and the order poll. onStop
	 * removes only the order poll from it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CocktailFragment mFragmentCocktail;
	private LinearLayout mLLToolbox;

	/**
	 * Filled and cleared in place, never replaced, so fragments and the order list that received
	 * this reference keep seeing the current cocktails.
	 */
	private final List<Cocktail> mCocktailList = new ArrayList<Cocktail>();
	private final Settings mSettings = new Settings();
	private final Ingredients mIngredients = new Ingredients();

	// Optionen (Properties-Datei)
	private String strCocktailFile;
	/**
	 * Each of these defaults holds until loadProperties finds the matching key.
	 */
	private String strPasswort = "";
	private boolean bCocktailStartConfirm = false;
	/**
	 * Party modes 2, 3 and 5 select the small party screen, and any other value the big one.
	 */
	private int iPartyMode = 1;
	private int iPartyFactorMode = 0;
	/**
	 * Glass size in cl, used only when iPartyFactorMode is 4.
	 */
	private int iCocktailQuantity = 20;
	private float fFact = 1f;
	/**
	 * 0 makes this phone poll for orders in onStart. The value also goes into the names of the
	 * order files this phone uploads.
	 */
	private int iRemoteSendKey = 0;
	private String strCurrUser = "";

	// Verbindung zur Maschine
	private BluetoothChatService mChatService;
	private final Messages mMessages = new Messages();
	/**
	 * Keeps the bytes of an unfinished frame until the next read completes it. It is emptied when
	 * the link drops.
	 */
	private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
	/**
	 * The last state the link reported. onLinkState compares the new state with it to tell a
	 * failed connect from a lost link.
	 */
	private int iLinkState = BluetoothChatService.STATE_NONE;
	/**
	 * Both flags must be true before a cocktail counts as possible. Each is set by its own decoded
	 * frame type and both are cleared when the link drops.
	 */
	private boolean bC03Received = false;
	private boolean bC06Received = false;

	private final Statistic mStatistic = new Statistic();
	private final ArrayList<CocktailOrder> mCocktailOrderList = new ArrayList<CocktailOrder>();
	/**
	 * The cocktail the start flow is about. The password, confirmation and "not possible" dialogs
	 * read it later, so it must be set before they open.
	 */
	private int iCocktailPosition = 0;
	private boolean bSK18Confirmed = false;
	/**
	 * Run time of the last started cocktail, used only to pace the progress bar.
	 */
	private long lCocktailRunMillis = 0;

	/**
	 * Gallery position of the cocktail shown. The editor, the info dialogs and the icons of the
	 * main screen work on it.
	 */
	private int iCurPos = 0;
	private boolean bCocktailIngredientsOK = false;
	/**
	 * Starts at 2, "not possible", until setSettingsOKPic computes it for the shown cocktail.
	 */
	private int iSettingsOKState = 2;
	private float fScreenFactor = 1f;

	public static CocktailActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.activity_cocktail);
		mLLToolbox = (LinearLayout) findViewById(R.id.LLToolbox);

		// Textgröße relativ zu einem 360 dp breiten Bildschirm
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Smaller screen side in dp divided by 360, never below 0.5. For example, 1080 px at
		// density 3 gives 360 dp and a factor of 1.0, while a 240 dp side gives 0.667 and a 150 dp
		// side is raised to 0.5.
		fScreenFactor = Math.max(0.5f, Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density / 360f);

		// The default cocktail file. It must be set before loadProperties, which replaces it only
		// when the options name another file.
		strCocktailFile = new File(getExternalFilesDir(null), "Documents/eCOCKTAIL/eCOCKTAIL.json").getAbsolutePath();
		loadProperties();
		// Also resets the party order list to one unplaced entry per loaded cocktail.
		LoadCocktailFile(strCocktailFile);

		// One main-screen fragment is reused for the activity's life. The other screens mostly get
		// a new fragment each time.
		mFragmentCocktail = new CocktailFragment();

		// mLinkHandler is a field with an initialiser, so it already exists here even though it is
		// declared further down.
		mChatService = new BluetoothChatService(mLinkHandler);
		((MyApp) getApplication()).set_ChatService(mChatService);

		// The order of these calls is the order of the buttons. The labels come from string
		// resources, and PhoneStart presses buttons by that text.
		addToolboxButton(R.string.Toolbox_Main, this::ShowCocktailFragment);
		addToolboxButton(R.string.Toolbox_Party, this::ShowPartyFragment);
		addToolboxButton(R.string.Toolbox_Details, this::ShowDetailsFragment);
		addToolboxButton(R.string.Toolbox_Open, () -> ShowFileChooserFragment(FILE_OPEN));
		addToolboxButton(R.string.Toolbox_Save, () -> ShowFileChooserFragment(FILE_SAVE));
		addToolboxButton(R.string.Toolbox_Settings, this::ShowSettingsFragment);
		addToolboxButton(R.string.Toolbox_Bluetooth, this::ShowBluetoothFragment);
		addToolboxButton(R.string.Toolbox_Download, this::ShowDownloadDialog);
		addToolboxButton(R.string.Toolbox_Video, this::ShowVideoFragment);
		addToolboxButton(R.string.Toolbox_StatCocktails, this::ShowStatCockFragment);
		addToolboxButton(R.string.Toolbox_StatIngredients, this::ShowStatIngFragment);

		// Receives the download service's results. It is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mDownloadReceiver, MyDownloadService.getIntentFilter());

		// Built here but connected only in onStart. A failure to connect is only logged, and
		// sendWearMessage then drops messages.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addOnConnectionFailedListener(mWearFailed).build();
	}

	private void addToolboxButton(int text, final Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		// Each button only runs its action, so every screen change goes through the Show methods
		// below.
		button.setOnClickListener(v -> action.run());
		mLLToolbox.addView(button);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Showing the main screen again on every start refreshes its gallery and machine icons.
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentCocktail())
			ShowCocktailFragment();
		// Polling is on only with key 0. onStop removes the runnable, so there is at most one
		// pending poll after each start.
		if (iRemoteSendKey == 0) mHandler.post(mOrderPoll);
		mGoogleApiClient.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bActivityIsOnTop = true;
	}

	@Override
	protected void onStop() {
		bActivityIsOnTop = false;
		mHandler.removeCallbacks(mOrderPoll);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Sent before the disconnect on the next line, because sendWearMessage drops messages once
		// the client is no longer connected.
		sendWearMessage(ECOCKTAIL_DESTROY, "");
		mGoogleApiClient.disconnect();
		// stop() posts a final STATE_NONE message. The next line removes it along with any pending
		// reads, so no link callback runs on a destroyed activity.
		mChatService.stop();
		mLinkHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadReceiver);
		if (mInstance == this) mInstance = null;
		super.onDestroy();
	}

	// Screens ---------------------------------------------------------------------------------

	private void showFragment(Fragment fragment, int viewId) {
		// the edits of the editor are saved when it is left
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentDetails()) SaveCocktailFile(strCocktailFile, 1);
		// commitNow makes the swap synchronous, so the new fragment's view exists before callers
		// pass it data.
		getSupportFragmentManager().beginTransaction().replace(R.id.FLFragment, fragment).commitNow();
		// Set after the save check above, which needs the id of the screen being left.
		mViewMon.setCurrView(viewId);
	}

	/**
	 * The main screen: the gallery of the current cocktails.
	 */
	public void ShowCocktailFragment() {
		// Order matters: refreshMachineState only updates the main screen once the view id says it
		// is shown and its view exists.
		showFragment(mFragmentCocktail, mViewMon.getIDFragmentCocktail());
		mFragmentCocktail.UpdateData(mCocktailList);
		refreshMachineState();
	}

	/**
	 * Back to the main screen; posted, because the screens call it from their own callbacks.
	 */
	private void returnToCocktailFragment() {
		// Posted so that a screen can call this from its own listener without being replaced in
		// the middle of that callback. A finishing activity skips it.
		mHandler.post(new Runnable() {
			public void run() {
				if (!isFinishing()) ShowCocktailFragment();
			}
		});
	}

	public void ShowBluetoothFragment() {
		// From Android 12 on, connecting needs a runtime permission. Without it the request is
		// made and the screen opens later from onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 1);
			return;
		}
		showFragment(new FragmentBluetooth(), mViewMon.getIDFragmentOther());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked and the request code is not, so any granted request
		// reopens the Bluetooth screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ShowBluetoothFragment();
	}

	/**
	 * Closes the Bluetooth screen; an address connects the machine there, "" only closes.
	 */
	public void HideBluetoothFragment(String address) {
		// The posted return runs after this method, so a connect starts before the main screen
		// comes back.
		returnToCocktailFragment();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// An empty or malformed address fails checkBluetoothAddress, which makes "" only close the
		// screen. connect() drops any earlier link first.
		if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address))
			mChatService.connect(adapter.getRemoteDevice(address));
	}

	/**
	 * The party screen of the party mode: 0, 1, 4 two cocktails a row, 2, 3, 5 four a row.
	 */
	public void ShowPartyFragment() {
		// Each size is created once and kept, so the chosen party screen keeps its state between
		// visits.
		if (iPartyMode == 2 || iPartyMode == 3 || iPartyMode == 5) {
			if (mFragmentPartySmall == null) mFragmentPartySmall = new PartySmallFragment();
			showFragment(mFragmentPartySmall, mViewMon.getIDFragmentPartySmall());
		} else {
			if (mFragmentPartyBig == null) mFragmentPartyBig = new PartyBigFragment();
			showFragment(mFragmentPartyBig, mViewMon.getIDFragmentPartyBig());
		}
		// Called after the swap because UpdatePartyFragment feeds only the screen whose id is now
		// current.
		UpdatePartyFragment();
	}

	/**
	 * Feeds the party screen shown with the cocktails, the machine's state and the sort order.
	 */
	private void UpdatePartyFragment() {
		View container = findViewById(R.id.FLFragment);
		// -1 tells the party screen that the container has no width yet, for example before the
		// first layout.
		float width = container.getWidth() > 0 ? container.getWidth() : -1;
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartyBig())
			mFragmentPartyBig.UpdateData(mCocktailList, mIngredients, mSettings, width, mCocktailOrderList);
		else if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall())
			mFragmentPartySmall.UpdateData(mCocktailList, mIngredients, mSettings, width, mCocktailOrderList);
	}

	private boolean isPartyShown() {
		return mViewMon.getCurrView() == mViewMon.getIDFragmentPartyBig() || mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall();
	}

	/**
	 * The chart of the cocktails started so far.
	 */
	public void ShowStatCockFragment() {
		StatCockFragment fragment = new StatCockFragment();
		showFragment(fragment, mViewMon.getIDFragmentOther());
		// getWidth() is 0 if the container has not been laid out.
		fragment.UpdateData(mStatistic, mCocktailList, findViewById(R.id.FLFragment).getWidth());
	}

	public void HideStatCockFragment() {
		returnToCocktailFragment();
	}

	/**
	 * The chart of the cl poured of the ingredients on the pumps.
	 */
	public void ShowStatIngFragment() {
		StatIngFragment fragment = new StatIngFragment();
		showFragment(fragment, mViewMon.getIDFragmentOther());
		fragment.UpdateData(mStatistic, mIngredients, mSettings, findViewById(R.id.FLFragment).getWidth());
	}

	public void HideStatIngFragment() {
		returnToCocktailFragment();
	}

	// how long the help video waits for its player to get ready
	private static final long VIDEO_READY_WAIT = 5000;

	/**
	 * The help video: loaded once the player of this screen is ready; the screen closes itself
	 * when the player is not ready after VIDEO_READY_WAIT.
	 */
	public void ShowVideoFragment() {
		final VideoFragment fragment = new VideoFragment();
		showFragment(fragment, mViewMon.getIDFragmentOther());
		// Fills the video screen at most once it is attached. isAdded() skips the update if the
		// user already left the screen.
		final Runnable update = new Runnable() {
			public void run() {
				if (fragment.isAdded()) fragment.UpdateData(getString(R.string.Help_VideoId), getString(R.string.Help_VideoHeader), getString(R.string.Help_VideoInfo), 0);
			}
		};
		((YouTubePlayerView) findViewById(R.id.youtube_player_view)).addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
			@Override
			public void onReady(YouTubePlayer youTubePlayer) {
				// posted: the fragment's own listener has then kept the player
				mHandler.removeCallbacks(update);
				// The player getting ready cancels the delayed fallback and runs the update at
				// once. If the player is ready only after the wait, the update runs a second time.
				mHandler.post(update);
			}
		});
		// The fallback: after VIDEO_READY_WAIT the update runs whether or not the player reported
		// ready.
		mHandler.postDelayed(update, VIDEO_READY_WAIT);
	}

	public void HideVideoFragment() {
		returnToCocktailFragment();
	}

	public void showHelpDialog(String text) {
		// A null text shows an empty message instead of failing.
		showInfo(getString(R.string.Help_VideoHeader), text == null ? "" : text);
	}

	// what the file chooser is open for
	private static final int FILE_OPEN = 0;
	private static final int FILE_SAVE = 1;
	private static final int FILE_PICTURE = 2;
	/**
	 * Case-sensitive, so "A.JSON" is not offered as a cocktail file.
	 */
	private static final String COCKTAIL_FILES = ".*\\.json";
	/**
	 * (?i) makes the match case-insensitive, so "Bar.JPG" and "x.jpeg" both match.
	 */
	private static final String PICTURE_FILES = "(?i).*\\.(png|jpe?g|bmp|gif|webp)";
	/**
	 * Set before the chooser opens, because the chooser reads title and filter through the getters
	 * below.
	 */
	private int iFileChooserPurpose = FILE_OPEN;
	private FragmentFileChooser mFragmentFileChooser;

	/**
	 * The file chooser, in Documents/eCOCKTAIL: open a cocktail file, save the cocktails under a
	 * name, or choose a picture.
	 */
	public void ShowFileChooserFragment(int purpose) {
		// Stored first, because UpdateData asks getFileChooserTitle and getFileChooserFilter for
		// this purpose.
		iFileChooserPurpose = purpose;
		mFragmentFileChooser = new FragmentFileChooser();
		showFragment(mFragmentFileChooser, mViewMon.getIDFragmentFileChooser());
		mFragmentFileChooser.UpdateData();
	}

	public String getFileChooserTitle() {
		// Any purpose other than open or save gets the picture title.
		return getString(iFileChooserPurpose == FILE_OPEN ? R.string.FileDialog_OpenTitle
				: iFileChooserPurpose == FILE_SAVE ? R.string.FileDialog_SaveTitle : R.string.FileDialog_PictureTitle);
	}

	public String getFileChooserFilter() {
		return iFileChooserPurpose == FILE_PICTURE ? PICTURE_FILES : COCKTAIL_FILES;
	}

	public boolean getFolderMode() {
		// The chooser always picks files, never folders.
		return false;
	}

	/**
	 * The chooser's result: "" closes it with no change.
	 */
	public void HideFileChooserFragment(final String path) {
		// Picture choice returns to the editor instead of the main screen. The editor is rebuilt
		// for iCurPos, then receives the chosen path and a "picture" path in the cocktail file's
		// folder.
		if (iFileChooserPurpose == FILE_PICTURE) {
			// back to the editor; a picture is copied beside the cocktail file
			mHandler.post(() -> {
				ShowDetailsFragment();
				if (!path.isEmpty()) mFragmentDetails.setCocktailPic(path, new File(new File(strCocktailFile).getParentFile(), "picture").getPath());
			});
			// The picture branch never changes the cocktail file or the options.
			return;
		}
		// Posted, so the load or save below finishes first and the main screen then shows the new
		// list.
		returnToCocktailFragment();
		if (path.isEmpty()) return;
		if (iFileChooserPurpose == FILE_OPEN) {
			// A path that is not an existing file leaves the current cocktail file unchanged.
			if (!new File(path).isFile()) return;
			strCocktailFile = path;
			LoadCocktailFile(path);
		} else {
			// For example, "party" is saved as "party.json", while "party.json" stays as it is.
			strCocktailFile = path.endsWith(".json") ? path : path + ".json";
			SaveCocktailFile(strCocktailFile, 0);
		}
		// Saving the options makes the chosen file open again at the next start.
		saveProperties();
	}

	/**
	 * The back key goes up a folder in the file chooser.
	 */
	@Override
	public void onBackPressed() {
		// Only the file chooser takes the back key. Every other screen leaves it to the activity.
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentFileChooser()) mFragmentFileChooser.myBackPressed();
		else super.onBackPressed();
	}

	private DetailsFragment mFragmentDetails;
	private SettingsFragment mFragmentSettings;

	/**
	 * The machine's pumps: their ingredients, the pump mode, manual starts.
	 */
	public void ShowSettingsFragment() {
		// A new settings screen each time. mFragmentSettings stays pointing at it for the C07
		// answers in decodeFrame.
		mFragmentSettings = new SettingsFragment();
		showFragment(mFragmentSettings, mViewMon.getIDFragmentSettings());
		mFragmentSettings.UpdateData(mSettings, mIngredients, mCocktailList);
	}

	/**
	 * The editor of the current cocktail.
	 */
	public void ShowDetailsFragment() {
		// Nothing opens when the list is empty or iCurPos is out of range.
		Cocktail cocktail = getCocktail(iCurPos);
		if (cocktail == null) return;
		mFragmentDetails = new DetailsFragment();
		showFragment(mFragmentDetails, mViewMon.getIDFragmentDetails());
		mFragmentDetails.UpdateData(cocktail, mIngredients);
	}

	public void ShowPictureChooser() {
		ShowFileChooserFragment(FILE_PICTURE);
	}

	/**
	 * Confirms the switch of the edited cocktail from layers back to the standard form.
	 */
	public void ShowSchichtStandardDialog() {
		// Only "yes" switches. "No" leaves the editor unchanged.
		new AlertDialog.Builder(this).setMessage(R.string.Details_ConvertConfirm)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mFragmentDetails.SwitchSchichtToStandard();
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	/**
	 * Turns the steps of the current cocktail over: from the standard form (all ingredients
	 * poured together in one step, as long as the longest) to layers (one step an ingredient,
	 * one after the other), or back. The caller flips the cocktail's flag afterwards.
	 */
	public void ConvertStandardLayer2() {
		// Works on the cocktail at iCurPos, which the editor shows.
		Cocktail cocktail = getCocktail(iCurPos);
		if (cocktail == null) return;
		List<Cocktail.CocktailIngredient> ingredients = cocktail.getCocktailIngredients().getCocktailList();
		// Both directions rebuild the layers from the ingredients, so every edit of the old layers
		// is lost.
		cocktail.ClearLayerList();
		// Example: ingredient times 30, 60 and 15. This branch makes three layers of 30, 60 and
		// 15, with pump bits 0, 1 and 2. The other branch makes one layer with bits 0 to 2, whose
		// time is 60.
		if (cocktail.getbStandardLayer()) {
			for (int i = 0; i < ingredients.size(); i++) {
				cocktail.addLayer();
				Cocktail.Layer layer = cocktail.getLayerAt(i);
				layer.setName(ingredientName(ingredients.get(i).getID()));
				layer.setTime(ingredients.get(i).getiTime());
				layer.setColour(cocktail.getiGlobalColour());
				// Bit i of a layer names ingredient i of the cocktail, not a machine pump.
				// getMachinePumps maps them later.
				layer.setPumpAt(true, i);
			}
		} else if (!ingredients.isEmpty()) {
			cocktail.addLayer();
			Cocktail.Layer layer = cocktail.getLayerAt(0);
			layer.setName(getString(R.string.Cocktail_All_Ingredients));
			layer.setColour(cocktail.getiGlobalColour());
			for (int i = 0; i < ingredients.size(); i++) {
				// Takes the larger of the layer's current time and each ingredient time, so the
				// one layer runs as long as the longest ingredient.
				layer.setTime(Math.max(layer.getTime(), ingredients.get(i).getiTime()));
				layer.setPumpAt(true, i);
			}
		}
	}

	public void setCurrentViewInfo(int viewId) {
		mViewMon.setCurrView(viewId);
	}

	public ViewMonitor getViewMonitor() {
		return mViewMon;
	}

	public float getfScreenFactor() {
		return fScreenFactor;
	}

	/**
	 * A size given in dp, in pixels of this screen and its text factor.
	 */
	public float claculateFactor(int baseSize) {
		// Example: 20 dp at density 3 with a factor of 1.0 gives 60 px. On a 240 dp screen with a
		// factor of 0.667 it gives 40 px.
		return baseSize * getResources().getDisplayMetrics().density * fScreenFactor;
	}

	public void setToolboxColor(int argb) {
		mLLToolbox.setBackgroundColor(argb);
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void ShowToastLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void MyToastShort(String text) {
		ShowToast(text);
	}

	private void showInfo(String title, String text) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}

	// Cocktails -------------------------------------------------------------------------------

	public Cocktail getCocktail(int position) {
		// Out-of-range positions, including any position in an empty list, give null. Callers
		// check for it.
		if (position < 0 || position >= mCocktailList.size()) return null;
		return mCocktailList.get(position);
	}

	public Settings getSettings() {
		return mSettings;
	}

	public Ingredients getIngredientsList() {
		return mIngredients;
	}

	public void setCurPos(int position) {
		iCurPos = position;
	}

	public String getCocktailFile() {
		return strCocktailFile;
	}

	private String ingredientName(int id) {
		// Ingredient IDs are mapped to the catalogue's sort index before the name is read.
		return mIngredients.getSortIngredientAt(mIngredients.getSortIDfromIngredientID(id)).getName();
	}

	/**
	 * Name, ingredients with their quantity and the info text of the current cocktail.
	 */
	public void StartCocktailInfoDialog() {
		Cocktail cocktail = getCocktail(iCurPos);
		if (cocktail == null) return;
		StringBuilder text = new StringBuilder(getString(R.string.Cocktail_Dialog_Ingredients)).append("\n");
		for (Cocktail.CocktailIngredient ingredient : cocktail.getCocktailIngredients().getCocktailList()) {
			// Three time units make one cl here, the same ratio getGlassScale uses. For example,
			// time 60 shows as 20 cl and time 50 as 17 cl, after rounding 16.67.
			text.append(ingredientName(ingredient.getID())).append(" ")
					.append(Math.round(ingredient.getiTime() / 3f)).append(getString(R.string.Cocktail_Dialog_Ingredients_cl)).append("\n");
		}
		text.append("\n").append(cocktail.getstrCocktailInfo());
		showInfo(cocktail.getstrCocktailName(), text.toString());
	}

	public void ShowMessageActiveInfo() {
		showInfo(getString(R.string.app_name), getString(R.string.Cocktail_MessageActiveInfo));
	}

	public void showCocktailIngredientPossibleInfo(int which) {
		showInfo(getString(R.string.app_name), getString(which == 0 ? R.string.Cocktail_SettingsOKInfo : R.string.Cocktail_IngredientsOKInfo));
	}

	/**
	 * The details behind the two icons: 0 the pump of each ingredient with its state, 1 whether
	 * each ingredient is on a pump.
	 */
	public void showCocktailPossibleInfo(int which) {
		Cocktail cocktail = getCocktail(iCurPos);
		if (cocktail == null) return;
		StringBuilder text = new StringBuilder();
		for (Cocktail.CocktailIngredient ingredient : cocktail.getCocktailIngredients().getCocktailList()) {
			// Pump positions are 0-based and shown plus 1. A negative value means no pump holds
			// the ingredient.
			int pump = mSettings.getiPumpPositionByID(ingredient.getID());
			text.append(ingredientName(ingredient.getID())).append(": ");
			if (pump < 0) {
				text.append(getString(R.string.Cocktail_NoPump));
			} else if (which == 0) {
				Settings.ConfigRow row = mSettings.getConfigRowAt(pump);
				// Active is reported before reserve, so a row with both flags reads as active.
				text.append(getString(R.string.Cocktail_Pump)).append(" ").append(pump + 1).append(", ")
						.append(getString(row.getbSlotActive() ? R.string.Cocktail_PumpActive : row.getbReserve() ? R.string.Cocktail_PumpReserve : R.string.Cocktail_PumpInactive));
			} else {
				text.append(getString(R.string.Cocktail_Pump)).append(" ").append(pump + 1);
			}
			text.append("\n");
		}
		showInfo(cocktail.getstrCocktailName(), text.toString());
	}

	public void setbCocktailIngredientsOK(boolean ok) {
		bCocktailIngredientsOK = ok;
	}

	/**
	 * 0: the link is up, the pump states are known and every pump the cocktail needs is active;
	 * 1: one of them is on reserve; 2: not possible.
	 */
	private int getSettingsState(Cocktail cocktail) {
		// A missing link or missing pump states rule out every cocktail before its ingredients are
		// looked at.
		if (cocktail == null || !getBTConnected() || !getC03_C06_Received()) return 2;
		int state = 0;
		for (Cocktail.CocktailIngredient ingredient : cocktail.getCocktailIngredients().getCocktailList()) {
			int pump = mSettings.getiPumpPositionByID(ingredient.getID());
			if (pump < 0) return 2;
			Settings.ConfigRow row = mSettings.getConfigRowAt(pump);
			// An ingredient on a pump that is neither active nor reserve makes the cocktail
			// impossible.
			if (!row.getbSlotActive() && !row.getbReserve()) return 2;
			// A reserve pump lowers the result to 1, but a later impossible ingredient still
			// returns 2.
			if (!row.getbSlotActive()) state = 1;
		}
		return state;
	}

	public void setSettingsOKPic() {
		// Kept in the field so getbCocktailPossible can combine it with the ingredient check
		// without recomputing.
		iSettingsOKState = getSettingsState(getCocktail(iCurPos));
		mFragmentCocktail.setPicSettingsOK(iSettingsOKState);
	}

	public boolean getbCocktailPossible() {
		// Reserve pumps still count as possible, because only state 2 blocks.
		return bCocktailIngredientsOK && iSettingsOKState != 2;
	}

	// Machine link ----------------------------------------------------------------------------

	private final Handler mLinkHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the link thread never touches views or Settings
			// directly.
			if (msg.what == BluetoothChatService.MESSAGE_STATE_CHANGE) onLinkState(msg.arg1);
			else if (msg.what == BluetoothChatService.MESSAGE_READ) onReceived((byte[]) msg.obj);
		}
	};

	private void onLinkState(int state) {
		boolean bToasts = ((MyApp) getApplication()).getBTToasts();
		if (state == BluetoothChatService.STATE_CONNECTED) {
			if (bToasts) ShowToast(getString(R.string.BlueTooth_Connected));
		} else if (state == BluetoothChatService.STATE_NONE) {
			// The state before the drop decides the message: a failed connect or a lost link.
			if (bToasts && iLinkState == BluetoothChatService.STATE_CONNECTING) ShowToast(getString(R.string.BlueTooth_ConnectFailed));
			if (bToasts && iLinkState == BluetoothChatService.STATE_CONNECTED) ShowToast(getString(R.string.BlueTooth_ConnectionLost));
			// The watch hears only about the loss of a working link, not about a failed connect.
			if (iLinkState == BluetoothChatService.STATE_CONNECTED) sendWearMessage(ECOCKTAIL_CONNECTION_LOST, "");
			// Pump states from an old link must not count for a new one, and a half-read frame
			// from it would corrupt the next frame.
			bC03Received = false;
			bC06Received = false;
			mReceived.reset();
		}
		// Stored after the comparisons above, which need the previous state.
		iLinkState = state;
		refreshMachineState();
	}

	/**
	 * Cuts what the machine sends into frames: CV, C03 and C04 carry binary bytes (a checksum, a
	 * payload) in a fixed length, every other frame ends at its newline.
	 */
	private void onReceived(byte[] data) {
		mReceived.write(data, 0, data.length);
		// Works on the old tail plus the new bytes, so a frame split across reads is found once
		// its last byte arrives.
		byte[] buf = mReceived.toByteArray();
		int start = 0;
		while (start < buf.length) {
			// ISO-8859-1 maps every byte to one char, so binary bytes in the buffer cannot shift
			// string positions.
			String tag = new String(buf, start, Math.min(4, buf.length - start), StandardCharsets.ISO_8859_1);
			int end;
			// The end is the index of the frame's last byte. A CV frame is start+3+19, so 23
			// bytes. C03 frames are 118 bytes and C04 frames are 10 bytes, whatever their content.
			if (tag.startsWith("CV:")) end = start + 3 + 19;
			else if (tag.equals("C03:")) end = start + 4 + 113;
			else if (tag.equals("C04:")) end = start + 4 + 5;
			else {
				// Any other frame runs up to and includes its '\n'.
				end = start;
				while (end < buf.length && buf[end] != '\n') end++;
			}
			// An unfinished frame stops the loop. For example, 9 buffered bytes of a C04 frame
			// give end 9, which is not inside the buffer, so they wait for more data.
			if (end >= buf.length) break;
			// end+1 because copyOfRange excludes its upper bound.
			decodeFrame(Arrays.copyOfRange(buf, start, end + 1));
			start = end + 1;
		}
		// Only the unparsed tail stays in the buffer, starting at its first byte.
		mReceived.reset();
		mReceived.write(buf, start, buf.length - start);
	}

	private void decodeFrame(byte[] frame) {
		// The decoder gets the raw bytes as well as the string, so binary payloads are decoded
		// from the bytes.
		mMessages.setBytesMessage(frame);
		long ret = mMessages.MessageDecode(new String(frame, StandardCharsets.ISO_8859_1));
		// The decoder returns a bit set of what it recognised. Each bit tested below selects one
		// kind of update.
		if (mMessages.getBitInt(ret, 10)) {
			((MyApp) getApplication()).SetVersion(mMessages.getstrCVVersion());
		}
		// a frame equal to the last one ("same" bit) carries the same pump states
		if (mMessages.getBitInt(ret, 11) || mMessages.getBitInt(ret, 41)) {
			// Copies all 16 pump rows from the decoder's arrays into Settings, overwriting active,
			// reserve, ingredient, correction factor and level.
			for (int i = 0; i < 16; i++) {
				Settings.ConfigRow row = mSettings.getConfigRowAt(i);
				setSlotStatus(row, mMessages.getSlotStatusArray().get(i));
				row.setIngredientID(mMessages.getIngIDArray().get(i));
				row.setfCorrFact(mMessages.getCorrFactArray().get(i));
				row.setfLevel(mMessages.getLevelArray().get(i));
			}
			bC03Received = true;
		}
		// The second set of arrays also carries pump quality. With the quality flag set,
		// getHighestCorrFactor derives the factor from the quality.
		if (mMessages.getBitInt(ret, 14) || mMessages.getBitInt(ret, 44)) {
			for (int i = 0; i < 16; i++) {
				Settings.ConfigRow row = mSettings.getConfigRowAt(i);
				setSlotStatus(row, mMessages.getSlotStatusArrayC06().get(i));
				row.setIngredientID(mMessages.getIngIDArrayC06().get(i));
				row.setfCorrFact(mMessages.getCorrFactArrayC06().get(i));
				row.setiPumpQuality(mMessages.getPumpQualityArrayC06().get(i));
				row.setbPumpQualityFactor(mMessages.getbPumpQualityFactorC06());
				row.setfLevel(mMessages.getLevelArrayC06().get(i));
			}
			bC06Received = true;
		}
		// Only bits 11 and 14 refresh the screens. Bits 41 and 44 update the rows without a
		// refresh.
		if (mMessages.getBitInt(ret, 11) || mMessages.getBitInt(ret, 14)) refreshMachineState();
		// C07 answers are shown only while the settings screen is current. mFragmentSettings was
		// set when that screen opened.
		if (mMessages.getBitInt(ret, 15) && mViewMon.getCurrView() == mViewMon.getIDFragmentSettings()) {
			// C07: the machine's answer to a pump command, mode 253 stopped, the time in cl
			mSettings.setfQuantityReceived(mMessages.getiC07Time());
			mFragmentSettings.setCurQuantity(mMessages.getiC07Time() + getString(R.string.Cocktail_Unit_cl));
			mFragmentSettings.setCurSpecialStatus(getString(mMessages.getiC07Mode() == 253 ? R.string.Settings_Stopped : R.string.Settings_Running)
					+ " (" + getString(R.string.Cocktail_Pump) + " " + mMessages.getiC07Pump() + ")");
		}
		// Any status other than 2 ends the progress and tells the watch the cocktail is done.
		if (mMessages.getBitInt(ret, 13)) {
			// C05: status 2 the machine runs the cocktail, status 0 it is done
			if (mMessages.getC05lStatus() == 2) onCocktailRunning();
			else onCocktailDone();
		}
	}

	private void onCocktailRunning() {
		// Milliseconds per percent of progress. For example, 12000 ms gives 120, and 50 ms gives
		// 0, which is raised to 1.
		setCocktailProgress(Math.max(1, lCocktailRunMillis / 100));
	}

	private void onCocktailDone() {
		setCocktailProgress(0);
		sendWearMessage(ECOCKTAIL_COCKTAIL_DONE, "");
	}

	/**
	 * Only the party screens show progress, so on other screens this does nothing.
	 */
	private void setCocktailProgress(long msPerPercent) {
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartyBig()) mFragmentPartyBig.setCocktailProgress(msPerPercent, 0);
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall()) mFragmentPartySmall.setCocktailProgress(msPerPercent, 0);
	}

	/**
	 * The party screen shown decides, with its own pump rules (null when none is shown).
	 */
	public boolean getCocktailIngredientPossible(Cocktail cocktail) {
		// When the small screen is not shown, the big one answers if it was ever created, even if
		// it is not shown. Otherwise the answer is false.
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall()) return mFragmentPartySmall.getCocktailIngredientPossible(cocktail);
		return mFragmentPartyBig != null && mFragmentPartyBig.getCocktailIngredientPossible(cocktail);
	}

	public boolean getSettingsOKPic(Cocktail cocktail) {
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall()) return mFragmentPartySmall.getSettingsOKPic(cocktail);
		return mFragmentPartyBig != null && mFragmentPartyBig.getSettingsOKPic(cocktail);
	}

	// Slot status: bit 0 active, bit 1 reserve
	private static void setSlotStatus(Settings.ConfigRow row, byte status) {
		// For example, status 3 sets both flags, status 2 reserve only, and status 0 neither.
		row.setbSlotActive((status & 0x01) != 0);
		row.setbReserve((status & 0x02) != 0);
	}

	/**
	 * Shows the link and the pump states on the main screen.
	 */
	private void refreshMachineState() {
		// Party screens get the whole data again, since they show every cocktail.
		if (isPartyShown()) UpdatePartyFragment();
		// The main screen's icons are updated only when it is shown and its view has been created.
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentCocktail() && mFragmentCocktail.getView() != null) {
			mFragmentCocktail.setMessageActive(getBTConnected());
			mFragmentCocktail.setCocktailIngredientPossible(iCurPos);
			setSettingsOKPic();
		}
	}

	public boolean getBTConnected() {
		return iLinkState == BluetoothChatService.STATE_CONNECTED;
	}

	/**
	 * 0: no link, 1: the classic Bluetooth link is up (2 would be a BLE link, which no code opens).
	 */
	public int getiConnectionStatus() {
		// Only 0 or 1 can come back.
		return getBTConnected() ? 1 : 0;
	}

	public boolean getC03_C06_Received() {
		return bC03Received && bC06Received;
	}

	public boolean isBTClassicActive() {
		// Always true, since the classic link is the only one opened.
		return true;
	}

	public void sendBTMessage(byte[] data) {
		// write() returns false without a link, and that result is dropped here, so sends while
		// disconnected are silently lost.
		mChatService.write(data);
	}

	/**
	 * No code opens a BLE link, so there is nothing to send on.
	 */
	public void sendBLE1Message(byte[] data) {
	}

	/**
	 * A pump command (README: the frame C04): mode, pump (1-16, 0xff all, 0xfe all active) and
	 * quantity; mode 6 stops.
	 */
	public void SendC04_C07(int mode, int pump, float quantity) {
		// Example: mode 1, pump 3 and 2.5 cl give "C04:01030019" before AddCS adds its checksum,
		// since 2.5 × 10 = 25 = 0x19. Each field is masked to its width.
		sendBTMessage(mMessages.AddCS(String.format("C04:%02X%02X%04X", mode & 0xFF, pump & 0xFF, Math.round(quantity * 10) & 0xFFFF)));
	}

	public void ResetAllResponseRequests() {
		// Clears the update requests held in Settings.
		mSettings.resetAllUpdateRequests();
	}

	// Start flow ------------------------------------------------------------------------------

	public String getstrPasswort() {
		return strPasswort;
	}

	/**
	 * Cocktails with the adult mark (settings bit 5) need the password.
	 */
	public boolean IsFSK18CheckRequired(int position) {
		Cocktail cocktail = getCocktail(position);
		// Bit 5 of the cocktail's settings byte marks the cocktail. The check is about the
		// cocktail only; the caller decides whether a password is set.
		return cocktail != null && cocktail.GetBit(cocktail.getbCocktailSettings(), 5);
	}

	public void setCocktailPosition(int position) {
		iCocktailPosition = position;
	}

	public void setbSK18SetConfirm(boolean confirmed) {
		bSK18Confirmed = confirmed;
	}

	/**
	 * Asks for the password; the right one goes on to the confirmation or the start of the
	 * cocktail at the position set before, a wrong one starts nothing.
	 */
	public void startPasswortDialog() {
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(R.string.Cocktail_Password).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A wrong entry leaves the flag false and only shows a toast. The right
						// one goes on to the confirmation if that option is on, otherwise straight
						// to StartCocktail.
						setbSK18SetConfirm(input.getText().toString().equals(strPasswort));
						if (!bSK18Confirmed) ShowToast(getString(R.string.Cocktail_PasswordWrong));
						else if (getbCocktailStartConfirm()) startCocktailConfirmDialog();
						else StartCocktail(iCocktailPosition);
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public boolean getbCocktailStartConfirm() {
		return bCocktailStartConfirm;
	}

	public void startCocktailConfirmDialog() {
		// Re-reads the position at the moment the dialog opens, and "yes" starts that position.
		Cocktail cocktail = getCocktail(iCocktailPosition);
		if (cocktail == null) return;
		new AlertDialog.Builder(this).setTitle(cocktail.getstrCocktailName()).setMessage(R.string.Cocktail_StartConfirm)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StartCocktail(iCocktailPosition);
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
	}

	/**
	 * The factor on the recipe's times for the glass mode: 20, 30 or 40 cl, the factor, or the
	 * quantity in cl.
	 */
	private float getGlassScale(Cocktail cocktail) {
		// In factor mode the scale is the factor itself, whatever the layer times are.
		if (iPartyFactorMode == 3) return fFact;
		// Mode 0 means 20 cl, 2 means 40 cl and 4 the quantity option. Mode 1 and every other
		// value mean 30 cl.
		int cl = iPartyFactorMode == 0 ? 20 : iPartyFactorMode == 2 ? 40 : iPartyFactorMode == 4 ? iCocktailQuantity : 30;
		int time = 0;
		for (int i = 0; i < cocktail.getLayerCount(); i++) time += cocktail.getLayerAt(i).getTime();
		// Scale = cl × 3 / total layer time. For example, a 30 cl glass with layers of 30 and 60
		// gives 90/90 = 1.0, and 20 cl gives 60/90 ≈ 0.667. A cocktail with zero total time keeps
		// scale 1.
		return time > 0 ? cl * 3f / time : 1f;
	}

	/**
	 * Pump bits of a layer name the cocktail's ingredients (bit n: ingredient n); the machine's
	 * pump of each comes from the settings. Returns the machine's pump bits, -1 when an
	 * ingredient is on no pump.
	 */
	private int getMachinePumps(Cocktail cocktail, Cocktail.Layer layer) {
		// Checks layer bits 0 to 15, so at most the first 16 ingredients can be named.
		int pumps = 0;
		for (int n = 0; n < 16; n++) {
			if (!layer.getPumpAt(n)) continue;
			Cocktail.CocktailIngredient ingredient = cocktail.getCocktailIngredients().getCocktailIngredientAt(n);
			// A bit for a position with no ingredient counts as unplaced, just like an ingredient
			// that is on no pump.
			int pump = ingredient == null ? -1 : mSettings.getiPumpPositionByID(ingredient.getID());
			if (pump < 0) return -1;
			// Example: bits 0 and 2, with ingredient 0 on pump 4 and ingredient 2 on pump 0, give
			// 0b10001 = 17.
			pumps |= 1 << pump;
		}
		return pumps;
	}

	/**
	 * The highest correction factor of the machine's pumps in use (200 / pump quality where the
	 * machine gives a quality); 1 when none is used.
	 */
	private float getHighestCorrFactor(int pumps) {
		float highest = 0;
		for (int p = 0; p < 16; p++) {
			if ((pumps & (1 << p)) == 0) continue;
			Settings.ConfigRow row = mSettings.getConfigRowAt(p);
			// With the quality flag the factor is 200 / quality, so quality 100 gives 2.0 and
			// quality 200 gives 1.0. Otherwise the stored correction factor is used.
			float f = row.getbPumpQualityFactor() ? 200f / row.getiPumpQuality() : row.getfCorrFact();
			highest = Math.max(highest, f);
		}
		// No pump in use, or no positive factor, gives 1, which leaves the times unscaled.
		return highest > 0 ? highest : 1f;
	}

	/**
	 * Starts the cocktail on the machine (README: the start frame C01) and counts it in the
	 * statistics. Not possible, or no link: dialog 10, nothing is sent.
	 */
	public void StartCocktail(int position) {
		Cocktail cocktail = getCocktail(position);
		// Set before the checks so that dialog 10 names this cocktail.
		setCocktailPosition(position);
		// An impossible state, a missing cocktail or no layers shows dialog 10, tells the watch
		// the start failed, and sends nothing.
		if (cocktail == null || getSettingsState(cocktail) == 2 || cocktail.getLayerCount() == 0) {
			showDialog(10);
			sendWearMessage(ECOCKTAIL_COCKTAIL_FAIL, "");
			return;
		}
		float scale = getGlassScale(cocktail);
		// Pump sets are computed for every layer before anything is sent, so one unplaced
		// ingredient stops the whole start.
		int[] layerPumps = new int[cocktail.getLayerCount()];
		int allPumps = 0;
		for (int i = 0; i < cocktail.getLayerCount(); i++) {
			layerPumps[i] = getMachinePumps(cocktail, cocktail.getLayerAt(i));
			if (layerPumps[i] < 0) {
				showDialog(10);
				sendWearMessage(ECOCKTAIL_COCKTAIL_FAIL, "");
				return;
			}
			allPumps |= layerPumps[i];
		}
		// One factor for all layers: the glass scale times the highest correction among all pumps
		// the cocktail uses.
		float factor = scale * getHighestCorrFactor(allPumps);
		// The frame starts with the layer count as two hex digits.
		StringBuilder frame = new StringBuilder("C01:").append(String.format("%02X", cocktail.getLayerCount()));
		for (int i = 0; i < cocktail.getLayerCount(); i++) {
			Cocktail.Layer layer = cocktail.getLayerAt(i);
			// Each layer time is scaled, rounded and clamped to 1..255, to fit one byte. For
			// example, time 60 with factor 1.5 gives 90, sent as "5A". It is followed by the
			// options byte and the 16-bit machine pump set, such as "0011" for pumps 1 and 5.
			int time = Math.max(1, Math.min(255, Math.round(layer.getTime() * factor)));
			frame.append(String.format("%02X%02X%04X", time, layer.getOptionsByte() & 0xFF, layerPumps[i]));
		}
		// AddCS adds the checksum to the frame, which is then written raw to the link.
		sendBTMessage(mMessages.AddCS(frame.toString()));
		// Used later to pace the progress bar once the machine reports the cocktail running.
		lCocktailRunMillis = cocktail.getRunnableTime(factor);
		sendWearMessage(ECOCKTAIL_COCKTAIL_OK, "");

		// Counted when the frame is sent, whether or not the machine makes the cocktail.
		// Ingredient amounts use the glass scale only, without the correction factor: time 60 at
		// scale 0.5 counts as 10 cl.
		mStatistic.AddNewCocktailObj(cocktail.getstrCocktailName());
		for (Cocktail.CocktailIngredient ingredient : cocktail.getCocktailIngredients().getCocktailList())
			mStatistic.AddNewStatIng(ingredientName(ingredient.getID()), ingredient.getiTime() * scale / 3f);
	}

	// Watch -----------------------------------------------------------------------------------

	private static final String TAG = "CocktailActivity";
	// the paths the watch program reads (WearMessageListenerService)
	private static final String ECOCKTAIL_MESSAGE = "/eCOCKTAIL_Message";
	/**
	 * Each path is one event the watch can tell apart. Most carry an empty payload.
	 */
	private static final String ECOCKTAIL_COCKTAIL_OK = "/eCOCKTAIL_Cocktail_OK";
	private static final String ECOCKTAIL_COCKTAIL_FAIL = "/eCOCKTAIL_Cocktail_Fail";
	private static final String ECOCKTAIL_COCKTAIL_DONE = "/eCOCKTAIL_Cocktail_Done";
	private static final String ECOCKTAIL_COCKTAIL_STOP = "/eCOCKTAIL_Cocktail_Stop";
	private static final String ECOCKTAIL_CONNECTION_LOST = "/eCOCKTAIL_Connection_Lost";
	private static final String ECOCKTAIL_DESTROY = "/eCOCKTAIL_Destroy";

	private GoogleApiClient mGoogleApiClient;
	private boolean bActivityIsOnTop = false;

	/**
	 * The activity works without a data layer. The failure is only logged.
	 */
	private final GoogleApiClient.OnConnectionFailedListener mWearFailed = new GoogleApiClient.OnConnectionFailedListener() {
		public void onConnectionFailed(ConnectionResult result) {
			Log.d(TAG, "Wear: no data layer (" + result.getErrorCode() + ")");
		}
	};

	public boolean getbActivityIsOnTop() {
		return bActivityIsOnTop;
	}

	/**
	 * Hands a message for the watch to the data layer, for every node connected; logged, and
	 * dropped when there is no data layer.
	 */
	private void sendWearMessage(final String path, String payload) {
		Log.d(TAG, "Wear: " + path + " " + payload);
		// Every message is logged, but it is sent only while the client is connected.
		if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) return;
		final byte[] data = payload.getBytes(StandardCharsets.UTF_8);
		// Finding the nodes is asynchronous, so the messages go out from the callback, to each
		// node connected at that moment.
		Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(nodes -> {
			for (Node node : nodes.getNodes()) Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path, data);
		});
	}

	/**
	 * The names of the cocktails, ';'-joined, to the watch's list.
	 */
	public void SendCocktailMessageToWear() {
		StringBuilder names = new StringBuilder();
		for (Cocktail cocktail : mCocktailList) {
			if (names.length() > 0) names.append(';');
			names.append(cocktail.getstrCocktailName());
		}
		// The path carries the payload's length in characters. For example, "Gin Tonic;Mojito"
		// gives "/eCOCKTAIL_Message 16", and an empty list gives "/eCOCKTAIL_Message 0" with no
		// payload.
		sendWearMessage(ECOCKTAIL_MESSAGE + " " + names.length(), names.toString());
	}

	/**
	 * The watch ordered the cocktail of this name: the start flow as for a long press.
	 */
	public void WearUpdateData(String data) {
		for (int i = 0; i < mCocktailList.size(); i++) {
			// Names are compared ignoring case, with the watch's text trimmed. The first cocktail
			// that matches wins.
			if (!mCocktailList.get(i).getstrCocktailName().equalsIgnoreCase(data.trim())) continue;
			setCocktailPosition(i);
			// The same order as a long press: impossible first, then the password when one is set
			// and the cocktail is marked, then the confirmation, then the start.
			if (getSettingsState(mCocktailList.get(i)) == 2) {
				showDialog(10);
				sendWearMessage(ECOCKTAIL_COCKTAIL_FAIL, "");
			} else if (!strPasswort.isEmpty() && IsFSK18CheckRequired(i)) {
				// Cleared so that an earlier confirmation cannot carry over to this order.
				setbSK18SetConfirm(false);
				startPasswortDialog();
			} else if (getbCocktailStartConfirm()) {
				startCocktailConfirmDialog();
			} else {
				StartCocktail(i);
			}
			return;
		}
		// A name that matches no cocktail tells the watch the start failed.
		sendWearMessage(ECOCKTAIL_COCKTAIL_FAIL, "");
	}

	/**
	 * Tells the watch that the running cocktail was stopped.
	 */
	public void SendWearCocktailStop() {
		sendWearMessage(ECOCKTAIL_COCKTAIL_STOP, "");
	}


	public Statistic getStatistic() {
		return mStatistic;
	}

	/**
	 * Dialog 10: the cocktail is not possible, and why.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only dialog 10 is built here. Every other id goes to the platform.
		if (id != 10) return super.onCreateDialog(id);
		// Created with an empty message so that onPrepareDialog can replace the text each time the
		// dialog opens.
		return new AlertDialog.Builder(this).setTitle(R.string.Cocktail_NotPossible).setMessage("")
				.setPositiveButton(android.R.string.ok, null).create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Rebuilt at each showing, so the text follows the current link and pump states and the
		// cocktail at iCocktailPosition.
		if (id != 10) return;
		Cocktail cocktail = getCocktail(iCocktailPosition);
		StringBuilder text = new StringBuilder();
		if (cocktail != null) text.append(cocktail.getstrCocktailName()).append(": ");
		// Only the first cause that applies is given: no link, then no pump states, then each
		// ingredient that is unplaced or on an inactive pump.
		if (!getBTConnected()) text.append(getString(R.string.Cocktail_NoLink));
		else if (!getC03_C06_Received()) text.append(getString(R.string.Cocktail_NoPumpStates));
		else if (cocktail != null) {
			for (Cocktail.CocktailIngredient ingredient : cocktail.getCocktailIngredients().getCocktailList()) {
				int pump = mSettings.getiPumpPositionByID(ingredient.getID());
				if (pump < 0) text.append(ingredientName(ingredient.getID())).append(" ").append(getString(R.string.Cocktail_NoPump)).append(". ");
				else if (!mSettings.getConfigRowAt(pump).getbSlotActive() && !mSettings.getConfigRowAt(pump).getbReserve())
					text.append(getString(R.string.Cocktail_Pump)).append(" ").append(pump + 1).append(" ").append(getString(R.string.Cocktail_PumpInactive)).append(". ");
			}
		}
		((AlertDialog) dialog).setMessage(text.toString().trim());
	}

	// Cloud downloads -------------------------------------------------------------------------

	// the cloud's listings (README: "The cloud")
	private static final String CLOUD_RECIPES = "recipes/index.json";
	private static final String CLOUD_COCKTAILS = "cocktails/index.json";
	/**
	 * The largest listing or order file read, 1 MiB. getBytes fails for anything bigger.
	 */
	private static final long CLOUD_MAX_BYTES = 1024 * 1024;

	/**
	 * The dialog's adapters wrap these same lists, so refilling them and notifying is enough to
	 * show new entries.
	 */
	private final ArrayList<DownModel> mDownList = new ArrayList<DownModel>();
	private final ArrayList<DownModelSingleCocktail> mDownSingleList = new ArrayList<DownModelSingleCocktail>();
	private JSONArray mCloudRecipes = new JSONArray();
	private JSONArray mCloudCocktails = new JSONArray();
	private AlertDialog mDownloadDialog;

	/**
	 * The recipe sets and the single cocktails in the cloud.
	 */
	public void ShowDownloadDialog() {
		// The dialog opens at once with whatever the lists already hold. The listings then load in
		// the background.
		View view = getLayoutInflater().inflate(R.layout.dialog_download, null);
		RecyclerView sets = (RecyclerView) view.findViewById(R.id.RVDownload);
		sets.setLayoutManager(new LinearLayoutManager(this));
		sets.setAdapter(new MyDownloadAdapt(this, mDownList));
		RecyclerView singles = (RecyclerView) view.findViewById(R.id.RVDownloadSingle);
		singles.setLayoutManager(new LinearLayoutManager(this));
		singles.setAdapter(new MyDownloadAdaptSingleCocktail(this, mDownSingleList));
		mDownloadDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton(android.R.string.cancel, null).show();
		// Both listings load independently, and each one that arrives rebuilds both lists.
		loadCloudListing(CLOUD_RECIPES);
		loadCloudListing(CLOUD_COCKTAILS);
	}

	private void loadCloudListing(final String index) {
		// Only success is handled. A failed read leaves the previous listing in place.
		FirebaseStorage.getInstance().getReference().child(index).getBytes(CLOUD_MAX_BYTES).addOnSuccessListener(bytes -> {
			try {
				JSONArray list = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
				// The listing is kept as JSON, so deletes can rewrite it without reading it again.
				if (index.equals(CLOUD_RECIPES)) mCloudRecipes = list; else mCloudCocktails = list;
				fillDownLists();
			} catch (JSONException e) {
				ShowToast(e.getMessage());
			}
		});
	}

	private void fillDownLists() {
		mDownList.clear();
		for (int i = 0; i < mCloudRecipes.length(); i++) {
			JSONObject o = mCloudRecipes.optJSONObject(i);
			// optString gives "" for a missing key, so an entry with missing fields still shows.
			mDownList.add(new DownModel(o.optString("name"), o.optString("email"), o.optString("ingredients"), o.optString("cocktails"), o.optString("link"), o.optString("date")));
		}
		mDownSingleList.clear();
		for (int i = 0; i < mCloudCocktails.length(); i++) {
			JSONObject o = mCloudCocktails.optJSONObject(i);
			mDownSingleList.add(new DownModelSingleCocktail(o.optString("name"), o.optString("email"), o.optString("ingredients"), o.optString("link")));
		}
		// Refreshes the open dialog's lists. With the dialog closed, the lists are simply ready
		// for its next opening.
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			((RecyclerView) mDownloadDialog.findViewById(R.id.RVDownload)).getAdapter().notifyDataSetChanged();
			((RecyclerView) mDownloadDialog.findViewById(R.id.RVDownloadSingle)).getAdapter().notifyDataSetChanged();
		}
	}

	private void startDownload(String action, String link, String name) {
		// The dialog closes first. The result comes back later through mDownloadReceiver.
		if (mDownloadDialog != null) mDownloadDialog.dismiss();
		startService(new Intent(this, MyDownloadService.class).setAction(action)
				.putExtra(MyDownloadService.EXTRA_DOWNLOAD_PATH, link)
				.putExtra(MyDownloadService.EXTRA_DOWNLOAD_FILE_NAME, name));
	}

	public void beginDownload(String recipeName) {
		// Every entry with that name starts its own download.
		for (DownModel model : mDownList)
			if (model.getStrName().equals(recipeName)) startDownload(MyDownloadService.ACTION_DOWNLOAD, model.getStrLink(), recipeName);
	}

	public void beginDownloadSingleCocktail(String cocktailName) {
		for (DownModelSingleCocktail model : mDownSingleList)
			if (model.getStrName().equals(cocktailName)) startDownload(MyDownloadService.ACTION_DOWNLOAD_SINGLE_COCKTAIL, model.getStrLink(), cocktailName);
	}

	/**
	 * Removes one's own upload: its zip and its entry in the listing.
	 */
	private JSONArray deleteFromCloud(String index, JSONArray list, String name) {
		// Entries with the name have their zip deleted and are left out. The rest are kept, and
		// the listing file is rewritten with them. Neither the deletes nor the upload is awaited.
		JSONArray kept = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o.optString("name").equals(name)) FirebaseStorage.getInstance().getReference().child(o.optString("link")).delete();
			else kept.put(o);
		}
		FirebaseStorage.getInstance().getReference().child(index).putBytes(kept.toString().getBytes(StandardCharsets.UTF_8));
		return kept;
	}

	public void beginDeleteCocktails(String recipeName) {
		mCloudRecipes = deleteFromCloud(CLOUD_RECIPES, mCloudRecipes, recipeName);
		fillDownLists();
	}

	public void beginDeleteSingleCocktail(String cocktailName) {
		mCloudCocktails = deleteFromCloud(CLOUD_COCKTAILS, mCloudCocktails, cocktailName);
		fillDownLists();
	}

	/**
	 * The signed-in user's e-mail (README: sign-in is the "user" option), "" when none.
	 */
	public String getCurrFirebaseUser() {
		return strCurrUser;
	}

	/**
	 * Unpacks a downloaded zip into its folder; returns the cocktail file in it, or null.
	 */
	private File unzipCocktails(String zip) {
		// Entries land in the zip's own folder.
		File folder = new File(zip).getParentFile();
		File cocktails = null;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Only the entry's last name part is used, so folders inside the zip are flattened
				// and entries with the same name overwrite one another.
				File f = new File(folder, new File(entry.getName()).getName());
				if (entry.isDirectory()) continue;
				// Copies from the current entry only, because ZipInputStream ends each read at the
				// entry's end.
				Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				// When the zip holds several .json files, the last one written is returned.
				if (f.getName().endsWith(".json")) cocktails = f;
			}
		} catch (IOException e) {
			// A read or write error gives null, which the receiver reports as a failed download.
			return null;
		}
		return cocktails;
	}

	private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			File file = null;
			// Any other action leaves the file null and ends in the failure toast.
			if (MyDownloadService.DOWNLOAD_COMPLETED.equals(action) || MyDownloadService.DOWNLOAD_COMPLETED_SINGLE_COCKTAIL.equals(action))
				file = unzipCocktails(intent.getStringExtra(MyDownloadService.EXTRA_LOCAL_DOWNLOAD_PATH));
			if (file == null) {
				ShowToast(getString(R.string.Firebase_Download_Failure));
				return;
			}
			// A recipe set replaces the current file, and the options are saved so it opens again
			// at the next start.
			if (MyDownloadService.DOWNLOAD_COMPLETED.equals(action)) {
				// a recipe set becomes the current cocktail file
				strCocktailFile = file.getAbsolutePath();
				saveProperties();
				LoadCocktailFile(strCocktailFile);
			} else {
				// a single cocktail is added to it
				List<Cocktail> current = new ArrayList<Cocktail>(mCocktailList);
				LoadCocktailFile(file.getAbsolutePath());
				current.addAll(mCocktailList);
				mCocktailList.clear();
				mCocktailList.addAll(current);
				// The order list is rebuilt for the merged list, because the load reset it to the
				// downloaded cocktails only.
				resetCocktailOrder();
				// Saved silently into the current file, so the added cocktail stays after a
				// restart.
				SaveCocktailFile(strCocktailFile, 1);
			}
			ShowToast(getString(R.string.Firebase_Download_Success));
			ShowCocktailFragment();
		}
	};

	/**
	 * The tap on a download's notification.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// -1 downloaded bytes marks a failed download.
		if (intent.getIntExtra(MyDownloadService.EXTRA_BYTES_DOWNLOADED, 0) == -1)
			ShowToast(getString(R.string.Firebase_Download_Failure));
		ShowCocktailFragment();
	}

	// Remote orders ---------------------------------------------------------------------------

	// one file for each order in the cloud (README: "The cloud")
	private static final String CLOUD_ORDERS = "orders";
	private static final long ORDER_POLL_MILLIS = 1000;
	// the orders shown: {file, cocktail, orderer}
	private final ArrayList<String[]> mOrderFiles = new ArrayList<String[]>();
	/**
	 * Names of order files already fetched. A file is read once however often it is listed again,
	 * and the set is only emptied with a new activity.
	 */
	private final java.util.HashSet<String> mOrdersSeen = new java.util.HashSet<String>();

	/**
	 * Remote terminal: asks the orderer's name and puts the order of the cocktail pressed on the
	 * party screen into the cloud. An empty name sends nothing.
	 */
	public void ShowOrdererEntryDialog() {
		// The name comes from the party screen currently shown, so this is meant to open only from
		// one.
		final String cocktail = mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall()
				? mFragmentPartySmall.getCocktailName() : mFragmentPartyBig.getCocktailName();
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this).setTitle(cocktail).setMessage(R.string.Firebase_Orderer).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String orderer = input.getText().toString().trim();
						// A blank name sends nothing, and the dialog closes silently.
						if (orderer.isEmpty()) return;
						try {
							// The date is formatted as "ddMMyyyy HHmm " with a trailing space. The
							// quantity is the quantity option with the cl unit, for example "20"
							// plus the unit string.
							JSONObject order = new JSONObject().put("cocktail", cocktail).put("orderer", orderer)
									.put("date", new java.text.SimpleDateFormat("ddMMyyyy HHmm ", java.util.Locale.ROOT).format(new java.util.Date()))
									.put("quantity", iCocktailQuantity + getString(R.string.Cocktail_Unit_cl));
							// File name is the current milliseconds, a dash, the send key and
							// ".json", so orders from different phones are kept apart.
							FirebaseStorage.getInstance().getReference().child(CLOUD_ORDERS + "/" + System.currentTimeMillis() + "-" + iRemoteSendKey + ".json")
									.putBytes(order.toString().getBytes(StandardCharsets.UTF_8));
							ShowToast(getString(R.string.Firebase_OrderSent));
						} catch (JSONException e) {
							ShowToast(e.getMessage());
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * The phone at the machine looks for new orders while a party screen is shown.
	 */
	private final Runnable mOrderPoll = new Runnable() {
		public void run() {
			if (isPartyShown()) {
				// Lists the orders only while a party screen is shown. Every file not seen before
				// is then fetched and passed to onOrder.
				FirebaseStorage.getInstance().getReference().child(CLOUD_ORDERS).listAll().addOnSuccessListener(result -> {
					for (com.google.firebase.storage.StorageReference item : result.getItems()) {
						final String file = item.getName();
						if (mOrdersSeen.add(file))
							item.getBytes(CLOUD_MAX_BYTES).addOnSuccessListener(bytes -> onOrder(file, bytes));
					}
				});
			}
			// Reposts itself every ORDER_POLL_MILLIS whether or not a party screen is shown, until
			// onStop removes it.
			mHandler.postDelayed(this, ORDER_POLL_MILLIS);
		}
	};

	private void onOrder(String file, byte[] bytes) {
		try {
			JSONObject o = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
			String cocktail = o.optString("cocktail"), orderer = o.optString("orderer");
			// Remembered so the order's file can be deleted when it is made or cleared.
			mOrderFiles.add(new String[] {file, cocktail, orderer});
			// Width may be 0 when the container has not been laid out.
			float width = findViewById(R.id.FLFragment).getWidth();
			// The big screen gets the date, and the small one gets the quantity in its place, in a
			// different argument order.
			if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartyBig())
				mFragmentPartyBig.UpdateOrderList(mCocktailList, cocktail, orderer, o.optString("date"), width);
			else if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall())
				mFragmentPartySmall.UpdateOrderList(mCocktailList, cocktail, o.optString("quantity"), orderer, width);
		} catch (JSONException e) {
			ShowToast(e.getMessage());
		}
	}

	/**
	 * An order that was made leaves the cloud.
	 */
	public void CloseFirebaseOrder(OrderModel order) {
		for (int i = 0; i < mOrderFiles.size(); i++) {
			String[] f = mOrderFiles.get(i);
			// Matches by cocktail name and orderer. Only the first match is deleted, so two equal
			// orders need two calls.
			if (f[1].equals(order.getStrCocktailName()) && f[2].equals(order.getStrOrderer())) {
				FirebaseStorage.getInstance().getReference().child(CLOUD_ORDERS + "/" + f[0]).delete();
				mOrderFiles.remove(i);
				return;
			}
		}
	}

	/**
	 * Deletes all orders, on the screen and in the cloud, after a confirmation.
	 */
	public void ShowRemoteOrderDeleteDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.Cocktail_CocktailOrdersDelete)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartyBig()) mFragmentPartyBig.DeleteOrderList();
						if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall()) mFragmentPartySmall.DeleteOrderList();
						// Cloud deletes are not awaited. The local list is cleared in any case.
						for (String[] f : mOrderFiles) FirebaseStorage.getInstance().getReference().child(CLOUD_ORDERS + "/" + f[0]).delete();
						mOrderFiles.clear();
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	// Options ---------------------------------------------------------------------------------

	public int getiPartyMode() {
		return iPartyMode;
	}

	public int getiPartyFactorMode() {
		return iPartyFactorMode;
	}

	public void setiPartyFactorMode(int mode) {
		iPartyFactorMode = mode;
	}

	public int getiCocktailQuantity() {
		return iCocktailQuantity;
	}

	public float getfFact() {
		return fFact;
	}

	public int getiRemoteSendKey() {
		return iRemoteSendKey;
	}

	/**
	 * The glass buttons of the party screen shown follow the options.
	 */
	private void setFactorQuantity() {
		// The options are saved before the screen is updated, so a restart keeps the new glass.
		saveProperties();
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartyBig()) mFragmentPartyBig.setFactorQuantity();
		if (mViewMon.getCurrView() == mViewMon.getIDFragmentPartySmall()) mFragmentPartySmall.setFactorQuantity();
	}

	private EditText numberInput(String value, boolean decimal) {
		EditText input = new EditText(this);
		// Decimal input is allowed only where a fraction makes sense, such as the factor and the
		// level.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
		input.setText(value);
		return input;
	}

	/**
	 * The quantity in cl of the glass mode "quantity".
	 */
	public void showGlassQuantityDialog() {
		final EditText input = numberInput(String.valueOf(iCocktailQuantity), false);
		new AlertDialog.Builder(this).setTitle(R.string.Cocktail_Toast_Cocktail_Quantity).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The quantity is at least 1 cl. A non-number leaves it unchanged and
							// skips the save.
							iCocktailQuantity = Math.max(1, Integer.parseInt(input.getText().toString().trim()));
						} catch (NumberFormatException e) {
							return;
						}
						setFactorQuantity();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * The factor of the glass mode "factor".
	 */
	public void showGlassFactDialog() {
		final EditText input = numberInput(String.valueOf(fFact), true);
		new AlertDialog.Builder(this).setTitle(R.string.Cocktail_Factor).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							float f = Float.parseFloat(input.getText().toString().trim());
							// A zero or negative factor is ignored, but the options are still
							// saved and the buttons refreshed.
							if (f > 0) fFact = f;
						} catch (NumberFormatException e) {
							return;
						}
						setFactorQuantity();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * One of the three glasses: 20, 30 or 40 cl.
	 */
	public void ShowGlassDialog() {
		String[] glasses = {getString(R.string.Cocktail_20CL), getString(R.string.Cocktail_30CL), getString(R.string.Cocktail_40CL)};
		new AlertDialog.Builder(this).setTitle(R.string.Cocktail_Glass)
				.setSingleChoiceItems(glasses, iPartyFactorMode <= 2 ? iPartyFactorMode : -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setiPartyFactorMode(which);
						setFactorQuantity();
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Pump 1-16: its ingredient, fill level, active and reserve, as Settings holds them.
	 */
	public void showLevelDialog(int pump) {
		// Pumps are numbered 1 to 16 here, while rows are 0-based.
		final Settings.ConfigRow row = mSettings.getConfigRowAt(pump - 1);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText level = numberInput(String.valueOf(row.getfLevel()), true);
		final CheckBox active = new CheckBox(this);
		active.setText(R.string.Cocktail_PumpActive);
		active.setChecked(row.getbSlotActive());
		final CheckBox reserve = new CheckBox(this);
		reserve.setText(R.string.Cocktail_PumpReserve);
		reserve.setChecked(row.getbReserve());
		layout.addView(level);
		layout.addView(active);
		layout.addView(reserve);
		new AlertDialog.Builder(this).setTitle(getString(R.string.Cocktail_Pump) + " " + pump + ": " + ingredientName(row.getIngredientID()))
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// A level that is not a number keeps the old one. Active and reserve
							// are still applied.
							row.setfLevel(Float.parseFloat(level.getText().toString().trim()));
						} catch (NumberFormatException e) {
							// the level stays
						}
						row.setbSlotActive(active.isChecked());
						row.setbReserve(reserve.isChecked());
						// Only the phone's copy changes. The next pump-state frame from the
						// machine overwrites these values.
						refreshMachineState();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Gives the cocktails their places on the party screens: the order in which they are ticked;
	 * the others follow by name.
	 */
	public void ShowDialogCocktailOrder() {
		String[] names = new String[mCocktailList.size()];
		final boolean[] checked = new boolean[names.length];
		final ArrayList<Integer> picked = new ArrayList<Integer>();
		// Cocktails with a place are collected by their position in the list.
		for (CocktailOrder order : mCocktailOrderList) {
			if (order.getOrder_pos() > 0) picked.add(order.getOrg_pos());
		}
		// Sorted by their current place. This relies on each entry's org_pos equalling its index
		// in mCocktailOrderList, which resetCocktailOrder sets up.
		java.util.Collections.sort(picked, (a, b) -> mCocktailOrderList.get(a).getOrder_pos() - mCocktailOrderList.get(b).getOrder_pos());
		for (int i = 0; i < names.length; i++) {
			names[i] = mCocktailList.get(i).getstrCocktailName();
			checked[i] = picked.contains(i);
		}
		new AlertDialog.Builder(this).setTitle(R.string.Cocktail_Sort)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Remove and then append, so ticking a cocktail again moves it to the end.
						// Ticking C and then A gives C place 1 and A place 2.
						picked.remove(Integer.valueOf(which));
						if (isChecked) picked.add(which);
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						for (CocktailOrder order : mCocktailOrderList) {
							int place = picked.indexOf(order.getOrg_pos());
							// Places start at 1. Unticked cocktails get -1 and follow by name.
							order.setOrder_pos(place >= 0 ? place + 1 : -1);
						}
						UpdatePartyFragment();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * One order entry for each cocktail of the list, none with a place yet.
	 */
	private void resetCocktailOrder() {
		mCocktailOrderList.clear();
		for (int i = 0; i < mCocktailList.size(); i++) {
			// The order entry's own position is its list index, which the sorting above relies on.
			CocktailOrder order = new CocktailOrder(mCocktailList.get(i), i);
			order.setOrder_pos(-1);
			mCocktailOrderList.add(order);
		}
	}

	private File getPropertiesFile() {
		return new File(getFilesDir(), PROPERTIES_FILE);
	}

	private void loadProperties() {
		Properties prop = new Properties();
		// A missing or unreadable file leaves every default in place.
		try (InputStream in = new FileInputStream(getPropertiesFile())) {
			prop.load(in);
		} catch (IOException e) {
			return;	// noch keine Optionen
		}
		// A missing key keeps the current value, so the default cocktail file stays unless the
		// options name another.
		strCocktailFile = prop.getProperty(PROP_COCKTAIL_FILE, strCocktailFile);
		strPasswort = prop.getProperty(PROP_PASSWORD, strPasswort);
		bCocktailStartConfirm = Boolean.parseBoolean(prop.getProperty(PROP_START_CONFIRM, String.valueOf(bCocktailStartConfirm)));
		// Parsing stops at the first bad number. The values before it are kept and those after it
		// keep their defaults.
		try {
			iPartyMode = Integer.parseInt(prop.getProperty(PROP_PARTY_MODE, String.valueOf(iPartyMode)).trim());
			iPartyFactorMode = Integer.parseInt(prop.getProperty(PROP_PARTY_FACTOR_MODE, String.valueOf(iPartyFactorMode)).trim());
			iCocktailQuantity = Integer.parseInt(prop.getProperty(PROP_QUANTITY, String.valueOf(iCocktailQuantity)).trim());
			fFact = Float.parseFloat(prop.getProperty(PROP_FACTOR, String.valueOf(fFact)).trim());
			iRemoteSendKey = Integer.parseInt(prop.getProperty(PROP_REMOTE_SEND_KEY, String.valueOf(iRemoteSendKey)).trim());
		} catch (NumberFormatException e) {
			// the values read so far stay
		}
		// Read outside the try, so a bad number does not lose the user.
		strCurrUser = prop.getProperty(PROP_USER, strCurrUser);
	}

	/**
	 * Writes every option each time, so the file always holds the full set.
	 */
	public void saveProperties() {
		Properties prop = new Properties();
		prop.setProperty(PROP_COCKTAIL_FILE, strCocktailFile);
		prop.setProperty(PROP_PASSWORD, strPasswort);
		prop.setProperty(PROP_START_CONFIRM, String.valueOf(bCocktailStartConfirm));
		prop.setProperty(PROP_PARTY_MODE, String.valueOf(iPartyMode));
		prop.setProperty(PROP_PARTY_FACTOR_MODE, String.valueOf(iPartyFactorMode));
		prop.setProperty(PROP_QUANTITY, String.valueOf(iCocktailQuantity));
		prop.setProperty(PROP_FACTOR, String.valueOf(fFact));
		prop.setProperty(PROP_REMOTE_SEND_KEY, String.valueOf(iRemoteSendKey));
		prop.setProperty(PROP_USER, strCurrUser);
		try (OutputStream out = new FileOutputStream(getPropertiesFile())) {
			prop.store(out, "eCOCKTAIL");
		} catch (IOException e) {
			ShowToast(e.getMessage());
		}
	}

	// Cocktail file ---------------------------------------------------------------------------

	/**
	 * Reads the cocktails of a cocktail file (README: "The cocktail file") into the list. A
	 * missing or broken file gives an empty list.
	 */
	public void LoadCocktailFile(String file) {
		mCocktailList.clear();
		File f = new File(file);
		try {
			// The file must be one JSON object with a "cocktails" array. Any other shape counts as
			// broken.
			JSONArray cocktails = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getJSONArray("cocktails");
			for (int i = 0; i < cocktails.length(); i++) {
				mCocktailList.add(cocktailFromJson(cocktails.getJSONObject(i), f.getParentFile()));
			}
		} catch (IOException | JSONException e) {
			// A file that breaks halfway leaves no partly loaded list.
			mCocktailList.clear();
		}
		// Every load, including a failed one, resets the party order to match the new list.
		resetCocktailOrder();
	}

	/**
	 * Writes every cocktail of the list to the file; pictures beside it are named without their
	 * folder. Mode 1 saves without a message, any other mode confirms with a toast.
	 */
	public void SaveCocktailFile(String file, int mode) {
		File f = new File(file);
		try {
			JSONArray cocktails = new JSONArray();
			// Each cocktail is converted before anything is written, so a conversion error leaves
			// the old file untouched.
			for (Cocktail cocktail : mCocktailList) cocktails.put(cocktailToJson(cocktail, f.getParentFile()));
			// Creates the folder so that a save under a new path works.
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			Files.write(f.toPath(), new JSONObject().put("cocktails", cocktails).toString(2).getBytes(StandardCharsets.UTF_8));
			// Only the file name is shown, not the folder.
			if (mode != 1) ShowToast(f.getName());
		} catch (IOException | JSONException e) {
			ShowToast(e.getMessage());
		}
	}

	private Cocktail cocktailFromJson(JSONObject o, File folder) throws JSONException {
		Cocktail cocktail = new Cocktail((MyApp) getApplication());
		cocktail.setstrCocktailName(o.optString("name"));
		String picture = o.optString("picture");
		// Relative picture names are read against the cocktail file's folder. For example,
		// "mojito.png" beside /x/party.json becomes /x/mojito.png, which cocktailToJson turns back
		// into the bare name.
		if (!picture.isEmpty() && !new File(picture).isAbsolute()) picture = new File(folder, picture).getAbsolutePath();
		cocktail.setstrCocktailPath(picture);
		cocktail.setstrCocktailInfo(o.optString("info"));
		cocktail.setiCocktailGlass(o.optInt("glass"));
		// Missing fields take these defaults: colour 7, standard form, parSeq on, and settings 0.
		cocktail.setiGlobalColour(o.optInt("colour", 7));
		cocktail.setbCocktailSettings((byte) o.optInt("settings"));
		cocktail.setbStandardLayer(o.optBoolean("standardLayer", true));
		cocktail.setbParSeq(o.optBoolean("parSeq", true));
		JSONArray layers = o.optJSONArray("layers");
		for (int i = 0; layers != null && i < layers.length(); i++) {
			JSONObject l = layers.getJSONObject(i);
			cocktail.addLayer();
			Cocktail.Layer layer = cocktail.getLayerAt(i);
			layer.setTime(l.optInt("time"));
			// A layer without "options" gets 0x70.
			layer.setOptionByte((byte) l.optInt("options", 0x70));
			layer.setName(l.optString("name"));
			JSONArray pump = l.optJSONArray("pump");
			// The pump bits are taken only when given as exactly two numbers, one byte each.
			// Otherwise the layer keeps its own.
			if (pump != null && pump.length() == 2) layer.setPump(new byte[] {(byte) pump.getInt(0), (byte) pump.getInt(1)});
		}
		Cocktail.CocktailIngredients ingredients = cocktail.CreateCocktailIngredients();
		JSONArray ings = o.optJSONArray("ingredients");
		for (int i = 0; ings != null && i < ings.length(); i++) {
			JSONObject g = ings.getJSONObject(i);
			ingredients.AddCocktailIngredient();
			// The new ingredient is the last in the list.
			Cocktail.CocktailIngredient ingredient = ingredients.getCocktailIngredientAt(ingredients.getCocktailList().size() - 1);
			ingredient.setstrName(g.optString("name"));
			ingredient.setiTime(g.optInt("time"));
			// A stored id wins. Without one, the id is looked up from the ingredient's name in the
			// catalogue.
			ingredient.setID(g.has("id") ? g.getInt("id") : mIngredients.getIngredientsIDfromIngName(g.optString("name")));
		}
		return cocktail;
	}

	private JSONObject cocktailToJson(Cocktail cocktail, File folder) throws JSONException {
		String picture = cocktail.getstrCocktailPath();
		File pic = new File(picture);
		// A picture in the cocktail file's own folder is saved by bare name. Any other path is
		// saved as it is.
		if (folder != null && folder.equals(pic.getParentFile())) picture = pic.getName();
		JSONArray layers = new JSONArray();
		for (int i = 0; i < cocktail.getLayerCount(); i++) {
			Cocktail.Layer layer = cocktail.getLayerAt(i);
			// Masked with 0xFF so bytes are stored as 0..255 instead of negative numbers.
			layers.put(new JSONObject().put("time", layer.getTime()).put("options", layer.getOptionsByte() & 0xFF)
					.put("name", layer.getName())
					.put("pump", new JSONArray().put(layer.getPump()[0] & 0xFF).put(layer.getPump()[1] & 0xFF)));
		}
		JSONArray ings = new JSONArray();
		for (Cocktail.CocktailIngredient ingredient : cocktail.getCocktailIngredients().getCocktailList()) {
			// The id is saved with each ingredient, so a reload does not need the name lookup.
			ings.put(new JSONObject().put("name", ingredient.getstrName()).put("time", ingredient.getiTime()).put("id", ingredient.getID()));
		}
		return new JSONObject().put("name", cocktail.getstrCocktailName()).put("picture", picture)
				.put("info", cocktail.getstrCocktailInfo()).put("glass", cocktail.getiCocktailGlass())
				.put("colour", cocktail.getiGlobalColour()).put("settings", cocktail.getbCocktailSettings() & 0xFF)
				.put("standardLayer", cocktail.getbStandardLayer()).put("parSeq", cocktail.getbParSeq())
				.put("layers", layers).put("ingredients", ings);
	}
}
