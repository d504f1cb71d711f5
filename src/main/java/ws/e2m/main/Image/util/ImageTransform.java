package ws.e2m.main.Image.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Hands a picture from the image picker or editor to the profile screen.
 */
public class ImageTransform {

	/** Request code of the gallery pick. */
	public static final int SELECT_PHOTO = 100;

	/** Picture waiting to be applied; the receiver copies, recycles and clears it. */
	public static Bitmap thePic;

	/**
	 * Returns a new bitmap of source, never source itself: scaled down to the screen width when
	 * wider, otherwise a mutable copy.
	 */
	public static Bitmap createNewBitmap(Context context, Bitmap source) {
		int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (maxWidth > 0 && source.getWidth() > maxWidth) {
			int height = Math.max(1, source.getHeight() * maxWidth / source.getWidth());
			return Bitmap.createScaledBitmap(source, maxWidth, height, true);
		}
		return source.copy(Bitmap.Config.ARGB_8888, true);
	}
}
