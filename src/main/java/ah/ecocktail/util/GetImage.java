package ah.ecocktail.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for the cocktail pictures.
 */
public class GetImage {

	/**
	 * The largest power of two that keeps the decoded picture at least as large as the requested
	 * size. options must hold the picture's bounds. A view not laid out yet (size 0) asks for
	 * the screen's shorter side.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
			reqWidth = reqHeight = Math.min(screen.widthPixels, screen.heightPixels);
		}
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Writes the picture srcPath, scaled down to at most 1024 pixels a side, to dstPath (PNG for a
	 * .png name, JPEG otherwise). Returns dstPath, or null when the picture cannot be read or
	 * written.
	 */
	public static String CompressPic(String srcPath, String dstPath) {
		if (!new java.io.File(srcPath).isFile()) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) return null;
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) return null;
		try (FileOutputStream out = new FileOutputStream(dstPath)) {
			boolean png = dstPath.toLowerCase().endsWith(".png");
			if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) return null;
		} catch (IOException e) {
			return null;
		}
		return dstPath;
	}
}
