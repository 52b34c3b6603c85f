/*
 * Tests the download dialog against a temporary folder that FirebaseStorage is pointed at through
 * a system property. setUp fills that folder with a recipe index (one set whose zip exists, one
 * whose zip does not), a single-cocktail index, and a user file naming the current user. A toolbox
 * press opens the dialog, and card() lays out one of its lists to reach a card. Clicking Download
 * queues MyDownloadService, and runStartedService runs it, since Robolectric only records started
 * services. The tests then wait for the gallery or a toast.
 */
package ah.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ah.bluetooth.ConnectMachineTest;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * Root of the temporary cloud folder; setUp makes a new one for every test.
	 */
	private File mCloud;

	/**
	 * Writes a zip with one entry, name, whose UTF-8 content is a JSON object holding the given
	 * cocktails under "cocktails".
	 */
	static void zip(File zip, String name, JSONObject... cocktails) throws Exception {
		// The subfolders of the temporary cloud folder do not exist yet, so they are created
		// first.
		zip.getParentFile().mkdirs();
		JSONArray list = new JSONArray();
		for (JSONObject c : cocktails) list.put(c);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(name));
			out.write(new JSONObject().put("cocktails", list).toString().getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
	}

	static void write(File file, JSONArray json) throws Exception {
		Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Before
	public void setUp() throws Exception {
		mCloud = Files.createTempDirectory("cloud").toFile();
		// Points FirebaseStorage at the new folder; the tests then expect the app's reads and
		// deletes to land there.
		System.setProperty(FirebaseStorage.FOLDER_PROPERTY, mCloud.getPath());
		zip(new File(mCloud, "recipes/party.zip"), "party.json",
				CocktailActivityTest.cocktail("Mojito", "", "Bacardi gold", 15), CocktailActivityTest.cocktail("Cuba Libre", "", "Cola", 30));
		// The second entry links a zip that is never written, which
		// aMissingFileFailsAndChangesNothing downloads. It has no ingredients, cocktails or date.
		write(new File(mCloud, "recipes/index.json"), new JSONArray()
				.put(new JSONObject().put("name", "Party Set").put("email", "anna@example.com").put("ingredients", "Bacardi gold, Cola")
						.put("cocktails", "Mojito, Cuba Libre").put("date", "16122026x1830y").put("link", "recipes/party.zip"))
				.put(new JSONObject().put("name", "Missing Set").put("email", "me@example.com").put("link", "recipes/missing.zip")));
		zip(new File(mCloud, "cocktails/tonic.zip"), "tonic.json", CocktailActivityTest.cocktail("Tonic", "", "Tonicwater", 30));
		write(new File(mCloud, "cocktails/index.json"), new JSONArray()
				.put(new JSONObject().put("name", "Tonic").put("email", "me@example.com").put("ingredients", ";Tonicwater;").put("link", "cocktails/tonic.zip")));
		// The user line carries the same email as the Tonic upload but not the Party Set's, and
		// this decides which Delete buttons are enabled.
		CocktailActivityTest.cocktailFile("user=me@example.com\n", CocktailActivityTest.cocktail("Gin Tonic", "", "Gin", 12, "Tonicwater", 30));
	}

	/** A card of the download view's list, laid out. */
	private static RecyclerView.ViewHolder card(CocktailActivity activity, int list, int position) {
		// The download view is a dialog, so its list is found through the latest dialog.
		RecyclerView view = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(list);
		// Without measure and layout the RecyclerView creates no view holders, and
		// findViewHolderForAdapterPosition would return null.
		view.measure(0, 0);
		view.layout(0, 0, 1000, 2000);
		return view.findViewHolderForAdapterPosition(position);
	}

	/** Runs the download service the app started, as Android would. */
	private static void runStartedService() {
		// Takes the intent that Robolectric recorded, creates the service with it and gives it one
		// start command.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(MyDownloadService.class, started).create().startCommand(0, 1);
	}

	private static int galleryCount(CocktailActivity activity) {
		return ((Gallery) activity.findViewById(R.id.GL_Cocktail2)).getAdapter().getCount();
	}

	@Test
	public void downloadsSetsAndSingleCocktailsAndDeletesOwnUploads() throws Exception {
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Download");
		RecyclerView.ViewHolder set = card(activity, R.id.RVDownload, 0);
		assertEquals("Party Set", ((TextView) set.itemView.findViewById(R.id.TVName)).getText().toString());
		// The stored date string is shown reformatted as day, month, year and time.
		assertEquals("16.12.2026. 18:30", ((TextView) set.itemView.findViewById(R.id.TVDate)).getText().toString());
		assertEquals("anna@example.com", ((TextView) set.itemView.findViewById(R.id.TVEmail)).getText().toString());
		// Delete is enabled only on cards whose email matches the user's.
		assertFalse(set.itemView.findViewById(R.id.BTDelete).isEnabled());
		RecyclerView.ViewHolder single = card(activity, R.id.RVDownloadSingle, 0);
		assertEquals("Tonicwater", ((TextView) single.itemView.findViewById(R.id.TVIngredients)).getText().toString());
		assertTrue(single.itemView.findViewById(R.id.BTDelete).isEnabled());

		// a set becomes the gallery's cocktails
		set.itemView.findViewById(R.id.BTDownload).performClick();
		runStartedService();
		// The gallery updates later, so the test waits for its count instead of checking at once.
		ConnectMachineTest.waitFor(() -> galleryCount(activity) == 2);
		// A downloaded set replaces the gallery's cocktails: its two take the place of Gin Tonic.
		assertEquals("Mojito", activity.getCocktail(0).getstrCocktailName());

		// a single cocktail is added
		ConnectMachineTest.pressToolbox(activity, "Download");
		card(activity, R.id.RVDownloadSingle, 0).itemView.findViewById(R.id.BTDownload).performClick();
		runStartedService();
		// A single cocktail is appended, so the count goes from 2 to 3 and Tonic lands at index 2.
		ConnectMachineTest.waitFor(() -> galleryCount(activity) == 3);
		assertEquals("Tonic", activity.getCocktail(2).getstrCocktailName());

		// one's own upload can be deleted
		ConnectMachineTest.pressToolbox(activity, "Download");
		card(activity, R.id.RVDownloadSingle, 0).itemView.findViewById(R.id.BTDelete).performClick();
		// The deletion is posted, so the main looper runs before the files are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(mCloud, "cocktails/tonic.zip").exists());
		// Both the zip and its index entry are gone, leaving an empty JSON array.
		assertEquals("[]", new String(Files.readAllBytes(new File(mCloud, "cocktails/index.json").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aMissingFileFailsAndChangesNothing() throws Exception {
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Download");
		// Position 1 is the set whose zip was never written.
		card(activity, R.id.RVDownload, 1).itemView.findViewById(R.id.BTDownload).performClick();
		runStartedService();
		ConnectMachineTest.waitFor(() -> activity.getString(R.string.Firebase_Download_Failure).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the gallery still holds only the user file's Gin Tonic.
		assertEquals(1, galleryCount(activity));
		assertEquals("Gin Tonic", activity.getCocktail(0).getstrCocktailName());
	}

	@Test
	public void aReusedCardKeepsEachCocktailsChoice() throws Exception {
		// Two single cocktails, so one card can be bound to the first and then reused for the
		// second.
		write(new File(mCloud, "cocktails/index.json"), new JSONArray()
				.put(new JSONObject().put("name", "Tonic").put("email", "me@example.com").put("ingredients", ";Tonicwater;").put("link", "cocktails/tonic.zip"))
				.put(new JSONObject().put("name", "Cola").put("email", "me@example.com").put("ingredients", ";Cola;").put("link", "cocktails/cola.zip")));
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Download");
		RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.RVDownloadSingle);
		MyDownloadAdaptSingleCocktail adapter = (MyDownloadAdaptSingleCocktail) list.getAdapter();
		// The holder is created and bound by hand so the same one can be rebound, as a
		// RecyclerView does when it recycles a card.
		MyDownloadAdaptSingleCocktail.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
		adapter.onBindViewHolder(holder, 0);
		((CheckBox) holder.itemView.findViewById(R.id.CBDownload)).setChecked(true);
		// After rebinding to item 1, item 0 must keep the tick it got while bound, and item 1 must
		// stay unticked. The checkbox choice therefore belongs to each cocktail, not to the card.
		adapter.onBindViewHolder(holder, 1);
		assertTrue(adapter.getArrayList().get(0).getbCBDownload());
		assertFalse(adapter.getArrayList().get(1).getbCBDownload());
	}

	@Test
	public void downloadsStartedTogetherEachReportTheirOwnFile() throws Exception {
		List<String> paths = new ArrayList<>();
		// Collects the local path carried by every broadcast that matches the service's filter.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				paths.add(intent.getStringExtra(MyDownloadService.EXTRA_LOCAL_DOWNLOAD_PATH));
			}
		}, MyDownloadService.getIntentFilter());
		CocktailActivity activity = CocktailActivityTest.start();
		ConnectMachineTest.pressToolbox(activity, "Download");
		card(activity, R.id.RVDownload, 0).itemView.findViewById(R.id.BTDownload).performClick();
		ConnectMachineTest.pressToolbox(activity, "Download");
		// Both downloads are queued before either service runs, so both are pending at the same
		// time.
		card(activity, R.id.RVDownloadSingle, 0).itemView.findViewById(R.id.BTDownload).performClick();
		runStartedService();
		runStartedService();
		Thread.sleep(300);
		ConnectMachineTest.waitFor(() -> paths.size() == 2);
		// The two runs must report different paths rather than the same file twice.
		assertNotEquals(paths.get(0), paths.get(1));
	}
}
