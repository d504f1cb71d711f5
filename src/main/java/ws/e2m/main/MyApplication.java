package ws.e2m.main;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.EncryptionDecryptionPrefManager;
import ws.e2m.main.util.UtilClass;

/**
 * The application: sets up the at-rest key, the image loader and the screen facts UtilClass holds.
 */
public class MyApplication extends Application {

	public static EncryptionDecryptionPrefManager encryptionDecryptionPrefManager;

	@Override
	public void onCreate() {
		super.onCreate();
		encryptionDecryptionPrefManager = new EncryptionDecryptionPrefManager(this);
		// The key for UtilClass.dataEncryption is made once per install and kept.
		if (UtilClass.isNullOrBlank(encryptionDecryptionPrefManager.getKey())) {
			encryptionDecryptionPrefManager.saveEncryptionDecryptionKey(EncryptionDecryption.RandomString(16));
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		UtilClass.devicesize = new Point(metrics.widthPixels, metrics.heightPixels);
		UtilClass.SCREEN_WIDTH = metrics.widthPixels;
		UtilClass.SCREEN_HEIGHT = metrics.heightPixels;
		UtilClass.SCREEN_X = String.valueOf(metrics.widthPixels);
		UtilClass.SCREEN_Y = String.valueOf(metrics.heightPixels);
		UtilClass.getInstance().isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/**
	 * Analytics event. The analytics service is outside this build, so the event is only logged.
	 */
	public static void setGATracking(Context context, String category, String action, String label, Long value) {
		Log.d("Analytics", "event " + category + " / " + action + " / " + label + (value != null ? " / " + value : ""));
	}

	/**
	 * Analytics screen view, only logged like setGATracking.
	 */
	public static void setScreenNameGa(Context context, String screenName) {
		setScreenNameGa(screenName);
	}

	public static void setScreenNameGa(String screenName) {
		Log.d("Analytics", "screen " + screenName);
	}
}
