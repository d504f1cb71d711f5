package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.util.UtilClass;

/**
 * Signs a stored SSO user in again by email (param[0]) and the client found by the login-type
 * lookup, and passes the ParseUser (null on a network error) to the callback.
 */
public class SITAuthenticationTask extends UserLoginTask {

    public SITAuthenticationTask(Context activity, CompleteTask _completeTask) {
        super(activity, _completeTask, "SITAuthentication");
    }

    @Override
    String[] fields(String... params) {
        return new String[] {"email", params[0], "clientID", UtilClass.getInstance().clientId};
    }

    @Override
    String[] header(String... params) {
        return new String[] {params[0], ""};
    }
}
