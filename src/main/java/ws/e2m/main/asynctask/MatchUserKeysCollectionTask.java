package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMatchmaking;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Saves the user's match keywords (UtilClass.UserKeyWords) for the current event. The answer is
 * the user's new matches, which replace the stored ones; the ParseMatchmaking (null on a network
 * error) goes to the callback. Takes no params.
 */
public class MatchUserKeysCollectionTask extends AsyncTask<Void, Void, ParseMatchmaking> {

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    DataBaseHandler dataBaseHandler;
    CompleteTask completeTask;
    AppPreferences pref;

    public MatchUserKeysCollectionTask(Activity activity, DataBaseHandler db, CompleteTask _completeTask) {
        mActivity = activity;
        dataBaseHandler = db;
        completeTask = _completeTask;
        pref = new AppPreferences(mActivity);
        String token = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        if (!UtilClass.isNullOrBlank(token))
            postLoginAccessToken = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseMatchmaking doInBackground(Void... params) {
        UtilClass util = UtilClass.getInstance();
        String eventID = util.currentevents.eventID;
        String userID = util.user.userID;
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("userID", EncryptionDecryption.encryptString(userID, encKey));
            jsnobj.put("keywords", EncryptionDecryption.encryptString(TextUtils.join(",", UtilClass.UserKeyWords), encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email, eventID,
                postLoginAccessToken));
        ParseMatchmaking parser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/MatchUserKeys", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                parser = new ParseMatchmaking();
                parser.doParse(result, "5", eventID, eventID, (String) httpManager.getResponseHeader().get("ResponseID"),
                        userID);
                if (parser.attendeList != null) {
                    dataBaseHandler.open();
                    dataBaseHandler.deleteMatchingAttendee(eventID);
                    if (!parser.attendeList.isEmpty())
                        dataBaseHandler.insertorupdateMatchingAttendee(parser.attendeList);
                    if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                        dataBaseHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES", parser.lastModifiedDate, eventID, null);
                    }
                    dataBaseHandler.close();
                }
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseMatchmaking result) {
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
