/*
 * Sends a check-in or check-out request to the QRCheckInOut endpoint and returns the parsed reply
 * to a CompleteTask callback. The constructor chooses whether a progress dialog is shown.
 * doInBackground builds an encrypted JSON body from four string parameters, attaches the shared
 * custom headers, sends the request and stores any refreshed token. onPostExecute then calls back
 * or reports the error.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SessionQRCheckInTask extends AsyncTask<String, Void, ParseSessionQRCheckIn> {

    ProgressDialog progDialog;
    Context mActivity;
    String exceptionMsg = null, postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    CompleteTask completeTask;
    boolean isLoaderEnable = false;
    AppPreferences pref;

    public SessionQRCheckInTask(Context mActivity, String postLoginAccessToken, CompleteTask completeTask, boolean isLoaderEnable) {

        // The caller's isLoaderEnable applies only when IS_OPTIMIZED_SERVICE is set; otherwise the
        // loader is forced on.
        if (UtilClass.IS_OPTIMIZED_SERVICE)
            this.isLoaderEnable = isLoaderEnable;
        else
            this.isLoaderEnable = true;

        this.mActivity = mActivity;
        this.completeTask = completeTask;
        if (!UtilClass.isNullOrBlank(postLoginAccessToken))
            this.postLoginAccessToken = postLoginAccessToken;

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
    protected ParseSessionQRCheckIn doInBackground(String... params) {

        try {

            JSONObject mJSONObject = new JSONObject();

            // params are read in order as eventID, sessionID, userID and inOrOut, each encrypted
            // with this task's encKey, while requestID stays plain text.
            mJSONObject.put("eventID", EncryptionDecryption.encryptString(params[0], encKey));
            mJSONObject.put("sessionID", EncryptionDecryption.encryptString(params[1], encKey));
            mJSONObject.put("userID", EncryptionDecryption.encryptString(params[2], encKey));
            mJSONObject.put("inOrOut", EncryptionDecryption.encryptString(params[3], encKey));
            mJSONObject.put("requestID", "default");

            httpManager.setRequestEntity(mJSONObject);

        } catch (JSONException e) {
            // A JSON error is only printed, and the request below is still sent.
            e.printStackTrace();
        }

        // When no user or current event is set, empty strings are passed, so getCustomHeader still
        // receives a value for each argument.
        String UserName = "";
        if (UtilClass.getInstance().user != null)
            UserName = UtilClass.getInstance().user.email;
        String eventID = "";
        if (UtilClass.getInstance().currentevents != null)
            eventID = UtilClass.getInstance().currentevents.eventID;
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, UserName, eventID, postLoginAccessToken));

        ParseSessionQRCheckIn mParseSessionQRCheckIn = null;
        try {

            String responseString = httpManager.sendHttpRequest("/E2MService.svc/QRCheckInOut", 1);
            if (!UtilClass.isNullOrBlank(responseString)) {
                // A non-empty RefreshToken header replaces the stored access token before the body
                // is parsed, so the new token is saved even if parsing yields nothing useful.
                String accessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (accessToken != null && !accessToken.isEmpty())
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), accessToken);
                mParseSessionQRCheckIn = new ParseSessionQRCheckIn();
                mParseSessionQRCheckIn.doParse(responseString, "aaaa");
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return mParseSessionQRCheckIn;
    }

    @Override
    protected void onPostExecute(ParseSessionQRCheckIn result) {
        // progDialog exists only when the loader was enabled, so it is checked for null before
        // dismissing.
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // The callback fires only for a parsed result with a non-blank status code; on a failed
        // request, only the error toast is shown.
        if (result != null) {
            if (!UtilClass.isNullOrBlank(result.statusCode)) {
                int statusCode = Integer.parseInt(result.statusCode);
                if (completeTask != null)
                    completeTask.completeTask(result);
            }
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
