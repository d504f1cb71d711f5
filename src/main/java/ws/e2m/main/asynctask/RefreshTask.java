package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Refreshes one of the current event's three data sets, as GenericDataDownloadTask fetches them:
 * type "1" the event data, "2" the second set, "3" the user's own data. The changes since the
 * stored revision come from the Incremental service (everything from the Initial one when none is
 * stored) and are stored by GenericParser. processTask may be null.
 */
public class RefreshTask extends AsyncTask<Void, Void, Void> {

    String exceptionMsg = null;
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    ProcessTask processTask;
    AppPreferences pref;
    String type;

    public RefreshTask(Context activity, ProcessTask _processTask, boolean _isLoaderEnable, String _type) {
        mActivity = activity;
        if (UtilClass.IS_OPTIMIZED_SERVICE) {
            isLoaderEnable = _isLoaderEnable;
        } else {
            isLoaderEnable = true;
        }
        processTask = _processTask;
        type = _type;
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
    protected Void doInBackground(Void... params) {
        UtilClass util = UtilClass.getInstance();
        if (util.currentevents == null || util.user == null)
            return null;
        String eventID = util.currentevents.eventID;
        String userID = util.user.userID;
        // revision key, the user it is kept for, and the services' suffix
        String revisionType = "EVENT_DATA", revisionUser = "0", suffix = "";
        if ("2".equals(type)) {
            revisionType = "EVENT_DATA2";
            suffix = "2";
        } else if ("3".equals(type)) {
            revisionType = "EVENT_DATA_USER_ONLY";
            revisionUser = userID;
            suffix = "3";
        }
        DataBaseHandler dbHandler = DataBaseHandler.getInstance(mActivity);
        String revisionNo = dbHandler.getLastUpdateTime(revisionType, eventID, revisionUser);
        boolean incremental = !revisionNo.equalsIgnoreCase("0");
        try {
            JSONObject request = new JSONObject();
            request.put("userID", userID);
            request.put("eventID", eventID);
            request.put("requestID", "default");
            if (incremental)
                request.put("revisionNo", revisionNo);
            httpManager.setRequestEntity(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, util.user.email, eventID,
                pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
        try {
            String response = httpManager.sendHttpRequest(
                    (incremental ? "/E2MService.svc/IncrementalData" : "/E2MService.svc/InitialData") + suffix, 1);
            if (!UtilClass.isNullOrBlank(response)) {
                String refreshToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (refreshToken != null && !refreshToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                }
                JSONObject eventData = new JSONObject(response).optJSONObject("EventData");
                if (eventData != null) {
                    String revision = eventData.optString("RevisionNo");
                    if (!UtilClass.isNullOrBlank(revision) && !revision.equalsIgnoreCase("0")) {
                        dbHandler.insertLastUpdateTime(revisionType, revision, eventID, revisionUser);
                    }
                }
                new GenericParser().doParse(dbHandler, response, eventID, userID);
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (isLoaderEnable && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
