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
import ws.e2m.main.parser.ParseSponser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the current event's sponsors changed since the stored "SPONSORS" time and stores them
 * with their types, then always signals processTask.
 */
public class RefreshSponserTask extends AsyncTask<Void, Void, ParseSponser> {

    String exceptionMsg = null;
    boolean isLoaderEnable = false;
    String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Activity mActivity;
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;
    AppPreferences pref;

    public RefreshSponserTask(Activity activity, String _accessToken, DataBaseHandler db, ProcessTask _processTask,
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
    protected ParseSponser doInBackground(Void... params) {
        UtilClass util = UtilClass.getInstance();
        String eventID = util.currentevents.eventID;
        dataBaseHandler.open();
        String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("SPONSORS", eventID, "0");
        dataBaseHandler.close();
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("parentID", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("id", EncryptionDecryption.encryptString(eventID, encKey));
            jsnobj.put("attr2", EncryptionDecryption.encryptString(lastUpdatedDate, encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = util.user != null ? util.user.email : "";
        httpManager.setCustomHeader(util.getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
        ParseSponser parser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/Sponsors", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                parser = new ParseSponser();
                parser.doParse(result, "10", eventID, eventID, (String) httpManager.getResponseHeader().get("ResponseID"));

                dataBaseHandler.open();
                if (!UtilClass.isNullOrBlank(parser.deleted)) {
                    dataBaseHandler.deleteByIDs("Sponsor", "Instanceid", parser.deleted, parser.eventID);
                }
                if (parser.sponsersList != null && !parser.sponsersList.isEmpty()) {
                    dataBaseHandler.insertorupdateSponsor(parser.sponsersList);
                }
                if (parser.layoutChildList != null && !parser.layoutChildList.isEmpty()) {
                    dataBaseHandler.deleteLayoutChild(parser.eventID, "10");
                    dataBaseHandler.insertorupdateLayoutChildSponsor(parser.layoutChildList);
                }
                if (!UtilClass.isNullOrBlank(parser.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("SPONSORS", parser.lastModifiedDate, parser.eventID, null);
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
    protected void onPostExecute(ParseSponser result) {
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
