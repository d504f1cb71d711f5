/*
 * Registration checks the form locally in a fixed order: first name, last name and email must be
 * filled, the email must be well formed, a password is needed, and a network must be there. The
 * fields then go to RegistrationAuthenticationTask. On a status-1 reply with a user, the login is
 * stored and finished through Login_Activity's static helpers, as a sign-in would be. Back returns
 * to SignUpActivity, carrying the typed email with it.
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
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * e2m sign-up form, opened from SignUpActivity with the typed email under "lEmail". A
 * registered user is signed in as by Login_Activity; a refusal shows the server's message.
 */
public class RegistrationActivity extends Activity {

	EditText et_fname, et_lname, et_email, et_company, et_password;
	AppPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_activity);
		pref = new AppPreferences(getApplicationContext());
		et_fname = (EditText) findViewById(R.id.et_reg_fname);
		et_lname = (EditText) findViewById(R.id.et_reg_lname);
		et_email = (EditText) findViewById(R.id.et_reg_email);
		et_company = (EditText) findViewById(R.id.et_reg_company);
		et_password = (EditText) findViewById(R.id.et_reg_password);
		// The email arrives under "lEmail", while onBackPressed passes it back under "Email".
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("lEmail"))
			et_email.setText(getIntent().getExtras().getString("lEmail"));
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		final String fName = et_fname.getText().toString().trim();
		final String lName = et_lname.getText().toString().trim();
		final String email = et_email.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		final String company = et_company.getText().toString().trim();
		// Company is never checked, so it may be left empty. The three required fields share one
		// toast rather than a per-field error.
		if (fName.length() == 0 || lName.length() == 0 || email.length() == 0) {
			Toast.makeText(this, R.string.reg_fill_fields, Toast.LENGTH_LONG).show();
			return;
		}
		// A badly formed email gets the login error string on the field itself, and nothing is
		// sent.
		if (!UtilClass.emailValidation(email)) {
			et_email.setError(getString(R.string.login_error));
			return;
		}
		if (password.length() == 0) {
			et_password.setError(getString(R.string.pls_enter_password));
			return;
		}
		if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_LONG).show();
			return;
		}
		// Same argument order as SignUpActivity's LinkedIn registration, with the password and
		// source "E2M" in place of the LinkedIn ones.
		new RegistrationAuthenticationTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				if (result instanceof ParseRegistration) {
					ParseRegistration parseObject = (ParseRegistration) result;
					// Both status 1 and a user object are required. A status-1 reply without a
					// user falls through to the message branch.
					if (parseObject.statusCode != null && parseObject.statusCode.length() > 0
							&& Integer.parseInt(parseObject.statusCode) == 1 && parseObject.user != null) {
						// No access token is stored, because an empty string is saved where
						// Login_Activity stores the token from login.
						Login_Activity.setSharePreferenceValue(pref, email, password, parseObject.user.userID, "");
						Login_Activity.callPostLogin(RegistrationActivity.this, parseObject.user);
					} else if (parseObject.message != null && parseObject.message.trim().length() > 0) {
						Toast.makeText(RegistrationActivity.this, parseObject.message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}).execute(fName, lName, email, password, "E2M", "", "", company, "", "", "");
	}

	@Override
	public void onBackPressed() {
		// The sign-up screen is opened again rather than relying on the back stack, since
		// SignUpActivity finishes itself when it opens this screen.
		Intent intent = new Intent(this, SignUpActivity.class);
		intent.putExtra("Email", et_email.getText().toString().trim());
		startActivity(intent);
		finish();
	}
}
