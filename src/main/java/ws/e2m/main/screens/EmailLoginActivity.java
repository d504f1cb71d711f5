package ws.e2m.main.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.util.UtilClass;

/**
 * Email-first sign-in: the email is checked first; a known user then signs in with a password
 * (or, where single sign-on is on, through SSOAuthenticationActivity, which comes back here).
 */
public class EmailLoginActivity extends Login_Activity {

	String userId, loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_password.setVisibility(View.GONE);
	}

	@Override
	void signIn() {
		final String email = et_email.getText().toString().trim();
		if (userId != null) {
			if (et_password.getText().toString().trim().length() == 0)
				et_password.setError(getString(R.string.pls_enter_password));
			else
				loginUser(userId, et_password.getText().toString().trim(), loginType, email);
		} else if (email.length() == 0) {
			et_email.setError(getString(R.string.pls_enter_user_id));
		} else if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_LONG).show();
		} else {
			validateEmail(email, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					final GenericEmailValidationParser valid = (GenericEmailValidationParser) result;
					WelcomeLoginActivity.USEREXIST = true;
					// the client's sign-in path decides; a failed lookup leaves it as it was
					new LoginTypeTask(EmailLoginActivity.this, new CompleteTask() {
						@Override
						public void completeTask(Object response) {
							if (response instanceof ParseLoginType)
								UtilClass.getInstance().applyLoginType((ParseLoginType) response,
										DataBaseHandler.getInstance(EmailLoginActivity.this));
							choosePath(valid);
						}
					}).execute();
				}
			});
		}
	}

	/** Single sign-on where the client has it on, else the password row. */
	void choosePath(GenericEmailValidationParser valid) {
		if (UtilClass.ISSSOENABLED) {
			Intent intent = new Intent(EmailLoginActivity.this, SSOAuthenticationActivity.class);
			intent.putExtra("COMINGFROM", "EMAIL");
			startActivity(intent);
			finish();
		} else {
			userId = valid.userID;
			loginType = valid.loginType;
			et_email.setEnabled(false);
			ll_password.setVisibility(View.VISIBLE);
			et_password.requestFocus();
		}
	}
}
