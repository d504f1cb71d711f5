/*
 * Sign-in runs as a chain of callbacks, each starting the next network task only when the one
 * before reports status 1. signIn checks the form locally, validateEmail swaps the typed email for
 * the user ID and login type, and loginUser signs in with them. On success the login is stored in
 * AppPreferences, and callPostLogin publishes the user through the UtilClass singleton and the
 * database, then leaves for EventListActivity once EventTask finishes. The two static helpers take
 * the activity or preferences as arguments, so RegistrationActivity reuses the same post-login
 * path.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sign-in with email and password, through the same chain AppUpdateActivity uses: the email is
 * validated (which gives the user ID and login type), the user logs in, the login is stored as
 * AppUpdateActivity reads it back, the events are fetched and the event list opens. A refused
 * sign-in shows the server's message and stays.
 */
public class Login_Activity extends Activity implements View.OnClickListener {

	EditText et_email, et_password;
	View ll_password;
	AppPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		pref = new AppPreferences(getApplicationContext());
		et_email = (EditText) findViewById(R.id.et_login_email);
		et_password = (EditText) findViewById(R.id.et_login_password);
		ll_password = findViewById(R.id.ll_login_password);
		findViewById(R.id.btn_login_signin).setOnClickListener(this);
		findViewById(R.id.tv_login_signup).setOnClickListener(this);

		// An email handed over by the caller wins; otherwise the last stored login name is shown,
		// so a returning user only types the password.
		String email = getIntent().getStringExtra("Email");
		if (UtilClass.isNullOrBlank(email))
			email = pref.LoadPreferences(AppPreferences.Storage.CS_USER_NAME.name());
		et_email.setText(email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_signin:
			signIn();
			break;
		case R.id.tv_login_signup:
			Intent intent = new Intent(this, SignUpActivity.class);
			// The trimmed email goes along so the sign-up screen starts with what was typed here;
			// this screen then finishes.
			intent.putExtra("Email", et_email.getText().toString().trim());
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	void signIn() {
		final String email = et_email.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// The checks stop at the first failure, in this order: empty email, empty password, then
		// no network. Only the first error is shown.
		if (email.length() == 0) {
			et_email.setError(getString(R.string.pls_enter_user_id));
		} else if (password.length() == 0) {
			et_password.setError(getString(R.string.pls_enter_password));
		} else if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_LONG).show();
		} else {
			validateEmail(email, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					GenericEmailValidationParser valid = (GenericEmailValidationParser) result;
					// The server's user ID and login type from validation are sent to login, not
					// the typed email alone. The email still travels along so it can be stored
					// afterwards.
					loginUser(valid.userID, password, valid.loginType, email);
				}
			});
		}
	}

	/** Runs the email check; onValid gets the parser when the server knows the email. */
	void validateEmail(String email, final CompleteTask onValid) {
		new EmailValidationTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object response) {
				// Any response that is not the validation parser is dropped without a message.
				if (response instanceof GenericEmailValidationParser) {
					GenericEmailValidationParser result = (GenericEmailValidationParser) response;
					if (result.statusCode != null && result.statusCode.length() > 0 && Integer.parseInt(result.statusCode) == 1)
						onValid.completeTask(result);
					else
						showMessage(result.message);
				}
			}
		}).execute(new String[]{email, ""});
	}

	void loginUser(String userId, final String password, String type, final String email) {
		new UserLoginTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object response) {
				if (response instanceof ParseUser) {
					ParseUser result = (ParseUser) response;
					// Success needs status 1 and a user object. A status-1 reply without a user is
					// treated as a refusal and shows its message.
					if (result.statusCode != null && result.statusCode.length() > 0 && Integer.parseInt(result.statusCode) == 1
							&& result.user != null) {
						// The login is saved even when the activity is already gone. Only the
						// navigation below is skipped in that case.
						setSharePreferenceValue(pref, email, password, result.user.userID, result.accessToken);
						if (!isDestroyed())
							callPostLogin(Login_Activity.this, result.user);
					} else {
						showMessage(result.message);
					}
				}
			}
		}).execute(new String[]{userId, password, type, email});
	}

	void showMessage(String message) {
		// A blank server message falls back to the generic login error, so a refusal always shows
		// some text.
		Toast.makeText(this, UtilClass.isNullOrBlank(message) ? getString(R.string.login_error) : message,
				Toast.LENGTH_LONG).show();
	}

	/** Stores the login as AppUpdateActivity reads it back on the next start. */
	static void setSharePreferenceValue(AppPreferences pref, String email, String password, String userID, String accessToken) {
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), email);
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), password);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userID);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
	}

	/** Keeps the signed-in user, fetches the user's events and opens the event list. */
	static void callPostLogin(final Activity activity, ProfileUser user) {
		UtilClass util = UtilClass.getInstance();
		// This must happen before EventTask runs, because EventListActivity reads util.user.userID
		// when it builds its list.
		util.user = user;
		util.initiateGCM(activity);
		DataBaseHandler dbHandler = DataBaseHandler.getInstance(activity);
		dbHandler.open();
		dbHandler.insertUser(user);
		dbHandler.close();
		new EventTask(activity, dbHandler, new ProcessTask() {
			@Override
			public void completeTask() {
				activity.startActivity(new Intent(activity, EventListActivity.class));
				// The calling activity finishes, so pressing back from the event list does not
				// return to the sign-in or registration form.
				activity.finish();
			}
		}, true, "").execute(new String[]{user.userID, "", "", "", "0", ""});
	}
}
