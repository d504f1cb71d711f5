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
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Registers a user with params first name, last name, email, password, source ("E2M" or
 * "Linkedin"), social ID, designation, company, contact number, profile and image URL, and passes
 * the ParseRegistration (null on a network error) to the callback.
 */
public class RegistrationAuthenticationTask extends AsyncTask<String, Void, ParseRegistration> {

    String exceptionMsg = null;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;

    public RegistrationAuthenticationTask(Context activity, CompleteTask _completeTask) {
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
    protected ParseRegistration doInBackground(String... params) {
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("firstName", EncryptionDecryption.encryptString(params[0], encKey));
            jsnobj.put("lastName", EncryptionDecryption.encryptString(params[1], encKey));
            jsnobj.put("email", EncryptionDecryption.encryptString(params[2], encKey));
            jsnobj.put("password", EncryptionDecryption.encryptString(params[3], encKey));
            jsnobj.put("source", EncryptionDecryption.encryptString(params[4], encKey));
            jsnobj.put("socialID", EncryptionDecryption.encryptString(params[5], encKey));
            jsnobj.put("designation", EncryptionDecryption.encryptString(params[6], encKey));
            jsnobj.put("company", EncryptionDecryption.encryptString(params[7], encKey));
            jsnobj.put("contactNo", EncryptionDecryption.encryptString(params[8], encKey));
            jsnobj.put("profile", EncryptionDecryption.encryptString(params[9], encKey));
            jsnobj.put("imagePath", EncryptionDecryption.encryptString(params[10], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, params[2], "",
                "YOUR_PRE_LOGIN_ACCESS_TOKEN"));
        ParseRegistration parseRegistration = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/Registration", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                parseRegistration = new ParseRegistration();
                parseRegistration.doParse(result, (String) httpManager.getResponseHeader().get("ResponseID"));
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return parseRegistration;
    }

    @Override
    protected void onPostExecute(ParseRegistration parseRegistration) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (parseRegistration == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (completeTask != null) {
            completeTask.completeTask(parseRegistration);
        }
    }
}
