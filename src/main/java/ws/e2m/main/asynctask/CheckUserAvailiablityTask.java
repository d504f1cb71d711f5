package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Asks whether the signed-in user may still use the app. The answer's "UserAvailabilitySet"
 * StatusCode ("1": no longer valid) and Message go to util.uservalidityStatus and
 * uservalidityMessage; then processTask is always signalled. Takes no params.
 */
public class CheckUserAvailiablityTask extends AsyncTask<String, Void, String> {

    String exceptionMsg = null;
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    UtilClass util;
    ProcessTask processTask;
    AppPreferences pref;

    public CheckUserAvailiablityTask(Activity activity, ProcessTask _processTask, boolean _isLoaderEnable) {
        mActivity = activity;
        if (UtilClass.IS_OPTIMIZED_SERVICE) {
            isLoaderEnable = _isLoaderEnable;
        } else {
            isLoaderEnable = true;
        }
        util = UtilClass.getInstance();
        processTask = _processTask;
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
        String eventID = util.currentevents != null ? util.currentevents.eventID : "";
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("userID", EncryptionDecryption.encryptString(util.user.userID, encKey));
            jsnobj.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email, eventID,
                pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
        String result = null;
        try {
            result = httpManager.sendHttpRequest("/E2MService.svc/UserAvailability", 1);
            String ek = (String) httpManager.getResponseHeader().get("ResponseID");
            if (!UtilClass.isNullOrBlank(result) && !UtilClass.isNullOrBlank(ek)) {
                JSONObject set = new JSONObject(result).optJSONObject("UserAvailabilitySet");
                if (set != null) {
                    String key = EncryptionDecryption.decryptString(ek, "default");
                    util.uservalidityStatus = EncryptionDecryption.decryptString(set.optString("StatusCode"), key);
                    util.uservalidityMessage = EncryptionDecryption.decryptString(set.optString("Message"), key);
                }
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        } catch (JSONException e) {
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
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
