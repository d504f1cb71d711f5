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
 * Posts a social wall topic or comment: param[0] is the post as JSON (its "ID" the parent, "0" for
 * a topic), param[1] the post type, param[2] the event. The ParseForum answer (null on a network
 * error) goes to the callback. The returned posts are stored, for the list that reopens from the database.
 */
public class Forum_Comment_AddTask extends AsyncTask<String, Void, ParseForum> {

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    DataBaseHandler dataBaseHandler;
    CompleteTask completeTask;
    AppPreferences pref;

    public Forum_Comment_AddTask(Activity activity, DataBaseHandler db, String _accessToken, CompleteTask _completeTask) {
        mActivity = activity;
        dataBaseHandler = db != null ? db : DataBaseHandler.getInstance(activity);
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        completeTask = _completeTask;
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
        String eventID = params[2];
        String parentID = "0";
        try {
            parentID = new JSONObject(params[0]).optString("ID", "0");
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("forumData", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("type", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID,
                postLoginAccessToken));
        ParseForum parser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/ForumComment", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                parser = new ParseForum();
                parser.doParse(result, params[1], parentID, eventID,
                        (String) httpManager.getResponseHeader().get("ResponseID"));
                if (parser.forumList != null) {
                    dataBaseHandler.open();
                    for (Forum forum : parser.forumList)
                        dataBaseHandler.insertForum(forum);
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
    protected void onPostExecute(ParseForum result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(result);
        }
    }
}
