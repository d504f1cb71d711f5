/*
 * Re-establishes a logged-in session behind the splash loader, then routes to the event list or
 * the event home screen. onCreate shows the loader and recovers the stored email. When a login ID
 * is stored, it starts e2mLogin, which chains an email validation task and a user login task. A
 * successful login reaches callPostLogin, which saves the user and downloads events. It then
 * either opens EventListActivity, or downloads the current event's data, copies its menu and theme
 * settings into static UtilClass flags and opens MainHome_Activity. Each step runs in the
 * completion callback of the previous task, so the chain stops without feedback at any step whose
 * status code is not 1.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SITAuthenticationTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class AppUpdateActivity extends Activity {

    DataBaseHandler dbHandler;
    /**
     * userId, password and type are filled only inside e2mLogin, from the validation result and
     * the stored password, and are then passed to UserLoginTask.
     */
    String userId = "";
    String password = "";
    String type = "";
    public AppPreferences pref;
    UtilClass util;
    /**
     * Holds the email recovered in onCreate: the decrypted value when decryption succeeds,
     * otherwise the raw stored value.
     */
    String storedEmail;
    /**
     * Acts as the gate in onCreate. With no stored login ID the login chain never starts and the
     * loader stays on screen.
     */
    String storedUserID;
    /**
     * Set by applyLoginType in loginType. A null value stops both login paths.
     */
    private ClientData mClientData;

    public AppUpdateActivity() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because Android rejects window feature
        // requests once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        util = UtilClass.getInstance();
        pref = new AppPreferences(getApplicationContext());
        // The splash layout's loader views are forced visible so progress shows while the login
        // chain runs.
        ProgressBar progressdailog = findViewById(R.id.loading);
        progressdailog.setVisibility(View.VISIBLE);
        TextView loadstatus = findViewById(R.id.tv_text);
        loadstatus.setVisibility(View.VISIBLE);
        RelativeLayout rrloader = findViewById(R.id.rr_loader);
        rrloader.setVisibility(View.VISIBLE);

        dbHandler = DataBaseHandler.getInstance(AppUpdateActivity.this);
        String str = pref.LoadPreferences(AppPreferences.Storage.CS_USER_NAME.name());
        // The stored name may be encrypted with the app key or saved plain, as
        // SITsetSharePreferenceValue saves it. Any exception is ignored so the fallback below can
        // apply.
        try {
            storedEmail = EncryptionDecryption.decryptemailString(str, MyApplication.encryptionDecryptionPrefManager.getKey());
        } catch (Exception e) {
        }
        // This check covers both a thrown exception and a null result, and in either case re-reads
        // the preference unchanged.
        if (storedEmail == null) {
            storedEmail = pref.LoadPreferences(AppPreferences.Storage.CS_USER_NAME.name());
        }

        storedUserID = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
        if (!UtilClass.isNullOrBlank(storedUserID)) {
            appUpgrade(storedEmail);
        }
    }
/*------------------------------------------------------------------------------------------------------------------------------------------------------------- to check e2m login*/
public void e2mLogin(final String emailID) {
    // Two tasks are chained here. EmailValidationTask receives the email with an empty second
    // argument. Only a result whose status code parses to 1 leads on to UserLoginTask; any other
    // response, including one of another type, ends the flow.
    new EmailValidationTask(AppUpdateActivity.this, new CompleteTask() {
        @Override
        public void completeTask(Object response) {
            if (response instanceof GenericEmailValidationParser) {
                GenericEmailValidationParser result = (GenericEmailValidationParser) response;
                // The null and length checks keep parseInt away from a missing or empty status
                // code.
                if (result != null && result.statusCode != null && result.statusCode.length() > 0 && Integer.parseInt(result.statusCode) == 1) {
                    type = result.loginType;
                    userId = result.userID;
                    // The password is read from preferences as stored, with no decryption here.
                    password = pref.LoadPreferences(AppPreferences.Storage.CS_USER_PASS.name());
                    new UserLoginTask(AppUpdateActivity.this, new CompleteTask() {
                        @Override
                        public void completeTask(Object response) {
                            if (response instanceof ParseUser) {
                                ParseUser result = (ParseUser) response;

                                if (result != null && result.statusCode != null && result.statusCode.length() > 0 && Integer.parseInt(result.statusCode) == 1) {
                                    if (result.user != null) {
                                        // The post-login work is skipped if the activity was
                                        // destroyed while the login task ran, because
                                        // callPostLogin starts activities and finishes this one.
                                        if (!isDestroyed())
                                            callPostLogin(result.user);
                                    }
                                }
                            }
                        }
                    }).execute(new String[]{userId, password, type, emailID});
                }
            }
        }
    }).execute(new String[]{emailID, ""});
}

/*------------------------------------------------------------------------------------------------------------------------------------------------------------- to check login type */
    private void loginType(final String emailID) {
        // SSO or e2m login is chosen from the static UtilClass.ISSSODIRECT flag, which is read
        // after applyLoginType has run.
        new LoginTypeTask(AppUpdateActivity.this,
                new CompleteTask() {

                    @Override
                    public void completeTask(final Object response) {

                        if (response instanceof ParseLoginType) {
                            mClientData = util.applyLoginType((ParseLoginType) response, dbHandler);
                            // With no client rows, neither login is attempted.
                            if (mClientData != null) {
                                if (UtilClass.ISSSODIRECT) {
                                    ssoLoginUser(emailID);

                                } else {
                                    e2mLogin(emailID);
                                }
                            }

                        }

                    }
                }).execute();
    }

/*------------------------------------------------------------------------------------------------------------------------------------------------------------- sso authentication */
    private void ssoLoginUser(final String emailID) {
        // On success, the user's email, ID and access token are saved before callPostLogin, so a
        // later launch finds a stored login ID.
        new SITAuthenticationTask(AppUpdateActivity.this, new CompleteTask() {
            @Override
            public void completeTask(Object response) {
                if (response instanceof ParseUser) {
                    ParseUser result = (ParseUser) response;
                    if (result != null && result.statusCode != null && result.statusCode.length() > 0 && Integer.parseInt(result.statusCode) == 1) {
                        if (result.user != null) {
                            SITsetSharePreferenceValue(emailID, result.user.userID, result.accessToken);
                            callPostLogin(result.user);
                        }
                    }
                }
            }
        }).execute(new String[]{emailID});
    }

/*------------------------------------------------------------------------------------------------------------------------------------------------------------- to set shared preference */
    void SITsetSharePreferenceValue(String emailID, String userID, String accessToken) {
        // The email is saved unencrypted here, a value that the fallback in onCreate accepts.
        pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), emailID);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), userID);
        pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
    }

/*------------------------------------------------------------------------------------------------------------------------------------------------------------- to fetch post login */
    void callPostLogin(ProfileUser user) {

        // util.user is set first because the EventTask arguments and the later callbacks read
        // util.user.userID.
        util.user = user;

        // The handler is opened only around the insert and closed before either task runs.
        dbHandler.open();
        dbHandler.insertUser(user);
        dbHandler.close();
        new EventTask(this, dbHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                String storedEvent = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
                Event evt = util.getSelectedEvent(dbHandler, pref);
                // With no stored current event, or one that getSelectedEvent cannot resolve, the
                // user goes to the event list instead of the home screen.
                if (UtilClass.isNullOrBlank(storedEvent) || evt == null) {
                    Intent intent = new Intent(AppUpdateActivity.this, EventListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // currentevents is set before the download, because the download's arguments
                    // and its completion callback read its eventID.
                    util.currentevents = evt;
                    util.initiateGCM(AppUpdateActivity.this);
                    new GenericDataDownloadTask(AppUpdateActivity.this, false, "", dbHandler, util.currentevents.eventID, util.user.userID, new ProcessTask() {
                        @Override
                        public void completeTask() {

                            // Each menu flag changes only when its setting is non-blank. A blank
                            // setting leaves the static flag at whatever value an earlier run gave
                            // it. The comparison ignores case, so TRUE counts as true.
                            String showHambur = dbHandler.getSettingValuebyName(String.valueOf("event_Menu_IsShowHumburger"), util.currentevents.eventID);
                            if (!UtilClass.isNullOrBlank(showHambur)) {
                                if (showHambur.equalsIgnoreCase("true")) {
                                    UtilClass.isShowSlidingSideMenu = true;
                                } else {
                                    UtilClass.isShowSlidingSideMenu = false;
                                }
                            }
                            String showLeftMenu = dbHandler.getSettingValuebyName(String.valueOf("event_Menu_IsShowleftMenu"), UtilClass.getInstance().currentevents.eventID);
                            if (!UtilClass.isNullOrBlank(showLeftMenu)) {
                                if (showLeftMenu.equalsIgnoreCase("true")) {
                                    UtilClass.isShowLeftMenu = true;

                                } else {
                                    UtilClass.isShowLeftMenu = false;
                                }
                            }
                            String theme = dbHandler.getSettingValuebyName(String.valueOf("event_Menu_IsApplyThemeOnMenuIcon"), UtilClass.getInstance().currentevents.eventID);
                            if (!UtilClass.isNullOrBlank(theme)) {
                                if (theme.equalsIgnoreCase("true")) {
                                    UtilClass.isApplyMenuTheme = true;
                                } else {
                                    UtilClass.isApplyMenuTheme = false;
                                }
                            }
                            String btnTheme = dbHandler.getSettingValuebyName(String.valueOf("event_Menu_IsApplyThemeOnActionButton"), UtilClass.getInstance().currentevents.eventID);
                            if (!UtilClass.isNullOrBlank(btnTheme)) {
                                if (btnTheme.equalsIgnoreCase("true")) {
                                    UtilClass.isApplyActionIconTheme = true;
                                } else {
                                    UtilClass.isApplyActionIconTheme = false;
                                }
                            }
                            String lisTheme = dbHandler.getSettingValuebyName(String.valueOf("event_SessionList_Theme"), UtilClass.getInstance().currentevents.eventID);
                            // Unlike the menu flags, this flag is reset first, so a blank setting
                            // means false. Only the value 2 turns it on.
                            UtilClass.isMilleniumTheme = false;
                            if (!UtilClass.isNullOrBlank(lisTheme)) {
                                if (lisTheme.equalsIgnoreCase("2")) {
                                    UtilClass.isMilleniumTheme = true;
                                } else {
                                    UtilClass.isMilleniumTheme = false;
                                }
                            }
                            // This flag is also reset before the check, so the banner is on only
                            // when the event's isShowBanner reads true, ignoring case.
                            UtilClass.isShowBanner = false;
                            if (util.currentevents.isShowBanner.equalsIgnoreCase("true"))
                                UtilClass.isShowBanner = true;
                            // Counts, tutorial download and navigation to the home screen all
                            // happen only with a non-blank user ID. Otherwise the activity stays
                            // on the loader.
                            if (util.user != null && !UtilClass.isNullOrBlank(util.user.userID)) {
                                UtilClass.MSG_COUNT = dbHandler.getAllMsgCount(util.currentevents.eventID, util.user.userID);
                                UtilClass.NTS_COUNT = dbHandler.getAllNoteCount(util.currentevents.eventID, util.user.userID);
                                util.downloadTutorialAssets(AppUpdateActivity.this, dbHandler, util.currentevents, false);
                                // IS_APP_UPGRADE is cleared to an empty string only on this
                                // successful path, so a stop at any earlier step leaves it as it
                                // was.
                                pref.SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "");
                                Intent intent = new Intent(AppUpdateActivity.this, MainHome_Activity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }).execute();

                }
            }
        }, false, "false").execute(new String[]{util.user.userID, "", "", "", "0", ""});
    }

    /**
     * Goes straight to e2mLogin with the stored email, without the login-type lookup in loginType.
     */
    private void appUpgrade(String storedEmail) {
        e2mLogin(storedEmail);
    }
}
