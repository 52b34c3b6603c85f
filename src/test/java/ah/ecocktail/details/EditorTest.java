/*
 * Drives the cocktail editor in CocktailActivity on a cocktail file written with
 * CocktailActivityTest helpers, and checks the results in the saved JSON and the Cocktail model.
 * The first test changes a layer colour and then the cocktail picture, switching to the Cocktails
 * screen so the file is written and the gallery refreshed. The second test switches between the
 * standard and layered forms and removes an ingredient. After each click the main looper is idled
 * so that posted UI work has run before the assertions.
 */
package ah.ecocktail.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;
import ah.ecocktail.cocktail.Cocktail;
import ah.ecocktail.filedialog.FileChooserTest;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * The editor rows are the children of the single layout inside the SV1 scroll view; row 0
	 * carries the picture button.
	 */
	private static LinearLayout rows(CocktailActivity activity) {
		return (LinearLayout) ((ScrollView) activity.findViewById(R.id.SV1)).getChildAt(0);
	}

	private static File start() throws Exception {
		// Writes one cocktail with three ingredients timed 9, 9 and 12; the folder of the returned
		// file is where the pics folder is made and pictures are copied.
		return CocktailActivityTest.cocktailFile(CocktailActivityTest.cocktail("Layered", "", "Grenadine", 9, "Blue Curacao", 9, "Gin", 12));
	}

	@Test
	public void editsColoursPictureAndLayers() throws Exception {
		File file = start();
		File pics = new File(file.getParentFile(), "pics");
		pics.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pics, "layered.png"))) {
			// Writes a real 30 by 30 PNG, so the gallery can later decode it into a bitmap.
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Edit");
		assertEquals(5, rows(activity).getChildCount());

		// Blue for layer 2
		rows(activity).getChildAt(3).findViewById(R.id.BTLayerColour).performClick();
		GridView colours = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridViewColors);
		// Palette position 10 is the index that CocktailTest maps to R.color.Blue.
		shadowOf(colours).performItemClick(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving for the Cocktails screen writes the file that is read back on the next line.
		ConnectMachineTest.pressToolbox(activity, "Cocktails");
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("cocktails").getJSONObject(0);
		// The colour index sits in the upper four bits of each layer's options value: layer 1 now
		// holds 10, while layer 0 keeps its 7.
		assertEquals(10, saved.getJSONArray("layers").getJSONObject(1).getInt("options") >> 4);
		assertEquals(7, saved.getJSONArray("layers").getJSONObject(0).getInt("options") >> 4);

		// a picture path that does not exist changes nothing; a picture is copied beside the file
		ConnectMachineTest.pressToolbox(activity, "Edit");
		rows(activity).getChildAt(0).findViewById(R.id.IBCocktailPic).performClick();
		// Hands the activity a path directly instead of going through the list, showing that a
		// missing file leaves the picture path empty.
		activity.HideFileChooserFragment(new File(pics, "none.png").getPath());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", activity.getCocktail(0).getstrCocktailPath());
		rows(activity).getChildAt(0).findViewById(R.id.IBCocktailPic).performClick();
		FileChooserTest.tap(activity, "pics");
		FileChooserTest.tap(activity, "layered.png");
		// Passing null types nothing and only confirms the chooser's dialog.
		FileChooserTest.answer(null, DialogInterface.BUTTON_POSITIVE);
		// The picture is copied next to the cocktail file, and the cocktail points at that copy
		// rather than at the one in pics.
		assertEquals(new File(file.getParentFile(), "layered.png").getPath(), activity.getCocktail(0).getstrCocktailPath());
		assertTrue(new File(file.getParentFile(), "layered.png").isFile());
		ConnectMachineTest.pressToolbox(activity, "Cocktails");
		Gallery gallery = (Gallery) activity.findViewById(R.id.GL_Cocktail2);
		// The gallery tile decodes the copied PNG into a BitmapDrawable.
		assertTrue(((ImageView) gallery.getAdapter().getView(0, null, gallery)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void switchesBetweenStandardAndLayersAndRemovesIngredients() throws Exception {
		start();
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Edit");
		Cocktail cocktail = activity.getCocktail(0);

		// the standard cocktail turned into layers: one an ingredient, in order
		activity.findViewById(R.id.TBStandardLayer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cocktail.getbStandardLayer());
		assertEquals(3, cocktail.getLayerCount());
		assertEquals("Gin", cocktail.getLayerAt(2).getName());
		assertEquals(12, cocktail.getLayerAt(2).getTime());
		// Each layer keeps its ingredient's pump bit, so Gin, the third ingredient, stays on bit 2
		// with its time of 12.
		assertTrue(cocktail.getLayerAt(2).getPumpAt(2));

		// back to the standard form after the confirmation: one step pours all three together
		activity.findViewById(R.id.TBStandardLayer).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cocktail.getbStandardLayer());
		assertEquals(1, cocktail.getLayerCount());
		assertEquals(12, cocktail.getLayerAt(0).getTime());
		// 0x07 sets bits 0 to 2, the pumps of all three ingredients, in the single remaining
		// layer.
		assertEquals(0x07, cocktail.getLayerAt(0).getPump()[0]);
		assertEquals(3, rows(activity).getChildCount());

		// removing the first ingredient shifts the pump bits down
		((ViewGroup) rows(activity).getChildAt(1)).getChildAt(0).findViewById(R.id.BTRemoveIngredient).performClick();
		assertEquals(2, cocktail.getCocktailIngredients().getCocktailList().size());
		// 0x07 becomes 0x03: once ingredient 0 is dropped, the former bits 1 and 2 move down to 0
		// and 1, so the two remaining ingredients keep matching pump bits.
		assertEquals(0x03, cocktail.getLayerAt(0).getPump()[0]);
		assertEquals(2, ((ViewGroup) rows(activity).getChildAt(1)).getChildCount());
	}
}
