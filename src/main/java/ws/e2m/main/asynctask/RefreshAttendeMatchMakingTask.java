/*
 * Fetches the current user's matchmaking attendees for the current event from MatchUsersWithKeys
 * and rewrites the stored MatchingAttendees rows for that event. onPreExecute always shows a
 * blocking dialog. doInBackground builds an encrypted body, sends it with a single encrypted
 * AccessToken header, parses the reply and applies it to the database in a fixed order: clear,
 * insert, record the timestamp, then delete the listed IDs. onPostExecute dismisses the dialog,
 * reports failures and always signals the ProcessTask callback. The random key encKey encrypts
 * both the body fields and the header value.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMatchmaking;
import ws.e2m.main.util.UtilClass;

/**
 * RefreshAttendeMatchMakingTask class to call "MatchUsersWithKeys" service and refresh the stored matching attendees
 **/

public class RefreshAttendeMatchMakingTask extends AsyncTask<String, Void, ParseMatchmaking> {
    ProgressDialog progDialog;
    String exceptionMsg = null;
    /**
     * Default token placed in the AccessToken header unless the constructor receives a non-blank
     * one.
     */
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * A 16-character key is generated per instance and used for every encrypted value this task
     * sends.
     */
    String encKey = EncryptionDecryption
            .RandomString(16);
    Activity mActivity;
    UtilClass util;
    DataBaseHandler dataBaseHandler;
    String eventID;
    ProcessTask processTask;

    public RefreshAttendeMatchMakingTask(Activity activity, String _accessToken, DataBaseHandler mdataBaseHandler, ProcessTask _processTask) {
        mActivity = activity;
        dataBaseHandler = mdataBaseHandler;
        processTask = _processTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This task takes no loader flag, so the dialog is shown on every run. It is not
        // cancelable, so it stays up until onPostExecute.
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseMatchmaking doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            util = UtilClass.getInstance();

            // UtilClass.getInstance() must already hold a current event and a user, because their
            // fields are read here without null checks.
            eventID = util.currentevents.eventID;

            jsnobj.put("parentID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("id", EncryptionDecryption.encryptString(util.user.userID, encKey));
            jsnobj.put("requestID", "default");
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> maps = new HashMap<>();
        // The header map holds only the encrypted access token; no other header is set for this
        // request.
        maps.put("AccessToken", EncryptionDecryption.encryptString(postLoginAccessToken, encKey));
        httpManager.setCustomHeader(maps);

        ParseMatchmaking matchMaking = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/MatchUsersWithKeys", 1);
            if (!UtilClass.isNullOrBlank(result)) {

                matchMaking = new ParseMatchmaking();
                matchMaking.doParse(result, "5", eventID, eventID, "Default", util.user.userID);

                // Database work runs only when the reply is non-blank. A failed or empty reply
                // leaves the stored rows untouched.
                dataBaseHandler.open();
                // All stored matches for the event are removed first, so the table ends up holding
                // exactly the rows in this reply, minus any IDs listed in deleted.
                String query = "DELETE FROM MatchingAttendees" +
                        " WHERE EventID" +
                        "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matchMaking.eventID));
                dataBaseHandler.ExecuteRequest(query);
                if (matchMaking.attendeList != null && !matchMaking.attendeList.isEmpty()) {
                    dataBaseHandler.insertorupdateMatchingAttendee(matchMaking.attendeList);
                }

                //insert last update date
                if (!UtilClass.isNullOrBlank(matchMaking.lastModifiedDate)) {
                    // The timestamp is stored per event under the key MATCHMAKINGATTENDEES.
                    dataBaseHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES", matchMaking.lastModifiedDate, matchMaking.eventID, null);
                }

                //remove deleted attendees
                if (!UtilClass.isNullOrBlank(matchMaking.deleted)) {
                    // This runs after the insert, so an attendee ID that appears both in
                    // attendeList and in deleted ends up removed.
                    String _query = "DELETE FROM MatchingAttendees" +
                            " WHERE EventID" +
                            "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matchMaking.eventID)) + " AND " +
                            "AttendeeID" +
                            " IN (" + quoteIdList(matchMaking.deleted) + ")";
                    dataBaseHandler.ExecuteRequest(_query);
                }

                dataBaseHandler.close();

            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return matchMaking;
    }

    /**
     * Turns a comma-separated ID string into a quoted list for an SQL IN clause. Each piece is
     * trimmed and escaped with sqlEscapeString, which wraps it in single quotes, so "7, 9" becomes
     * '7','9'. split drops trailing empty pieces, so "7," gives just '7'.
     */
    private static String quoteIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append(DatabaseUtils.sqlEscapeString(id.trim()));
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(ParseMatchmaking obj) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // A toast appears only when no result was produced and an error message was captured.
        if (obj == null) {
            if (!UtilClass.isNullOrBlank(exceptionMsg)) {
                Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                        .show();
            }
        }
        // Called on success and on failure alike, so the caller always gets control back after the
        // run.
        if(processTask != null)
            processTask.completeTask();
    }

}
