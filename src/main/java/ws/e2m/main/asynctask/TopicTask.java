/*
 * Requests topics for an event from the Topics endpoint behind a blocking progress dialog and
 * parses the reply with ParseTopic, without writing anything to the database. doInBackground
 * encrypts params[1] to params[3] with a per-task random key. It sends params[0], the IDs and the
 * ResponseID header to the parser. onPostExecute closes the dialog, shows a toast when no result
 * was produced and a CS_Exception message exists, and always calls completeTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Topic;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseTopic;
import ws.e2m.main.util.UtilClass;

public class TopicTask extends AsyncTask<String, Void, ParseTopic> {

    String exceptionMsg = null;
    Activity mActivity;
    DataBaseHandler dbHandler;
    String encKey;
    ProgressDialog progDialog;
    String currentTime;
    ProcessTask processTask;
    HttpManager httpManager = new HttpManager();

    public TopicTask(Activity activity, DataBaseHandler dbHandler, String currentTime, ProcessTask processTask) {
        mActivity = activity;
        this.dbHandler = dbHandler;
        this.currentTime = currentTime;
        this.processTask = processTask;
        // The key is made once per instance, and both the body fields and the AccessToken header
        // of this single run use it.
        encKey = EncryptionDecryption
                .RandomString(16);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ParseTopic doInBackground(String... params) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("parentID", EncryptionDecryption.encryptString(params[1], encKey));
            jsonObj.put("id", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj.put("attr2", EncryptionDecryption.encryptString(params[3], encKey));
            jsonObj.put("requestID",
                    EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("AccessToken", EncryptionDecryption.encryptString("YOUR_ACCESS_TOKEN", encKey));
        httpManager.setCustomHeader(header);

        String response = "";
        ParseTopic parseTopic = null;

        try {
            response = httpManager
                    .sendHttpRequest(
                            "/E2MService.svc/Topics",
                            1);

            // A blank reply leaves parseTopic null, and onPostExecute then treats the run as
            // failed.
            if (!UtilClass.isNullOrBlank(response)) {
                parseTopic = new ParseTopic();
                String responseID = httpManager.getResponseHeader()
                        .get("ResponseID");
                parseTopic.doParse(response, params[0], params[1], params[2], responseID);
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseTopic;
    }

    @Override
    protected void onPostExecute(ParseTopic result) {

        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        // The toast branch runs only when result is null, so a parsed result never shows an error
        // message.
        if (result != null) {
            ArrayList<Topic> topicList = result.topicList;
        } else if (!UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                    .show();
        }
        // Reached in both branches, so the caller is told the task ended whether or not topics
        // arrived.
        if (processTask != null)
            processTask.completeTask();
    }
}
