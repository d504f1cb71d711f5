package ws.e2m.main.asynctask;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends the chat bot (app ID param[0]) a query for recipient param[1], with the caller's
 * name/value pairs (such as alert_title, alert_desc, alert_date, alert_time) as its metadata. The
 * answer text (null on a network error) goes to the callback.
 */
public class ChatBotSendQueryMetaTask extends ServiceTask<String, String> {

    HashMap<String, String> meta;
    CompleteTask completeTask;

    public ChatBotSendQueryMetaTask(Activity activity, HashMap<String, String> _meta, boolean _isLoaderEnable,
                                    CompleteTask _completeTask) {
        super(activity);
        meta = _meta;
        setLoader(_isLoaderEnable);
        completeTask = _completeTask;
    }

    @Override
    protected String doInBackground(String... params) {
        UtilClass util = UtilClass.getInstance();
        String eventID = util.currentevents != null ? util.currentevents.eventID : "";
        String userID = util.user != null ? util.user.userID : "";
        JSONObject request = request("appID", params[0], "recipientID", params[1], "eventID", eventID, "userID", userID);
        try {
            JSONObject metadata = new JSONObject();
            for (Map.Entry<String, String> entry : meta.entrySet()) {
                metadata.put(entry.getKey(), EncryptionDecryption.encryptString(entry.getValue(), encKey));
            }
            request.put("metadata", metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = send("ChatBotQuery", request, userEmail(), eventID,
                pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()));
        if (result == null)
            return null;
        try {
            // the answer's text: ResultSet's Message, encrypted with the key in the ResponseID header
            JSONObject set = new JSONObject(result).optJSONObject("ResultSet");
            String key = EncryptionDecryption.decryptString(responseID(), "default");
            result = set == null ? null : EncryptionDecryption.decryptString(set.optString("Message"), key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (completeTask != null) {
            completeTask.completeTask(result);
        }
    }
}
