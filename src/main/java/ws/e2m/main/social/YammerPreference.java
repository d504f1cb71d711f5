package ws.e2m.main.social;

import android.content.Context;

import ws.e2m.main.util.AppPreferences;

/**
 * Keeps the Yammer access token in the app's preferences; "" signs the user out of Yammer.
 */
public class YammerPreference {

	private static final String YAMMER_ACCESS_TOKEN = "yammer_access_token";

	public static void CachingToken(Context context, String token) {
		new AppPreferences(context).SavePreferences(YAMMER_ACCESS_TOKEN, token);
	}
}
