package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMsgDetail;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends a message. params: entity type, receiver ID, sender ID, event ID, text, receiver type;
 * param[6] is not read. The sent message that the server returns is stored with the conversation,
 * then processTask is always signalled.
 */
public class MessagePostTask extends AsyncTask<String, Void, ParseMsgDetail> {

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;
    AppPreferences pref;

    public MessagePostTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask,
                           boolean _isLoaderEnable) {
        mActivity = activity;
        if (UtilClass.IS_OPTIMIZED_SERVICE) {
            isLoaderEnable = _isLoaderEnable;
        } else {
            isLoaderEnable = true;
        }
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(mActivity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected ParseMsgDetail doInBackground(String... params) {
        String eventID = params[3];
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("entityType", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("receiverID", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("senderID", EncryptionDecryption.encryptString(params[2], encKey));
            jsnobj.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("message", EncryptionDecryption.encryptString(params[4], encKey));
            jsnobj.put("receiverType", EncryptionDecryption.encryptString(params[5], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID,
                postLoginAccessToken));
        ParseMsgDetail parser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/MessagePost", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                parser = new ParseMsgDetail();
                parser.doParse(result, eventID, "", (String) httpManager.getResponseHeader().get("ResponseID"));
                if (parser.msgDetailList != null) {
                    dataBaseHandler.open();
                    for (MessageDetail messageDetail : parser.msgDetailList) {
                        dataBaseHandler.insertMessageDetail(messageDetail);
                    }
                    dataBaseHandler.close();
                }
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseMsgDetail result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        } else if (result != null && !"1".equals(result.StatusCode) && !UtilClass.isNullOrBlank(result.message)) {
            Toast.makeText(mActivity, result.message, Toast.LENGTH_LONG).show();
        }
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
