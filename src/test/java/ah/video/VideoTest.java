package ah.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.CocktailActivityTest;
import ah.ecocktail.R;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	static WebView webView(View view) {
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/** The player of the screen shown. */
	static WebViewYouTubePlayer player(CocktailActivity activity) {
		return (WebViewYouTubePlayer) webView(activity.findViewById(R.id.youtube_player_view));
	}

	/** Presses a toolbox button and runs nothing that it posts. */
	static void press(CocktailActivity activity, String text) {
		ViewGroup toolbox = (ViewGroup) activity.findViewById(R.id.LLToolbox);
		for (int i = 0; i < toolbox.getChildCount(); i++)
			if (((TextView) toolbox.getChildAt(i)).getText().toString().equals(text)) toolbox.getChildAt(i).performClick();
	}

	/** The player gets ready: handed to the player's listeners, as the library's bridge does. */
	static void ready(WebViewYouTubePlayer player) {
		for (YouTubePlayerListener listener : player.getListeners()) listener.onReady(player.getInstance());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void helpVideoPlaysOnTheReadyPlayerAndClosesWithoutOneOrAtTheEnd() throws Exception {
		CocktailActivityTest.cocktailFile();
		CocktailActivity activity = CocktailActivityTest.start();
		// the player of the screen shown gets ready: the video is loaded on it, on each open
		for (int open = 0; open < 2; open++) {
			press(activity, "Help");
			WebViewYouTubePlayer player = player(activity);
			ready(player);
			assertTrue(shadowOf(player).getLastLoadedUrl(), shadowOf(player).getLastLoadedUrl().contains("loadVideo('" + activity.getString(R.string.Help_VideoId) + "'"));
			assertEquals(activity.getString(R.string.Help_VideoHeader), ((TextView) activity.findViewById(R.id.TVHeader)).getText().toString());
			activity.findViewById(R.id.BTInfo).performClick();
			assertEquals(activity.getString(R.string.Help_VideoInfo), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertNotNull(activity.findViewById(R.id.youtube_player_view));
			press(activity, "Cocktails");
		}

		// no network: the player is not ready after the wait, and that of a closed screen is not
		// used; the screen closes with the toast
		press(activity, "Help");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(activity.findViewById(R.id.youtube_player_view));
		assertEquals(activity.getString(R.string.Cocktail_Video_NotPos), ShadowToast.getTextOfLatestToast());

		// the end of the video, handed to the listeners, closes the screen
		press(activity, "Help");
		WebViewYouTubePlayer player = player(activity);
		ready(player);
		for (YouTubePlayerListener listener : player.getListeners()) listener.onStateChange(player.getInstance(), PlayerConstants.PlayerState.ENDED);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findViewById(R.id.youtube_player_view));
		assertEquals(activity.getString(R.string.Cocktail_Help_VideoEnd), ShadowToast.getTextOfLatestToast());

		// a new view of the screen waits for its own player
		press(activity, "Help");
		ready(player(activity));
		Fragment video = activity.getSupportFragmentManager().findFragmentById(R.id.FLFragment);
		activity.getSupportFragmentManager().beginTransaction().detach(video).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(video).commitNow();
		((VideoFragment) video).UpdateData(activity.getString(R.string.Help_VideoId), "", "", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.Cocktail_Video_NotPos), ShadowToast.getTextOfLatestToast());
	}
}
