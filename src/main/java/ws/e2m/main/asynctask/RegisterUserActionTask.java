/*
 * Records a user action by repeating the ServiceTask request steps by hand, on a plain AsyncTask
 * with no loader and no toast. Each param value is encrypted with a random 16-character key made
 * for this task, and that key is sent as requestID. The custom header carries the email and the
 * event ID, and the request is posted to the RegisterUserAction path. The parsed answer, or null,
 * reaches the callback on the UI thread.
 */
package ws.e2m.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParserBeaconProduct;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Records a user action in the background, without a loader. params: entity IDs (comma-separated),
 * action type, user ID, event ID and, optionally, entity type. The answer, read by ParserBeaconProduct
 * (null on a network error), goes to the callback.
 */
public class RegisterUserActionTask extends AsyncTask<String, Void, ParserBeaconProduct> {

    /**
     * The constructor replaces this default only with a non-blank token.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * A fresh key is made for each task object, and an AsyncTask can be executed only once, so
     * every request gets its own key.
     */
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    CompleteTask completeTask;
    /**
     * The preferences are passed to getCustomHeader when the header is built.
     */
    AppPreferences pref;

    public RegisterUserActionTask(Context activity, String _accessToken, CompleteTask _completeTask) {
        mActivity = activity;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        completeTask = _completeTask;
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected ParserBeaconProduct doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            // encryptString takes the plain value first and the key second; params[0] may hold
            // several comma-separated entity IDs in one string.
            jsnobj.put("entityID", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("actionType", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("userID", EncryptionDecryption.encryptString(params[2], encKey));
            jsnobj.put("eventID", EncryptionDecryption.encryptString(params[3], encKey));
            // With four params the optional entity type is sent as an encrypted "".
            jsnobj.put("entityType", EncryptionDecryption.encryptString(params.length > 4 ? params[4] : "", encKey));
            // Here the key itself is the value, encrypted under "default", as ServiceTask.request
            // does, so the server can read the other fields.
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Before sign-in there is no user, and "" is sent as the email.
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        // params[3], the event ID, is sent both in the body and in the header.
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, params[3],
                postLoginAccessToken));
        ParserBeaconProduct result = null;
        try {
            // sendHttpRequest throws CS_Exception on a network failure, so result stays null and
            // the callback receives null.
            String answer = httpManager.sendHttpRequest("/E2MService.svc/RegisterUserAction", 1);
            result = new ParserBeaconProduct();
            // The answer's ResponseID header is passed so the parser can read the encrypted
            // values.
            result.doParse(answer, httpManager.getResponseHeader().get("ResponseID"));
        } catch (CS_Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ParserBeaconProduct result) {
        // The callback is skipped when none was given.
        if (completeTask != null) {
            completeTask.completeTask(result);
        }
    }
}
