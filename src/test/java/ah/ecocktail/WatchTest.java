package ah.ecocktail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import com.google.android.gms.wearable.MessageEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

	@Test
	public void phoneSendsItsCocktailsAndStartsTheOneTheWatchOrders() throws Exception {
		mMachine = ConnectMachineTest.machine();
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.connect(activity);
		WearListCallListenerService service = Robolectric.buildService(WearListCallListenerService.class).create().get();

		service.onMessageReceived(message("/eCOCKTAIL_Start_Activity", ""));
		assertTrue(sentToWatch().contains("/eCOCKTAIL_Message 9 Gin Tonic"));

		// a path too short or a length that is no number does nothing
		service.onMessageReceived(message("/eCOCKTAIL_Message", "Gin Tonic"));
		service.onMessageReceived(message("/eCOCKTAIL_Message x", "Gin Tonic"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mMachine.started().isEmpty());

		service.onMessageReceived(message("/eCOCKTAIL_Message 9", "Gin Tonic"));
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 1);
		ConnectMachineTest.waitFor(() -> sentToWatch().contains("/eCOCKTAIL_Cocktail_Done"));
		assertTrue(sentToWatch().contains("/eCOCKTAIL_Cocktail_OK"));

		// without the phone program, a start request starts it
		CocktailActivityTest.close();
		assertTrue(sentToWatch().contains("/eCOCKTAIL_Destroy"));
		assertNull(CocktailActivity.getInstance());
		service.onMessageReceived(message("/eCOCKTAIL_Start_Activity", ""));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CocktailActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void watchShowsTheListOrdersAndAnswers() throws Exception {
		WearMainActivity watch = Robolectric.buildActivity(WearMainActivity.class).setup().get();
		WearMessageListenerService service = Robolectric.buildService(WearMessageListenerService.class).create().get();
		service.onMessageReceived(message("/eCOCKTAIL_Message 16", "Gin Tonic;Mojito"));
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup list = (ViewGroup) watch.findViewById(R.id.listView1);
		list.measure(0, 0);
		list.layout(0, 0, 300, 600);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i).findViewById(R.id.row_tv_name)).getText().toString());
		assertEquals("[Mojito, Gin Tonic]", rows.toString());

		// a tap reaches sendMessage with the row's name
		list.getChildAt(1).performClick();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WearMainActivity")) logged |= item.msg.equals("Gin Tonic");
		assertTrue(logged);

		// speech: "cocktail" and a name of the list
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		watch.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("COCKTAIL MOJITO PLEASE", "MOJITO")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		shadowOf(Looper.getMainLooper()).idle();

		service.onMessageReceived(message("/eCOCKTAIL_Cocktail_OK", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(watch.getString(R.string.WearMain_Cocktail_OK), ShadowToast.getTextOfLatestToast());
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
		assertArrayEquals(new long[] {0, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50, 100, 50}, shadowOf(vibrator).getPattern());

		assertFalse(watch.isFinishing());
		service.onMessageReceived(message("/eCOCKTAIL_Destroy", ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(watch.isFinishing());
	}
}
