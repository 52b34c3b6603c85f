/*
 * Tests party-mode orders passed through a temporary cloud folder. phone() writes a config and two
 * cocktails, then opens the Party screen. The phone with remoteSendKey 7 places orders, while the
 * one with 0, connected to a machine, lists them. order() long-presses a tile and fills in the
 * orderer dialog. card() idles for a second and lays out the orders list to reach a card, whose
 * button starts the order; the delete button removes the order files.
 */
package ah.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;
import ah.ecocktail.machine.DrinksMachine;
import ah.ecocktail.party.PartyTest;

@RunWith(RobolectricTestRunner.class)
public class RemoteOrderTest {

	/**
	 * The orders folder inside the cloud; the tests count its files to see orders placed and
	 * removed.
	 */
	private File mOrders;
	/**
	 * Machine from ConnectMachineTest, made for each test in setUp and stopped in tearDown. Its
	 * started() list shows which cocktails it was asked to make.
	 */
	private DrinksMachine mMachine;

	@Before
	public void setUp() throws Exception {
		File cloud = Files.createTempDirectory("cloud").toFile();
		System.setProperty(FirebaseStorage.FOLDER_PROPERTY, cloud.getPath());
		mOrders = new File(cloud, "orders");
		mMachine = ConnectMachineTest.machine();
	}

	@After
	public void tearDown() {
		mMachine.stop();
	}

	/** Gin Tonic (possible on the machine) and Mojito (Limettensaft on no pump). */
	private static CocktailActivity phone(int remoteSendKey, boolean connect) throws Exception {
		// Each call rewrites the cocktail file, so a second phone in the same test starts from the
		// new config.
		CocktailActivityTest.cocktailFile("partyMode=1\nremoteSendKey=" + remoteSendKey + "\n",
				CocktailActivityTest.cocktail("Gin Tonic", "gin.png", "Gin", 12, "Tonicwater", 30),
				CocktailActivityTest.cocktail("Mojito", "", "Bacardi gold", 15, "Limettensaft", 6));
		CocktailActivity activity = CocktailActivityTest.start();
		if (connect) ConnectMachineTest.connect(activity);
		ConnectMachineTest.pressToolbox(activity, "Party");
		return activity;
	}

	private static void order(CocktailActivity activity, String cocktail, String orderer) {
		// A touch held for 1100 ms opens the dialog that asks for the orderer.
		CocktailActivityTest.touch(PartyTest.tile(activity, cocktail), 1100);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(orderer);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RecyclerView.ViewHolder card(CocktailActivity activity, int position) {
		// Idling for a second runs delayed posts, after which the test expects the list to show
		// the current order files.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		RecyclerView orders = (RecyclerView) activity.findViewById(R.id.RVOrders);
		// Measure and layout give the list its view holders; without them the lookup returns null.
		orders.measure(0, 0);
		orders.layout(0, 0, 600, 2000);
		return orders.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void anOrderFromTheRemotePhoneIsMadeAtTheMachine() throws Exception {
		CocktailActivity remote = phone(7, false);
		order(remote, "Gin Tonic", "  ");
		// A blank orderer places no order, so the folder is either not yet created or empty.
		assertTrue(!mOrders.exists() || mOrders.list().length == 0);
		order(remote, "Gin Tonic", "Anna");
		assertEquals(1, mOrders.list().length);

		CocktailActivity machine = phone(0, true);
		RecyclerView.ViewHolder card = card(machine, 0);
		// The machine phone shows the order panel once an order exists.
		assertEquals(View.VISIBLE, machine.findViewById(R.id.FLOrder).getVisibility());
		assertEquals("Gin Tonic", ((TextView) card.itemView.findViewById(R.id.TVCocktailName)).getText().toString());
		assertEquals("Anna", ((TextView) card.itemView.findViewById(R.id.TVOrderer)).getText().toString());
		card.itemView.findViewById(R.id.BTStartCocktail).performClick();
		// Starting from the card sends one cocktail to the machine and removes its order file.
		ConnectMachineTest.waitFor(() -> mMachine.started().size() == 1);
		assertEquals(0, mOrders.list().length);

		// two orders, then Delete leaves none
		for (String name : new String[] {"Ben", "Cleo"})
			Files.write(new File(mOrders, name + ".json").toPath(),
					new JSONObject().put("cocktail", "Gin Tonic").put("orderer", name).toString().getBytes(StandardCharsets.UTF_8));
		// The discarded card call idles and lays out the list, so the two new files are listed
		// before Delete is pressed.
		card(machine, 1);
		machine.findViewById(R.id.BTOrdersDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming posts its work, so the looper runs before the folder is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mOrders.list().length);
		// With no orders left, the panel is hidden again.
		assertEquals(View.GONE, machine.findViewById(R.id.FLOrder).getVisibility());
	}

	@Test
	public void aCardIsRedWhenItsCocktailIsNotPossibleAndShowsItsPhotoSmaller() throws Exception {
		// Gin Tonic's picture is created at size 2000; its card must show it narrower than 1000.
		CocktailActivityTest.picture("gin.png", 2000);
		mOrders.mkdirs();
		for (String cocktail : new String[] {"Gin Tonic", "Mojito"})
			Files.write(new File(mOrders, cocktail + ".json").toPath(),
					new JSONObject().put("cocktail", cocktail).put("orderer", "Anna").toString().getBytes(StandardCharsets.UTF_8));
		CocktailActivity machine = phone(0, true);
		// This first call lets both order files be listed before the cards are read.
		card(machine, 1);
		assertNotEquals(Color.RED, ((CardView) card(machine, 0).itemView.findViewById(R.id.CV)).getCardBackgroundColor().getDefaultColor());
		// Mojito needs Limettensaft, which is on no pump, so its card is red while Gin Tonic's is
		// not.
		assertEquals(Color.RED, ((CardView) card(machine, 1).itemView.findViewById(R.id.CV)).getCardBackgroundColor().getDefaultColor());
		assertTrue(CocktailActivityTest.pictureWidth(card(machine, 0).itemView.findViewById(R.id.IVCocktailPic)) < 1000);
	}
}
