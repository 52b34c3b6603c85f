/*
 * Tests that starting a cocktail is driven by a long press on the gallery picture or by a watch
 * message. Each test first builds a connected phone program with connected(), from the shared
 * helpers in ConnectMachineTest and CocktailActivityTest. It then checks what
 * DrinksMachine.started() recorded, the dialogs that come before a start or refuse one, and the
 * statistic. A long press may go through a confirm dialog and a password dialog before anything is
 * sent. The machine is stopped after each test so its thread does not outlive it.
 */
package ah.ecocktail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.machine.DrinksMachine;

@RunWith(RobolectricTestRunner.class)
public class StartCocktailTest {

	private DrinksMachine mMachine;

	@After
	public void tearDown() {
		// Some tests fail before the machine exists, so the field can still be null here.
		if (mMachine != null) mMachine.stop();
	}

	/** Gin Tonic (Gin 12, Tonicwater 30), adult Mojito; the machine has Gin and Tonicwater. */
	private CocktailActivity connected(String options) throws Exception {
		mMachine = ConnectMachineTest.machine();
		// The options string is appended to the properties file after the cocktail-file line.
		// Setting settings 0x20 on Mojito makes it the cocktail that asks for the password in
		// confirmAndPasswordComeFirst.
		CocktailActivityTest.cocktailFile(options, CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30),
				CocktailActivityTest.cocktail("Mojito", "", "Bacardi gold", 15, "Limettensaft", 6).put("settings", 0x20));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.connect(activity);
		return activity;
	}


	private static void longPress(CocktailActivity activity) {
		// A 1100 ms hold is longer than the 1000 ms threshold in touch, so touch also sleeps in
		// real time. The gallery measures the press with System.currentTimeMillis.
		CocktailActivityTest.touch(activity.findViewById(R.id.IS_Cocktail2), 1100);
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static EditText editText(Dialog dialog) {
		return findEditText((android.view.ViewGroup) dialog.getWindow().getDecorView());
	}

	/**
	 * The search is depth-first and returns the first EditText found in the dialog's view tree, or
	 * null if there is none.
	 */
	private static EditText findEditText(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.View child = group.getChildAt(i);
			if (child instanceof EditText) return (EditText) child;
			if (child instanceof android.view.ViewGroup) {
				EditText found = findEditText((android.view.ViewGroup) child);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the click handler's posted work, so the next dialog or start is visible to
		// the following line.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressStartsTheCocktailScaledByTheGlass() throws Exception {
		CocktailActivity activity = connected("");
		activity.setiPartyFactorMode(0);
		longPress(activity);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 1);
		// 20 cl: the recipe's 42 time units become 60; one layer a pump, pump 1 and pump 2
		assertEquals("02" + "11700001" + "2B700002", mMachine.started().get(0));

		// The second long press waits until the machine has answered once and the statistic holds
		// one entry. This keeps the first start recorded before the second one is made.
		ConnectMachineTest.waitFor(() -> mMachine.received().size() == 1 && activity.getStatistic().getCocktailObjSize() == 1);
		activity.setiPartyFactorMode(2);
		longPress(activity);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 2);
		// In party-factor mode 2 the times are 0x22 (34) and 0x56 (86), which add up to 120, twice
		// the first start.
		assertEquals("02" + "22700001" + "56700002", mMachine.started().get(1));

		// Both starts of Gin Tonic are counted in the same statistic entry.
		assertEquals(2, activity.getStatistic().getCocktailObjAt(0).getCocktailCount());
		assertEquals("Gin", activity.getStatistic().getStatIngNameAt(0));
		// Gin is 12 of the 42 time units in each pour. The expected total works out to about 5.71
		// + 11.43 = 17.14.
		assertEquals(20f / 3 * 12 / 42 * 3 + 40f / 3 * 12 / 42 * 3, activity.getStatistic().getStatIngQuantityAt(0), 0.01f);
	}

	@Test
	public void confirmAndPasswordComeFirst() throws Exception {
		CocktailActivity activity = connected("startConfirm=true\npassword=secret\n");
		longPress(activity);
		// The negative button cancels the confirmation. The start is only counted after the second
		// press, this time positive.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		longPress(activity);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 1);

		// the adult Mojito needs the password: a wrong one starts nothing
		((Gallery) activity.findViewById(R.id.GL_Cocktail2)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Config rows 2 and 3 are pumps 3 and 4. Filling them and marking them active lets Mojito
		// be started.
		activity.getSettings().getConfigRowAt(2).setIngredientID(39);
		activity.getSettings().getConfigRowAt(2).setbSlotActive(true);
		activity.getSettings().getConfigRowAt(3).setIngredientID(126);
		activity.getSettings().getConfigRowAt(3).setbSlotActive(true);
		((Gallery) activity.findViewById(R.id.GL_Cocktail2)).setSelection(0);
		((Gallery) activity.findViewById(R.id.GL_Cocktail2)).setSelection(1);
		// The gallery is moved to 0 and back to 1 so that the selection changes after the config
		// rows were edited.
		shadowOf(Looper.getMainLooper()).idle();
		longPress(activity);
		AlertDialog password = latestDialog();
		editText(password).setText("wrong");
		// A wrong password starts nothing, so the next long press shows the password dialog again.
		press(password, DialogInterface.BUTTON_POSITIVE);
		longPress(activity);
		password = latestDialog();
		editText(password).setText("secret");
		press(password, DialogInterface.BUTTON_POSITIVE);
		// After the right password, the confirmation from startConfirm still has to be accepted.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 2);
		// Mojito: Bacardi gold on pump 3, Limettensaft on pump 4
		assertTrue(mMachine.started().get(1), mMachine.started().get(1).matches("02....0004....0008"));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// After more idling there are still only two starts, so no extra start was sent by the
		// dialogs.
		assertEquals(2, mMachine.started().size());
	}

	@Test
	public void dialogTenNamesTheRefusedCocktailAndWhy() throws Exception {
		CocktailActivity activity = connected("");
		// the gallery's Mojito: its ingredients are on no pump
		((Gallery) activity.findViewById(R.id.GL_Cocktail2)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		longPress(activity);
		String noPump = activity.getString(R.string.Cocktail_NoPump);
		// Dialog 10 names the cocktail, then gives each missing ingredient followed by its reason,
		// each ending in a full stop.
		assertEquals("Mojito: Bacardi gold " + noPump + ". Limettensaft " + noPump + ".", shadowOf(latestDialog()).getMessage().toString());

		// the watch orders Mojito while the gallery shows Gin Tonic
		activity.removeDialog(10);
		((Gallery) activity.findViewById(R.id.GL_Cocktail2)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(WearListCallListenerService.class).create().get()
				.onMessageReceived(WatchTest.message("/eCOCKTAIL_Message 6", "Mojito"));
		shadowOf(Looper.getMainLooper()).idle();
		// The refusal names the cocktail the watch asked for, Mojito, not Gin Tonic, which the
		// gallery shows.
		assertEquals("Mojito: Bacardi gold " + noPump + ". Limettensaft " + noPump + ".", shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void noLinkGivesDialogTenAndSendsNothing() throws Exception {
		mMachine = ConnectMachineTest.machine();
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30));
		CocktailActivity activity = CocktailActivityTest.start();
		// The machine is paired but never chosen, so there is no link. StartCocktail then shows
		// the "no link" dialog, adds no statistic entry and sends nothing to the machine.
		activity.StartCocktail(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().contains(activity.getString(R.string.Cocktail_NoLink)));
		assertEquals(0, activity.getStatistic().getCocktailObjSize());
		assertTrue(mMachine.received().isEmpty());
	}
}
