package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.UtilClass;

/**
 * Fetches the app's start-up settings (sign-in types, clients, SSO domains) and passes the
 * ParseLoginType (null on a network error) to the callback. Takes no params.
 */
public class LoginTypeTask extends ServiceTask<String, ParseLoginType> {

    CompleteTask completeTask;

    public LoginTypeTask(Context activity, CompleteTask _completeTask) {
        super(activity);
        completeTask = _completeTask;
    }

    @Override
    protected ParseLoginType doInBackground(String... params) {
        String result = send("LoginType", request(), "", "", "YOUR_PRE_LOGIN_ACCESS_TOKEN");
        ParseLoginType parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            parser = new ParseLoginType();
            parser.doParse(result, responseID());
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseLoginType parser) {
        super.onPostExecute(parser);
        if (completeTask != null) {
            completeTask.completeTask(parser);
        }
    }
}
