/*
 * Runs the watch program under Robolectric on a 227 dp round screen. When -Dlist is set, it
 * delivers one made-up data-layer message to a fresh WearMessageListenerService, in the same form
 * as CocktailActivity's SendCocktailMessageToWear. It then idles the main looper so the list can
 * update, prints each row's name and saves a screenshot of the window.
 */
package ah.ecocktail;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the watch program (README: "Start the watch program"): WearMainActivity on a round
 * watch; -Dlist hands it the phone's cocktail list ("Gin Tonic;Mojito") as the phone's message
 * would come; prints the list and writes a screenshot (-Dshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
public class WatchStart {

	@Test
	public void start() throws Exception {
		// The activity is built first so that it already exists when the service hands on the
		// message.
		WearMainActivity watch = Robolectric.buildActivity(WearMainActivity.class).setup().get();
		// Kept final because the anonymous MessageEvent below reads it.
		final String list = System.getProperty("list", "");
		if (!list.isEmpty()) {
			// Calls onMessageReceived directly on a newly created service, the entry point the
			// data layer would use, so no phone or node connection is needed.
			Robolectric.buildService(WearMessageListenerService.class).create().get().onMessageReceived(new MessageEvent() {
				public int getRequestId() { return 1; }
				// The path ends with the payload's length in characters, as the phone builds it.
				// For example, "Gin Tonic;Mojito" gives "/eCOCKTAIL_Message 16".
				public String getPath() { return "/eCOCKTAIL_Message " + list.length(); }
				public byte[] getData() { return list.getBytes(StandardCharsets.UTF_8); }
				public String getSourceNodeId() { return "phone"; }
			});
		}
		// Runs whatever the message handling posted to the main looper, so the list shows the new
		// names.
		shadowOf(Looper.getMainLooper()).idle();

		// Only child views that exist in the laid-out list are printed, so rows scrolled off a
		// small round screen do not appear.
		ViewGroup rows = (ViewGroup) watch.findViewById(R.id.listView1);
		System.out.println("Watch list:");
		for (int i = 0; i < rows.getChildCount(); i++)
			System.out.println("  " + ((TextView) rows.getChildAt(i).findViewById(R.id.row_tv_name)).getText());

		View root = watch.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// With no -Dshot the file goes to target/watch.png.
		File shot = new File(System.getProperty("shot", "target/watch.png"));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}
}
