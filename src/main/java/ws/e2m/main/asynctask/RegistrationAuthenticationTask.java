package ws.e2m.main.asynctask;

import android.content.Context;

import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.UtilClass;

/**
 * Registers a user with params first name, last name, email, password, source ("E2M" or
 * "Linkedin"), social ID, designation, company, contact number, profile and image URL, and passes
 * the ParseRegistration (null on a network error) to the callback.
 */
public class RegistrationAuthenticationTask extends ServiceTask<String, ParseRegistration> {

    CompleteTask completeTask;

    public RegistrationAuthenticationTask(Context activity, CompleteTask _completeTask) {
        super(activity);
        completeTask = _completeTask;
    }

    @Override
    protected ParseRegistration doInBackground(String... params) {
        String result = send("Registration", request("firstName", params[0], "lastName", params[1], "email", params[2],
                "password", params[3], "source", params[4], "socialID", params[5], "designation", params[6], "company",
                params[7], "contactNo", params[8], "profile", params[9], "imagePath", params[10]), params[2], "", "YOUR_PRE_LOGIN_ACCESS_TOKEN");
        ParseRegistration parser = null;
        if (!UtilClass.isNullOrBlank(result)) {
            parser = new ParseRegistration();
            parser.doParse(result, responseID());
        }
        return parser;
    }

    @Override
    protected void onPostExecute(ParseRegistration parser) {
        super.onPostExecute(parser);
        if (completeTask != null) {
            completeTask.completeTask(parser);
        }
    }
}
