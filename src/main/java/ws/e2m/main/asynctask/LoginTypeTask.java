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
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the app's start-up settings (sign-in types, clients, SSO domains) and passes the
 * ParseLoginType (null on a network error) to the callback. Takes no params.
 */
public class LoginTypeTask extends AsyncTask<String, Void, ParseLoginType> {

    String exceptionMsg = null;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;

    public LoginTypeTask(Context activity, CompleteTask _completeTask) {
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
    protected ParseLoginType doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, "", "",
                "YOUR_PRE_LOGIN_ACCESS_TOKEN"));
        ParseLoginType parseLoginType = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/LoginType", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                parseLoginType = new ParseLoginType();
                parseLoginType.doParse(result, (String) httpManager.getResponseHeader().get("ResponseID"));
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseLoginType;
    }

    @Override
    protected void onPostExecute(ParseLoginType parseLoginType) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (parseLoginType == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(parseLoginType);
        }
    }
}
