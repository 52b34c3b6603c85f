/*
 * Runs the party screens against a simulated DrinksMachine from ConnectMachineTest. It checks
 * which cocktails each party mode shows and in what order, starting and stopping a pour by
 * touching a tile, the factor and quantity options, the sort dialog, and options kept across
 * recreation. start writes five cocktails behind a partyMode line, sets two machine pumps,
 * optionally connects, and opens the Party screen. tiles and tile read the screen back through its
 * row layouts, and tearDown stops the machine after each test.
 */
package ah.ecocktail.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.cocktail.CocktailOrder;
import ah.ecocktail.settings.Ingredients;
import ah.ecocktail.machine.DrinksMachine;

@RunWith(RobolectricTestRunner.class)
public class PartyTest {

	private DrinksMachine mMachine;

	@After
	public void tearDown() {
		// The null check covers a test that failed before start assigned a machine.
		if (mMachine != null) mMachine.stop();
	}

	/** Five cocktails, two marked, Mojito needs Limettensaft (on no pump); the party mode given. */
	private CocktailActivity start(int partyMode, boolean connect) throws Exception {
		mMachine = ConnectMachineTest.machine();
		// Ingredients 39 and 64 go on machine pumps 3 and 4; the connected mode 4 below drops
		// Mojito, whose Limettensaft is on no pump.
		mMachine.setPump(3, 39, true, false);
		mMachine.setPump(4, 64, true, false);
		// The settings value 0x40 marks Gin Tonic and Cuba Libre, the two cocktails that modes 0
		// and 2 show.
		CocktailActivityTest.cocktailFile("partyMode=" + partyMode + "\n",
				CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30).put("settings", 0x40),
				CocktailActivityTest.cocktail("Cuba Libre", "", "Bacardi gold", 12, "Cola", 36).put("settings", 0x40),
				CocktailActivityTest.cocktail("Mojito", "", "Bacardi gold", 15, "Limettensaft", 6),
				CocktailActivityTest.cocktail("Gin Cola", "", "Gin", 12, "Cola", 30),
				CocktailActivityTest.cocktail("Tonic", "", "Tonicwater", 30));
		CocktailActivity activity = CocktailActivityTest.start();
		if (connect) ConnectMachineTest.connect(activity);
		ConnectMachineTest.pressToolbox(activity, "Party");
		return activity;
	}

	/** The rows of the party screen, the names of their tiles. */
	static List<List<String>> tiles(CocktailActivity activity) {
		List<List<String>> rows = new ArrayList<>();
		ViewGroup list = (ViewGroup) ((ScrollView) activity.findViewById(R.id.SVParty1)).getChildAt(0);
		int[] names = {R.id.TVCocktail1, R.id.TVCocktail2, R.id.TVCocktail3, R.id.TVCocktail4};
		int[] tiles = {R.id.LLV_Cocktail1, R.id.LLV_Cocktail2, R.id.LLV_Cocktail3, R.id.LLV_Cocktail4};
		for (int r = 0; r < list.getChildCount(); r++) {
			List<String> row = new ArrayList<>();
			for (int t = 0; t < 4; t++) {
				View tile = list.getChildAt(r).findViewById(tiles[t]);
				// A row holds up to four tiles; hidden tiles in a short last row are skipped, so
				// [Tonic] has one entry.
				if (tile != null && tile.getVisibility() == View.VISIBLE)
					row.add(((TextView) list.getChildAt(r).findViewById(names[t])).getText().toString());
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Looks only at the first two positions of each row, which are all the big screen uses, and
	 * returns null when no tile has the name.
	 */
	public static View tile(CocktailActivity activity, String name) {
		ViewGroup list = (ViewGroup) ((ScrollView) activity.findViewById(R.id.SVParty1)).getChildAt(0);
		for (int r = 0; r < list.getChildCount(); r++) {
			if (((TextView) list.getChildAt(r).findViewById(R.id.TVCocktail1)).getText().toString().equals(name))
				return list.getChildAt(r).findViewById(R.id.LLV_Cocktail1);
			if (((TextView) list.getChildAt(r).findViewById(R.id.TVCocktail2)).getText().toString().equals(name))
				return list.getChildAt(r).findViewById(R.id.LLV_Cocktail2);
		}
		return null;
	}

	private static void enter(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's input is the first child of its custom frame.
		EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		input.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bigPartyScreenStartsSortsAndStops() throws Exception {
		CocktailActivity activity = start(1, true);
		// Mode 1 shows all five cocktails in name order, two per row.
		assertEquals("[[Cuba Libre, Gin Cola], [Gin Tonic, Mojito], [Tonic]]", tiles(activity).toString());
		// Pump 1's button text is green and pump 5's is grey.
		assertEquals(0xFF00FF00, ((Button) activity.findViewById(R.id.BTPump1)).getCurrentTextColor());
		assertEquals(0xFF777777, ((Button) activity.findViewById(R.id.BTPump5)).getCurrentTextColor());

		// 40 cl, then a long press on Gin Tonic
		activity.findViewById(R.id.BT40CL).performClick();
		CocktailActivityTest.touch(tile(activity, "Gin Tonic"), 1100);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 1);
		// The first start the machine records is the frame for Gin Tonic at 40 cl.
		assertEquals("02" + "22700001" + "56700002", mMachine.started().get(0));
		View progress = activity.findViewById(R.id.LLThirdPartyStatus);
		ConnectMachineTest.waitFor(() -> progress.getVisibility() == View.VISIBLE);
		// a press while it runs sends the stop
		CocktailActivityTest.touch(tile(activity, "Gin Tonic"), 1100);
		ConnectMachineTest.waitFor(() -> mMachine.received().size() == 2);
		// The stop is the second frame the machine received, after the start.
		assertEquals("C02:000\n", new String(mMachine.received().get(1)));

		// the factor and the quantity change what the next start sends
		// a long press opens the dialog, its release selects the mode
		activity.findViewById(R.id.BTFactor).performLongClick();
		// The long press opens the dialog where factor 2 is entered; the short click then makes
		// the factor the active mode.
		enter("2");
		activity.findViewById(R.id.BTFactor).performClick();
		CocktailActivityTest.touch(tile(activity, "Tonic"), 1100);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 2);
		assertEquals("01" + "3C700002", mMachine.started().get(1));
		// Waiting for the status to appear and then vanish lets the pour finish, since a touch
		// during a pour would send the stop instead of a start.
		ConnectMachineTest.waitFor(() -> progress.getVisibility() == View.VISIBLE);
		ConnectMachineTest.waitFor(() -> progress.getVisibility() == View.GONE);
		activity.findViewById(R.id.BTQuantityCL).performLongClick();
		enter("10");
		// Quantity 10 becomes the active mode through the short click, and the next start frame
		// for Tonic differs from the one sent with the factor.
		activity.findViewById(R.id.BTQuantityCL).performClick();
		CocktailActivityTest.touch(tile(activity, "Tonic"), 1100);
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 3);
		assertEquals("01" + "1E700002", mMachine.started().get(2));

		// the sort dialog's order is the order on screen
		activity.findViewById(R.id.BTSort).performClick();
		AlertDialog sort = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog lists cocktails in file order, so items 4 and 2 are Tonic and Mojito; chosen
		// items go first in click order and the rest follow in name order.
		shadowOf(sort).clickOnItem(4);
		shadowOf(sort).clickOnItem(2);
		sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[[Tonic, Mojito], [Cuba Libre, Gin Cola], [Gin Tonic]]", tiles(activity).toString());

		// the options stay after the activity is recreated
		CocktailActivity again = CocktailActivityTest.recreate();
		// The mode chosen last, the quantity and the factor all come back after recreation.
		assertEquals(4, again.getiPartyFactorMode());
		assertEquals(10, again.getiCocktailQuantity());
		assertEquals(2f, again.getfFact(), 0.001f);
	}

	/**
	 * Feeds the party screen shown an order list shorter than its cocktails: Tonic first, with a
	 * large photo that its tile shows smaller.
	 */
	private static List<List<String>> tonicFirst(CocktailActivity activity) throws Exception {
		List<Cocktail> cocktails = new ArrayList<>();
		// The activity's first five cocktails in file order, so index 4 is Tonic.
		for (int i = 0; i < 5; i++) cocktails.add(activity.getCocktail(i));
		cocktails.get(4).setstrCocktailPath(CocktailActivityTest.picture("tonic.png", 2000).getPath());
		ArrayList<CocktailOrder> order = new ArrayList<>();
		// The order list holds only Tonic, at position 1; cocktails left out of it follow in name
		// order.
		order.add(new CocktailOrder(cocktails.get(4), 4));
		order.get(0).setOrder_pos(1);
		// Only the fragment for the current party mode exists, so the data goes to whichever one
		// is present.
		if (activity.mFragmentPartySmall != null) activity.mFragmentPartySmall.UpdateData(cocktails, new Ingredients(), activity.getSettings(), -1, order);
		else activity.mFragmentPartyBig.UpdateData(cocktails, new Ingredients(), activity.getSettings(), -1, order);
		// The 2000 px picture is shown in the first tile scaled to less than 1000 px wide.
		assertTrue(CocktailActivityTest.pictureWidth(activity.findViewById(activity.mFragmentPartySmall != null ? R.id.IBCocktail1 : R.id.IVCocktail1)) < 1000);
		return tiles(activity);
	}

	@Test
	public void partyModesFilterTheCocktails() throws Exception {
		// Mode 0 without a connection shows only the two marked cocktails.
		assertEquals("[[Cuba Libre, Gin Tonic]]", tiles(start(0, false)).toString());
		assertEquals("[[Tonic, Cuba Libre], [Gin Cola, Gin Tonic], [Mojito]]", tonicFirst(start(1, false)).toString());
		// Mode 3 uses the small screen with four tiles per row.
		CocktailActivity small = start(3, false);
		assertEquals("[[Cuba Libre, Gin Cola, Gin Tonic, Mojito], [Tonic]]", tiles(small).toString());
		assertEquals("[[Tonic, Cuba Libre, Gin Cola, Gin Tonic], [Mojito]]", tonicFirst(small).toString());
		// Mode 4 needs the connection and leaves out Mojito, which cannot be poured from the
		// machine's pumps.
		assertEquals("[[Cuba Libre, Gin Cola], [Gin Tonic, Tonic]]", tiles(start(4, true)).toString());
		// With this data, mode 2 yields the same two marked cocktails as mode 0.
		assertEquals("[[Cuba Libre, Gin Tonic]]", tiles(start(2, false)).toString());
	}
}
