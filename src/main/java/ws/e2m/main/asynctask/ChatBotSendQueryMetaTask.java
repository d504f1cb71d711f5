package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends the chat bot (app ID param[0]) a query for recipient param[1], with the caller's
 * name/value pairs (such as alert_title, alert_desc, alert_date, alert_time) as its metadata. The
 * answer text (null on a network error) goes to the callback.
 */
public class ChatBotSendQueryMetaTask extends AsyncTask<String, Void, String> {

    String exceptionMsg = null;
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    HashMap<String, String> meta;
    CompleteTask completeTask;
    AppPreferences pref;

    public ChatBotSendQueryMetaTask(Activity activity, HashMap<String, String> _meta, boolean _isLoaderEnable,
                                    CompleteTask _completeTask) {
        mActivity = activity;
        meta = _meta;
        if (UtilClass.IS_OPTIMIZED_SERVICE) {
            isLoaderEnable = _isLoaderEnable;
        } else {
            isLoaderEnable = true;
        }
        completeTask = _completeTask;
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        UtilClass util = UtilClass.getInstance();
        String eventID = util.currentevents != null ? util.currentevents.eventID : "";
        String userID = util.user != null ? util.user.userID : "";
        try {
            JSONObject metadata = new JSONObject();
            for (Map.Entry<String, String> entry : meta.entrySet()) {
                metadata.put(entry.getKey(), EncryptionDecryption.encryptString(entry.getValue(), encKey));
            }
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("appID", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("recipientID", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("userID", EncryptionDecryption.encryptString(userID, encKey));
            jsnobj.put("metadata", metadata);
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = util.user != null ? util.user.email : "";
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, email, eventID,
                pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
        String result = null;
        try {
            result = httpManager.sendHttpRequest("/E2MService.svc/ChatBotQuery", 1);
            // the answer's text: ResultSet's Message, encrypted with the key in the ResponseID header
            JSONObject set = result == null ? null : new JSONObject(result).optJSONObject("ResultSet");
            String key = EncryptionDecryption.decryptString((String) httpManager.getResponseHeader().get("ResponseID"), "default");
            result = set == null ? null : EncryptionDecryption.decryptString(set.optString("Message"), key);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(result);
        }
    }
}
