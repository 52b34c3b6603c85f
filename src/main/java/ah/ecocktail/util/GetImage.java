package ah.ecocktail.util;

import android.graphics.BitmapFactory;

/**
 * Helpers for the cocktail pictures.
 */
public class GetImage {

	/**
	 * The largest power of two that keeps the decoded picture at least as large as the requested
	 * size. Unknown sizes (0) give 1, the full picture.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
