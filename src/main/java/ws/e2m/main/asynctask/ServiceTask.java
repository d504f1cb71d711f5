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
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The steps the service tasks share: the loading dialog while they run, one POST of encrypted fields
 * to an E2MService path with the custom header, and a toast of the network error when the task ends
 * without a result.
 */
abstract class ServiceTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    String exceptionMsg = null;
    boolean isLoaderEnable = true;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    AppPreferences pref;

    ServiceTask(Context activity) {
        mActivity = activity;
        pref = new AppPreferences(mActivity);
    }

    /** A caller may hide the loader only with the optimized service; otherwise it is always shown. */
    void setLoader(boolean wanted) {
        isLoaderEnable = !UtilClass.IS_OPTIMIZED_SERVICE || wanted;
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

    /** The fields as name, value pairs, each value encrypted with encKey, and that key as requestID. */
    JSONObject request(String... fields) {
        JSONObject request = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2)
                request.put(fields[i], EncryptionDecryption.encryptString(fields[i + 1], encKey));
            request.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Posts request to the E2MService path with the custom header of email, eventID and accessToken.
     * The answer as sent, or null when the network fails (its message kept in exceptionMsg).
     */
    String send(String path, JSONObject request, String email, String eventID, String accessToken) {
        httpManager.setRequestEntity(request);
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID,
                accessToken));
        try {
            return httpManager.sendHttpRequest("/E2MService.svc/" + path, 1);
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
            return null;
        }
    }

    /** Keeps the refresh token that the answer's header carries, if any. */
    void keepRefreshToken() {
        String refreshToken = httpManager.getResponseHeader().get("RefreshToken");
        if (refreshToken != null && !refreshToken.isEmpty()) {
            pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
        }
    }

    /** The answer's ResponseID header: its values' key, encrypted with "default". */
    String responseID() {
        return httpManager.getResponseHeader().get("ResponseID");
    }

    /** The signed-in user's email, "" without one. */
    static String userEmail() {
        UtilClass util = UtilClass.getInstance();
        return util.user != null ? util.user.email : "";
    }

    @Override
    protected void onPostExecute(Result result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
    }
}
