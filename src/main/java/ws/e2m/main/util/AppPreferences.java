package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in one SharedPreferences file. Keys are Storage names, or an event ID for
 * that event's last download time.
 */
public class AppPreferences {

	public enum Storage {
		CS_CURRENTEVENT, CS_LOGIN_ACCESSTOKEN, CS_LOGIN_ID, CS_USER_NAME, CS_USER_PASS,
		FACKBOOK_ACCESS_EXPIRES, FACKBOOK_ACCESS_TOKEN, IS_APP_UPGRADE, LAST_UPDATED_LOCAL_DEV_DATE,
		LAST_UPDATED_LOCAL_DEV_TIME, LAST_UPDATED_USER_DATA, WF_ACCESSTOKEN
	}

	private static final String PREF_NAME = "ws.e2m.main.AppPreferences";
	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void SavePreferences(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * "" when nothing is stored under key.
	 */
	public String LoadPreferences(String key) {
		return preferences.getString(key, "");
	}

	public void removePreferences(String key) {
		preferences.edit().remove(key).commit();
	}
}
