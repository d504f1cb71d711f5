package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Signs a user in with the token (param[0]) that the SSO page gave and the login type (param[1]),
 * and passes the ParseUser (null on a network error) to the callback.
 */
public class SSOAuthenticationTask extends AsyncTask<String, Void, ParseUser> {

    String exceptionMsg = null;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;

    public SSOAuthenticationTask(Context activity, CompleteTask _completeTask) {
        mActivity = activity;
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
    protected ParseUser doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("tokenID", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("loginType", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, "", "",
                "YOUR_PRE_LOGIN_ACCESS_TOKEN"));
        ParseUser parseUser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/SSOAuthentication", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                parseUser = new ParseUser();
                parseUser.doParse(result, (String) httpManager.getResponseHeader().get("ResponseID"));
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseUser;
    }

    @Override
    protected void onPostExecute(ParseUser parseUser) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (parseUser == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(parseUser);
        }
    }
}
