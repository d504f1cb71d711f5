package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Forum;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the social wall posts under parent param[1] (entity param[0]) of event param[2] changed
 * since param[3], the stored "FORUM" time, and stores them, then always signals processTask.
 */
public class ForumTask extends AsyncTask<String, Void, ParseForum> {

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;
    AppPreferences pref;

    public ForumTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask) {
        mActivity = activity;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        dataBaseHandler = db;
        processTask = _processTask;
        pref = new AppPreferences(mActivity);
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
    protected ParseForum doInBackground(String... params) {
        UtilClass util = UtilClass.getInstance();
        String eventID = params[2];
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("parentID", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("id", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("attr2", EncryptionDecryption.encryptString(params[3], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = util.user != null ? util.user.email : "";
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
        ParseForum parser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/Topics", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                parser = new ParseForum();
                parser.doParse(result, params[0], params[1], eventID, (String) httpManager.getResponseHeader().get("ResponseID"));

                dataBaseHandler.open();
                if (!UtilClass.isNullOrBlank(parser.deleted)) {
                    dataBaseHandler.deleteByIDs("Forum", "ForumID", parser.deleted, parser.eventID);
                }
                if (parser.forumList != null) {
                    for (Forum forum : parser.forumList)
                        dataBaseHandler.insertForum(forum);
                }
                if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("FORUM", parser.lastModifiedDate, parser.eventID, null);
                }
                dataBaseHandler.close();
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseForum result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
