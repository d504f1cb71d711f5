/*
 * Pulls social wall posts changed since a given time with the Topics call and applies them to the
 * Forum table. It first deletes the IDs the reply lists as deleted, then inserts each returned
 * post, and saves the reply's last-modified time under "FORUM". All database work happens in
 * doInBackground; processTask gets no data.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Forum;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the social wall posts under parent param[1] (entity param[0]) of event param[2] changed
 * since param[3], the stored "FORUM" time, and stores them, then always signals processTask.
 */
public class ForumTask extends ServiceTask<String, ParseForum> {

    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;

    public ForumTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask) {
        super(activity);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
    }

    @Override
    protected ParseForum doInBackground(String... params) {
        // params must hold at least four entries.
        String eventID = params[2];
        String result = send("Topics", request("parentID", params[1], "id", eventID, "attr2", params[3]), userEmail(),
                eventID, postLoginAccessToken);
        ParseForum parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            parser = new ParseForum();
            parser.doParse(result, params[0], params[1], eventID, responseID());

            dataBaseHandler.open();
            // Deletes run before inserts, so a post that is both listed as deleted and returned
            // ends up stored.
            if (!UtilClass.isNullOrBlank(parser.deleted)) {
                // The deleted IDs apply only within parser.eventID.
                dataBaseHandler.deleteByIDs("Forum", "ForumID", parser.deleted, parser.eventID);
            }
            if (parser.forumList != null) {
                for (Forum forum : parser.forumList)
                    dataBaseHandler.insertForum(forum);
            }
            // A reply without a time leaves the old one, so the next call asks again from that
            // point.
            if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                dataBaseHandler.insertLastUpdateTime("FORUM", parser.lastModifiedDate, parser.eventID, null);
            }
            dataBaseHandler.close();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseForum result) {
        super.onPostExecute(result);
        if (processTask != null) {
            // Signalled whether or not the call succeeded.
            processTask.completeTask();
        }
    }
}
