/*
 * Shows a sign-in dialog, checks its two fields and authenticates the user for the host's current
 * event. On success it saves the credentials and starts a post-login task. The host activity, a
 * database handler and an optional ProcessTask callback come in through the constructor, not
 * through fragment arguments. loginUser hands a CompleteTask to AuthenticationTask. On success
 * that callback runs setSharePreferenceValue before callPostLogin, because callPostLogin reads the
 * access token back from preferences. When PostLoginTask finishes, the host shows the welcome
 * fragment and then notifies the constructor's callback.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PostLoginTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The ValidFragment lint check is suppressed because this fragment is built through a constructor
 * with arguments rather than a Bundle.
 */
@SuppressLint("ValidFragment")
public class LoginDialog_Fragment extends DialogFragment implements ChangeBrand {

	TextView tv_taplink, tv_webview;
	LoginDialog_Fragment frag;
	/**
	 * Supplies the util, pref and databaseHandler objects that every login step reads or writes.
	 */
	MainHome_Activity thisActivity;
	private DataBaseHandler dbHandler;
	/**
	 * May be null; it is checked before being called once post-login completes.
	 */
	ProcessTask processTask;

	public LoginDialog_Fragment(MainHome_Activity mainActivity,
			DataBaseHandler db, ProcessTask task) {
		thisActivity = mainActivity;
		dbHandler = db;
		processTask = task;
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflator.inflate(R.layout.login_dialog,
				container, false);
		Button btnSignIn = (Button) rootView.findViewById(R.id.btn_signin);
		final EditText txtusername = (EditText) rootView
				.findViewById(R.id.et_usrname);
		final EditText txtuserpassword = (EditText) rootView
				.findViewById(R.id.et_password);
		TextView tv_forgotten_pass = (TextView) rootView
				.findViewById(R.id.tv_forgotten_pass_help);

		tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);
		// Sets the default typeface on the password field explicitly, so it matches the username
		// field whatever font the password input type would give it.
		txtuserpassword.setTypeface(Typeface.DEFAULT);
		tv_forgotten_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://www.google.co.in"));
				startActivity(browserIntent);
			}
		});
		txtuserpassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// A hardware Enter key or the keyboard's Done action both go through the
						// sign-in button's validation. Returning false leaves the event
						// unconsumed.
						if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_DONE)) {
							rootView.findViewById(R.id.btn_signin)
									.performClick();
						}
						return false;
					}
				});
		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Lengths are taken after trimming, so a username of only spaces counts as empty.
				// Only the first failing field gets focus and an error.
				if (txtusername.getText().toString().trim().length() == 0) {
					
					txtusername.setFocusableInTouchMode(true);
					txtusername.requestFocus();
					txtusername
							.setError(getString(R.string.pls_enter_user_id));

				} else if (txtuserpassword.getText().toString().trim().length() == 0) {
					Toast.makeText(getActivity(),
							getString(R.string.pls_enter_password),
							Toast.LENGTH_LONG).show();
					
					txtuserpassword.setFocusableInTouchMode(true);
					txtuserpassword.requestFocus();
					txtuserpassword
							.setError(getString(R.string.login_error));
				} else if (txtusername.getText().toString().trim().length() > 0
						&& txtuserpassword.getText().toString().trim().length() > 0) {
					// Without a network, a toast is shown and no request is started.
					if (UtilClass.isNetworkAvailable(thisActivity)) {

						loginUser(txtusername.getText().toString().trim(),
								txtuserpassword.getText().toString().trim());

					} else {
						Toast.makeText(thisActivity,
								getString(R.string.nonet), Toast.LENGTH_LONG)
								.show();
					}

				}
			}
		});
		branding(rootView);

		return rootView;
	}

	/**
	 * Runs AuthenticationTask with username, password and the current event ID. The nested
	 * callback decides between success and showing the server's message.
	 */
	private void loginUser(final String username, final String password) {
		CompleteTask task = new CompleteTask() {

			@Override
			public void completeTask(Object response) {

				// The isAdded check drops a response that arrives after the dialog has left its
				// host. Responses that are not ParseUser are ignored.
				if (isAdded() && response instanceof ParseUser) {
					ParseUser parser = (ParseUser) response;
					if (parser.statusCode != null
							&& parser.statusCode.length() > 0) {
						// A status of "1" is success. Any other number, for example "0", only
						// shows the message when it is non-blank.
						if (Integer.parseInt(parser.statusCode) == 1) {

							// The dialog is dismissed before the session is saved. Later steps go
							// through thisActivity rather than the dialog.
							dismiss();

							// Must run before callPostLogin, which loads the access token from
							// preferences instead of taking it as a parameter.
							setSharePreferenceValue(username, password,parser.user.userID,parser.accessToken);

							callPostLogin(parser.user);
						} else {
							if (parser.message != null
									&& parser.message.trim().length() > 0) {
								Toast.makeText(thisActivity, parser.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if (parser.message != null
								&& parser.message.trim().length() > 0) {
							Toast.makeText(thisActivity, parser.message,
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		};
		(new AuthenticationTask(thisActivity, task)).execute(username,
				password, thisActivity.util.currentevents.eventID);
	}

	/**
	 * Stores username, password, login ID and access token under their AppPreferences keys, one
	 * SavePreferences call each.
	 */
	void setSharePreferenceValue(String userName, String userPassword,String loginId,String accessToken) {
		thisActivity.pref.SavePreferences(
				AppPreferences.Storage.CS_USER_NAME.name(), userName);
		thisActivity.pref.SavePreferences(
				AppPreferences.Storage.CS_USER_PASS.name(), userPassword);
		thisActivity.pref.SavePreferences(
				AppPreferences.Storage.CS_LOGIN_ID.name(), loginId);
		thisActivity.pref.SavePreferences(
				AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);

	}

	/**
	 * Makes the user the session user, starts GCM setup and stores the user in the database,
	 * opening and closing the handler around the insert. It then starts PostLoginTask with the
	 * stored token, event ID and user ID.
	 */
	void callPostLogin(ProfileUser user) {
		thisActivity.util.user = user;
		thisActivity.util.initiateGCM(getActivity());
		thisActivity.databaseHandler.open();
		thisActivity.databaseHandler.insertUser(user);
		thisActivity.databaseHandler.close();
		String accessToken = thisActivity.pref
				.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
						.name());
		// The handler passed here is the constructor's dbHandler, while the insert above uses the
		// activity's databaseHandler.
		PostLoginTask task = new PostLoginTask(thisActivity, accessToken,
				dbHandler, thisActivity.util.currentevents.eventID,
				thisActivity.util.user.userID, new ProcessTask() {

					@Override
					public void completeTask() {

						// the dialog was dismissed before the post-login: the activity, not the dialog, is still there
						if (!thisActivity.isDestroyed()) {
							thisActivity.callWelcomeFragment(true);
							if (processTask != null)
								processTask.completeTask();
						}
					}
				});
		// The user's role code is the task's only execute parameter.
		task.execute(new String[] { thisActivity.util.user.RoleCode });
	}

	@Override
	public void branding(View view) {
		Button btnSignIn = (Button) view.findViewById(R.id.btn_signin);

		btnSignIn
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getFont());
	}

}
