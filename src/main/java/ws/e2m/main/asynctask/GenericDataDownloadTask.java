/*
 * Downloads an event's data through a fixed series of server calls on a background thread and
 * stores the results through DataBaseHandler, with an optional progress dialog. Each of the first
 * three calls reads a stored revision under its own key, picks an initial or incremental endpoint
 * from it, saves the new RevisionNo from the reply and passes the whole reply to GenericParser. A
 * country-list call follows and is parsed into the database. Each call catches its own failures,
 * so later calls still run. Refreshed tokens from response headers go into preferences.
 * onPostExecute closes the dialog, may show the last error and then calls the ProcessTask
 * callback.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.parser.GenericTutorialDataParser;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GenericDataDownloadTask extends AsyncTask<Void, String, Void> {
    String eventID;
    String userID;
    Context context;
    UtilClass util;
    DataBaseHandler dbHandler;
    ProgressDialog progDialog;
    /**
     * Holds the message of the most recent CS_Exception from any call, so a later failure
     * overwrites an earlier one.
     */
    String exceptionMsg=null;
    /**
     * Sentinel revision value. A stored revision equal to it, or equal to "0", counts as no
     * earlier sync and leads to the initial endpoints.
     */
    private static String LAST_UPDATED_DATE = "2014-03-07 19:42:40";
    String postLoginAccessToken="YOUR_PRE_LOGIN_ACCESS_TOKEN";
    /**
     * Controls both whether the dialog is created and whether an error toast is shown.
     */
    boolean isLoaderEnable=false;
    /**
     * Assigned only when the loader is enabled. onProgressUpdate reaches it only after checking
     * that the dialog exists.
     */
    TextView tv_text;
    ProcessTask processTask;
    AppPreferences pref;
    String encKey;

    public GenericDataDownloadTask(Context context, Boolean isLoaderEnable, String postLoginAccessToken, DataBaseHandler dataBaseHandler, String eventID, String userID, ProcessTask processTask) {
        this.context = context;
        this.dbHandler = dataBaseHandler;
        this.eventID = eventID;
        this.userID = userID;
        this.processTask = processTask;
        this.isLoaderEnable = isLoaderEnable;
        util = UtilClass.getInstance();

        pref=new AppPreferences(this.context);
        // One key for the whole run, shared by every request this task sends.
        encKey = EncryptionDecryption.RandomString(16);
        // The argument replaces the default only when it still has characters after trimming.
        if(postLoginAccessToken!=null && postLoginAccessToken.trim().length()>0){
            this.postLoginAccessToken=postLoginAccessToken;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isLoaderEnable) {
            progDialog = new ProgressDialog(context, R.style.CustomDialogTheme);
            if(!progDialog.isShowing()) {
                progDialog.show();
            }
            progDialog.setContentView(R.layout.customdialog);
            // Looked up after setContentView, because the view exists only in the inflated custom
            // layout.
            tv_text = (TextView) progDialog.findViewById(R.id.tv_text);
            tv_text.setText("Downloading...\nEvent Data");
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected void onProgressUpdate(String... values) {
        if ((progDialog!=null && progDialog.isShowing())) {
            // Only the first progress value is shown, and only while the dialog is visible.
            tv_text.setText(values[0]);
        }
    }


    protected void onPostExecute(Void aVoid) {

       try {
           if ((progDialog!=null && progDialog.isShowing())) {
               if(context instanceof Activity) {
                   // For an Activity context the dialog is dismissed only while the activity is
                   // neither finishing nor destroyed. Other contexts dismiss it directly.
                   if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                       progDialog.dismiss();
                   }
               } else {
                   progDialog.dismiss();
               }
               // Cleared so that a later check sees no dialog.
               progDialog = null;
           }
           // Errors are shown only when the loader was enabled, so background runs fail silently.
           if(isLoaderEnable && !UtilClass.isNullOrBlank(exceptionMsg)){
               Toast.makeText(context, exceptionMsg, Toast.LENGTH_LONG).show();
           }
           // The callback runs after every run, whatever the outcome of the individual calls.
           if(processTask!=null){
               processTask.completeTask();
           }
       }catch (Exception e){
       }

    }

    @Override
    protected Void doInBackground(Void... params) {


//1st Service
        try {

            System.out.println("--------------doInBackground------------");
            // The revision stored under EVENT_DATA for this event decides whether the request is
            // incremental.
            String lastUpdatedDate = dbHandler.getLastUpdateTime("EVENT_DATA", eventID, "0");
            HttpManager manager = new HttpManager();
            String response = null;
            try {
                JSONObject request = new JSONObject();
                request.put("userID", userID);
                request.put("eventID", eventID);
                request.put("requestID", "default");

                // Example: a stored "0" or the sentinel sends no revisionNo and calls InitialData.
                // A stored "57" adds revisionNo 57 and calls IncrementalData. The same test is
                // repeated below to choose the endpoint.
                if (!lastUpdatedDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedDate.equalsIgnoreCase("0")) {
                    request.put("revisionNo", lastUpdatedDate);
                }
                manager.setRequestEntity(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String email="";
            if(UtilClass.getInstance().user!=null){
                email=UtilClass.getInstance().user.email;
            }
            // The first three calls pass the fixed token literal to the header builder. Only the
            // country call uses the postLoginAccessToken field.
            manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref,email,eventID,"YOUR_PRE_LOGIN_ACCESS_TOKEN"));
            try {
                if (!lastUpdatedDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedDate.equalsIgnoreCase("0")) {
                    response = manager.sendHttpRequest("/E2MService.svc/IncrementalData", 1);
                } else {
                    response = manager.sendHttpRequest("/E2MService.svc/InitialData", 1);
                }
                // A null or empty reply leaves the stored revision unchanged, so the next run
                // sends the same kind of request again.
                if (response != null && response.length() > 0) {
                    // Store the refreshed access token if the server sent one
                    String refreshToken = manager.getResponseHeader().get("RefreshToken");
                    if(refreshToken!=null && !refreshToken.isEmpty()){
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                    }
                    // A malformed reply throws JSONException here. The outer catch handles it,
                    // which skips only the rest of this call.
                    JSONObject responseObj = new JSONObject(response);
                    JSONObject eventData = responseObj.optJSONObject("EventData");
                    if (eventData != null) {
                        String revision_no = eventData.optString("RevisionNo");
                        // The revision is saved before GenericParser runs, so it is stored even if
                        // parsing then throws.
                        if (!UtilClass.isNullOrBlank(revision_no) && !revision_no.equalsIgnoreCase("0")) {
                            dbHandler.insertLastUpdateTime("EVENT_DATA", revision_no, eventID, null);
                        }
                    }

                    new GenericParser().doParse(dbHandler, response, eventID, userID);
                }


            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
        } catch (Exception e) {
            // This catch stops a failure in the first call from preventing the later calls.
            e.printStackTrace();
        }//Stop 1st Service End

//2nd Service
        HttpManager manager = new HttpManager();
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // EVENT_DATA2 keeps a separate revision, so the second data set syncs independently of
            // the first.
            String lastUpdatedDate = dbHandler.getLastUpdateTime("EVENT_DATA2", eventID, "0");
            HttpManager manager1 = new HttpManager();
            String response = null;
            try {
                JSONObject request = new JSONObject();
                request.put("userID", userID);
                request.put("eventID", eventID);
                request.put("requestID", "default");

                if (!lastUpdatedDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedDate.equalsIgnoreCase("0")) {
                    request.put("revisionNo", lastUpdatedDate);
                }
                manager1.setRequestEntity(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String email="";
            if(UtilClass.getInstance().user!=null){
                email=UtilClass.getInstance().user.email;
            }
            manager1.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref,email,eventID,"YOUR_PRE_LOGIN_ACCESS_TOKEN"));
            try {
                if (!lastUpdatedDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedDate.equalsIgnoreCase("0")) {
                    response = manager1.sendHttpRequest("/E2MService.svc/IncrementalData2", 1);
                } else {
                    response = manager1.sendHttpRequest("/E2MService.svc/InitialData2", 1);
                }
                if (response != null && response.length() > 0) {
                    // Store the refreshed access token if the server sent one
                    String refreshToken = manager1.getResponseHeader().get("RefreshToken");
                    if(refreshToken!=null && !refreshToken.isEmpty()){
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                    }
                    JSONObject responseObj = new JSONObject(response);
                    JSONObject eventData = responseObj.optJSONObject("EventData");
                    if (eventData != null) {
                        String revision_no = eventData.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(revision_no) && !revision_no.equalsIgnoreCase("0")) {
                            // Unlike the first call, which passes null, the last argument here is
                            // "0".
                            dbHandler.insertLastUpdateTime("EVENT_DATA2", revision_no, eventID, "0");
                        }
                    }

                    new GenericParser().doParse(dbHandler, response, eventID, userID);
                }

            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //stop end 2nd Service

//3rd Service
        {

        try {


            // This revision is keyed by both event and user, so each user keeps their own sync
            // point for user-only data.
            String lastUpdatedDate = dbHandler.getLastUpdateTime("EVENT_DATA_USER_ONLY", eventID, userID);
            HttpManager manager2 = new HttpManager();
            String response3 = null;
            try {
                JSONObject request = new JSONObject();
                request.put("userID", userID);
                request.put("eventID", eventID);
                request.put("requestID", "default");

                if (!lastUpdatedDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedDate.equalsIgnoreCase("0")) {
                    request.put("revisionNo", lastUpdatedDate);
                }
                manager2.setRequestEntity(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String email="";
            if(UtilClass.getInstance().user!=null){
                email=UtilClass.getInstance().user.email;
            }
            manager2.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref,email,eventID,"YOUR_PRE_LOGIN_ACCESS_TOKEN"));
            try {
                if (!lastUpdatedDate.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastUpdatedDate.equalsIgnoreCase("0")) {
                    response3 = manager2.sendHttpRequest("/E2MService.svc/IncrementalData3", 1);
                } else {
                    response3 = manager2.sendHttpRequest("/E2MService.svc/InitialData3", 1);
                }
                if (response3 != null && response3.length() > 0) {
                    // Store the refreshed access token if the server sent one
                    String refreshToken = manager2.getResponseHeader().get("RefreshToken");
                    if(refreshToken!=null && !refreshToken.isEmpty()){
                        pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                    }
                    JSONObject responseObj = new JSONObject(response3);
                    JSONObject eventData = responseObj.optJSONObject("EventData");
                    if (eventData != null) {
                        String revision_no = eventData.optString("RevisionNo");
                        if (!UtilClass.isNullOrBlank(revision_no) && !revision_no.equalsIgnoreCase("0")) {
                            dbHandler.insertLastUpdateTime("EVENT_DATA_USER_ONLY", revision_no, eventID, userID);
                        }
                    }

                    new GenericParser().doParse(dbHandler, response3, eventID, userID);
                }


            } catch (CS_Exception e) {
                exceptionMsg = e.getMessage();
                e.printStackTrace();
            }
            // The banner download runs after the third call even when that call hit a
            // CS_Exception. It does not run when any other exception is thrown earlier in this
            // try.
            UtilClass.downloadEventBanner(dbHandler,eventID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        }//Stop 3rd Service end

//4th Service Download START
        try {
            JSONObject request= new JSONObject();
            // Overwrites the task's eventID field with the singleton's current event, so from here
            // on the field no longer holds the constructor argument.
            eventID=util.currentevents.eventID;
            request.put("EventID",eventID);
            request.put("SessionID","0");
            request.put("requestID", "default");
            manager.setRequestEntity(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email="";
        if(UtilClass.getInstance().user!=null){
            email=UtilClass.getInstance().user.email;
        }
        manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref,email,eventID,postLoginAccessToken));
        try {
            // The country request is built a second time with only a requestID. This entity and
            // the header set after it are the last ones set before sending.
            JSONObject request= new JSONObject();
            request.put("requestID", "default");
            manager.setRequestEntity(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(UtilClass.getInstance().user!=null){
            email=UtilClass.getInstance().user.email;
        }
        String currentEventId="";
        if(UtilClass.getInstance().currentevents!=null){
            currentEventId=UtilClass.getInstance().currentevents.eventID;
        }
        manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref,email,currentEventId,postLoginAccessToken));
        try{
            // The reply is parsed straight into the database. On a blank reply or a CS_Exception,
            // no country data is written.
            String response = manager.sendHttpRequest("/E2MService.svc/CountryInfo", 1);
            if(!UtilClass.isNullOrBlank(response)) {
                ParseCountryList parse=new ParseCountryList();
                parse.doParse(response, "",dbHandler);
            }
        }catch (CS_Exception e){
            exceptionMsg=e.getMessage();
            e.printStackTrace();
        }
        //4th service End

        // 5th Service Are only for tutorial
        if ("exampleevent".equalsIgnoreCase("exampletest")||"exampleevent".equalsIgnoreCase("examplealt")){
            String lastRevisionNo = dbHandler.getLastUpdateTime("EVENT_DATA_TUTORIAL", currentEventId, "0");
            try {
                JSONObject request= new JSONObject();
                request.put("eventID",util.currentevents.eventID);
                request.put("deviceType","3");
                request.put("requestID", "default");
                if (!lastRevisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !lastRevisionNo.equalsIgnoreCase("0")) {
                    request.put("revisionNo", lastRevisionNo);
                }
                manager.setRequestEntity(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(UtilClass.getInstance().user!=null){
                email=UtilClass.getInstance().user.email;
            }
            currentEventId="";
            if(UtilClass.getInstance().currentevents!=null){
                currentEventId=UtilClass.getInstance().currentevents.eventID;
            }
            manager.setCustomHeader(UtilClass.getInstance().getCustomHeader(context, encKey, pref,email,currentEventId,postLoginAccessToken));
            try{
                String response = manager.sendHttpRequest("/E2MService.svc/Tutorial", 1);
                if(!UtilClass.isNullOrBlank(response)) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        JSONObject eventData = responseObj.optJSONObject("ResultSet");
                        if (eventData != null) {
                            String revision_no = eventData.optString("RevisionNo");
                            dbHandler.insertLastUpdateTime("EVENT_DATA_TUTORIAL", revision_no, currentEventId, "0");
                        }
                        new GenericTutorialDataParser().doParse(dbHandler, response, currentEventId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }catch (CS_Exception e){
                exceptionMsg=e.getMessage();
                e.printStackTrace();
            }
        }
// 5th service for tutorial end
        return null;
    }
}
