/*
 * Shows the event's survey page in a WebView for the current user and sends answers that the page
 * hands back. The page posts them through a JavaScript bridge, and a background task submits them
 * and shows the server's message as a toast. The first page load goes through the same client
 * method that handles link taps, so the progress view shows during every load and hides when a
 * page finishes. onResume and onPause are a pair: the activity leaves full screen and shows the
 * filter button only while this screen is in front.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PollSurveySubmitTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.parser.ParsePollSurvetSubmitResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SurveyFragment extends Fragment implements ChangeBrand,
		View.OnClickListener {

	Activity m_activity;
	private WebView webview;
	UtilClass util = UtilClass.getInstance();

	private ImageView homebtn;
	private RelativeLayout bell_rell;
	private TextView topHeading;

	public AppPreferences pref;
	Button btn_right;
	private DataBaseHandler databaseHandler;
	private String headstr = "";
	LinearLayout progressView;
	/**
	 * Serves as the WebView's client and is also called directly for the first load.
	 */
	MyWebViewClient mWebClient;
	/**
	 * Built once in onCreateView; the bridge compares its host with the host of the page currently
	 * shown.
	 */
	String SurveyUrl;

	@Override
	public void onAttach(Activity m_activity) {
		super.onAttach(m_activity);
		this.m_activity = m_activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.venue_desc, container, false);

		topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		progressView = (LinearLayout) v.findViewById(R.id.loading);
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

		homebtn.setVisibility((UtilClass.isShowSlidingSideMenu) ? ImageView.VISIBLE
				: ImageView.GONE);
		homebtn.setOnClickListener(this);
		ImageView btn_filter = (ImageView) m_activity.findViewById(R.id.btn_right2);
		btn_filter.setVisibility(View.VISIBLE);
		btn_filter.setOnClickListener(this);
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();
		RelativeLayout rl_venue_desc = (RelativeLayout) v
				.findViewById(R.id.rl_main_venue_desc);
		((MainHome_Activity) m_activity).setBackground(rl_venue_desc);

		mWebClient = new MyWebViewClient();

		webview = (WebView) v.findViewById(R.id.webview);
		// The page can call PollSurvey.submit only while JavaScript is enabled.
		webview.getSettings().setJavaScriptEnabled(true);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(mWebClient);
		// Exposes the bridge to the page as window.PollSurvey; only methods marked
		// @JavascriptInterface can be called from script.
		webview.addJavascriptInterface(new PollSurveyAnswers(), "PollSurvey");
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setUserAgentString(
				"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

		databaseHandler = DataBaseHandler.getInstance(m_activity);
		databaseHandler.open();
		String custom_desc = databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) m_activity).util.currentevents.eventID,
						String.valueOf(11));
		topHeading.setText(custom_desc);
		databaseHandler.close();
// Carries the event id, the user id and Type=3; util.user must be non-null here, because userID is
// read without a check.
SurveyUrl="https://portal.example/GeneralSurveyListForAppPoll.aspx?EventID="+util.currentevents.eventID+"&UserID="+util.user.userID+"&Type=3";
		System.out.println("Survey Url: "+SurveyUrl);
		// Calling the client method directly shows the progress view and loads the URL;
		// onPageFinished hides the view.
		mWebClient.shouldOverrideUrlLoading(webview, SurveyUrl);
		branding(v);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Survey");

		return v;
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {

			// Cancelling abandons the load, so the progress view is hidden here. The dialog's
			// message comes from the primary error code; any other code keeps the generic text.
			// The yes button and separator are hidden, leaving only cancel, which dismisses the
			// dialog.
			handler.cancel();
			progressView.setVisibility(View.GONE);

			final Dialog alertDialog = new Dialog(m_activity);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.custom_alert_dialog);

			TextView tv_cancel = (TextView) alertDialog
					.findViewById(R.id.tv_cancel);
			TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
			TextView tv_title = (TextView) alertDialog
					.findViewById(R.id.tv_app_name);
			TextView tv_message = (TextView) alertDialog
					.findViewById(R.id.tv_message);

			tv_cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());
			tv_yes.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());
			tv_title.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());

			alertDialog
					.findViewById(R.id.v_sep)
					.setBackgroundColor(
							((MainHome_Activity) m_activity).util.currentevents.Branding
									.getFont());
			String message = "SSL Certificate error.";
			switch (error.getPrimaryError()) {
			case SslError.SSL_UNTRUSTED:
				message = "The certificate authority is not trusted.";
				break;
			case SslError.SSL_EXPIRED:
				message = "The certificate has expired.";
				break;
			case SslError.SSL_IDMISMATCH:
				message = "The certificate Hostname mismatch.";
				break;
			case SslError.SSL_NOTYETVALID:
				message = "The certificate is not yet valid.";
				break;
			}
			tv_message.setText(message);
			tv_yes.setVisibility(View.GONE);
			alertDialog.findViewById(R.id.v_sep).setVisibility(View.GONE);

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});

			if (alertDialog != null && !alertDialog.isShowing()) {
				alertDialog.show();
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			progressView.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			// Returning true stops the WebView's own load; the loadUrl above keeps every
			// navigation inside this WebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressView.setVisibility(View.GONE);
		}
	}

	/** The survey page hands a poll's or survey's answers here, as the body of /SubmitPollSurvey. */
	public class PollSurveyAnswers {

		@JavascriptInterface
		public void submit(final String answers) {
			// Script calls arrive on a background thread, and the WebView and Toast must be used
			// on the UI thread, so the work is posted there. The answers must be a JSON object;
			// text that does not parse is only logged.
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only the survey page, not a site that one of its links opened, sends answers.
					if (!Uri.parse(SurveyUrl).getHost().equals(Uri.parse(webview.getUrl()).getHost()))
						return;
					try {
						new PollSurveySubmitTask(m_activity, new JSONObject(answers), new CompleteTask() {
							@Override
							public void completeTask(Object result) {
								// The task's result is expected to be a
								// ParsePollSurvetSubmitResponse, and its message is shown.
								Toast.makeText(m_activity, ((ParsePollSurvetSubmitResponse) result).message,
										Toast.LENGTH_LONG).show();
							}
						}).execute();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
		// Shows the filter button again and leaves full screen; onPause does the reverse and also
		// hides the bell.
		m_activity.findViewById(R.id.btn_right2).setVisibility(View.VISIBLE);
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onPause() {
		super.onPause();
		bell_rell.setVisibility(View.GONE);
		m_activity.findViewById(R.id.btn_right2).setVisibility(View.GONE);
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public void branding(View view) {

		RelativeLayout br = (RelativeLayout) view
				.findViewById(R.id.include_header);
		br.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
		// Replaces the listener set in onCreateView, so taps on the home button run this toggle
		// and not the btn_home case in onClick.
		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainHome_Activity) m_activity).toggle();
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).sm.toggle();
			break;
		case R.id.btn_right2:
			// Opens the poll-type filter screen under the tag "FilterPollType_Fragment".
			util.startFragment(this, new FilterPollType_Fragment(), "FilterPollType_Fragment");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the support library's child fragment manager after detaching
		try {
			// Clears the support Fragment's private child fragment manager so the next attach does
			// not reuse it; a failure to reach the field becomes a RuntimeException.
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
