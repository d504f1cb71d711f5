/*
 * Runs single sign-on inside a WebView and turns the token the SSO page redirects with into a
 * logged-in session. onCreate wipes the WebView's cookies, cache and stored data and loads the SSO
 * page. MyWebViewClient watches each navigation for a URL containing "TokenID=", keeps the text
 * after it in receivedToken and, once the storage and phone-state permission checks pass, calls
 * loginUser. A successful login saves the credentials to preferences, stores the user in the
 * database and downloads the user's events through EventTask. It then ends in goToEventList, which
 * either opens the event list or, for a single event, rebuilds its banners and downloads its data.
 * onRequestPermissionsResult resumes the same chain when a permission prompt was shown.
 */
package ws.e2m.main.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DataDownloadTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SSOAuthenticationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * SSOAuthenticationActivity is used for Single Sign on
 */
public class SSOAuthenticationActivity extends Activity {

    /**
     * Shared singleton helper; it carries the logged-in user and the current event that later
     * steps read.
     */
    UtilClass util;
    WebView webview;
    DataBaseHandler databaseHandler;
    /**
     * Value of the "COMINGFROM" extra; "EMAIL" makes Back return to the e-mail login screen
     * instead of arming the exit.
     */
    String comingFrom = "";
    AppPreferences pref;
    /**
     * Time of the last Back press in milliseconds; it starts at 0, so the first press falls
     * outside PERIOD.
     */
    private long back_pressed_time;
    /**
     * Window in milliseconds within which a second Back press closes the activity.
     */
    private final long PERIOD = 3000;
    /**
     * Request codes handed to the permission checks; onRequestPermissionsResult switches on the
     * same two values to resume the login.
     */
    private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
    private final int PERMISSION_INT_READ_PHONE_STATE = 588;

    /**
     * Token cut from the SSO redirect URL; it is kept in a field so the permission callbacks can
     * still log in with it after a prompt.
     */
    String receivedToken = "";

    /**
     * Sets up the WebView and loads the SSO page; nothing else happens until the page redirects to
     * a URL holding the token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_authentication);
        util = UtilClass.getInstance();
        // Tablets keep free rotation.
        if (!util.isTablet) {
            // in case of mobile make a screen orientation in portrait mode only
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Both checks are needed: getExtras() is null when the intent carries no extras, and a
        // missing key leaves comingFrom empty.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("COMINGFROM")) {
                comingFrom = getIntent().getExtras().getString("COMINGFROM");
            }
        }
        databaseHandler = DataBaseHandler.getInstance(this);
        pref = new AppPreferences(getApplicationContext());
        webview = (WebView) findViewById(R.id.webview);
        final MyWebViewClient client = new MyWebViewClient();
        webview.getSettings().setBuiltInZoomControls(true);
        // The custom client is set before loading so that every redirect, including the one
        // carrying the token, passes through shouldOverrideUrlLoading.
        webview.setWebViewClient(client);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);

        // Clearing the cache, history, form data, SSL choices, the WebView databases and every
        // cookie makes each visit start a fresh SSO session, so a sign-in left from an earlier
        // user is not reused.
        webview.clearCache(true);
        webview.clearHistory();
        webview.clearFormData();
        webview.clearSslPreferences();

        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        webview.getSettings().setSaveFormData(false);
        webview.getSettings().setSavePassword(false);
        CookieManager.getInstance().removeAllCookie();

        // A blank configured URL falls back to a fixed default SSO address.
        if (!UtilClass.isNullOrBlank(UtilClass.SSOURL)) {
            webview.loadUrl(UtilClass.SSOURL);
        } else {
            webview.loadUrl("https://sso.example/saml/sso.aspx");
        }
    }

    /**
     * loginUser method is used to log in the user with the token received from the SSO page
     */
    private void loginUser(String SSO_TokenID, final String password) {
        // The task runs asynchronously and hands its parsed result to this callback; only a
        // ParseUser is handled, and any other result is ignored silently.
        SSOAuthenticationTask authenticationTask = new SSOAuthenticationTask(this, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                if (result instanceof ParseUser) {
                    ParseUser parseUser = (ParseUser) result;

                    // A non-empty status code counts as a reply with a user; without one, the
                    // server message is shown if present and nothing else happens.
                    if (parseUser.statusCode != null && parseUser.statusCode.length() > 0) {
                        Integer.parseInt(parseUser.statusCode);
                        if (parseUser.user != null) {
                            // Credentials and the access token are stored before callPostLogin so
                            // later screens can read them from preferences.
                            setSharePreferenceValue(parseUser.user.email, password, parseUser.user.userID, parseUser.accessToken);
                            callPostLogin(parseUser.user);
                        } else {
                            Toast.makeText(SSOAuthenticationActivity.this, "User info not available", Toast.LENGTH_SHORT).show();
                        }
                    } else if (parseUser.message != null && parseUser.message.trim().length() > 0) {
                        Toast.makeText(SSOAuthenticationActivity.this, parseUser.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The second argument is passed as the string "1" alongside the token.
        authenticationTask.execute(SSO_TokenID, "1");
    }

    /**
     * overriding method onBackPressed() performed back click event on this screen
     */
    @Override
    public void onBackPressed() {

        // The comparison ignores case, so "email" also routes back to EmailLoginActivity.
        if (!UtilClass.isNullOrBlank(comingFrom) && comingFrom.equalsIgnoreCase("EMAIL")) {
            startActivity(new Intent(SSOAuthenticationActivity.this, EmailLoginActivity.class));
            finish();
        } else {
            exitAppDoubleTap();
        }

    }

    /* *
     * exitAppDoubleTap() method is used to close application on double tap event
     */
    private void exitAppDoubleTap() {
        // Example with PERIOD 3000: a press at t=10000 shows the toast and stores 10000; a press
        // at 12000 satisfies 10000 + 3000 > 12000 and closes; a press at 14000 would show the
        // toast again.
        if (back_pressed_time + PERIOD > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press the Back key again to Close the App", Toast.LENGTH_SHORT).show();
        }
        // The time is stored on every press, including the closing one, so each toast opens a
        // fresh three-second window.
        back_pressed_time = System.currentTimeMillis();
    }


    /**
     * Intercepts navigation in the SSO WebView to catch the redirect that carries the token.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Everything after the first "TokenID=" up to the end of the URL becomes the token,
            // including any query parameters after it; for "...done?TokenID=ab12&x=1" the token is
            // "ab12&x=1".
            if (url.contains("TokenID=")) {
                try {
                    receivedToken = url.substring(url.indexOf("TokenID=") + "TokenID=".length());
                    // Storage permission is checked first, then phone state. Login runs here only
                    // when both checks return true; otherwise onRequestPermissionsResult picks the
                    // flow up with these request codes.
                    if (UtilClass.checkAndroidRuntimePermission(SSOAuthenticationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_INT_WRITE_EXT_STORAGE, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                        if (UtilClass.checkAndroidRuntimePermission(SSOAuthenticationActivity.this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                            loginUser(receivedToken, "");
                        }
                    }
                } catch (Exception e) {
                    // Any failure while extracting the token or checking permissions is only
                    // printed, and the page stays where it is.
                    e.printStackTrace();
                }

            } else {
                // Other URLs are loaded in this same WebView, so the SSO pages stay inside the
                // activity.
                view.loadUrl(url);
            }
            // Returning true for the token URL as well means that page is never loaded; the
            // activity moves on through loginUser instead.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            final Dialog alertDialog = new Dialog(SSOAuthenticationActivity.this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.custom_alert_dialog);
            TextView cancelTextView = (TextView) alertDialog.findViewById(R.id.tv_cancel);
            TextView yesTextView = (TextView) alertDialog.findViewById(R.id.tv_yes);
            TextView appNameTextView = (TextView) alertDialog.findViewById(R.id.tv_app_name);
            TextView messageTextView = (TextView) alertDialog.findViewById(R.id.tv_message);
            yesTextView.setEnabled(true);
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

            message += " Do you want to continue anyway?";

            messageTextView.setText(message);
            yesTextView.setText("Continue");

            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.cancel();
                    alertDialog.dismiss();
                }
            });

            yesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.proceed();
                    alertDialog.dismiss();
                }
            });

            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * callPostLogin method is called once user get successfully logged in
     *
     * @param profileUser as login user info after successfully login
     */
    void callPostLogin(final ProfileUser profileUser) {
        // util.user must be set before the EventTask arguments below read its userID, and
        // goToEventList reads it again.
        util.user = profileUser;
        // ISSSOUSER is static, so it stays set for the rest of the process after this login.
        UtilClass.ISSSOUSER = true;
        util.initiateGCM(SSOAuthenticationActivity.this);
        databaseHandler.open();
        databaseHandler.insertUser(profileUser);
        databaseHandler.close();

        // Downloads the user's events into the database, with userID as the first argument. Its
        // completion callback runs goToEventList, which reads those events back.
        new EventTask(SSOAuthenticationActivity.this, databaseHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                goToEventList();
            }
        }, true, "").execute(
                new String[]{this.util.user.userID, "", "", "", "0", ""});

    }

    /**
     * goToEventList method is called once event getting downloaded with middle screen loader
     */
    void goToEventList() {
        // Chooses the next screen from the stored events: none, or more than one, opens
        // EventListActivity, while exactly one is selected and prepared here.
        databaseHandler.open();
        ArrayList<Event> eventList = databaseHandler
                .getAllEvent(null, util.user.userID);
        databaseHandler.close();
        if (eventList == null || eventList.isEmpty()) {
            startActivity(new Intent(SSOAuthenticationActivity.this, EventListActivity.class));
            finish();
        } else {
            if (eventList.size() == 1) {
                // only one event: select it and download its data directly
                final Event event = eventList.get(0);
                // The single event becomes the current event, and its ID is saved under
                // CS_CURRENTEVENT.
                util.currentevents = event;
                final AppPreferences pref = new AppPreferences(SSOAuthenticationActivity.this);
                // The preference keyed by the event ID holds its last sync time; a blank value
                // means its data was never downloaded.
                final String lastSync = pref
                        .LoadPreferences(event.eventID);
                pref.SavePreferences(
                        AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass
                                .getInstance().currentevents.eventID);
                // This open lasts until the close after the banner write below, so the banner
                // read, delete and insert all share it.
                databaseHandler.open();

                // get event banners for the banner screen size
                ArrayList<EventMediaInfo> mediaInfoList = databaseHandler.getBannerInfo(
                        UtilClass.BANNER_SCREEN_X_PIXEL, UtilClass.BANNER_SCREEN_Y_PIXEL, event.eventID);

                // Each media entry with a non-blank URI becomes a Banner; entries with blank URIs
                // are skipped.
                ArrayList<Banner> bannerList = new ArrayList<>();
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    for (EventMediaInfo mediaInfo :
                            mediaInfoList) {
                        Banner b = new Banner();
                        b.interval = mediaInfo.TimeSpan;
                        String mPath = mediaInfo.URI;
                        if (!UtilClass.isNullOrBlank(mPath)) {
                            String path = null;
                            String url = null;
                            // URI holds "imagePath|linkUrl"
                            String[] imgArr = mPath.split("\\|");
                            // A URI "img/a.png|link" splits into imgArr[0] "img/a.png", which is
                            // prefixed with the CMS host to form the image path, and imgArr[1]
                            // "link", which becomes the banner link. With no "|", only the image
                            // path is set.
                            if (imgArr.length > 0) {
                                path = "https://cms.example/" + imgArr[0];
                            }
                            b.eventID = mediaInfo.EventID;
                            b.bannerID = mediaInfo.ID;
                            b.name = path;
                            b.interval = mediaInfo.TimeSpan;
                            b.BannerImagePathData = path;
                            if (path.trim().length() > 0) {
                                // The image bytes are fetched while the list is built and stored
                                // in blob along with the path.
                                HttpManager manager = new HttpManager();
                                byte[] array = manager.getByteArray(path);
                                b.blob = array;
                            }

                            if (imgArr.length > 1) {
                                url = imgArr[1];
                                b.url = url;
                            }

                            bannerList.add(b);
                        }
                    }
                }

                // Old banners of the event are deleted and the new list is written only when at
                // least one banner was built, so an event without media keeps its stored banners.
                if (bannerList != null && bannerList.size() > 0) {
                    String query = "DELETE FROM Banner WHERE EventId = '" + util.currentevents.eventID + "'";
                    System.out.println("------DELETED-" + query);
                    databaseHandler.ExecuteRequest(query);
                    databaseHandler.insertorupdateBanner(bannerList);
                }

                // The database is closed before either branch below, both of which pass the
                // handler on to the download calls.
                databaseHandler.close();

                // An event synced before skips the download and goes straight to
                // downloadTutorialAssets; otherwise one of two download tasks runs first, chosen
                // by IS_OPTIMIZED_SERVICE.
                if (!UtilClass.isNullOrBlank(lastSync)) {
                    util.downloadTutorialAssets(SSOAuthenticationActivity.this, databaseHandler, event, true);
                } else {
                    if (UtilClass.IS_OPTIMIZED_SERVICE) {
                        // GenericDataDownloadTask gets the event ID and user ID. Its callback
                        // records the sync time, copies the event's menu and theme settings into
                        // static flags, then downloads tutorial assets.
                        GenericDataDownloadTask downloadService = new GenericDataDownloadTask(SSOAuthenticationActivity.this, true, null, databaseHandler, event.eventID, UtilClass.getInstance().user.userID, new ProcessTask() {
                            @Override
                            public void completeTask() {
                                SimpleDateFormat dateformat = new SimpleDateFormat("MMM d, yyyy h:mm a");
                                String currentDateandTime = dateformat.format(new Date(
                                        System.currentTimeMillis()));
                                // The completion time, formatted as "MMM d, yyyy h:mm a", is
                                // stored under the event ID, so later visits take the
                                // already-synced branch above.
                                pref.SavePreferences(UtilClass
                                        .getInstance().currentevents.eventID, currentDateandTime);

                                // read the hamburger menu setting of the event
                                String email_tag = String.valueOf("event_Menu_IsShowHumburger");
                                // Each menu flag changes only when its setting is non-blank:
                                // "true" in any case sets it and any other value clears it. A
                                // missing setting leaves the previous static value in place.
                                String isShow = databaseHandler.getSettingValuebyName(email_tag, util.currentevents.eventID);
                                if (!UtilClass.isNullOrBlank(isShow)) {
                                    if (isShow.equalsIgnoreCase("true")) {
                                        UtilClass.isShowSlidingSideMenu = true;
                                    } else {
                                        UtilClass.isShowSlidingSideMenu = false;
                                    }
                                }

                                // read the left menu setting of the event
                                String email_tag_left = String.valueOf("event_Menu_IsShowleftMenu");
                                String isShowLeft = databaseHandler.getSettingValuebyName(email_tag_left, UtilClass.getInstance().currentevents.eventID);
                                if (!UtilClass.isNullOrBlank(isShowLeft)) {
                                    if (isShowLeft.equalsIgnoreCase("true")) {
                                        UtilClass.isShowLeftMenu = true;
                                    } else {
                                        UtilClass.isShowLeftMenu = false;
                                    }
                                }

                                // read the menu icon theme setting of the event
                                String email_tag_menu = String.valueOf("event_Menu_IsApplyThemeOnMenuIcon");
                                String isShowMenuIcon = databaseHandler.getSettingValuebyName(email_tag_menu, UtilClass.getInstance().currentevents.eventID);
                                if (!UtilClass.isNullOrBlank(isShowMenuIcon)) {
                                    if (isShowMenuIcon.equalsIgnoreCase("true")) {
                                        UtilClass.isApplyMenuTheme = true;
                                    } else {
                                        UtilClass.isApplyMenuTheme = false;
                                    }
                                }

                                // read the action button theme setting of the event
                                String email_tag_action = String.valueOf("event_Menu_IsApplyThemeOnActionButton");
                                String isShowActionButton = databaseHandler.getSettingValuebyName(email_tag_action, UtilClass.getInstance().currentevents.eventID);
                                if (!UtilClass.isNullOrBlank(isShowActionButton)) {
                                    if (isShowActionButton.equalsIgnoreCase("true")) {
                                        UtilClass.isApplyActionIconTheme = true;
                                    } else {
                                        UtilClass.isApplyActionIconTheme = false;
                                    }
                                }

                                // set theme on viewSession
                                String viewsSession_Theme_tag = String.valueOf("event_SessionList_Theme");
                                String isApplyViewSession_Theme = databaseHandler.getSettingValuebyName(viewsSession_Theme_tag, UtilClass.getInstance().currentevents.eventID);
                                // Unlike the menu flags, the session theme flag is reset first, so
                                // it is true only when the setting equals "2".
                                UtilClass.isMilleniumTheme = false;
                                if (!UtilClass.isNullOrBlank(isApplyViewSession_Theme)) {
                                    if (isApplyViewSession_Theme.equalsIgnoreCase("2")) {
                                        UtilClass.isMilleniumTheme = true;
                                    } else {
                                        UtilClass.isMilleniumTheme = false;
                                    }
                                }

                                // isShowBanner follows the event's own field rather than a stored
                                // setting.
                                UtilClass.isShowBanner = false;
                                if (util.currentevents.isShowBanner.equalsIgnoreCase("true")) {
                                    UtilClass.isShowBanner = true;
                                }
                                // downloadTutorialAssets is the final step on every path of a
                                // single-event login.
                                util.downloadTutorialAssets(SSOAuthenticationActivity.this, databaseHandler, event, true);
                            }
                        });
                        downloadService.execute();
                    } else {
                        //Check if any data needs to download
                        DataDownloadTask downloadService = new DataDownloadTask(SSOAuthenticationActivity.this, true, null, databaseHandler, event.eventID, UtilClass.getInstance().user.userID, new ProcessTask() {
                            @Override
                            public void completeTask() {
                                // This path saves the sync time just like the other one but leaves
                                // the menu and theme flags untouched.
                                SimpleDateFormat dateformat = new SimpleDateFormat("MMM d, yyyy h:mm a");
                                String currentDateandTime = dateformat.format(new Date(
                                        System.currentTimeMillis()));
                                pref.SavePreferences(UtilClass
                                        .getInstance().currentevents.eventID, currentDateandTime);

                                util.downloadTutorialAssets(SSOAuthenticationActivity.this, databaseHandler, event, true);
                            }
                        });
                        downloadService.execute();
                    }
                }
            } else if (eventList.size() > 1) {
                // With several events, the user picks one on EventListActivity.
                startActivity(new Intent(SSOAuthenticationActivity.this, EventListActivity.class));
                finish();
            }

        }

    }

    // save login user information in current session
    void setSharePreferenceValue(String email, String password, String userID, String accessToken) {
        // Values are stored under the Storage key names; every caller in this activity passes an
        // empty password.
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), email);
        pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), password);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userID);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
    }

    /**
     * Resumes the login after a permission prompt, following the same storage-then-phone-state
     * order as the WebView client.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty grantResults array, as on a cancelled request, counts as denied.
            case PERMISSION_INT_WRITE_EXT_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted storage still requires the phone-state check before login.
                    if (UtilClass.checkAndroidRuntimePermission(this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                        loginUser(receivedToken, "");
                    }
                } else {
                    // On denial a dialog is shown whose positive button goes on to the phone-state
                    // check anyway, so a denied storage permission does not stop the login.
                    AlertDialog.Builder exitAlert = new AlertDialog.Builder(SSOAuthenticationActivity.this);
                    exitAlert.setCancelable(true);
                    exitAlert.setTitle(getString(R.string.permission_storage_title));
                    exitAlert.setMessage(getString(R.string.permission_storage_denied_msg));
                    // Only the positive button has a listener; cancelling the dialog leaves the
                    // user on the SSO page with the token still held.
                    exitAlert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (UtilClass.checkAndroidRuntimePermission(SSOAuthenticationActivity.this, Manifest.permission.READ_PHONE_STATE, PERMISSION_INT_READ_PHONE_STATE, getString(R.string.permission_read_phone_title), getString(R.string.permission_read_phone_state))) {
                                loginUser(receivedToken, "");
                            }

                        }
                    });
                    AlertDialog alertDialog = exitAlert.create();
                    alertDialog.show();

                }
                break;
            case PERMISSION_INT_READ_PHONE_STATE:
                // Granted phone state completes the chain with the token saved earlier.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loginUser(receivedToken, "");
                } else {
                    // If phone state is denied, the dialog's positive button still calls
                    // loginUser, while dismissing it leaves the user on the SSO page.
                    AlertDialog.Builder exitAlert = new AlertDialog.Builder(SSOAuthenticationActivity.this);
                    exitAlert.setCancelable(true);
                    exitAlert.setTitle(getString(R.string.permission_read_phone_title));
                    exitAlert.setMessage(getString(R.string.permission_read_phone_denied_state));
                    exitAlert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            loginUser(receivedToken, "");
                        }
                    });
                    AlertDialog alertDialog = exitAlert.create();
                    alertDialog.show();

                }
                break;
        }
    }
}
