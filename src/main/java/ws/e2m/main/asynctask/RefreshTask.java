package ws.e2m.main.asynctask;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Refreshes one of the current event's three data sets, as GenericDataDownloadTask fetches them:
 * type "1" the event data, "2" the second set, "3" the user's own data. The changes since the
 * stored revision come from the Incremental service (everything from the Initial one when none is
 * stored) and are stored by GenericParser. processTask may be null.
 */
public class RefreshTask extends ServiceTask<Void, Void> {

    ProcessTask processTask;
    String type;

    public RefreshTask(Context activity, ProcessTask _processTask, boolean _isLoaderEnable, String _type) {
        super(activity);
        setLoader(_isLoaderEnable);
        processTask = _processTask;
        type = _type;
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
        JSONObject request = new JSONObject();
        try {
            request.put("userID", userID);
            request.put("eventID", eventID);
            request.put("requestID", "default");
            if (incremental)
                request.put("revisionNo", revisionNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = send((incremental ? "IncrementalData" : "InitialData") + suffix, request, util.user.email,
                eventID, pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()));
        try {
            if (!UtilClass.isNullOrBlank(response)) {
                keepRefreshToken();
                JSONObject eventData = new JSONObject(response).optJSONObject("EventData");
                if (eventData != null) {
                    String revision = eventData.optString("RevisionNo");
                    if (!UtilClass.isNullOrBlank(revision) && !revision.equalsIgnoreCase("0")) {
                        dbHandler.insertLastUpdateTime(revisionType, revision, eventID, revisionUser);
                    }
                }
                new GenericParser().doParse(dbHandler, response, eventID, userID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A network error is shown only when the loader was. */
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
