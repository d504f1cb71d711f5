package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the bookmarks of user param[0] in event param[1] and replaces the stored ones with them,
 * then always signals processTask. param[2] is not read. With param[3], a session, the server first
 * adds it to the bookmarks when param[4] is "1" and removes it otherwise.
 */
public class GetBookmarkTask extends AsyncTask<String, Void, ParseBookmark> {

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;
    AppPreferences pref;

    public GetBookmarkTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask) {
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
    protected ParseBookmark doInBackground(String... params) {
        UtilClass util = UtilClass.getInstance();
        String userID = params[0];
        String eventID = params[1];
        dataBaseHandler.open();
        String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("BookMark", eventID, "0");
        dataBaseHandler.close();
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("parentID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("id", EncryptionDecryption.encryptString(userID, encKey));
            jsnobj.put("attr2", EncryptionDecryption.encryptString(lastUpdatedDate, encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            if (params.length > 4) {
                jsnobj.put("entityID", EncryptionDecryption.encryptString(params[3], encKey));
                jsnobj.put("entityType", EncryptionDecryption.encryptString("2", encKey));
                jsnobj.put("isBookmark", EncryptionDecryption.encryptString(params[4], encKey));
            }
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = util.user != null ? util.user.email : "";
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
        ParseBookmark parser = null;
        try {
            String result = httpManager.sendHttpRequest(params.length > 4 ? "/E2MService.svc/Bookmark"
                    : "/E2MService.svc/BookmarkList", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                parser = new ParseBookmark();
                parser.doParseBookmark(result, (String) httpManager.getResponseHeader().get("ResponseID"));

                dataBaseHandler.open();
                if (!UtilClass.isNullOrBlank(parser.statusCode)) {
                    dataBaseHandler.deleteBookmarkByUserId(eventID, userID);
                    if (parser.bookmarklist != null && !parser.bookmarklist.isEmpty()) {
                        dataBaseHandler.insertorUpdateBookMarkList(parser.bookmarklist, userID, eventID);
                    }
                    if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                        dataBaseHandler.insertLastUpdateTime("BookMark", parser.lastModifiedDate, eventID, null);
                    }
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
    protected void onPostExecute(ParseBookmark result) {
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
