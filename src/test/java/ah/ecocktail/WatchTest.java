/*
 * Tests the messages between the phone and the watch over the Wear data layer. On the phone side,
 * WearListCallListenerService receives watch messages and CocktailActivity answers. What the phone
 * sends is read back from its log through sentToWatch. On the watch side, WearMainActivity shows
 * the cocktail list and WearMessageListenerService delivers the phone's answers to it, shown as
 * toasts, a vibration or finishing the program. A LinkedClient and a Node are placed directly in
 * the watch activity's fields, so taps can be counted without a real data layer.
 */
package ah.ecocktail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.machine.DrinksMachine;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	private DrinksMachine mMachine;

	@After
	public void tearDown() {
		if (mMachine != null) mMachine.stop();
	}

	static MessageEvent message(final String path, final String data) {
		// The event carries request ID 1, a fixed source node, and the data as UTF-8 bytes, which
		// is enough for both listener services.
		return new MessageEvent() {
			public int getRequestId() { return 1; }
			public String getPath() { return path; }
			public byte[] getData() { return data.getBytes(StandardCharsets.UTF_8); }
			public String getSourceNodeId() { return "node"; }
		};
	}

	/** What the phone handed to the data layer. */
	static List<String> sentToWatch() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocktailActivity"))
			if (item.msg.startsWith("Wear: /")) sent.add(item.msg.substring(6).trim());
		return sent;
	}

	/** A client linked to the phone: what the watch sends is counted. */
	static class LinkedClient extends GoogleApiClient {
		int sent;
		/**
		 * Each enqueued call only adds to the count and is returned unchanged, so nothing is
		 * really sent.
		 */
		@Override public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) { sent++; return call; }
		@Override public Looper getLooper() { return Looper.getMainLooper(); }
		/**
		 * Reporting a live connection is what lets a tap on a watch row try to send.
		 */
		@Override public boolean isConnected() { return true; }
		@Override public boolean hasConnectedApi(Api<?> api) { return true; }
		@Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
		@Override public void connect() {}
		@Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
		@Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
		@Override public void disconnect() {}
		@Override public void reconnect() {}
		@Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
		@Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) {}
		@Override public boolean isConnecting() { return false; }
		@Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {}
		@Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
		@Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {}
		@Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) {}
		@Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
		@Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {}
		@Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}
	}

	@Test
	public void phoneSendsItsCocktailsAndStartsTheOneTheWatchOrders() throws Exception {
		mMachine = ConnectMachineTest.machine();
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.connect(activity);
		// The service is built separately from the activity. It reaches the running phone program
		// through CocktailActivity.getInstance().
		WearListCallListenerService service = Robolectric.buildService(WearListCallListenerService.class).create().get();

		service.onMessageReceived(message("/eCOCKTAIL_Start_Activity", ""));
		// The phone answers with its list: the length of the text, 9 for "Gin Tonic", followed by
		// the text.
		assertTrue(sentToWatch().contains("/eCOCKTAIL_Message 9 Gin Tonic"));

		// a path too short or a length that is no number does nothing
		service.onMessageReceived(message("/eCOCKTAIL_Message", "Gin Tonic"));
		service.onMessageReceived(message("/eCOCKTAIL_Message x", "Gin Tonic"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mMachine.started().isEmpty());

		service.onMessageReceived(message("/eCOCKTAIL_Message 9", "Gin Tonic"));
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 1);
		// One start gives both an OK and a Done message to the watch once the machine has
		// finished.
		ConnectMachineTest.waitFor(() -> sentToWatch().contains("/eCOCKTAIL_Cocktail_Done"));
		assertTrue(sentToWatch().contains("/eCOCKTAIL_Cocktail_OK"));

		// without the phone program, a start request starts it
		CocktailActivityTest.close();
		// Closing the phone program tells the watch and clears the instance. A later start request
		// then has no program to answer it.
		assertTrue(sentToWatch().contains("/eCOCKTAIL_Destroy"));
		assertNull(CocktailActivity.getInstance());
		service.onMessageReceived(message("/eCOCKTAIL_Start_Activity", ""));
		// With no instance, the service starts CocktailActivity with an intent instead.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CocktailActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void watchShowsTheListOrdersAndAnswers() throws Exception {
		// the microphone, refused once, is asked for again
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		ActivityController<WearMainActivity> controller = Robolectric.buildActivity(WearMainActivity.class).setup();
		WearMainActivity watch = controller.get();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(watch).getLastRequestedPermission().requestedPermissions[0]);
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		ah.ecocktail.util.PermissionHandler.askForPermission(ah.ecocktail.util.PermissionHandler.RECORD_AUDIO, other);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(other).getLastRequestedPermission().requestedPermissions[0]);
		WearMessageListenerService service = Robolectric.buildService(WearMessageListenerService.class).create().get();
		// 16 is the length of "Gin Tonic;Mojito": 9 + 1 + 6.
		service.onMessageReceived(message("/eCOCKTAIL_Message 16", "Gin Tonic;Mojito"));
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup list = (ViewGroup) watch.findViewById(R.id.listView1);
		// The list has to be measured and laid out before its child row views exist.
		list.measure(0, 0);
		list.layout(0, 0, 300, 600);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i).findViewById(R.id.row_tv_name)).getText().toString());
		// The rows appear in the reverse of their order in the message.
		assertEquals("[Mojito, Gin Tonic]", rows.toString());

		// a tap reaches sendMessage with the row's name
		list.getChildAt(1).performClick();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WearMainActivity")) logged |= item.msg.equals("Gin Tonic");
		assertTrue(logged);

		// speech: "cocktail" and a name of the list
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The result callback only arrives after the permission is granted, so speech recognition
		// can begin. The results hold the word "cocktail" and a name from the list.
		watch.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("COCKTAIL MOJITO PLEASE", "MOJITO")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		shadowOf(Looper.getMainLooper()).idle();

		service.onMessageReceived(message("/eCOCKTAIL_Cocktail_OK", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(watch.getString(R.string.WearMain_Cocktail_OK), ShadowToast.getTextOfLatestToast());

		// linked to the phone: while the cocktail runs a tap is refused; a lost link ends it
		LinkedClient client = new LinkedClient();
		watch.mGoogleApiClient = client;
		watch.mNode = new Node() {
			public String getId() { return "phone"; }
			public String getDisplayName() { return "phone"; }
			public boolean isNearby() { return true; }
		};
		// The earlier OK message marked a cocktail as running, so the tap is refused with a toast
		// and the client stays at 0 sends.
		list.getChildAt(1).performClick();
		assertEquals(watch.getString(R.string.WearMain_Cocktail_Active), ShadowToast.getTextOfLatestToast());
		assertEquals(0, client.sent);
		service.onMessageReceived(message("/eCOCKTAIL_Connection_Lost", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(watch.getString(R.string.WearMain_Connection_Lost), ShadowToast.getTextOfLatestToast());
		list.getChildAt(1).performClick();
		// After the lost link ended the running cocktail, the same tap sends one message.
		assertEquals(1, client.sent);

		service.onMessageReceived(message("/eCOCKTAIL_Cocktail_Fail", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(watch.getString(R.string.WearMain_Cocktail_Fail), ShadowToast.getTextOfLatestToast());
		service.onMessageReceived(message("/eCOCKTAIL_Cocktail_Stop", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(watch.getString(R.string.WearMain_Cocktail_Stop), ShadowToast.getTextOfLatestToast());
		service.onMessageReceived(message("/eCOCKTAIL_Cocktail_Done", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(watch.getString(R.string.WearMain_Cocktail_Done), ShadowToast.getTextOfLatestToast());
		Vibrator vibrator = (Vibrator) watch.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration starts with no delay, then gives six 100 ms pulses, each followed by a 50
		// ms pause.
		assertArrayEquals(new long[] {0, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50}, shadowOf(vibrator).getPattern());

		assertFalse(watch.isFinishing());
		// A destroy message from the phone finishes the watch program.
		service.onMessageReceived(message("/eCOCKTAIL_Destroy", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(watch.isFinishing());

		// once the watch program is gone, what the phone still sends is dropped
		controller.pause().stop().destroy();
		// Once the activity is destroyed its instance is cleared, and the messages below must be
		// dropped without throwing.
		assertNull(WearMainActivity.getInstance());
		service.onMessageReceived(message("/eCOCKTAIL_Cocktail_Done", ""));
		service.onMessageReceived(message("/eCOCKTAIL_Destroy", ""));
	}
}
