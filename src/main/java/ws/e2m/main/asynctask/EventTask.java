package ws.e2m.main.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.LoginAppThemeDataParser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the events of user param[0] (param[4] is the last update, "0" for all) and replaces the
 * user's stored events with them, then always signals processTask. The other params are not read.
 */
public class EventTask extends AsyncTask<String, Void, ArrayList<Event>> {

    String exceptionMsg = null;
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    boolean isLoaderEnable = false;
    ProgressDialog progDialog;
    HttpManager httpManager = new HttpManager();
    String encKey = EncryptionDecryption.RandomString(16);
    Context mActivity;
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;
    AppPreferences pref;

    public EventTask(Context activity, DataBaseHandler db, ProcessTask _processTask, boolean _isLoaderEnable,
                     String _accessToken) {
        mActivity = activity;
        if (UtilClass.IS_OPTIMIZED_SERVICE) {
            isLoaderEnable = _isLoaderEnable;
        } else {
            isLoaderEnable = true;
        }
        dataBaseHandler = db;
        processTask = _processTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
        pref = new AppPreferences(mActivity);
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

    @Override
    protected ArrayList<Event> doInBackground(String... params) {
        String userID = params[0];
        try {
            JSONObject jsnobj = new JSONObject();
            jsnobj.put("userID", EncryptionDecryption.encryptString(userID, encKey));
            jsnobj.put("attr2", EncryptionDecryption.encryptString(params[4], encKey));
            jsnobj.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
            httpManager.setRequestEntity(jsnobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
        httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, "",
                postLoginAccessToken));
        ArrayList<Event> eventList = null;
        try {
            String result = httpManager.sendHttpRequest("/E2MService.svc/Events", 1);
            if (!UtilClass.isNullOrBlank(result)) {
                String sAccessToken = (String) httpManager.getResponseHeader().get("RefreshToken");
                if (sAccessToken != null && !sAccessToken.isEmpty()) {
                    pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), sAccessToken);
                }
                eventList = parseEvents(result, (String) httpManager.getResponseHeader().get("ResponseID"), userID);
                // The reply is the user's whole event list, so events no longer in it are dropped.
                if (eventList != null) {
                    dataBaseHandler.open();
                    dataBaseHandler.deleteAllEvent(userID);
                    if (!eventList.isEmpty())
                        dataBaseHandler.insertorupdate("Event", eventList);
                    dataBaseHandler.close();
                }
                // the app theme beside the events: its media files (splash images, banners) of each event
                new LoginAppThemeDataParser().doParse(dataBaseHandler, result);
            }
        } catch (CS_Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return eventList;
    }

    /**
     * Reads "EventSet": each InstanceSet record (an array or one object) is an event, its values
     * encrypted with the response key. null when there is no EventSet.
     */
    private ArrayList<Event> parseEvents(String json, String ek, String userID) {
        if (UtilClass.isNullOrBlank(ek))
            return null;
        try {
            JSONObject set = new JSONObject(json).optJSONObject("EventSet");
            if (set == null)
                return null;
            String key = EncryptionDecryption.decryptString(ek, "default");
            JSONArray array = set.optJSONArray("InstanceSet");
            if (array == null) {
                array = new JSONArray();
                if (set.optJSONObject("InstanceSet") != null)
                    array.put(set.optJSONObject("InstanceSet"));
            }
            ArrayList<Event> list = new ArrayList<Event>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject r = array.optJSONObject(i);
                if (r == null)
                    continue;
                Event event = new Event();
                event.userId = userID;
                event.eventID = value(r, "EventID", key, null);
                event.eventName = value(r, "EventName", key, null);
                event.startDate = value(r, "StartDate", key, null);
                event.endDate = value(r, "EndDate", key, null);
                event.dateFormat = value(r, "DateFormat", key, null);
                event.eventLogo = value(r, "EventLogo", key, null);
                event.shortAddress = value(r, "ShortAddress", key, null);
                event.isShowBanner = value(r, "IsShowBanner", key, "false");
                JSONObject branding = r.optJSONObject("Branding");
                if (branding != null) {
                    event.Branding.topBar = value(branding, "TopBar", key, null);
                    event.Branding.headerBar = value(branding, "HeaderBar", key, null);
                    event.Branding.font = value(branding, "Font", key, null);
                    event.Branding.iconback = value(branding, "IconBack", key, null);
                    event.Branding.iconGrayback = value(branding, "IconGrayBack", key, null);
                }
                JSONObject setting = r.optJSONObject("Settings");
                if (setting != null) {
                    event.mEventSetting.isShowEmailEnabled = value(setting, "IsShowEmailEnabled", key,
                            event.mEventSetting.isShowEmailEnabled);
                    event.mEventSetting.isShowMessageEnabled = value(setting, "IsShowMessageEnabled", key,
                            event.mEventSetting.isShowMessageEnabled);
                    event.mEventSetting.isShowPhoneNumberEnabled = value(setting, "IsShowPhoneNumberEnabled", key,
                            event.mEventSetting.isShowPhoneNumberEnabled);
                    event.mEventSetting.isSocialLinksEnabled = value(setting, "IsSocialLinksEnabled", key,
                            event.mEventSetting.isSocialLinksEnabled);
                }
                if (!UtilClass.isNullOrBlank(event.eventID))
                    list.add(event);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String value(JSONObject o, String name, String key, String old) {
        String v = EncryptionDecryption.decryptString(o.optString(name), key);
        return UtilClass.isNullOrBlank(v) ? old : v;
    }

    @Override
    protected void onPostExecute(ArrayList<Event> result) {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();

        if (result == null && !UtilClass.isNullOrBlank(exceptionMsg)) {
            Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
        }
        if (processTask != null) {
            processTask.completeTask();
        }
    }
}
