/*
 * Fetches the user's events with the Events call on a background thread and decrypts each record
 * into an Event. It mirrors the list into the database by deleting the user's stored events and
 * then inserting the new ones. The same reply also goes to LoginAppThemeDataParser. processTask
 * receives nothing, so callers read the events back from the database.
 */
package ws.e2m.main.asynctask;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.parser.LoginAppThemeDataParser;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the events of user param[0] (param[4] is the last update, "0" for all) and replaces the
 * user's stored events with them, then always signals processTask. The other params are not read.
 */
public class EventTask extends ServiceTask<String, ArrayList<Event>> {

    /**
     * Used unless the constructor gets a non-blank token.
     */
    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    DataBaseHandler dataBaseHandler;
    ProcessTask processTask;

    public EventTask(Context activity, DataBaseHandler db, ProcessTask _processTask, boolean _isLoaderEnable,
                     String _accessToken) {
        super(activity);
        setLoader(_isLoaderEnable);
        dataBaseHandler = db;
        processTask = _processTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
    }

    @Override
    protected ArrayList<Event> doInBackground(String... params) {
        // params must hold at least five entries, since params[4] is read.
        String userID = params[0];
        String result = send("Events", request("userID", userID, "attr2", params[4]), userEmail(), "",
                postLoginAccessToken);
        ArrayList<Event> eventList = null;
        if (!UtilClass.isNullOrBlank(result)) {
            // Runs for any non-blank reply, before parsing.
            keepRefreshToken();
            eventList = parseEvents(result, responseID(), userID);
            // The reply is the user's whole event list, so events no longer in it are dropped.
            if (eventList != null) {
                dataBaseHandler.open();
                // An empty list still clears the user's events; only a null list (no key, no
                // EventSet, bad JSON) leaves them in place.
                dataBaseHandler.deleteAllEvent(userID);
                if (!eventList.isEmpty())
                    dataBaseHandler.insertorupdate("Event", eventList);
                dataBaseHandler.close();
            }
            // the app theme beside the events: its media files (splash images, banners) of each event
            new LoginAppThemeDataParser().doParse(dataBaseHandler, result);
        }
        return eventList;
    }

    /**
     * Reads "EventSet": each InstanceSet record (an array or one object) is an event, its values
     * encrypted with the response key. null when there is no EventSet.
     */
    private ArrayList<Event> parseEvents(String json, String ek, String userID) {
        // Without a response key nothing can be decrypted, so null is returned and the stored
        // events stay.
        if (UtilClass.isNullOrBlank(ek))
            return null;
        try {
            JSONObject set = new JSONObject(json).optJSONObject("EventSet");
            if (set == null)
                return null;
            // The response ID, decrypted with the fixed key, is the key for every value below.
            String key = EncryptionDecryption.decryptString(ek, "default");
            JSONArray array = set.optJSONArray("InstanceSet");
            // A single object such as "InstanceSet": {...} is wrapped into a one-element array. A
            // missing InstanceSet gives an empty list, which clears the stored events.
            if (array == null) {
                array = new JSONArray();
                if (set.optJSONObject("InstanceSet") != null)
                    array.put(set.optJSONObject("InstanceSet"));
            }
            ArrayList<Event> list = new ArrayList<Event>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject r = array.optJSONObject(i);
                // Entries that are not objects are skipped.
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
                // A blank or missing IsShowBanner becomes "false".
                event.isShowBanner = value(r, "IsShowBanner", key, "false");
                JSONObject branding = r.optJSONObject("Branding");
                if (branding != null) {
                    // Missing branding values stay null.
                    event.Branding.topBar = value(branding, "TopBar", key, null);
                    event.Branding.headerBar = value(branding, "HeaderBar", key, null);
                    event.Branding.font = value(branding, "Font", key, null);
                    event.Branding.iconback = value(branding, "IconBack", key, null);
                    event.Branding.iconGrayback = value(branding, "IconGrayBack", key, null);
                }
                JSONObject setting = r.optJSONObject("Settings");
                if (setting != null) {
                    // Each setting keeps the Event's own default when the decrypted value is
                    // blank.
                    event.mEventSetting.isShowEmailEnabled = value(setting, "IsShowEmailEnabled", key,
                            event.mEventSetting.isShowEmailEnabled);
                    event.mEventSetting.isShowMessageEnabled = value(setting, "IsShowMessageEnabled", key,
                            event.mEventSetting.isShowMessageEnabled);
                    event.mEventSetting.isShowPhoneNumberEnabled = value(setting, "IsShowPhoneNumberEnabled", key,
                            event.mEventSetting.isShowPhoneNumberEnabled);
                    event.mEventSetting.isSocialLinksEnabled = value(setting, "IsSocialLinksEnabled", key,
                            event.mEventSetting.isSocialLinksEnabled);
                }
                // Records without an event ID are dropped, so every stored event has one.
                if (!UtilClass.isNullOrBlank(event.eventID))
                    list.add(event);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing field reads as an empty string before decryption; a null or blank decrypted value
     * yields old instead.
     */
    private static String value(JSONObject o, String name, String key, String old) {
        String v = EncryptionDecryption.decryptString(o.optString(name), key);
        return UtilClass.isNullOrBlank(v) ? old : v;
    }

    @Override
    protected void onPostExecute(ArrayList<Event> result) {
        super.onPostExecute(result);
        if (processTask != null) {
            // Also fires when the call or parse failed.
            processTask.completeTask();
        }
    }
}
