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
 * Signs a user in with params userID, password, login type and email, and passes the ParseUser
 * (null on a network error) to the callback. The other sign-in tasks post the same way to their own
 * path with their own fields.
 */
public class UserLoginTask extends AsyncTask<String, Void, ParseUser> {

    String exceptionMsg = null;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;
    CompleteTask completeTask;
    private final String path;

    public UserLoginTask(Context activity, CompleteTask _completeTask) {
        this(activity, _completeTask, "UserLogin");
    }

    UserLoginTask(Context activity, CompleteTask _completeTask, String path) {
        mActivity = activity;
        completeTask = _completeTask;
        pref = new AppPreferences(mActivity);
        this.path = path;
    }

    /** The request's fields as name, value pairs, from execute's params; each value is sent encrypted. */
    String[] fields(String... params) {
        return new String[] {"userID", params[0], "password", params[1], "loginType", params[2], "email", params[3]};
    }

    /** The email and event ID that the custom header carries. */
    String[] header(String... params) {
        return new String[] {params[3], ""};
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
            String[] fields = fields(params);
            for (int i = 0; i < fields.length; i += 2)
                jsnobj.put(fields[i], EncryptionDecryption.encryptString(fields[i + 1], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] header = header(params);
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, header[0], header[1],
                "YOUR_PRE_LOGIN_ACCESS_TOKEN"));
        ParseUser parseUser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/" + path, 1);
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
