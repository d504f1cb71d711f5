package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * Saves the user's profile for an event and passes the ParseUser (null on a network error) to the
 * callback. params, in order: first name, last name, designation, company, profile, user ID,
 * messaging disabled, social links (XML), image, contact number, update type, email disabled,
 * phone disabled, calling code, country name.
 */
public class UserProfileUpdateTask extends ServiceTask<String, ParseUser> {

    private static final String[] FIELDS = { "firstName", "lastName", "designation", "company", "profile",
            "userID", "isMessagingDisabled", "socialLinks", "userImage", "contactNo", "updateType",
            "isEmailDisabled", "isPhoneNoDisabled", "callingCode", "countryName" };

    String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
    String eventID;
    CompleteTask completeTask;

    public UserProfileUpdateTask(Context activity, String _accessToken, String _eventID, CompleteTask _completeTask) {
        super(activity);
        eventID = _eventID;
        completeTask = _completeTask;
        if (!UtilClass.isNullOrBlank(_accessToken))
            postLoginAccessToken = _accessToken;
    }

    @Override
    protected ParseUser doInBackground(String... params) {
        int count = Math.min(FIELDS.length, params.length);
        String[] fields = new String[2 + 2 * count];
        fields[0] = "eventID";
        fields[1] = eventID;
        for (int i = 0; i < count; i++) {
            fields[2 + 2 * i] = FIELDS[i];
            fields[3 + 2 * i] = params[i];
        }
        String result = send("UserProfileUpdate", request(fields), userEmail(), eventID, postLoginAccessToken);
        ParseUser parseUser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            keepRefreshToken();
            parseUser = new ParseUser();
            parseUser.doParse(result, responseID());
        }
        return parseUser;
    }

    @Override
    protected void onPostExecute(ParseUser parseUser) {
        super.onPostExecute(parseUser);
        if (completeTask != null) {
            completeTask.completeTask(parseUser);
        }
    }
}
