/*
 * Runs an incremental sync of the current event's sessions. It reads the stored SESSION time,
 * sends it as attr2 to the Sessions service, and applies the parsed answer to the store inside one
 * open/close span. The changes are applied in order: deletions, upserted sessions, layout children
 * of type "2" replacing the stored ones, and last the new sync time. The new time is therefore
 * written only after the rows it covers.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseSession;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current event's sessions changed since the stored "SESSION" time and stores them
 * with their tracks, then always signals processTask.
 */
public class RefreshSessionListTask extends ServiceTask<Void, ParseSession> {

    /**
     * A null or blank constructor token leaves this default as the header token.
     */
    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;

    public RefreshSessionListTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask) {
        super(activity);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
    }

    @Override
    protected ParseSession doInBackground(Void... params) {
        // currentevents must be set before execute, since its eventID is read without a null
        // check.
        String eventID = UtilClass.getInstance().currentevents.eventID;
        dataBaseHandler.open();
        // The user slot "0" matches the one insertLastUpdateTime stores for a null userID. With no
        // stored time the call returns "0", so the first run sends attr2 "0".
        String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("SESSION", eventID, "0");
        // The database is closed again before the request, so it is not held open during the
        // network call.
        dataBaseHandler.close();
        String result = send("Sessions", request("parentID", eventID, "id", eventID, "attr2", lastUpdatedDate),
                userEmail(), eventID, postLoginAccessToken);
        ParseSession parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            // Saves a refresh token carried by this answer before the rows are parsed.
            keepRefreshToken();
            parser = new ParseSession();
            // "2" is the layout type of these sessions, the same value that deleteLayoutChild
            // clears below.
            parser.doParse(result, "2", eventID, eventID, responseID());

            dataBaseHandler.open();
            if (!UtilClass.isNullOrBlank(parser.deleted)) {
                // parser.deleted is a comma list of IDs. The same IDs are removed from Session by
                // InstanceId and from SessionOrganizer by SessionID, and a blank list deletes
                // nothing.
                dataBaseHandler.deleteByIDs("Session", "InstanceId", parser.deleted, parser.eventID);
                dataBaseHandler.deleteByIDs("SessionOrganizer", "SessionID", parser.deleted, parser.eventID);
            }
            // An empty or missing list leaves the stored sessions as they are.
            if (parser.sessionList != null && !parser.sessionList.isEmpty()) {
                dataBaseHandler.insertorUpdateSession(parser.sessionList);
            }
            if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
                // deleteLayoutChild clears the layout rows of type "2" in both layout tables
                // before the new ones are stored, so children dropped by the server do not linger.
                // The stored rows are cleared only when the answer carries some.
                dataBaseHandler.deleteLayoutChild(parser.eventID, "2");
                dataBaseHandler.insertorupdateLayoutChild(parser.layoutChildList);
            }
            if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                // The null userID is stored as "0", so the next getLastUpdateTime call above finds
                // this time.
                dataBaseHandler.insertLastUpdateTime("SESSION", parser.lastModifiedDate, parser.eventID, null);
            }
            dataBaseHandler.close();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseSession result) {
        // The base call dismisses the loader and toasts a network error when parser is null.
        super.onPostExecute(result);
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
