package ah.ecocktail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CocktailActivityTest {

	/** Writes a cocktail file of the given cocktails and makes it the current one. */
	public static File cocktailFile(JSONObject... cocktails) throws Exception {
		return cocktailFile("", cocktails);
	}

	/** The same with more options ("key=value" lines). */
	public static File cocktailFile(String options, JSONObject... cocktails) throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Documents/eCOCKTAIL");
		folder.mkdirs();
		File file = new File(folder, "test.json");
		JSONArray list = new JSONArray();
		for (JSONObject c : cocktails) list.put(c);
		Files.write(file.toPath(), new JSONObject().put("cocktails", list).toString().getBytes(StandardCharsets.UTF_8));
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), CocktailActivity.PROPERTIES_FILE).toPath(),
				(CocktailActivity.PROP_COCKTAIL_FILE + "=" + file.getAbsolutePath() + "\n" + options).getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A cocktail of one layer per ingredient (catalogue name, time); layer n pours ingredient n. */
	public static JSONObject cocktail(String name, String picture, Object... ingredients) throws Exception {
		JSONArray layers = new JSONArray(), ings = new JSONArray();
		for (int i = 0; i < ingredients.length; i += 2) {
			ings.put(new JSONObject().put("name", ingredients[i]).put("time", ingredients[i + 1]));
			layers.put(new JSONObject().put("name", ingredients[i]).put("time", ingredients[i + 1]).put("options", 0x70)
					.put("pump", new JSONArray().put((1 << (i / 2)) & 0xFF).put((1 << (i / 2)) >> 8)));
		}
		return new JSONObject().put("name", name).put("picture", picture).put("info", name + " info")
				.put("layers", layers).put("ingredients", ings);
	}

	/** A picture of size x size pixels beside the cocktail file, as a camera photo would be. */
	public static File picture(String name, int size) throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Documents/eCOCKTAIL");
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The width of the picture a view shows: a large photo is decoded smaller. */
	public static int pictureWidth(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth();
	}

	private static ActivityController<CocktailActivity> controller;

	/** Starts the phone program; the one a test before started is closed first (its link too). */
	public static CocktailActivity start() {
		if (controller != null) {
			try {
				controller.pause().stop().destroy();
			} catch (IllegalStateException e) {
				// onDestroy ran; the window of a test before could not be taken down in this one
			}
		}
		controller = Robolectric.buildActivity(CocktailActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Closes the program. */
	public static void close() {
		controller.pause().stop().destroy();
		controller = null;
	}

	/** Destroys the program and starts it again, as Android does on a configuration change. */
	public static CocktailActivity recreate() {
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	public static void touch(View view, long holdMillis) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		if (holdMillis > 1000) {
			// the gallery's press time is System.currentTimeMillis
			try { Thread.sleep(holdMillis); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static int resourceOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void galleryShowsTheCocktailsAndMarksOne() throws Exception {
		picture("gin.png", 2000);
		File file = cocktailFile(cocktail("Gin Tonic", "gin.png", "Gin", 12, "Tonicwater", 30),
				cocktail("Mojito", ""), cocktail("Cuba Libre", ""));
		CocktailActivity activity = start();

		Gallery gallery = (Gallery) activity.findViewById(R.id.GL_Cocktail2);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals("Gin Tonic", ((TextView) activity.findViewById(R.id.TVCocktailName)).getText().toString());
		ImageView withoutPicture = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		assertEquals(R.drawable.b52x, resourceOf(withoutPicture));
		assertTrue(pictureWidth(gallery.getAdapter().getView(0, null, gallery)) < 1000);

		// a short tap marks the cocktail: bit 6 in the file and the selected background
		touch(activity.findViewById(R.id.IS_Cocktail2), 100);
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals(0x40, saved.getJSONArray("cocktails").getJSONObject(0).getInt("settings") & 0x40);
		assertEquals("gin.png", saved.getJSONArray("cocktails").getJSONObject(0).getString("picture"));
		View marked = gallery.getAdapter().getView(0, null, gallery);
		assertEquals(R.drawable.background_selected, shadowOf(marked.getBackground()).getCreatedFromResId());

		// a tap on the name shows the info dialog with the ingredients
		touch(activity.findViewById(R.id.TVCocktailName), 50);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("Gin 4 cl") && message.contains("Tonicwater 10 cl") && message.contains("Gin Tonic info"));
	}

	@Test
	public void noCocktailFileGivesAnEmptyGallery() {
		CocktailActivity activity = start();
		Gallery gallery = (Gallery) activity.findViewById(R.id.GL_Cocktail2);
		assertEquals(0, gallery.getAdapter().getCount());
		assertEquals("", ((TextView) activity.findViewById(R.id.TVCocktailName)).getText().toString());
		// a tap on the empty picture marks nothing
		touch(activity.findViewById(R.id.IS_Cocktail2), 100);
		assertEquals(0, gallery.getAdapter().getCount());
	}
}
