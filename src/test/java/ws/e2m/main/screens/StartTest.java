/*
 * Robolectric tests of the start-up paths: signing in and picking an event, a refused password,
 * restarting with a stored user, signing up, and the email step choosing between the password
 * field and a single sign-on page. Each test moves across screens by passing the current activity
 * and the expected next class to TestApp.next, and asserts on the joined text of the window.
 * Server records such as Clients are put into TestApp.server.store before the step that reads
 * them, so the same email can take different paths within one test.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    @Test
    public void aNewUserSignsInPicksAnEventAndLandsOnItsMainScreen() {
        // annAtHarbour covers the whole sign-in and event choice. The main screen's window text
        // must then name the event and its sections.
        MainHome_Activity main = TestApp.annAtHarbour();
        String shown = TestApp.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Harbour Tech Summit"));
        assertTrue(shown, shown.contains("Workshop seats"));
        assertTrue(shown, shown.contains("Agenda"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnSignIn() {
        EmailLoginActivity login = TestApp.signIn("ann.lee@example.com", "harbour9");
        assertEquals("The password is incorrect.", ShadowToast.getTextOfLatestToast());
        // After the refused password no activity is started and the login screen does not finish.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aStoredUserStartsThroughAppUpdateStraightToTheMainScreen() {
        TestApp.annAtHarbour();
        // Ann is stored by the first run. The relaunch must then go from the welcome screen
        // through AppUpdateActivity to the main screen without signing in, with the user's email
        // restored in util.
        UtilClass.getInstance(true);
        WelcomeLoginActivity welcome = TestApp.launch();
        AppUpdateActivity update = TestApp.next(welcome, AppUpdateActivity.class);
        MainHome_Activity main = TestApp.next(update, MainHome_Activity.class);
        String shown = TestApp.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Harbour Tech Summit"));
        assertEquals("ann.lee@example.com", main.util.user.email);
    }

    @Test
    public void aNewUserSignsUpAndCanThenSignIn() throws Exception {
        WelcomeLoginActivity welcome = TestApp.launch();
        TestApp.click(welcome, R.id.btn_welcome_signup);
        SignUpActivity signUp = TestApp.next(welcome, SignUpActivity.class);
        TestApp.click(signUp, R.id.ll_signup_e2m);
        RegistrationActivity form = TestApp.next(signUp, RegistrationActivity.class);
        TestApp.type(form, R.id.et_reg_fname, "Dana");
        TestApp.type(form, R.id.et_reg_lname, "Reyes");
        // An email without "@" is refused on the field itself. No activity starts and no user
        // record is created, and the corrected address then proceeds to the event list.
        TestApp.type(form, R.id.et_reg_email, "dana.reyes-example.com");
        TestApp.type(form, R.id.et_reg_company, "Kelp Works");
        TestApp.type(form, R.id.et_reg_password, "kelp4");
        TestApp.click(form, R.id.btn_register);
        assertEquals("Please enter a valid value.", String.valueOf(((EditText) form.findViewById(R.id.et_reg_email)).getError()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(TestApp.server.store.find("Users", "Email", "dana.reyes-example.com"));
        TestApp.type(form, R.id.et_reg_email, "dana.reyes@example.com");
        TestApp.click(form, R.id.btn_register);
        EventListActivity list = TestApp.next(form, EventListActivity.class);
        assertTrue(TestApp.texts(list.getWindow().getDecorView()).contains("Harbour Tech Summit"));

        // After logging out, signing in with the new account must load its first name and an event
        // list that includes Northern Health Forum.
        UtilClass.getInstance().doLogout(list, DataBaseHandler.getInstance(list));
        list = TestApp.next(TestApp.signIn("dana.reyes@example.com", "kelp4"), EventListActivity.class);
        assertEquals("Dana", UtilClass.getInstance().user.firstName);
        assertTrue(TestApp.texts(list.getWindow().getDecorView()).contains("Northern Health Forum"));
    }

    @Test
    public void aClientsDirectUrlSendsTheEmailStepToItsSingleSignOnPageElseToThePassword() throws Exception {
        // With no client record present, the email step reveals the password field and starts no
        // activity.
        EmailLoginActivity login = TestApp.emailStep("ann.lee@example.com");
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_password).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());

        String address = "https://sso.example/harbour/signin.aspx";
        // Client 1 has DirectURL and SSOEnabled set, and its SSO entry's EmailDomain matches the
        // email's domain. The same email step now opens the sign-on activity, which loads that
        // entry's SSOUrl and records client id "1".
        TestApp.server.store.put("Clients", "ClientID", new JSONObject().put("ClientID", "1").put("DirectURL", "true")
                .put("SSOEnabled", "true").put("SSODetails", new JSONArray().put(new JSONObject().put("ID", "7")
                        .put("SSOName", "Harbour").put("SSOUrl", address).put("EmailDomain", "example.com"))));
        login = TestApp.emailStep("ann.lee@example.com");
        SSOAuthenticationActivity sso = TestApp.next(login, SSOAuthenticationActivity.class);
        WebView page = (WebView) sso.findViewById(R.id.webview);
        assertEquals(address, shadowOf(page).getLastLoadedUrl());
        assertEquals("1", UtilClass.getInstance().clientId);

        shadowOf(sso.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Ann signs in on the sign-on page, which sends the browser back to the app with its token
        String token = TestApp.server.store.issueToken("1");
        // The web view client's shouldOverrideUrlLoading is called directly with a return address
        // carrying a token issued for user 1. This stands in for the browser redirect and leads on
        // to the event list.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://sso.example/harbour/return.aspx?TokenID=" + token);
        TestApp.settle();

        EventListActivity list = TestApp.next(sso, EventListActivity.class);
        assertTrue(TestApp.texts(list.getWindow().getDecorView()).contains("Harbour Tech Summit"));
        // The sign-on login id is saved under CS_LOGIN_ID as "1".
        assertEquals("1", new AppPreferences(sso).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()));
    }

    @Test
    public void aSignOnWithoutAnEmailDomainStaysTheDefaultWhenALaterClientNamesOne() throws Exception {
        String address = "https://sso.example/default/signin.aspx";
        // Client 1's entry has no EmailDomain, while client 2's entry names other.example, which
        // the email does not match. The page loaded must be client 1's address.
        TestApp.server.store.put("Clients", "ClientID", new JSONObject().put("ClientID", "1").put("DirectURL", "true")
                .put("SSOEnabled", "true").put("SSODetails", new JSONArray().put(new JSONObject().put("ID", "8")
                        .put("SSOName", "Default").put("SSOUrl", address))));
        TestApp.server.store.put("Clients", "ClientID", new JSONObject().put("ClientID", "2").put("SSODetails",
                new JSONArray().put(new JSONObject().put("ID", "9").put("SSOName", "Other")
                        .put("SSOUrl", "https://sso.example/other/signin.aspx").put("EmailDomain", "other.example"))));
        SSOAuthenticationActivity sso = TestApp.next(TestApp.emailStep("ann.lee@example.com"), SSOAuthenticationActivity.class);
        assertEquals(address, shadowOf((WebView) sso.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
