package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * Signs a user in with params userID, password, login type and email, and passes the ParseUser
 * (null on a network error) to the callback. The other sign-in tasks post the same way to their own
 * path with their own fields.
 */
public class UserLoginTask extends ServiceTask<String, ParseUser> {

    CompleteTask completeTask;
    private final String path;

    public UserLoginTask(Context activity, CompleteTask _completeTask) {
        this(activity, _completeTask, "UserLogin");
    }

    UserLoginTask(Context activity, CompleteTask _completeTask, String path) {
        super(activity);
        completeTask = _completeTask;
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
    protected ParseUser doInBackground(String... params) {
        String[] header = header(params);
        String result = send(path, request(fields(params)), header[0], header[1], "YOUR_PRE_LOGIN_ACCESS_TOKEN");
        ParseUser parseUser = null;
        if (!UtilClass.isNullOrBlank(result)) {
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
