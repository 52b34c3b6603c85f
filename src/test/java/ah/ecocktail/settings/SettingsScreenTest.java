/*
 * Checks the settings screen against a connected simulated DrinksMachine. It covers assigning
 * ingredients to pumps and refusing one already on another pump, the manual pump buttons and
 * abort, and the teach start with its timeout command that depends on the pump mode. It also
 * checks clearing a pump the machine reports twice. commands filters the machine's received frames
 * down to C04 pump commands, and the colour helpers read button highlights and text contrast. Each
 * test must assign mMachine before calling settings(), because tearDown stops it without a null
 * check.
 */
package ah.ecocktail.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;
import ah.ecocktail.machine.DrinksMachine;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	private DrinksMachine mMachine;

	@After
	public void tearDown() {
		mMachine.stop();
	}

	private CocktailActivity settings() throws Exception {
		CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.connect(activity);
		// Connects first so that the Settings screen opens with the machine attached.
		ConnectMachineTest.pressToolbox(activity, "Settings");
		return activity;
	}

	/** The pump commands the machine got: "C04:" and the 8 hex digits. */
	private List<String> commands() {
		List<String> commands = new ArrayList<>();
		for (byte[] f : mMachine.received()) {
			String s = new String(f, StandardCharsets.ISO_8859_1);
			// The first 12 characters are the "C04:" prefix and the eight digits; anything after
			// them is dropped.
			if (s.startsWith("C04:")) commands.add(s.substring(0, 12));
		}
		return commands;
	}

	private static String pump(CocktailActivity activity, int n) {
		// n is 1-based: pump n is child n - 1 of LLPumps.
		return ((Button) ((ViewGroup) activity.findViewById(R.id.LLPumps)).getChildAt(n - 1)).getText().toString();
	}

	private static int middleColour(CocktailActivity activity, int id) {
		// Index 1 is the middle colour of the gradient, which carries the highlight.
		return ((GradientDrawable) activity.findViewById(id).getBackground()).getColors()[1];
	}

	/** The opaque colour behind a view: the first plain background of it or its parents. */
	private static int background(View view) {
		while (!(view.getBackground() instanceof ColorDrawable)) view = (View) view.getParent();
		// ORing in 0xff000000 forces full alpha, so the contrast check compares colours regardless
		// of transparency.
		return ((ColorDrawable) view.getBackground()).getColor() | 0xff000000;
	}

	@Test
	public void pumpsManualStartsAndTheTeachStart() throws Exception {
		mMachine = ConnectMachineTest.machine();
		CocktailActivity activity = settings();
		assertEquals("1: Gin", pump(activity, 1));
		assertEquals("2: Tonicwater", pump(activity, 2));

		// Gin is on pump 1 already: refused; Cola is taken
		((ViewGroup) activity.findViewById(R.id.LLPumps)).getChildAt(2).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog lists ingredients in sort order, so the item index is derived from ingredient
		// ID 88 through getSortIDfromIngredientID.
		shadowOf(choose).clickOnItem(activity.getIngredientsList().getSortIDfromIngredientID(88));
		assertEquals(activity.getString(R.string.Settings_SelectionNotPos), ShadowToast.getTextOfLatestToast());
		// The refused choice leaves config row 2 at ingredient 0.
		assertEquals(0, activity.getSettings().getConfigRowAt(2).getIngredientID());
		((ViewGroup) activity.findViewById(R.id.LLPumps)).getChildAt(2).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(activity.getIngredientsList().getSortIDfromIngredientID(64));
		assertEquals("3: Cola", pump(activity, 3));

		// the manual button of pump 3 starts it and is the only one marked; the answer shows
		activity.findViewById(R.id.BTL2B1).performClick();
		ConnectMachineTest.waitFor(() -> commands().size() == 1);
		assertEquals("C04:0103000A", commands().get(0));
		// The started button turns light green in the middle, while BTL1B1 and BTAll stay grey.
		assertEquals(0xff77ff77, middleColour(activity, R.id.BTL2B1));
		assertEquals(0xffbbbbbb, middleColour(activity, R.id.BTL1B1));
		assertEquals(0xffbbbbbb, middleColour(activity, R.id.BTAll));
		TextView quantity = (TextView) activity.findViewById(R.id.TVCurQuantity);
		ConnectMachineTest.waitFor(() -> quantity.getText().toString().equals("1 cl"));
		// The quantity text colour differs from the opaque colour behind it, so the reading stays
		// visible.
		assertNotEquals(background(quantity), quantity.getCurrentTextColor() | 0xff000000);
		activity.findViewById(R.id.BTAbort).performClick();
		ConnectMachineTest.waitFor(() -> commands().size() == 2);
		// Abort sends its own C04 command, and the manual button goes back to grey.
		assertEquals("C04:06FF0000", commands().get(1));
		assertEquals(0xffbbbbbb, middleColour(activity, R.id.BTL2B1));

		// a teach start in pump mode 2 sends mode 3 after the timeout; pump mode 0 sends nothing
		((Spinner) activity.findViewById(R.id.SPPumpMode)).setSelection(2);
		((EditText) activity.findViewById(R.id.ETQuantity)).setText("5");
		Button startStop = (Button) activity.findViewById(R.id.BTStartStop);
		startStop.performClick();
		assertEquals(activity.getString(R.string.Settings_Stop), startStop.getText().toString());
		// Idling three seconds of looper time runs the timeout; pump mode 2 then sends the mode-3
		// command and the button label returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ConnectMachineTest.waitFor(() -> commands().size() == 3);
		assertEquals("C04:03010032", commands().get(2));
		assertEquals(activity.getString(R.string.Settings_SetupManuelStart), startStop.getText().toString());
		((Spinner) activity.findViewById(R.id.SPPumpMode)).setSelection(0);
		startStop.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The sleep and the final idle give a late frame from the machine time to arrive, so a
		// count still at 3 shows that mode 0 sent nothing.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, commands().size());
	}

	@Test
	public void aPumpDoubleUsedByTheMachineIsCleared() throws Exception {
		mMachine = ConnectMachineTest.machine();
		// The machine reports ingredient 88 on pump 4 while it is already on pump 1.
		mMachine.setPump(4, 88, true, false);
		CocktailActivity activity = settings();
		assertEquals("1: Gin", pump(activity, 1));
		// The duplicate on pump 4 is cleared to "-" and its config row to 0, with the same refusal
		// toast.
		assertEquals("4: -", pump(activity, 4));
		assertEquals(0, activity.getSettings().getConfigRowAt(3).getIngredientID());
		assertEquals(activity.getString(R.string.Settings_SelectionNotPos), ShadowToast.getTextOfLatestToast());
	}
}
