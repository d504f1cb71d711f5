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
 * Saves the user's profile for an event and passes the ParseUser (null on a network error) to the
 * callback. params, in order: first name, last name, designation, company, profile, user ID,
 * messaging disabled, social links (XML), image, contact number, update type, email disabled,
 * phone disabled, calling code, country name.
 */
public class UserProfileUpdateTask extends AsyncTask<String, Void, ParseUser> {

    private static final String[] FIELDS = { "firstName", "lastName", "designation", "company", "profile",
            "userID", "isMessagingDisabled", "socialLinks", "userImage", "contactNo", "updateType",
            "isEmailDisabled", "isPhoneNoDisabled", "callingCode", "countryName" };

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    String eventID;
    AppPreferences pref;
    CompleteTask completeTask;

    public UserProfileUpdateTask(Context activity, String _accessToken, String _eventID, CompleteTask _completeTask) {
        mActivity = activity;
        eventID = _eventID;
        completeTask = _completeTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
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
            jsnobj.put("eventID", EncryptionDecryption.encryptString(eventID, encKey));
            for (int i = 0; i < FIELDS.length && i < params.length; i++) {
                jsnobj.put(FIELDS[i], EncryptionDecryption.encryptString(params[i], encKey));
            }
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID,
                postLoginAccessToken));
        ParseUser parseUser = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/UserProfileUpdate", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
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
