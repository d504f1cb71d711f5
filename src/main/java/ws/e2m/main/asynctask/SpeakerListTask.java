/*
 * Syncs speakers and then resources for one event into the local database, making two requests in
 * sequence with the same HttpManager and key. Each request gets a JSON body with encrypted IDs and
 * a header built by UtilClass.getCustomHeader. A RefreshToken in either response is saved to
 * preferences, and each parsed reply updates its tables and last-update time. The resources
 * request runs even when the speakers request failed, and the lastModDate it sends is read from
 * the database between the two calls. Only the speaker parse result is returned, so onPostExecute
 * reacts to the speakers call alone.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseResource;
import ws.e2m.main.parser.ParseSpeaker;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SpeakerListTask extends AsyncTask<String, Void, ParseSpeaker> {

    AppPreferences pref;
    DataBaseHandler dataBaseHandler;
    Activity mActivity;
    String exceptionMsg = null;
    ProgressDialog progDialog;
    boolean isLoaderEnable = false;
    ProcessTask processTask;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption
            .RandomString(16);
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";

    public SpeakerListTask(Activity mActivity, String loginAccessToken, DataBaseHandler dataBaseHandler, ProcessTask processTask, boolean enableLoader) {
        this.mActivity = mActivity;
        // The caller's enableLoader choice only counts when UtilClass.IS_OPTIMIZED_SERVICE is
        // true; otherwise the progress dialog is always shown.
        if(UtilClass.IS_OPTIMIZED_SERVICE){
            this.isLoaderEnable = enableLoader;
        }else{
            this.isLoaderEnable = true;
        }
        this.dataBaseHandler = dataBaseHandler;
        this.processTask = processTask;
        // A null or blank loginAccessToken keeps the field's initial value for the header.
        if (!UtilClass.isNullOrBlank(loginAccessToken))
            this.postLoginAccessToken = loginAccessToken;

        pref = new AppPreferences(mActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With the loader off, progDialog stays null, which the null check in onPostExecute allows
        // for.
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
    protected ParseSpeaker doInBackground(String... params) {
        String respSpeaker = "";
        String respResources = "";
        ParseSpeaker parseObject = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("parentID", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj.put("id", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj.put(
                    "attr2",
                    EncryptionDecryption.encryptString(params[3], encKey));
            jsonObj.put("strVar", EncryptionDecryption.encryptString("0", encKey));
            // Unlike the other fields, requestID is sent as the plain literal "default".
            jsonObj.put("requestID", "default");
            httpManager.setRequestEntity(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userEmail = "";
        // A missing user or current event falls back to empty strings for the header.
        if (UtilClass.getInstance().user != null)
            userEmail = UtilClass.getInstance().user.email;

        String eventId = "";
        if (UtilClass.getInstance().currentevents != null)
            eventId = UtilClass.getInstance().currentevents.eventID;

        HashMap<String, String> hshHdr = UtilClass.getInstance().getCustomHeader(
                mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken);

        httpManager.setCustomHeader(hshHdr);

        try {
            respSpeaker = httpManager.sendHttpRequest("/E2MService.svc/Speakers", 1);

            if (respSpeaker != null && respSpeaker.length() > 0) {
                String refreshToken = httpManager.getResponseHeader()
                        .get("RefreshToken");
                // A non-empty RefreshToken header replaces the stored WF_ACCESSTOKEN preference;
                // the same is done after the resources call.
                if(refreshToken != null && !refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
                }
                parseObject = new ParseSpeaker();
                // The parser gets the fixed literals "3" and "Default" in place of the request
                // params and a response ID.
                parseObject.doParse(respSpeaker, "3", params[2], params[2], "Default");

                dataBaseHandler.open();
                // Here deletions run before the upserts, the reverse of the resources block below.
                if (!UtilClass.isNullOrBlank(parseObject.deleted)) {
                    dataBaseHandler.deleteByIDs("Speaker", "SpeakerID", parseObject.deleted, parseObject.eventID);
                }

                if (parseObject.speakerList != null
                        && !parseObject.speakerList.isEmpty()) {
                    dataBaseHandler.insertorupdateSpeaker(parseObject.speakerList);
                }
                if (!UtilClass.isNullOrBlank(parseObject.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("SPEAKER", parseObject.lastModifiedDate,
                            parseObject.eventID, null);
                }
                dataBaseHandler.close();
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }

        dataBaseHandler.open();
        // The stored RESOURCES timestamp for this event becomes the encrypted attr2 of the second
        // request.
        String lastModDate = dataBaseHandler.getLastUpdateTime("RESOURCES", params[2], "0");
        dataBaseHandler.close();

        try {
            JSONObject jsonObj1 = new JSONObject();
            jsonObj1.put("parentID", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj1.put("id", EncryptionDecryption.encryptString(params[2], encKey));
            jsonObj1.put("attr2", EncryptionDecryption.encryptString(lastModDate, encKey));
            jsonObj1.put("requestID", "default");
            // Overwrites the speakers body on the shared httpManager, and the header is likewise
            // replaced before sending.
            httpManager.setRequestEntity(jsonObj1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> hshHdr1 = UtilClass.getInstance().getCustomHeader(
                mActivity, encKey, pref, userEmail, eventId, postLoginAccessToken);

        httpManager.setCustomHeader(hshHdr1);

        try {
            respResources = httpManager.sendHttpRequest(
                    "/E2MService.svc/Resources", 1);

            if (!UtilClass.isNullOrBlank(respResources)) {
                String refreshToken = httpManager.getResponseHeader()
                        .get("RefreshToken");
                if(refreshToken != null && !refreshToken.isEmpty()){
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),refreshToken);
                }
                ParseResource parseObjectResources = new ParseResource();
                // The literal "12" is passed to the parser and is also used below as the
                // layout-child key for this event.
                parseObjectResources.doParse(respResources, "12", params[2], params[2], "Default");

                dataBaseHandler.open();
                if (parseObjectResources.resourceList != null
                        && !parseObjectResources.resourceList.isEmpty()) {
                    dataBaseHandler.insertorupdateResource(parseObjectResources.resourceList);
                }

                if (parseObjectResources.layoutChildList != null && !parseObjectResources.layoutChildList.isEmpty()) {
                    dataBaseHandler.deleteLayoutChild(parseObjectResources.eventID, "12");
                    dataBaseHandler.insertorupdateLayoutChild(parseObjectResources.layoutChildList);
                }

                if (!UtilClass.isNullOrBlank(parseObjectResources.lastModifiedDate)) {
                    dataBaseHandler.insertLastUpdateTime("RESOURCES", parseObjectResources.lastModifiedDate
                            , parseObjectResources.eventID, null);
                }

                if (!UtilClass.isNullOrBlank(parseObjectResources.deleted)) {
                    dataBaseHandler.deleteByIDs("Resource", "ResourceID", parseObjectResources.deleted, parseObjectResources.eventID);
                }

                dataBaseHandler.close();
            }

        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        // Resources results are only written to the database; the caller receives the speaker
        // parse result, or null.
        return parseObject;
    }

    @Override
    protected void onPostExecute(ParseSpeaker result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        // When speakers succeed but resources fail, result is non-null and no toast appears.
        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG)
                    .show();
        }

        if (processTask != null) {
            processTask.completeTask();
        }
    }

}
