/*
 * Runs an incremental sync of the current event's sponsors, in the same shape as the session
 * refresh. It reads the stored SPONSORS time, sends it as attr2 to the Sponsors service, and
 * applies the ParseSponser result inside one open/close span. The changes are applied in order:
 * deletions, upserted sponsors, layout children of type "10", and last the new sync time. The
 * caller may ask for no loader through setLoader.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseSponser;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current event's sponsors changed since the stored "SPONSORS" time and stores them
 * with their types, then always signals processTask.
 */
public class RefreshSponserTask extends ServiceTask<Void, ParseSponser> {

    /**
     * A null or blank constructor token leaves this default as the header token.
     */
    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;

    public RefreshSponserTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask,
                              boolean _isLoaderEnable) {
        super(activity);
        // The loader can be hidden only when the optimized service is in use; otherwise it is
        // shown whatever is passed.
        setLoader(_isLoaderEnable);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
    }

    @Override
    protected ParseSponser doInBackground(Void... params) {
        // currentevents must be non-null before execute, because its eventID is read directly.
        String eventID = UtilClass.getInstance().currentevents.eventID;
        dataBaseHandler.open();
        // The user slot "0" matches the one stored later for a null userID, and "0" is also the
        // answer when no time is stored yet.
        String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("SPONSORS", eventID, "0");
        // The database is closed again before the network call.
        dataBaseHandler.close();
        String result = send("Sponsors", request("parentID", eventID, "id", eventID, "attr2", lastUpdatedDate),
                userEmail(), eventID, postLoginAccessToken);
        ParseSponser parser = null;
        // A null or blank answer means a network failure, which the base onPostExecute toasts; the
        // task then returns null and the store is untouched.
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            parser = new ParseSponser();
            // "10" is the layout type of sponsor categories and is cleared again below.
            parser.doParse(result, "10", eventID, eventID, responseID());

            dataBaseHandler.open();
            if (!UtilClass.isNullOrBlank(parser.deleted)) {
                // The IDs in the comma list are matched against the Instanceid column of this
                // event's sponsors only.
                dataBaseHandler.deleteByIDs("Sponsor", "Instanceid", parser.deleted, parser.eventID);
            }
            // An empty or missing list leaves the stored sponsors unchanged.
            if (parser.sponsersList != null && !parser.sponsersList.isEmpty()) {
                dataBaseHandler.insertorupdateSponsor(parser.sponsersList);
            }
            if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
                // deleteLayoutChild empties the type "10" rows of both LayoutChild and
                // LayoutChildSponsor, and only LayoutChildSponsor is refilled from the answer.
                dataBaseHandler.deleteLayoutChild(parser.eventID, "10");
                dataBaseHandler.insertorupdateLayoutChildSponsor(parser.layoutChildList);
            }
            if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                // Stored under user "0", the same key the read above uses.
                dataBaseHandler.insertLastUpdateTime("SPONSORS", parser.lastModifiedDate, parser.eventID, null);
            }
            // This close matches the open above, so the counted connection is released once no
            // other user holds it.
            dataBaseHandler.close();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseSponser result) {
        // The base call dismisses the loader and shows a network error when no parser was built.
        super.onPostExecute(result);
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
