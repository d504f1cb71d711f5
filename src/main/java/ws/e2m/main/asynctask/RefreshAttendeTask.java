/*
 * Refreshes three locally stored data sets for the current event in sequence, calling the
 * Attendees, MatchUsersWithKeys and MatchCategories services with one shared HttpManager. Each
 * stage replaces the request body and custom headers, sends the request, saves any RefreshToken
 * header as the new access token, parses the reply and writes it to the database. A failure in one
 * stage is caught and recorded in exceptionMsg, but the later stages still run. onPreExecute may
 * show a blocking dialog. onPostExecute dismisses it, shows the last recorded error and always
 * signals the ProcessTask callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAttendee;
import ws.e2m.main.parser.ParseMatchCategoryCollection;
import ws.e2m.main.parser.ParseMatchmaking;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * RefreshAttendeTask class to call "Attendees", "MatchUsersWithKeys" and "MatchCategories" services and refresh the stored attendees, matching attendees and match categories
 **/

public class RefreshAttendeTask extends AsyncTask<Void, String, Void> {
    ProgressDialog progDialog;
    /**
     * Each stage that throws CS_Exception overwrites this, so only the last failure's message is
     * shown.
     */
    String exceptionMsg = null;
    /**
     * Default token used to build the headers unless the constructor receives a non-blank one.
     */
    String postLoginAccessToken = "YOUR_PRE_LOGIN_ACCESS_TOKEN";
    HttpManager httpManager = new HttpManager();
    /**
     * Generated once per instance and passed to getCustomHeader for all three requests.
     */
    String encKey = EncryptionDecryption
            .RandomString(16);
    Activity mActivity;
    UtilClass util;
    DataBaseHandler dataBaseHandler;
    String eventID;
    ProcessTask processTask;
    AppPreferences pref;
    boolean isLoaderEnable = false;

    /**
     * activity must be a MainHome_Activity, because its util field is read here through a cast.
     * util then supplies the current event and user for every stage.
     */
    public RefreshAttendeTask(Activity activity, String _accessToken, DataBaseHandler mdataBaseHandler,
                              ProcessTask _processTask, boolean _isLoaderEnable) {
        mActivity = activity;
        // When IS_OPTIMIZED_SERVICE is false, the argument is ignored and the dialog is always
        // shown.
        if (UtilClass.IS_OPTIMIZED_SERVICE) {    		// Condition for loader decision
            isLoaderEnable = _isLoaderEnable;		//is loader enable or not
        } else {
            isLoaderEnable = true;
        }

        util = ((MainHome_Activity) mActivity).util;
        dataBaseHandler = mdataBaseHandler;
        processTask = _processTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;

        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Not cancelable by back press or an outside touch, so it stays up until onPostExecute
        // dismisses it.
        if (isLoaderEnable) {            	//Condition for loader decision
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

        dataBaseHandler.open();
        // Reads the timestamp stored under ATTENDEES for this event, with "0" given as the third
        // argument. It is sent as attr2. A successful reply stores lastModifiedDate under the same
        // key, so each run passes along the value saved by the previous one.
        String lastUpdateTime = dataBaseHandler.getLastUpdateTime("ATTENDEES", util.currentevents.eventID, "0");
        /**
         * Attendees
         **/

        dataBaseHandler.open();

        try {
            JSONObject jsnobj = new JSONObject();

            eventID = util.currentevents.eventID;

            // The event ID and timestamp are sent as plain values, and id and strVar are fixed at
            // "0".
            jsnobj.put("parentID", util.currentevents.eventID);
            jsnobj.put("id", "0");
            jsnobj.put("strVar", "0");
            jsnobj.put("attr2", lastUpdateTime);
            jsnobj.put("requestID", "default");
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Email and event ID default to empty strings when the singleton has no user or current
        // event. They are recomputed before each stage builds its header.
        String email="", EventID="";
        if(UtilClass.getInstance().user!=null)
            email = UtilClass.getInstance().user.email;
        if(UtilClass.getInstance().currentevents!=null){
            EventID = UtilClass.getInstance().currentevents.eventID;
        }
        httpManager.setCustomHeader(UtilClass.getInstance().
                getCustomHeader(mActivity, encKey, pref, email, EventID, postLoginAccessToken));

        try {
            // A blank reply skips parsing and database work for this stage and leaves the stored
            // attendees unchanged.
            String result = httpManager.sendHttpRequest("/E2MService.svc/Attendees", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                // A present, non-empty RefreshToken is saved under WF_ACCESSTOKEN in preferences.
                String sAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
                            sAccessToken);
                }
                //parse service response
                ParseAttendee objParseAttendee = new ParseAttendee();
                objParseAttendee.doParse(result, "5", EventID, EventID, "Default");

                //open database connection
                dataBaseHandler.open();

                //remove deleted attendees
                if (!UtilClass.isNullOrBlank(objParseAttendee.deleted)) {
                    // Listed IDs are removed before the insert below, so an attendee that appears
                    // both in deleted and in attendeList is kept. The Attendee table is not
                    // cleared first, so rows the reply does not mention stay in place.
                    String _query = "DELETE FROM Attendee" +
                            " WHERE EventID" +
                            "=" + DatabaseUtils.sqlEscapeString(String.valueOf(objParseAttendee.eventID)) + " AND " +
                            "AttendeeID" +
                            " IN (" + quoteIdList(objParseAttendee.deleted) + ")";
                    dataBaseHandler.ExecuteRequest(_query);
                }

                //insert Attendee in database
                if (objParseAttendee.attendeList != null && !objParseAttendee.attendeList.isEmpty()) {
                    dataBaseHandler.insertorupdateAttendee(objParseAttendee.attendeList);
                }
                //insert last update date
                if (!UtilClass.isNullOrBlank(objParseAttendee.lastModifiedDate)) {
                    // Saving lastModifiedDate under ATTENDEES sets the attr2 value for the next
                    // refresh. A blank date keeps the previous value.
                    dataBaseHandler.insertLastUpdateTime("ATTENDEES", objParseAttendee.lastModifiedDate, objParseAttendee.eventID, null);
                }
                dataBaseHandler.close();
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }

        /**
         * Match making
         **/
        try {
            // The same HttpManager is reused, so the body and headers set here replace those from
            // the Attendees request.
            JSONObject jsnobj = new JSONObject();
            EventID = util.currentevents.eventID;
            jsnobj.put("parentID", EventID);
            // util.user must be non-null here, because its userID is read directly.
            jsnobj.put("id", util.user.userID);
            jsnobj.put("requestID", "default");
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(UtilClass.getInstance().user!=null)
            email = UtilClass.getInstance().user.email;
        if(UtilClass.getInstance().currentevents!=null){
            EventID = UtilClass.getInstance().currentevents.eventID;
        }
        httpManager.setCustomHeader(UtilClass.getInstance().
                getCustomHeader(mActivity, encKey, pref, email, EventID, postLoginAccessToken));

        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/MatchUsersWithKeys", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
                            sAccessToken);
                }

                ParseMatchmaking matchMaking = new ParseMatchmaking();
                matchMaking.doParse(result, "5", EventID, EventID, "Default", util.user.userID);

                dataBaseHandler.open();
                // The event's matching attendees are cleared before the insert, so this table
                // holds only the rows from this reply, less any IDs listed in deleted.
                String query = "DELETE FROM MatchingAttendees" +
                        " WHERE EventID" +
                        "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matchMaking.eventID));
                dataBaseHandler.ExecuteRequest(query);
                if (matchMaking.attendeList != null && !matchMaking.attendeList.isEmpty()) {
                    dataBaseHandler.insertorupdateMatchingAttendee(matchMaking.attendeList);
                }

                //insert last update date
                if (!UtilClass.isNullOrBlank(matchMaking.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES", matchMaking.lastModifiedDate, matchMaking.eventID, null);
                }

                //remove deleted attendees
                if (!UtilClass.isNullOrBlank(matchMaking.deleted)) {
                    // This runs after the insert, so an ID present in both attendeList and deleted
                    // ends up removed, the opposite of the Attendees stage.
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

        /**
         * Match Category
         **/
        try {
            // The body has the same shape as the matchmaking request: event ID, user ID and
            // requestID.
            JSONObject jsnobj = new JSONObject();
            EventID = util.currentevents.eventID;
            jsnobj.put("parentID", EventID);
            jsnobj.put("id", util.user.userID);
            jsnobj.put("requestID", "default");
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(UtilClass.getInstance().user!=null)
            email = UtilClass.getInstance().user.email;
        if(UtilClass.getInstance().currentevents!=null){
            EventID = UtilClass.getInstance().currentevents.eventID;
        }
        httpManager.setCustomHeader(UtilClass.getInstance().
                getCustomHeader(mActivity, encKey, pref, email, EventID, postLoginAccessToken));

        try {
            // Like the earlier stages, a CS_Exception here only records its message, and a blank
            // reply leaves the stored categories untouched.
            String result = httpManager.sendHttpRequest("/E2MService.svc/MatchCategories", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
                            sAccessToken);
                }
                //parse service response
                ParseMatchCategoryCollection matchCategoryParser = new ParseMatchCategoryCollection();
                matchCategoryParser.doParse(result, "5", EventID, EventID, "Default");

                //open database connection
                dataBaseHandler.open();

                //replace match categories of the event
                if (matchCategoryParser.attendeList != null && !matchCategoryParser.attendeList.isEmpty()) {
                    // Both category tables for the event are cleared and refilled only when the
                    // reply holds at least one category. An empty list leaves the stored
                    // categories and taxonomy rows as they were.
                    String query = "DELETE FROM MatchCategoryCollection" +
                            " WHERE EventID" +
                            "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matchCategoryParser.eventID));
                    dataBaseHandler.ExecuteRequest(query);
                    query = "DELETE FROM MatchCategoryCollectionTxnmy" +
                            " WHERE EventID" +
                            "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matchCategoryParser.eventID));
                    dataBaseHandler.ExecuteRequest(query);
                    dataBaseHandler.insertorupdateMatchCategoryCollection(matchCategoryParser.attendeList);
                    dataBaseHandler.insertorupdateMatchCategoryCollectionTxnmy(matchCategoryParser.attendeTxnmyList);
                }
                //insert last update date
                if (!UtilClass.isNullOrBlank(matchCategoryParser.lastModifiedDate)) {
                    // The timestamp is stored per event under the key MatchCategoryCollection.
                    dataBaseHandler.insertLastUpdateTime("MatchCategoryCollection", matchCategoryParser.lastModifiedDate, matchCategoryParser.eventID, null);
                }

                //remove deleted categories
                if (!UtilClass.isNullOrBlank(matchCategoryParser.deleted)) {
                    // Deleted IDs are matched against the ID column of MatchCategoryCollection
                    // only; no MatchCategoryCollectionTxnmy rows are removed here.
                    String _query = "DELETE FROM MatchCategoryCollection" +
                            " WHERE EventID" +
                            "=" + DatabaseUtils.sqlEscapeString(String.valueOf(matchCategoryParser.eventID)) + " AND " +
                            "ID" +
                            " IN (" + quoteIdList(matchCategoryParser.deleted) + ")";
                    dataBaseHandler.ExecuteRequest(_query);
                }

                dataBaseHandler.close();

            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }

        // The results live only in the database, so nothing is passed to onPostExecute.
        return null;
    }

    /**
     * Builds the IN list for the DELETE statements. It splits on commas, trims each piece and
     * escapes it with sqlEscapeString, so "3, 8" becomes '3','8'. split drops trailing empty
     * pieces.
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
    protected void onPostExecute(Void obj) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        // Shown whenever any stage recorded an error, even if other stages succeeded.
        if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                    .show();
        }
        // Signalled after every run, whether the stages succeeded or failed.
        if (processTask != null)
            processTask.completeTask();
    }

}
