package ws.e2m.main.asynctask;

import android.content.Context;

/**
 * Signs a user in to the current event with params email, password and event ID, and passes the
 * ParseUser (null on a network error) to the callback.
 */
public class AuthenticationTask extends UserLoginTask {

    public AuthenticationTask(Context activity, CompleteTask _completeTask) {
        super(activity, _completeTask, "Authentication");
    }

    @Override
    String[] fields(String... params) {
        return new String[] {"email", params[0], "password", params[1], "eventID", params[2]};
    }

    @Override
    String[] header(String... params) {
        return new String[] {params[0], params[2]};
    }
}
