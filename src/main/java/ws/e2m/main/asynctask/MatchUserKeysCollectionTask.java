/*
 * Sends the current user's keywords for the current event with the MatchUserKeys call and stores
 * the returned matching attendees. The event's stored matches are deleted, the new ones inserted,
 * and the reply's last-modified time saved under "MATCHMAKINGATTENDEES". Event and user come from
 * the UtilClass singleton, so util.currentevents and util.user must be set before execute. The
 * parser also goes to the callback on the UI thread.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.text.TextUtils;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseMatchmaking;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Saves the user's match keywords (UtilClass.UserKeyWords) for the current event. The answer is
 * the user's new matches, which replace the stored ones; the ParseMatchmaking (null on a network
 * error) goes to the callback. Takes no params.
 */
public class MatchUserKeysCollectionTask extends ServiceTask<Void, ParseMatchmaking> {

    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    CompleteTask completeTask;

    public MatchUserKeysCollectionTask(Activity activity, DataBaseHandler db, CompleteTask _completeTask) {
        super(activity);
        dataBaseHandler = db;
        completeTask = _completeTask;
        // The saved token is read once, at construction, so a token saved later is not used by
        // this task.
        String token = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        if (!UtilClass.isNullOrBlank(token))
            postLoginAccessToken = token;
    }

    @Override
    protected ParseMatchmaking doInBackground(Void... params) {
        UtilClass util = UtilClass.getInstance();
        String eventID = util.currentevents.eventID;
        String userID = util.user.userID;
        String result = send("MatchUserKeys", request("eventID", eventID, "userID", userID, "keywords",
                TextUtils.join(",", UtilClass.UserKeyWords)), util.user.email, eventID, postLoginAccessToken);
        ParseMatchmaking parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            parser = new ParseMatchmaking();
            parser.doParse(result, "5", eventID, eventID, responseID(), userID);
            // A null list leaves the stored matches alone, while an empty list clears them and
            // inserts nothing.
            if (parser.attendeList != null) {
                dataBaseHandler.open();
                dataBaseHandler.deleteMatchingAttendee(eventID);
                if (!parser.attendeList.isEmpty())
                    dataBaseHandler.insertorupdateMatchingAttendee(parser.attendeList);
                if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                    // Saved only when the reply has a time.
                    dataBaseHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES", parser.lastModifiedDate, eventID, null);
                }
                dataBaseHandler.close();
            }
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseMatchmaking result) {
        super.onPostExecute(result);
        if (completeTask != null) {
            // Receives null when no reply came.
            completeTask.completeTask(result);
        }
    }
}
