/*
 * Fetches speakers for an event from the Speakers endpoint behind a non-cancellable progress
 * dialog and saves them to the local database. doInBackground encrypts params[1] to params[4] into
 * a JSON body with a per-task random key and sends it. It then passes the reply and its ResponseID
 * header to ParseSpeaker, upserts the speaker list, records the SPEAKER last-update time and
 * removes deleted IDs. onPostExecute closes the dialog, shows a toast for a captured CS_Exception
 * message and always calls completeTask.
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
import ws.e2m.main.parser.ParseSpeaker;
import ws.e2m.main.util.UtilClass;

public class SpeakerTask extends AsyncTask<String, Void, ParseSpeaker> {

    Context mActivity;
    DataBaseHandler dataBaseHandler;
    String exceptionMsg = null;
    ProgressDialog progDialog;
    ProcessTask processTask;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption
            .RandomString(16);


    public SpeakerTask(Context context, DataBaseHandler dataBaseHandler, ProcessTask processTask) {
        mActivity = context;
        this.dataBaseHandler = dataBaseHandler;
        this.processTask = processTask;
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
    protected ParseSpeaker doInBackground(String... params) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("parentID", EncryptionDecryption.encryptString(params[1], encKey));
            jsonObj.put("id", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj.put("attr2", EncryptionDecryption.encryptString(params[3], encKey));
            jsonObj.put("intVar", EncryptionDecryption.encryptString(params[4], encKey));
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
        ParseSpeaker parseObject = null;

        try {
            response = httpManager
                    .sendHttpRequest(
                            "/E2MService.svc/Speakers",
                            1);

            // A blank reply leaves parseObject null, which skips the database and yields a null
            // result.
            if (!UtilClass.isNullOrBlank(response)) {
                parseObject = new ParseSpeaker();
                String responseID = httpManager.getResponseHeader()
                        .get("ResponseID");
                parseObject.doParse(response, params[0], params[1],
                        params[2], responseID);

                // open and close bracket every write of this run, and the deletes run after the
                // upserts and the timestamp.
                dataBaseHandler.open();
                if (parseObject.speakerList != null
                        && !parseObject.speakerList.isEmpty()) {
                    dataBaseHandler.insertorupdateSpeaker(parseObject.speakerList);
                }
                if (!UtilClass.isNullOrBlank(parseObject.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("SPEAKER", parseObject.lastModifiedDate,
                            parseObject.eventID, null);
                }

                if (!UtilClass.isNullOrBlank(parseObject.deleted)) {
                    dataBaseHandler.deleteByIDs("Speaker", "SpeakerID", parseObject.deleted, parseObject.eventID);
                }

                dataBaseHandler.close();
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseObject;
    }

    @Override
    protected void onPostExecute(ParseSpeaker result) {

        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        // Only a null result with a captured message shows a toast; a blank reply alone does not.
        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                    .show();
        }

        // Signals completion on success and failure alike.
        if (processTask != null) {
            processTask.completeTask();
        }
    }

}
