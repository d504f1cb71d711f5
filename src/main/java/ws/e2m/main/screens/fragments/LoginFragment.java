/*
 * Full-screen sign-in screen that requires an email-formatted username and a password. It
 * authenticates for the current event, then saves the session and shows the welcome screen. The
 * fragment is the click listener for sign-in, home and forgotten-password, and dispatches by view
 * ID in onClick. onAttach casts the host to MainHome_Activity, whose util, pref and
 * databaseHandler hold the session state. As in loginUser's callback, preferences are written
 * before callPostLogin reads the token back. onDetach clears the support Fragment's child fragment
 * manager field by reflection.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PostLoginTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class LoginFragment extends Fragment implements ChangeBrand,
		View.OnClickListener {

	/**
	 * Set in onAttach by casting the host, so a host that is not MainHome_Activity throws
	 * ClassCastException there.
	 */
	MainHome_Activity activity;
	LayoutInflater li;
	Button btnSignIn;
	EditText txtusername, txtuserpassword;
	TextView  tv_forgotten_pass,tv_taplink,tv_webview;
	
	View view;
	InputMethodManager imm;
	/**
	 * Hold the last trimmed credentials that passed validation.
	 */
	String uname, upass;
	ImageView homebtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainHome_Activity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.login_screen, container, false);

		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		// The home button follows a static UtilClass flag. On tablets the included header is
		// hidden entirely.
		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);
		if (((MainHome_Activity) getActivity()).util.isTablet)
			((RelativeLayout) view.findViewById(R.id.include_header))
					.setVisibility(View.GONE);
		btnSignIn = (Button) view.findViewById(R.id.btn_signin);

		txtusername = (EditText) view.findViewById(R.id.et_usrname);

		txtuserpassword = (EditText) view.findViewById(R.id.et_password);
		tv_forgotten_pass = (TextView) view
				.findViewById(R.id.tv_forgotten_pass_help);

		txtuserpassword.setTypeface(Typeface.DEFAULT);
		btnSignIn.setOnClickListener(this);
		tv_forgotten_pass.setOnClickListener(this);

		// Looked up once here so signIn can hide the keyboard before validating.
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		txtuserpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

	        	// Enter or Done on the password field reuses the sign-in click path. Returning
	        	// false leaves the event unconsumed.
	        	if(((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||  (actionId == EditorInfo.IME_ACTION_DONE))
	        	{
	        		
	        	    view.findViewById(R.id.btn_signin).performClick();
	        	}
	            return false;
	        }
	    });
		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);

         return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_signin:
			signIn();
			break;
		case R.id.btn_home:
			// Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack.
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.tv_forgotten_pass_help:
			forgotPass();
			break;

		default:
			break;
		}
	}

	private void signIn() {
				// getCurrentFocus can return null when no view has focus, so the keyboard is
				// hidden only when a focused window token exists.
				if (null!=getActivity().getCurrentFocus())
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		// The username must be non-blank and pass UtilClass.emailValidation. Both failures show
		// the same login_error text.
		if (txtusername.getText().toString().trim().length() == 0
				|| !UtilClass.emailValidation(txtusername.getText().toString()
						.trim())) {
			// Show the error message

			
			 txtusername.setFocusableInTouchMode(true);
			 txtusername.requestFocus();
			txtusername.setError(getString(R.string.login_error));

		} else if (txtuserpassword.getText().toString().trim().length() == 0) {
			
			 txtuserpassword.setFocusableInTouchMode(true);
			 txtuserpassword.requestFocus();
			txtuserpassword.setError(getString(R.string.login_error));

		} else if (txtusername.getText().toString().trim().length() > 0
				&& txtuserpassword.getText().toString().trim().length() > 0) {
			uname = txtusername.getText().toString().trim();
			upass = txtuserpassword.getText().toString().trim();
			// Without a network a toast is shown and no authentication task is started.
			if (UtilClass.isNetworkAvailable(activity)) {
				loginUser(uname, upass);
			} else {
				Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Opens a browser view intent for a fixed address.
	 */
	protected void forgotPass() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.google.co.in"));
		startActivity(browserIntent);
	}

	@Override
	public void branding(View view) {
		
	}
	private void loginUser(final String username, final String password) {
		CompleteTask task = new CompleteTask() {

			@Override
			public void completeTask(Object response) {

				// Same handling as the dialog, except nothing is dismissed: the screen stays until
				// post-login calls the welcome fragment.
				if (isAdded() && response instanceof ParseUser) {
					ParseUser parser = (ParseUser) response;
					if (parser.statusCode != null
							&& parser.statusCode.length() > 0) {
						// Only status "1" counts as success. Other values show the message when it
						// is non-blank.
						if (Integer.parseInt(parser.statusCode) == 1) {

							// Must precede callPostLogin, which loads the access token back from
							// preferences.
							setSharePreferenceValue(username, password,parser.user.userID,parser.accessToken);

							callPostLogin(parser.user);
						} else {
							if (parser.message != null
									&& parser.message.trim().length() > 0) {
								Toast.makeText(activity, parser.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if (parser.message != null
								&& parser.message.trim().length() > 0) {
							Toast.makeText(activity, parser.message,
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		};
		(new AuthenticationTask(activity, task)).execute(username,
				password, activity.util.currentevents.eventID);
	}

	void setSharePreferenceValue(String userName, String userPassword,String loginId,String accessToken) {
		activity.pref.SavePreferences(
				AppPreferences.Storage.CS_USER_NAME.name(), userName);
		activity.pref.SavePreferences(
				AppPreferences.Storage.CS_USER_PASS.name(), userPassword);
		activity.pref.SavePreferences(
				AppPreferences.Storage.CS_LOGIN_ID.name(), loginId);
		activity.pref.SavePreferences(
				AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);

	}

	/**
	 * Sets the session user, starts GCM and inserts the user between open and close. It then runs
	 * PostLoginTask with the stored token, event ID, user ID and role code, using the activity's
	 * databaseHandler throughout.
	 */
	void callPostLogin(ProfileUser user) {
		activity.util.user = user;
		((MainHome_Activity)getActivity()).util.initiateGCM(getActivity());
		activity.databaseHandler.open();
		activity.databaseHandler.insertUser(user);
		activity.databaseHandler.close();
		String accessToken = activity.pref
				.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
						.name());
		PostLoginTask task = new PostLoginTask(activity, accessToken,
				activity.databaseHandler,
				activity.util.currentevents.eventID,
				activity.util.user.userID, new ProcessTask() {

					@Override
					public void completeTask() {

						// If the fragment was removed before post-login ended, the welcome
						// fragment is not requested.
						if (isAdded()) {
							activity.callWelcomeFragment(true);
						}
					}
				});
		task.execute(new String[] { activity.util.user.RoleCode });
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// After detaching, sets the support Fragment's private mChildFragmentManager to null
			// so the old child manager is not kept for a later attach. A missing or inaccessible
			// field is rethrown as an unchecked exception.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
