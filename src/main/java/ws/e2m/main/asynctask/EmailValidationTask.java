package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.util.UtilClass;

/**
 * Checks whether the server knows an email (param[0]; param[1] is the client ID, may be blank) and
 * passes the GenericEmailValidationParser (null on a network error) to the callback. The answer is
 * plain.
 */
public class EmailValidationTask extends ServiceTask<String, GenericEmailValidationParser> {

    CompleteTask completeTask;

    public EmailValidationTask(Context activity, CompleteTask _completeTask) {
        super(activity);
        completeTask = _completeTask;
    }

    @Override
    protected GenericEmailValidationParser doInBackground(String... params) {
        String result = send("EmailValidation", request("email", params[0], "clientID", params[1]), params[0], "", "YOUR_PRE_LOGIN_ACCESS_TOKEN");
        GenericEmailValidationParser parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            parser = new GenericEmailValidationParser();
            parser.doParse(result);
        }
        return parser;
    }

    @Override
    protected void onPostExecute(GenericEmailValidationParser parser) {
        super.onPostExecute(parser);
        if (completeTask != null) {
            completeTask.completeTask(parser);
        }
    }
}
