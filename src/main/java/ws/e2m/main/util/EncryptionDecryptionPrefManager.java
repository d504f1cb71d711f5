/*
 * Stores one string key in a private SharedPreferences file and reads it back, using the Context
 * passed in at construction for both calls.
 */
package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

public class EncryptionDecryptionPrefManager {
    Context context;
    public static final String PREF_NAME = "ws.e2m.affiliatesummit2018.EncryptionDecryptionDetails";
    public static final String PREF_NAME_KEY = "EncryptionDecryptionKey";

    public EncryptionDecryptionPrefManager(Context context) {
        this.context = context;
    }

    public void saveEncryptionDecryptionKey(String key){
        SharedPreferences preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_NAME_KEY, key);
        // commit() writes synchronously, so a getKey call right after this returns the new value;
        // its success result is ignored.
        editor.commit();
    }

    public String getKey(){
        SharedPreferences preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Yields an empty string until a key has been saved.
        String key = preferences.getString(PREF_NAME_KEY, "");
        return key;
    }
}
