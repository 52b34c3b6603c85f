/*
 * Runs the phone program under Robolectric and prints what its screens show, driven entirely by
 * system properties. The run goes in a fixed order. First it writes the options file, so the
 * activity's onCreate reads the chosen cocktail file. It then fills and pairs a DrinksMachine and
 * builds CocktailActivity. After that it connects through the Bluetooth screen and waits for both
 * pump-state frames, starts cocktails, prints the gallery, presses toolbox buttons and prints the
 * chart. It ends by drawing the window into a PNG. Between steps the main looper is idled, so
 * posted work and handler messages from the link thread reach the activity.
 */
package ah.ecocktail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import ah.application.MyApp;
import ah.bluetooth.DeviceTable;
import ah.ecocktail.machine.DrinksMachine;
import ah.ecocktail.settings.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the phone program (README: "Start the phone program"): CocktailActivity on the cocktail
 * file given as -Dinput, with -Dmachine the stand-in machine connected through the Bluetooth
 * screen; prints what the screens show and writes a screenshot (-Dshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	/**
	 * Reads an icon's state without looking at pixels: the shadow reports which drawable resource
	 * the ImageView's drawable was built from, and the caller compares that id with
	 * R.drawable.tick or R.drawable.bottle_green.
	 */
	static int drawable(CocktailActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks every toolbox button whose label equals the text exactly, case included. When no
	 * label matches, nothing is clicked and no error is raised. This works because
	 * CocktailActivity fills the toolbox with Buttons only.
	 */
	static void press(CocktailActivity activity, String text) {
		ViewGroup toolbox = (ViewGroup) activity.findViewById(R.id.LLToolbox);
		for (int i = 0; i < toolbox.getChildCount(); i++)
			if (((Button) toolbox.getChildAt(i)).getText().toString().equals(text)) toolbox.getChildAt(i).performClick();
		// The clicked screen posts part of its work to the main looper, so idling here lets that
		// work finish before the caller reads any view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		String input = System.getProperty("input", "");
		if (!input.isEmpty()) {
			// Must happen before the activity is built, because onCreate calls loadProperties.
			// Only the cocktail-file key is written, so every other option keeps its default, and
			// any earlier options file is overwritten.
			Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), CocktailActivity.PROPERTIES_FILE).toPath(),
					(CocktailActivity.PROP_COCKTAIL_FILE + "=" + new File(input).getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		// -Dmachine=88,189: the stand-in machine with these ingredients (catalogue IDs) on pumps 1, 2, ...
		String pumps = System.getProperty("machine", "");
		// The name and address here are what the Bluetooth screen lists as the paired device when
		// pumps are given.
		DrinksMachine machine = new DrinksMachine("eCOCKTAIL", "00:11:22:33:44:55");
		if (!pumps.isEmpty()) {
			// Granted up front so that ShowBluetoothFragment does not stop at a runtime permission
			// request on newer API levels.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
			String[] ids = pumps.split(",");
			// The i-th ID goes to pump i+1. For example, "88,189" puts ingredient 88 on pump 1 and
			// 189 on pump 2. A part that is not an integer makes parseInt throw and ends the run.
			for (int i = 0; i < ids.length; i++) machine.setPump(i + 1, Integer.parseInt(ids[i].trim()), true, false);
			// Pairing is what makes the machine appear in the PairedDevicesList read below.
			machine.pair();
		}
		// setup() runs create, start and resume, so the properties and cocktail file are already
		// loaded, and the toolbox is filled, when it returns.
		CocktailActivity activity = Robolectric.buildActivity(CocktailActivity.class).setup().get();
		// Two seconds of simulated main-looper time let delayed posts from onStart run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		if (!pumps.isEmpty()) {
			press(activity, activity.getString(R.string.Toolbox_Bluetooth));
			ListView paired = (ListView) activity.findViewById(R.id.PairedDevicesList);
			// Reads row 0, so this step needs at least one paired device, which machine.pair()
			// provides.
			System.out.println("Bluetooth screen, paired: " + ((DeviceTable) paired.getAdapter().getItem(0)).getBTAddress().replace('\n', ' '));
			// Clicking the first row is what starts the connection from the Bluetooth screen.
			paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
			// The link runs on a real thread, so real time must pass as well as looper time. The
			// loop allows up to 500 rounds of 10 ms, about 5 s, for both the C03 and the C06
			// flags, and goes on silently if they never arrive.
			for (int i = 0; i < 500 && !activity.getC03_C06_Received(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// Lets the refresh that follows the decoded frames reach the screens.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			System.out.println("Machine: connected " + activity.getBTConnected() + ", version " + ((MyApp) activity.getApplication()).GetVersion());
			// Prints only pumps with a non-zero ingredient ID, numbered from 1, with the name
			// found through the catalogue's sort index.
			for (int i = 0; i < 16; i++) {
				Settings.ConfigRow row = activity.getSettings().getConfigRowAt(i);
				if (row.getIngredientID() != 0)
					System.out.println("  pump " + (i + 1) + ": " + activity.getIngredientsList().getSortIngredientAt(
							activity.getIngredientsList().getSortIDfromIngredientID(row.getIngredientID())).getName() + (row.getbSlotActive() ? ", active" : ""));
			}
		}

		// -Dstart=0,0,1: start these cocktails (positions in the gallery), as a long press does
		for (String position : System.getProperty("start", "").split(",")) {
			// An unset property splits into a single empty string, so this skip is what makes "no
			// starts" work.
			if (position.trim().isEmpty()) continue;
			// Calls StartCocktail directly, which skips the password and confirmation dialogs of
			// the normal start flow.
			activity.StartCocktail(Integer.parseInt(position.trim()));
			// 100 rounds of 10 ms give the link thread about a second to send the start frame and
			// deliver any answer.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		}

		System.out.println("Cocktail file: " + activity.getCocktailFile());
		Gallery gallery = (Gallery) activity.findViewById(R.id.GL_Cocktail2);
		// A gallery with no adapter yet counts as zero cocktails rather than failing.
		int count = gallery.getAdapter() == null ? 0 : gallery.getAdapter().getCount();
		System.out.println("Gallery: " + count + " cocktails");
		for (int i = 0; i < count; i++)
			System.out.println((i == gallery.getSelectedItemPosition() ? " > " : "   ") + activity.getCocktail(i).getstrCocktailName());
		System.out.println("Name shown: " + ((TextView) activity.findViewById(R.id.TVCocktailName)).getText());
		// Both values are true or false, decided by which drawable resource each icon was last set
		// from.
		System.out.println("Ingredients on pumps: " + (drawable(activity, R.id.IVCocktailPosible) == R.drawable.tick)
				+ ", pumps ready: " + (drawable(activity, R.id.IVSettingsOK) == R.drawable.bottle_green));

		// -Dpress=Party: the toolbox buttons to press, one after the other
		for (String button : System.getProperty("press", "").split(",")) {
			// The same empty-part skip as for the starts above.
			if (button.trim().isEmpty()) continue;
			press(activity, button.trim());
			// Idling after each press lets the new screen lay out and fill itself before the next
			// press.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			System.out.println("Pressed " + button.trim());
		}
		BarChart chart = (BarChart) activity.findViewById(R.id.BarChart);
		// The chart exists only when a pressed button showed a statistics screen. For each data
		// set, only a positive first entry is printed.
		if (chart != null && chart.getData() != null) {
			for (BarDataSet set : chart.getData().getDataSets())
				if (set.getEntryForIndex(0).getY() > 0) System.out.println("  bar " + set.getLabel() + ": " + set.getEntryForIndex(0).getY());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
		// window, toolbox included.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// With no -Dshot the file goes to target/phone.png, relative to the working directory.
		File shot = new File(System.getProperty("shot", "target/phone.png"));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}
}
