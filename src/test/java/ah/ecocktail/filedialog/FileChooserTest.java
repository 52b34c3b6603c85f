/*
 * Tests the file chooser reached from the Open and Save toolbox entries. It covers listing, moving
 * between folders, choosing a JSON cocktail file with a confirmation, saving under a new name and
 * creating a folder. Static helpers read and tap the chooser's rows and answer its latest
 * AlertDialog; EditorTest reuses tap and answer. Each helper idles the main looper after its click
 * so that posted fragment changes are done before the caller asserts.
 */
package ah.ecocktail.filedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

	/** The rows the chooser lists: their names, "(-)" after one that cannot be chosen. */
	static List<String> rows(CocktailActivity activity) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.linearLayoutFiles);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i)).getText() + (list.getChildAt(i).isEnabled() ? "" : "(-)"));
		return rows;
	}

	/**
	 * Clicks every row whose text equals the name exactly; if no row matches, nothing is clicked.
	 */
	public static void tap(CocktailActivity activity, String name) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.linearLayoutFiles);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) list.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void answer(String text, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A null text skips typing and only presses the button, as for a plain confirmation.
		if (text != null) {
			View custom = dialog.findViewById(android.R.id.custom);
			// Some dialogs put an EditText straight into the custom frame, while others inflate a
			// layout that holds ETDirName; both cases are handled.
			EditText input = custom instanceof ViewGroup && ((ViewGroup) custom).getChildAt(0) instanceof EditText
					? (EditText) ((ViewGroup) custom).getChildAt(0) : (EditText) dialog.findViewById(R.id.ETDirName);
			input.setText(text);
		}
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int galleryCount(CocktailActivity activity) {
		// Counts the cocktails loaded, as seen through the gallery's adapter.
		return ((Gallery) activity.findViewById(R.id.GL_Cocktail2)).getAdapter().getCount();
	}

	@Test
	public void opensSavesAndCreatesFolders() throws Exception {
		File a = CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", ""), CocktailActivityTest.cocktail("Mojito", ""));
		File folder = a.getParentFile();
		Files.copy(a.toPath(), new File(folder, "b.json").toPath());
		// An empty PNG is listed but disabled, because only JSON files can be chosen here.
		new File(folder, "pic.png").createNewFile();
		new File(folder, "sub").mkdir();
		CocktailActivity activity = CocktailActivityTest.start();

		ConnectMachineTest.pressToolbox(activity, "Open");
		// Folders come first and then files in name order; pic.png carries the "(-)" mark for a
		// disabled row.
		assertEquals("[sub, b.json, pic.png(-), test.json]", rows(activity).toString());
		// into a folder and back up; back at the start folder closes with no change
		tap(activity, "sub");
		assertEquals("sub", ((TextView) activity.findViewById(R.id.TVPathInfo)).getText().toString());
		// Back inside a subfolder returns to its parent, whose name the path info shows.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("eCOCKTAIL", ((TextView) activity.findViewById(R.id.TVPathInfo)).getText().toString());
		// Back at the start folder closes the chooser, and the loaded cocktail file stays the
		// same.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findViewById(R.id.linearLayoutFiles));
		assertEquals(a.getAbsolutePath(), activity.getCocktailFile());

		// save under a new name, then open it
		ConnectMachineTest.pressToolbox(activity, "Save");
		activity.findViewById(R.id.buttonAdd).performClick();
		// The typed name gets ".json" added, the file is written in the current folder, and it
		// becomes the activity's cocktail file.
		answer("party", DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(folder, "party.json").isFile());
		assertEquals(new File(folder, "party.json").getAbsolutePath(), activity.getCocktailFile());
		ConnectMachineTest.pressToolbox(activity, "Open");
		assertTrue(rows(activity).contains("party.json"));
		tap(activity, "party.json");
		// A chosen file loads only after its confirmation dialog is answered positively.
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, galleryCount(activity));

		// a new folder is made and shown
		ConnectMachineTest.pressToolbox(activity, "Open");
		activity.findViewById(R.id.BTCreateDir).performClick();
		// The folder is made inside the current folder, and the chooser then moves into it.
		answer("bar", DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File(folder, "bar").isDirectory());
		assertEquals("bar", ((TextView) activity.findViewById(R.id.TVPathInfo)).getText().toString());
	}

	@Test
	public void choosingAnotherFileLoadsItsCocktails() throws Exception {
		File a = CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Gin Tonic", ""));
		// b.json holds two cocktails that have names only, so it differs from test.json in both
		// content and count.
		Files.write(new File(a.getParentFile(), "b.json").toPath(), ("{\"cocktails\": [{\"name\": \"Mojito\"}, {\"name\": \"Cuba Libre\"}]}").getBytes());
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Open");
		tap(activity, "b.json");
		// The negative answer loads nothing and leaves the chooser open for another choice.
		answer(null, DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(activity.findViewById(R.id.linearLayoutFiles));
		tap(activity, "b.json");
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, galleryCount(activity));
		assertEquals("Mojito", activity.getCocktail(0).getstrCocktailName());
		// After loading, the activity's current file is b.json instead of test.json.
		assertFalse(activity.getCocktailFile().endsWith("test.json"));
	}
}
