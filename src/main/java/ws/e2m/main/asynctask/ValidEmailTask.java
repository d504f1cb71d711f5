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
import ws.e2m.main.parser.ParseValidEmail;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Asks which sign-up ways are open to an email (param[0]) and passes the ParseValidEmail (null on
 * a network error) to the callback.
 */
public class ValidEmailTask extends AsyncTask<String, Void, ParseValidEmail> {

    String exceptionMsg = null;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;

    public ValidEmailTask(Context activity, CompleteTask _completeTask) {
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
    protected ParseValidEmail doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("email", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, params[0], "",
                "YOUR_PRE_LOGIN_ACCESS_TOKEN"));
        ParseValidEmail parseValidEmail = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/ValidEmail", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                parseValidEmail = new ParseValidEmail();
                parseValidEmail.doParse(result, (String) httpManager.getResponseHeader().get("ResponseID"));
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseValidEmail;
    }

    @Override
    protected void onPostExecute(ParseValidEmail parseValidEmail) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (parseValidEmail == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(parseValidEmail);
        }
    }
}
