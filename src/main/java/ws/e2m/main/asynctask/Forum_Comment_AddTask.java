package ws.e2m.main.asynctask;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Forum;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.util.UtilClass;

/**
 * Posts a social wall topic or comment: param[0] is the post as JSON (its "ID" the parent, "0" for
 * a topic), param[1] the post type, param[2] the event. The ParseForum answer (null on a network
 * error) goes to the callback. The returned posts are stored, for the list that reopens from the database.
 */
public class Forum_Comment_AddTask extends ServiceTask<String, ParseForum> {

    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    CompleteTask completeTask;

    public Forum_Comment_AddTask(Activity activity, DataBaseHandler db, String _accessToken, CompleteTask _completeTask) {
        super(activity);
        dataBaseHandler = db != null ? db : DataBaseHandler.getInstance(activity);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        completeTask = _completeTask;
    }

    @Override
    protected ParseForum doInBackground(String... params) {
        String eventID = params[2];
        String parentID = "0";
        try {
            parentID = new JSONObject(params[0]).optString("ID", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = send("ForumComment", request("forumData", params[0], "type", params[1], "eventID", eventID),
                userEmail(), eventID, postLoginAccessToken);
        ParseForum parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            parser = new ParseForum();
            parser.doParse(result, params[1], parentID, eventID, responseID());
            if (parser.forumList != null) {
                dataBaseHandler.open();
                for (Forum forum : parser.forumList)
                    dataBaseHandler.insertForum(forum);
                dataBaseHandler.close();
            }
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseForum result) {
        super.onPostExecute(result);
        if (completeTask != null) {
            completeTask.completeTask(result);
        }
    }
}
