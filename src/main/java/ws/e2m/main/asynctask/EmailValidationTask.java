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
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Checks whether the server knows an email (param[0]; param[1] is the client ID, may be blank) and
 * passes the GenericEmailValidationParser (null on a network error) to the callback. The answer is
 * plain.
 */
public class EmailValidationTask extends AsyncTask<String, Void, GenericEmailValidationParser> {

    String exceptionMsg = null;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;

    public EmailValidationTask(Context activity, CompleteTask _completeTask) {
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
    protected GenericEmailValidationParser doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("email", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("clientID", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, params[0], "",
                "YOUR_PRE_LOGIN_ACCESS_TOKEN"));
        GenericEmailValidationParser parser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/EmailValidation", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                parser = new GenericEmailValidationParser();
                parser.doParse(result);
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parser;
    }

    @Override
    protected void onPostExecute(GenericEmailValidationParser parser) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (parser == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(parser);
        }
    }
}
