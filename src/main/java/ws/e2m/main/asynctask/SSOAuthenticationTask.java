package ws.e2m.main.asynctask;

import android.content.Context;

/**
 * Signs a user in with the token (param[0]) that the SSO page gave and the login type (param[1]),
 * and passes the ParseUser (null on a network error) to the callback.
 */
public class SSOAuthenticationTask extends UserLoginTask {

    public SSOAuthenticationTask(Context activity, CompleteTask _completeTask) {
        super(activity, _completeTask, "SSOAuthentication");
    }

    @Override
    String[] fields(String... params) {
        return new String[] {"tokenID", params[0], "loginType", params[1]};
    }

    @Override
    String[] header(String... params) {
        return new String[] {"", ""};
    }
}
