/*
 * Robolectric tests of the Bluetooth screen of CocktailActivity, run against a DrinksMachine
 * paired with the phone. The static helpers (machine, waitFor, clickRow, pressToolbox, connect)
 * are also used by StartCocktailTest and WatchTest. In those tests a connection is always built in
 * the same order: machine() pairs the device, the cocktail file is written,
 * CocktailActivityTest.start() opens the program, and connect() picks the first paired row and
 * waits for the pump states. The machine runs on its own thread, so every test stops it at its
 * end.
 */
package ah.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.function.BooleanSupplier;

import ah.application.MyApp;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;
import ah.ecocktail.machine.DrinksMachine;

@RunWith(RobolectricTestRunner.class)
public class ConnectMachineTest {

	/**
	 * The address given to DrinksMachine in machine(). The paired row in
	 * choosingTheMachineConnectsAndShowsItsPumps is expected to end with it.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";

	/** Runs the main looper until the condition holds (the link runs on its own thread). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// This loop gives up after 500 rounds of idle plus 10 ms of sleep, about 5 s. Idling the
		// main looper lets the messages that the link thread posts to it run, so the condition can
		// turn true.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// If the condition never held within the rounds, this assertion fails the test.
		assertTrue(condition.getAsBoolean());
	}

	/** A machine with Gin on pump 1 and Tonicwater on pump 2, paired with the phone. */
	public static DrinksMachine machine() {
		// Permissions are granted before the machine is built, so the Bluetooth calls made while
		// pairing and scanning are allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		DrinksMachine machine = new DrinksMachine("eCOCKTAIL", ADDRESS);
		// Pump 1 gets ingredient ID 88, which choosingTheMachineConnectsAndShowsItsPumps reads
		// back from config row 0. So row n describes pump n + 1.
		machine.setPump(1, 88, true, false);
		machine.setPump(2, 189, true, false);
		// Pairing puts the machine into the adapter's bonded set, which fills the screen's paired
		// list.
		machine.pair();
		return machine;
	}

	public static void clickRow(ListView list, int position) {
		// The row view is taken from the adapter because the list is never laid out in the test.
		// The position also serves as the row's id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pressToolbox(CocktailActivity activity, String text) {
		ViewGroup toolbox = (ViewGroup) activity.findViewById(R.id.LLToolbox);
		// Every child is cast to Button, so the toolbox must hold only buttons. A button whose
		// text matches is clicked, and so is every later one that matches.
		for (int i = 0; i < toolbox.getChildCount(); i++) {
			android.widget.Button button = (android.widget.Button) toolbox.getChildAt(i);
			if (button.getText().toString().equals(text)) button.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the Bluetooth screen and chooses the machine; returns when its pump states are in. */
	public static void connect(CocktailActivity activity) throws InterruptedException {
		pressToolbox(activity, "Bluetooth");
		clickRow((ListView) activity.findViewById(R.id.PairedDevicesList), 0);
		// Clicking the row only begins the connection. Callers may use the activity only after
		// getC03_C06_Received turns true.
		waitFor(activity::getC03_C06_Received);
	}

	private DrinksMachine mMachine;

	@Before
	public void setUp() throws Exception {
		mMachine = machine();
		// Gin Tonic uses only the two pumped ingredients. Mojito uses neither, which gives the
		// tests one cocktail that can be made and one that cannot.
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30),
				CocktailActivityTest.cocktail("Mojito", "", "Bacardi gold", 15, "Limettensaft", 6));
	}

	@Test
	public void choosingTheMachineConnectsAndShowsItsPumps() throws Exception {
		CocktailActivity activity = CocktailActivityTest.start();
		pressToolbox(activity, "Bluetooth");
		ListView paired = (ListView) activity.findViewById(R.id.PairedDevicesList);
		// Only the machine is in the bonded set, so the paired list has exactly one row.
		assertEquals(1, paired.getAdapter().getCount());
		assertTrue(((DeviceTable) paired.getAdapter().getItem(0)).getBTAddress().endsWith("eCOCKTAIL\n" + ADDRESS));

		// a scan that finds a device lists it
		activity.findViewById(R.id.BTScan).performClick();
		// The found device is made up and announced by the ACTION_FOUND broadcast. The list is
		// then checked only after ACTION_DISCOVERY_FINISHED has been handled.
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		shadowOf(found).setName("Phone");
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		ListView others = (ListView) activity.findViewById(R.id.NewDevicesList);
		assertEquals("Phone\nAA:BB:CC:DD:EE:FF", ((DeviceTable) others.getAdapter().getItem(0)).getBTAddress());

		// Choosing a paired row returns to the gallery at once, before the link is up. The checks
		// that follow therefore wait on getC03_C06_Received.
		clickRow(paired, 0);
		assertTrue(activity.findViewById(R.id.GL_Cocktail2) != null);
		waitFor(activity::getC03_C06_Received);
		assertTrue(activity.getBTConnected());
		assertEquals("01.02", ((MyApp) activity.getApplication()).GetVersion());
		assertEquals(88, activity.getSettings().getConfigRowAt(0).getIngredientID());
		assertTrue(activity.getSettings().getConfigRowAt(1).getbSlotActive());

		ImageView possible = (ImageView) activity.findViewById(R.id.IVCocktailPosible);
		assertEquals(R.drawable.tick, CocktailActivityTest.resourceOf(possible));
		assertEquals(R.drawable.bottle_green, CocktailActivityTest.resourceOf((ImageView) activity.findViewById(R.id.IVSettingsOK)));
		assertEquals(R.drawable.point_green_2, CocktailActivityTest.resourceOf((ImageView) activity.findViewById(R.id.IVMessageActive)));
		((Gallery) activity.findViewById(R.id.GL_Cocktail2)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.notpos, CocktailActivityTest.resourceOf(possible));
		assertEquals(R.drawable.bottle_red, CocktailActivityTest.resourceOf((ImageView) activity.findViewById(R.id.IVSettingsOK)));
		mMachine.stop();
	}

	@Test
	public void noDeviceFoundConnectsNothingAndCancelCloses() throws Exception {
		CocktailActivity activity = CocktailActivityTest.start();
		pressToolbox(activity, "Bluetooth");
		activity.findViewById(R.id.BTScan).performClick();
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		ListView others = (ListView) activity.findViewById(R.id.NewDevicesList);
		// If a finished scan found nothing, the list still holds one row, the "none found" text.
		// Clicking it must keep the Bluetooth screen open.
		assertEquals(1, others.getAdapter().getCount());
		assertEquals(activity.getString(R.string.BlueTooth_NoneFound), ((DeviceTable) others.getAdapter().getItem(0)).getBTAddress());
		clickRow(others, 0);
		assertTrue(activity.findViewById(R.id.NewDevicesList) != null);

		activity.findViewById(R.id.BTCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.NewDevicesList) == null);
		assertTrue(activity.findViewById(R.id.GL_Cocktail2) != null);
		// After a short wait on real time, no connection has been made, since no device was
		// chosen.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.getBTConnected());
		mMachine.stop();
	}

	/** An adapter whose scan cannot start, as when Bluetooth is switched off. */
	@Implements(BluetoothAdapter.class)
	public static class RefusingAdapter extends ShadowBluetoothAdapter {
		/**
		 * Returning false from startDiscovery makes the scan fail to start.
		 */
		@Implementation
		protected boolean startDiscovery() {
			return false;
		}
	}

	@Test
	@Config(shadows = RefusingAdapter.class)
	public void aScanThatCannotStartAndTheNonePairedRowKeepTheScreenUsable() throws Exception {
		// With an empty bonded set, the paired list shows only the "none paired" row.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
		CocktailActivity activity = CocktailActivityTest.start();
		pressToolbox(activity, "Bluetooth");
		activity.findViewById(R.id.BTScan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After a refused scan, the latest dialog is not left showing, so the screen stays usable.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView paired = (ListView) activity.findViewById(R.id.PairedDevicesList);
		assertEquals(activity.getString(R.string.BlueTooth_NonePaired), ((DeviceTable) paired.getAdapter().getItem(0)).getBTAddress());
		// Clicking the placeholder row does not leave the screen, just as with the "none found"
		// row.
		clickRow(paired, 0);
		assertTrue(activity.findViewById(R.id.PairedDevicesList) != null);
		activity.findViewById(R.id.BTCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		mMachine.stop();
	}
}
