/*
 * Asks the server on a background thread whether the signed-in user is still valid for the current
 * event, and decrypts the reply's status and message into fields of the shared UtilClass
 * singleton. Then it signals processTask on the UI thread. The callback carries no data, so
 * callers read util.uservalidityStatus and uservalidityMessage afterwards. Those fields are left
 * as they were when the reply, its response ID or the set is missing.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Asks whether the signed-in user may still use the app. The answer's "UserAvailabilitySet"
 * StatusCode ("1": no longer valid) and Message go to util.uservalidityStatus and
 * uservalidityMessage; then processTask is always signalled. Takes no params.
 */
public class CheckUserAvailiablityTask extends ServiceTask<String, String> {

    UtilClass util;
    ProcessTask processTask;

    public CheckUserAvailiablityTask(Activity activity, ProcessTask _processTask, boolean _isLoaderEnable) {
        super(activity);
        setLoader(_isLoaderEnable);
        util = UtilClass.getInstance();
        processTask = _processTask;
    }

    @Override
    protected String doInBackground(String... params) {
        String eventID = util.currentevents != null ? util.currentevents.eventID : "";
        // util.user must be non-null here; without a current event the eventID is sent blank.
        String result = send("UserAvailability", request("userID", util.user.userID, "eventID", eventID),
                util.user.email, eventID, pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()));
        try {
            // The response ID is read only when a reply came, and both must be non-blank before
            // any parsing.
            String ek = result == null ? null : responseID();
            if (!UtilClass.isNullOrBlank(result) && !UtilClass.isNullOrBlank(ek)) {
                JSONObject set = new JSONObject(result).optJSONObject("UserAvailabilitySet");
                if (set != null) {
                    // One key, got by decrypting the response ID with the fixed key, decrypts both
                    // fields.
                    String key = EncryptionDecryption.decryptString(ek, "default");
                    util.uservalidityStatus = EncryptionDecryption.decryptString(set.optString("StatusCode"), key);
                    util.uservalidityMessage = EncryptionDecryption.decryptString(set.optString("Message"), key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (processTask != null) {
            // Runs on failure too, so the callback cannot tell success from failure.
            processTask.completeTask();
        }
    }
}
