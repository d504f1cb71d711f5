/*
 * Sends one session rating to the Rating service off the UI thread and hands the parsed reply to a
 * caller callback. The constructor fixes the loader choice, access token and preferences.
 * onPreExecute may then show a blocking dialog, and doInBackground builds an encrypted JSON body,
 * sends it, stores any refreshed token and parses the reply. onPostExecute dismisses the dialog
 * and either calls CompleteTask or shows the error as a toast. The per-instance random key encKey
 * encrypts the body fields and is also passed in when the request headers are built.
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
import ws.e2m.main.parser.ParseRateSession;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class RateSessionTask extends AsyncTask<String, Void, ParseRateSession> {
    /**
     * Set only when the request throws CS_Exception; onPostExecute reads it to show a toast when
     * no result was produced.
     */
    String exceptionMsg = null;
    /**
     * Default token used to build the headers unless the constructor receives a non-blank one.
     */
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    /**
     * A new 16-character key is made for each task instance, so each rating request encrypts its
     * body fields and headers with its own key.
     */
    String encKey = EncryptionDecryption
            .RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;

    /**
     * activity must be a MainHome_Activity, because after a non-blank reply doInBackground casts
     * it to reach util and databaseHandler.
     */
    public RateSessionTask(Context activity, String _accessToken, CompleteTask _completeTask, boolean _isLoaderEnable) {
        mActivity = activity;
        // When IS_OPTIMIZED_SERVICE is false, the caller's flag is ignored and the loader is
        // always shown.
        if (UtilClass.IS_OPTIMIZED_SERVICE) {    		// Condition for loader decision
            isLoaderEnable = _isLoaderEnable;		// is loader enable or not
        } else {
            isLoaderEnable = true;
        }
        completeTask = _completeTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;

        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {            	// Condition for loader decision
            // The dialog cannot be cancelled by back press or an outside touch, so it stays up
            // until onPostExecute dismisses it.
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected ParseRateSession doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            // params must hold at least five values in this order: checked user ID, event ID,
            // session ID, rate and comment. Fewer throws ArrayIndexOutOfBoundsException. Each
            // value is encrypted with encKey.
            jsnobj.put("checkedUserID", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("eventID",  EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("sessionID",  EncryptionDecryption.encryptString(params[2], encKey));
            jsnobj.put("rate",  EncryptionDecryption.encryptString(params[3], encKey));
            jsnobj.put("comment",  EncryptionDecryption.encryptString(params[4], encKey));
            jsnobj.put("requestID", "default");
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Email and event ID stay empty strings when the UtilClass singleton has no user or no
        // current event.
        String email="", EventID="";
        if(UtilClass.getInstance().user!=null)
            email = UtilClass.getInstance().user.email;
        if(UtilClass.getInstance().currentevents!=null){
            EventID = UtilClass.getInstance().currentevents.eventID;
        }
        httpManager.setCustomHeader(UtilClass.getInstance().
                getCustomHeader(mActivity, encKey, pref, email, EventID, postLoginAccessToken));
        ParseRateSession parseRateSession = null;
        String result = "";
        try {
            result = httpManager.sendHttpRequest("/E2MService.svc/Rating", 1);
            // If the reply is blank, parseRateSession stays null and no token saving, parsing or
            // refresh happens.
            if (!UtilClass.isNullOrBlank(result)) {
                // A non-empty RefreshToken response header is saved under WF_ACCESSTOKEN in
                // preferences.
                String sAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
                            sAccessToken);
                }
                parseRateSession = new ParseRateSession();
                parseRateSession.doParse(result, "abcd");
                ((MainHome_Activity)mActivity).util.refreshIncrementalServiceByType(((MainHome_Activity)mActivity).databaseHandler, 3, mActivity, pref);
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        // Null when the reply was blank or the request threw CS_Exception.
        return parseRateSession;
    }

    @Override
    protected void onPostExecute(ParseRateSession parseRateSession) {
        if(progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        // The callback runs only for a non-null result whose statusCode is not blank. A parsed
        // result with a blank statusCode triggers neither the callback nor a toast.
        if (parseRateSession != null) {
            if (!UtilClass.isNullOrBlank(parseRateSession.statusCode)) {
                if(completeTask != null) {
                    completeTask.completeTask(parseRateSession);
                }
            }
        } else {
            if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                        .show();
            }

        }
    }
}
