package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.parser.ParseValidEmail;
import ws.e2m.main.util.UtilClass;

/**
 * Asks which sign-up ways are open to an email (param[0]) and passes the ParseValidEmail (null on
 * a network error) to the callback.
 */
public class ValidEmailTask extends ServiceTask<String, ParseValidEmail> {

    CompleteTask completeTask;

    public ValidEmailTask(Context activity, CompleteTask _completeTask) {
        super(activity);
        completeTask = _completeTask;
    }

    @Override
    protected ParseValidEmail doInBackground(String... params) {
        String result = send("ValidEmail", request("email", params[0]), params[0], "", "YOUR_PRE_LOGIN_ACCESS_TOKEN");
        ParseValidEmail parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            parser = new ParseValidEmail();
            parser.doParse(result, responseID());
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseValidEmail parser) {
        super.onPostExecute(parser);
        if (completeTask != null) {
            completeTask.completeTask(parser);
        }
    }
}
