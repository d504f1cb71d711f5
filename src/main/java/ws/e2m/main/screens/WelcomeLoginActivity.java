package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import ws.e2m.main.R;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The launcher. A stored login goes straight on to AppUpdateActivity, which logs it back in.
 * Anyone else gets the choice to sign in or to sign up.
 */
public class WelcomeLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * True when this device already knows a user (a user name is stored): sign-in then opens
	 * Login_Activity with that name, and back from sign-up returns there.
	 */
	public static boolean USEREXIST = false;

	AppPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = new AppPreferences(getApplicationContext());
		if (!UtilClass.isNullOrBlank(pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()))) {
			startActivity(new Intent(this, AppUpdateActivity.class));
			finish();
			return;
		}
		USEREXIST = !UtilClass.isNullOrBlank(pref.LoadPreferences(AppPreferences.Storage.CS_USER_NAME.name()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_login);
		findViewById(R.id.btn_welcome_signin).setOnClickListener(this);
		findViewById(R.id.btn_welcome_signup).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_welcome_signin:
			startActivity(new Intent(this, USEREXIST ? Login_Activity.class : EmailLoginActivity.class));
			finish();
			break;
		case R.id.btn_welcome_signup:
			startActivity(new Intent(this, SignUpActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
