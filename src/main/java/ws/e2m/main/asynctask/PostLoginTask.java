/*
 * Posts the event, user and role to the PostLogin service through the shared ServiceTask steps. A
 * non-blank answer goes to GenericParser together with the store, and the raw answer is returned.
 * eventID and userID come from the constructor, and only the role comes from execute. The loader
 * is never turned off here, so it stays at the base default of shown.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.util.UtilClass;

/**
 * After a sign-in inside an event, fetches the data that the signed-in user (role param[0]) may
 * see in it, an "EventData" payload that GenericParser stores, then always signals processTask.
 */
public class PostLoginTask extends ServiceTask<String, String> {

    /**
     * A null or blank constructor token leaves this default as the header token.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    String eventID;
    String userID;
    ProcessTask processTask;

    public PostLoginTask(Activity activity, String _accessToken, DataBaseHandler db, String _eventID, String _userID,
                         ProcessTask _processTask) {
        super(activity);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        eventID = _eventID;
        userID = _userID;
        processTask = _processTask;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = send("PostLogin", request("eventID", eventID, "userID", userID, "roleID", params[0]),
                userEmail(), eventID, postLoginAccessToken);
        // On a network failure result is null and nothing is stored, and the base onPostExecute
        // toasts the error.
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            // GenericParser receives the handler itself, and no open or close is called around it
            // here.
            new GenericParser().doParse(dataBaseHandler, result, eventID, userID);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
