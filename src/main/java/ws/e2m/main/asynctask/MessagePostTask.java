/*
 * Posts one message through the shared ServiceTask steps and stores what the answer returns.
 * doInBackground turns the six execute params into an encrypted request, sends it with the event
 * ID in the custom header, and parses a non-blank answer with ParseMsgDetail. Each parsed
 * MessageDetail is written through insertMessageDetail inside one open/close pair. onPostExecute
 * runs on the UI thread after the base class has dismissed the loader.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.widget.Toast;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.parser.ParseMsgDetail;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a message. params: entity type, receiver ID, sender ID, event ID, text, receiver type;
 * param[6] is not read. The sent message that the server returns is stored with the conversation,
 * then processTask is always signalled.
 */
public class MessagePostTask extends ServiceTask<String, ParseMsgDetail> {

    /**
     * The constructor replaces this default only with a non-blank token, so a null or blank
     * argument leaves it as the token sent in the header.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;

    public MessagePostTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask,
                           boolean _isLoaderEnable) {
        super(activity);
        // setLoader keeps the loader on unless the optimized service is in use, so passing false
        // hides it only in that mode.
        setLoader(_isLoaderEnable);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
    }

    @Override
    protected ParseMsgDetail doInBackground(String... params) {
        String eventID = params[3];
        // send returns null on a network failure and leaves the message in exceptionMsg, which the
        // base onPostExecute toasts.
        String result = send("MessagePost", request("entityType", params[0], "receiverID", params[1], "senderID",
                params[2], "eventID", eventID, "message", params[4], "receiverType", params[5]), userEmail(), eventID,
                postLoginAccessToken);
        ParseMsgDetail parser = null;
        // A null or blank answer skips parsing and storing, so the task returns null and the
        // caller is still notified.
        if (!UtilClass.isNullOrBlank(result)) {
            // Saves the RefreshToken header of this answer, if it carries one, before the answer
            // is parsed.
            keepRefreshToken();
            parser = new ParseMsgDetail();
            // responseID() is this answer's ResponseID header, which the parser needs to read the
            // encrypted values.
            parser.doParse(result, eventID, "", responseID());
            if (parser.msgDetailList != null) {
                // DataBaseHandler counts open and close calls, so this pair closes the database
                // only when no other open() is still outstanding.
                dataBaseHandler.open();
                for (MessageDetail messageDetail : parser.msgDetailList) {
                    dataBaseHandler.insertMessageDetail(messageDetail);
                }
                dataBaseHandler.close();
            }
        }
        return parser;
    }

    /** Besides a network error, a refusal's message is shown. */
    @Override
    protected void onPostExecute(ParseMsgDetail result) {
        // The base call dismisses the loader and toasts a network error only for a null result, so
        // that toast and the refusal toast below never both appear. For example, StatusCode "0"
        // with message "Blocked" shows "Blocked", and StatusCode "1" shows nothing.
        super.onPostExecute(result);
        if (result != null && !"1".equals(result.StatusCode) && !UtilClass.isNullOrBlank(result.message)) {
            Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
        }
        // A null processTask is allowed, so callers that need no completion signal can pass none.
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
