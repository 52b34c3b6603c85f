package ah.ecocktail;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the phone program (README: "Start the phone program"): CocktailActivity on the cocktail
 * file given as -Dinput, prints what the main screen shows and writes a screenshot (-Dshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		String input = System.getProperty("input", "");
		if (!input.isEmpty()) {
			Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), CocktailActivity.PROPERTIES_FILE).toPath(),
					(CocktailActivity.PROP_COCKTAIL_FILE + "=" + new File(input).getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		CocktailActivity activity = Robolectric.buildActivity(CocktailActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		System.out.println("Cocktail file: " + activity.getCocktailFile());
		Gallery gallery = (Gallery) activity.findViewById(R.id.GL_Cocktail2);
		int count = gallery.getAdapter() == null ? 0 : gallery.getAdapter().getCount();
		System.out.println("Gallery: " + count + " cocktails");
		for (int i = 0; i < count; i++)
			System.out.println((i == gallery.getSelectedItemPosition() ? " > " : "   ") + activity.getCocktail(i).getstrCocktailName());
		System.out.println("Name shown: " + ((TextView) activity.findViewById(R.id.TVCocktailName)).getText());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File(System.getProperty("shot", "target/phone.png"));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}
}
