/*
 * Syncs bookmarks with one of two calls: a Bookmark call that adds or removes session params[3],
 * or a plain BookmarkList call. Both send the stored "BookMark" update time. When the reply has a
 * status code, the user's stored bookmarks are cleared, the returned ones inserted and the new
 * time saved. The database is opened twice: once to read the time and once to write.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the bookmarks of user param[0] in event param[1] and replaces the stored ones with them,
 * then always signals processTask. param[2] is not read. With param[3], a session, the server first
 * adds it to the bookmarks when param[4] is "1" and removes it otherwise.
 */
public class GetBookmarkTask extends ServiceTask<String, ParseBookmark> {

    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;

    public GetBookmarkTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask) {
        super(activity);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
    }

    @Override
    protected ParseBookmark doInBackground(String... params) {
        // At least two params are needed; params[3] and params[4] are read only when there are
        // five or more.
        String userID = params[0];
        String eventID = params[1];
        dataBaseHandler.open();
        // Falls back to "0" when no time is stored.
        String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("BookMark", eventID, "0");
        dataBaseHandler.close();
        // {user, event, x, session, "1"} sends Bookmark; {user, event, x} sends BookmarkList. With
        // exactly four params, params[3] is ignored.
        String result = params.length > 4
                ? send("Bookmark", request("parentID", eventID, "id", userID, "attr2", lastUpdatedDate, "entityID",
                        params[3], "entityType", "2", "isBookmark", params[4]), userEmail(), eventID, postLoginAccessToken)
                : send("BookmarkList", request("parentID", eventID, "id", userID, "attr2", lastUpdatedDate), userEmail(),
                        eventID, postLoginAccessToken);
        ParseBookmark parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            parser = new ParseBookmark();
            parser.doParseBookmark(result, responseID());

            dataBaseHandler.open();
            // A blank status code leaves the stored bookmarks untouched; a non-blank one clears
            // them even when the returned list is null or empty.
            if (!UtilClass.isNullOrBlank(parser.statusCode)) {
                dataBaseHandler.deleteBookmarkByUserId(eventID, userID);
                if (parser.bookmarklist != null && !parser.bookmarklist.isEmpty()) {
                    dataBaseHandler.insertorUpdateBookMarkList(parser.bookmarklist, userID, eventID);
                }
                if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                    // Saved only when the reply has a time; otherwise the old time is sent again
                    // next call.
                    dataBaseHandler.insertLastUpdateTime("BookMark", parser.lastModifiedDate, eventID, null);
                }
            }
            dataBaseHandler.close();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseBookmark result) {
        super.onPostExecute(result);
        if (processTask != null) {
            // Signalled even when no reply came.
            processTask.completeTask();
        }
    }
}
