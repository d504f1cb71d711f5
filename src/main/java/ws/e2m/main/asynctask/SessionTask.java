/*
 * Downloads session records for an event from the Sessions endpoint on a background thread and
 * writes them into the local database. A blocking progress dialog is shown while this runs.
 * onPreExecute opens the dialog, and doInBackground builds an encrypted JSON body and header,
 * sends the request, parses the reply with ParseSession and stores its lists, deletions and
 * last-modified time. onPostExecute then closes the dialog, reports a captured network error and
 * signals the ProcessTask.
 */
package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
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
import ws.e2m.main.parser.ParseSession;
import ws.e2m.main.util.UtilClass;

public class SessionTask extends AsyncTask<String, Void, ParseSession> {

    /**
     * Set on the background thread only when the request throws CS_Exception, and read in
     * onPostExecute to decide whether a toast is shown.
     */
    String exceptionMsg = null;
    Context mActivity;
    DataBaseHandler dataBaseHandler;
    String encKey;
    ProgressDialog progDialog;
    ProcessTask processTask;
    HttpManager httpManager = new HttpManager();

    public SessionTask(Context context, DataBaseHandler dataBaseHandler, ProcessTask processTask) {
        mActivity = context;
        this.processTask = processTask;
        this.dataBaseHandler = dataBaseHandler;
        // A new 16-character key is made per task, and every body field and the AccessToken header
        // of this run are encrypted with it.
        encKey = EncryptionDecryption
                .RandomString(16);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        // The custom layout is applied after show() because ProgressDialog installs its own
        // content view when the dialog is first created, which would replace a layout set earlier.
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        // The dialog cannot be cancelled by back or by an outside touch, so only onPostExecute
        // removes it.
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseSession doInBackground(String... params) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("parentID", EncryptionDecryption.encryptString(params[1], encKey));
            jsonObj.put("id", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj.put("attr2", EncryptionDecryption.encryptString(params[3], encKey));
            // The per-request key itself is sent encrypted with the shared default key
            jsonObj.put("requestID",
                    EncryptionDecryption.encryptString(encKey,
                            "default"));
            httpManager.setRequestEntity(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("AccessToken", EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", encKey));
        httpManager.setCustomHeader(header);

        String response = "";
        ParseSession parseSession = null;

        try {
            response = httpManager
                    .sendHttpRequest(
                            "/E2MService.svc/Sessions",
                            1);

            // A blank reply leaves parseSession null and skips all database work, so onPostExecute
            // receives a null result.
            if (!UtilClass.isNullOrBlank(response)) {
                parseSession = new ParseSession();
                // The ResponseID response header is handed to the parser together with params[0]
                // to params[2].
                String responseID = httpManager.getResponseHeader()
                        .get("ResponseID");
                parseSession.doParse(response, params[0], params[1],
                        params[2], responseID);

                dataBaseHandler.open();
                if (parseSession.sessionList != null && !parseSession.sessionList.isEmpty())
                    dataBaseHandler.insertorUpdateSession(parseSession.sessionList);

                if (parseSession.layoutChildList != null && !parseSession.layoutChildList.isEmpty()) {
                    // Existing layout children for this event and the literal "2" are removed
                    // first, so the new list replaces them instead of adding to them.
                    dataBaseHandler.deleteLayoutChild(parseSession.eventID, "2");
                    dataBaseHandler.insertorupdateLayoutChild(parseSession.layoutChildList);
                }
                if (!UtilClass.isNullOrBlank(parseSession.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("SESSION",
                            parseSession.lastModifiedDate, parseSession.eventID, null);
                }

                if (!UtilClass.isNullOrBlank(parseSession.deleted)) {
                    dataBaseHandler.deleteByIDs("Session", "InstanceId", parseSession.deleted, parseSession.eventID);
                }

                dataBaseHandler.close();
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseSession;
    }

    @Override
    protected void onPostExecute(ParseSession result) {

        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        // A toast appears only when there is no result and a message was captured, so a blank
        // reply without an exception ends silently.
        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                    .show();
        }

        // Called on success and failure alike, so the caller learns the task has finished either
        // way.
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
