/*
 * Robolectric tests that drive the main activity returned by TestApp.annAtHarbour() through its
 * side menu, home screen, settings, login and chat-bot alert screens, and check what each shows,
 * stores locally or sends to the in-memory server in TestApp.server.store. Each test acts through
 * real view clicks or the activity's public methods and calls TestApp.settle() after every action,
 * so queued work has run before it asserts. The private helpers find menu rows by their first line
 * of text, so tests name entries instead of counting positions.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.adapters.MoreItem;
import ws.e2m.main.models.Banner;
import ws.e2m.main.screens.fragments.AlertManualTitleDescFragment;
import ws.e2m.main.screens.fragments.AnnouncementDetail_Fragment;
import ws.e2m.main.screens.fragments.ChatBotFragmentDynamic;
import ws.e2m.main.screens.fragments.ExpandableMenuListFragment;
import ws.e2m.main.screens.fragments.Help_Fragment;
import ws.e2m.main.screens.fragments.Home_Fragment;
import ws.e2m.main.screens.fragments.LoginFragment;
import ws.e2m.main.screens.fragments.Me_Fragment;
import ws.e2m.main.screens.fragments.MenuList_Fragment;
import ws.e2m.main.screens.fragments.Message_Fragment;
import ws.e2m.main.screens.fragments.Welcome_Fragment;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * The activity under test, rebuilt in setUp for each test; the helpers read its fragment
     * manager, preferences and database handler through it.
     */
    private MainHome_Activity main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        main = TestApp.annAtHarbour();
    }

    @After
    public void tearDown() {
        // IS_OPTIMIZED_SERVICE is static and outlives a test, so it is put back to true before
        // TestApp.stop(); otherwise the false value set by one test would carry into later ones.
        UtilClass.IS_OPTIMIZED_SERVICE = true;
        TestApp.stop();
    }

    @Test
    public void sideMenuListsTheEventsMenuAndOpensAModule() {
        ExpandableMenuListFragment menu = openMenu();
        assertEquals("Event|Community|Account|", rows(menu.lv_myMainContent));
        assertTrue(rows(menu.lv_mySubContent), rows(menu.lv_mySubContent).startsWith("Home|Agenda|Attendees|"));
        // texts() puts a newline after each text, so "\nHome\n" finds a whole Home label that is
        // not the first text in the menu view.
        assertTrue(TestApp.texts(menu.getView()).contains("\nHome\n"));

        pick(menu, "Community", "Messages");
        assertTrue(onScreen() instanceof Message_Fragment);
        // Besides swapping the screen in realtabcontent, choosing an item closes the sliding menu.
        assertFalse(main.sm.isMenuShowing());
    }

    @Test
    public void sideMenuSwitchesEvent() {
        pick(openMenu(), "Account", "Switch Event");
        // Switch Event ends this activity, clears the stored current event and starts
        // EventListActivity, which TestApp.next is given to check.
        assertTrue(main.isFinishing());
        assertEquals("", main.pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()));
        TestApp.next(main, EventListActivity.class);
    }

    @Test
    public void sideMenuLogsOutAfterAsking() {
        pick(openMenu(), "Account", "Logout");
        // Logout asks first: the confirmation dialog's whole view text must hold the question
        // before tv_yes is tapped.
        String asked = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(asked, asked.contains("Are you sure you want to log-out?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        TestApp.settle();
        // Confirming clears the stored login id and starts WelcomeLoginActivity.
        assertEquals("", main.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()));
        assertEquals(WelcomeLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingTheSideMenuDownloadsTheEventAgain() throws Exception {
        // The new menu entry and announcement for event 101 exist only on the server, so they can
        // reach the app only through the refresh below.
        TestApp.server.store.put("Menus", "ID", new JSONObject().put("ID", "11").put("Text", "Polls"));
        TestApp.server.store.put("News", "InstanceId", new JSONObject().put("EventID", "101").put("InstanceId", "703")
                .put("Title", "Doors open early").put("Date", "2025-09-15").put("Time", "07:30:00"));
        ExpandableMenuListFragment menu = refresh();
        // The new entry must land under Community and not as its first row, since the check needs
        // a '|' before it.
        assertTrue(rowsOf(menu, "Community"), rowsOf(menu, "Community").contains("|Polls|"));
        // Opens dynamic-menu entry 45 and checks that its screen shows the refreshed
        // announcement's title.
        main.onOptionsItemSelectedForDynamicMenu(45, false);
        TestApp.settle();
        assertTrue(TestApp.texts(onScreen().getView()).contains("Doors open early"));
    }

    @Test
    public void refreshWithTheOlderServiceCallsStoresEachSectionUnderItsOwnName() throws Exception {
        // Sends the refresh down the path taken when IS_OPTIMIZED_SERVICE is false.
        UtilClass.IS_OPTIMIZED_SERVICE = false;
        TestApp.server.store.put("Menus", "ID", new JSONObject().put("ID", "30").put("Text", "Venue map"));
        TestApp.server.store.put("ExhibitorProducts", "_id", new JSONObject().put("EventID", "101").put("Key", "7")
                .put("Value", "Beacons"));
        ExpandableMenuListFragment menu = refresh();
        // the answer to /Menu replaces the whole menu
        assertTrue(rowsOf(menu, "Event"), rowsOf(menu, "Event").contains("|Venue map|"));
        // After the replacement, Community still lists Messages.
        assertTrue(rowsOf(menu, "Community").contains("Messages|"));
        // products under layout 19, meetings' revision under MEETING
        assertEquals("Beacons", main.databaseHandler.getLayoutChild("101", "19", null, null).get(0).value);
        // Any value other than "0" passes; the check is only that the refresh wrote a MEETING time
        // for event 101.
        assertFalse(main.databaseHandler.getLastUpdateTime("MEETING", "101", "0").equals("0"));
    }

    @Test
    public void homeShowsTheBannerAndAnnouncementsAndOpensOne() {
        // Right after setUp the home fragment is on screen, with its banner visible.
        Fragment home = onScreen();
        assertTrue(home instanceof Home_Fragment);
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.iv_banner).getVisibility());
        // The banner is also read back from the database for event 101, and its first row must
        // hold the expected link.
        Banner banner = main.databaseHandler.getAllBanner("101").get(0);
        assertEquals("https://harbour.example/welcome", banner.url);

        ViewGroup rows = (ViewGroup) home.getView().findViewById(R.id.ll_announcement);
        assertTrue(TestApp.texts(rows).startsWith("Workshop seats\n"));
        // Tapping the first announcement row opens its detail screen, which must show that
        // announcement's body text.
        rows.getChildAt(0).performClick();
        TestApp.settle();
        Fragment detail = onScreen();
        assertTrue(detail instanceof AnnouncementDetail_Fragment);
        assertTrue(TestApp.texts(detail.getView()), TestApp.texts(detail.getView()).contains("Bring a laptop"));
    }

    @Test
    public void withNoUserHomeStillListsTheAnnouncements() {
        // Clears the signed-in user before reopening the screen; the stored announcements must
        // still be listed.
        main.util.user = null;
        main.onOptionsItemSelectedForDynamicMenu(45, false);
        TestApp.settle();
        assertTrue(TestApp.texts(onScreen().getView()).contains("Workshop seats"));
    }

    @Test
    public void helpAndSettingsOpensHelpAndDownloadsTheEventAgain() throws Exception {
        main.onOptionsItemSelectedForDynamicMenu(32, false);
        TestApp.settle();
        // Kept so the same settings view can be clicked and read after each settle.
        View settings = onScreen().getView();
        // An announcement put on the server after the screen opens can reach the database only
        // through the update button.
        TestApp.server.store.put("News", "InstanceId", new JSONObject().put("EventID", "101").put("InstanceId", "704")
                .put("Title", "Cloakroom moved").put("Date", "2025-09-15").put("Time", "09:00:00"));
        settings.findViewById(R.id.btn_update).performClick();
        TestApp.settle();
        // tv_lastUpdate gets text once the update finishes, and titles() then shows that the new
        // announcement was stored.
        assertFalse(TestApp.texts(settings.findViewById(R.id.tv_lastUpdate)).isEmpty());
        assertTrue(titles(), titles().contains("Cloakroom moved|"));

        settings.findViewById(R.id.btn_help).performClick();
        TestApp.settle();
        assertTrue(onScreen() instanceof Help_Fragment);
        // The help screen must show the version string from UtilClass.CURRENT_VERSION.
        assertTrue(TestApp.texts(onScreen().getView()).contains(UtilClass.CURRENT_VERSION));
    }

    @Test
    public void withNoUserTheUpdateStillDownloadsTheEvent() {
        // Same update path with the user cleared; the last-update text must still appear.
        main.util.user = null;
        main.onOptionsItemSelectedForDynamicMenu(32, false);
        TestApp.settle();
        View settings = onScreen().getView();
        settings.findViewById(R.id.btn_update).performClick();
        TestApp.settle();
        assertFalse(TestApp.texts(settings.findViewById(R.id.tv_lastUpdate)).isEmpty());
    }

    @Test
    public void theMoreScreenListsMenuEntriesThatOpenTheirScreens() {
        pick(openMenu(), "Account", "More");
        Fragment more = onScreen();
        assertTrue(more instanceof MenuList_Fragment);
        ListView list = (ListView) more.getView().findViewById(R.id.list_menu);
        // Row views come straight from the adapter with no convertView, so the click below works
        // only because the row view itself carries the listener.
        assertEquals("Home\n", TestApp.texts(list.getAdapter().getView(0, null, list)));
        list.getAdapter().getView(0, null, list).performClick();
        TestApp.settle();
        assertTrue(onScreen() instanceof Home_Fragment);
    }

    @Test
    public void signingInFromTheLoginDialogShowsTheWelcomeScreen() {
        // A one-element array lets the lambda set a flag the test can read, since a lambda can
        // only capture effectively final locals.
        final boolean[] done = {false};
        main.util.user = null;
        main.showLoginDialog(() -> done[0] = true);
        TestApp.settle();
        // The login dialog is found by its fragment tag; its view holds the same field ids that
        // signIn uses.
        View dialog = main.getSupportFragmentManager().findFragmentByTag("LoginDialog_Fragment").getView();
        signIn(dialog, "ann.lee@example.com", "");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        signIn(dialog, "ann.lee@example.com", "harbour9");
        assertEquals("The password is incorrect.", ShadowToast.getTextOfLatestToast());
        // Neither failed attempt ran the callback passed to showLoginDialog.
        assertFalse(done[0]);

        signIn(dialog, "ann.lee@example.com", "harbour1");
        assertTrue(done[0]);
        assertEquals("1", main.util.user.userID);
        View welcome = onScreen().getView();
        assertTrue(onScreen() instanceof Welcome_Fragment);
        // The welcome screen's first icon carries a MoreItem tag; id 24 is the entry whose tap
        // opens Me_Fragment below.
        assertEquals(24, ((MoreItem) welcome.findViewById(R.id.ll_icon1).getTag()).id);
        welcome.findViewById(R.id.ll_icon1).performClick();
        TestApp.settle();
        assertTrue(onScreen() instanceof Me_Fragment);
    }

    @Test
    public void signingInOnTheLoginScreenShowsTheWelcomeScreen() {
        main.util.user = null;
        // Opens the full-screen login fragment instead of the dialog; signing in here takes no
        // callback.
        main.util.startFragment(main, new LoginFragment(), "LoginFragment");
        TestApp.settle();
        View login = onScreen().getView();
        signIn(login, "ann.lee@example.com", "harbour2");
        assertEquals("The password is incorrect.", ShadowToast.getTextOfLatestToast());
        signIn(login, "ann.lee@example.com", "harbour1");
        assertEquals("1", main.util.user.userID);
        assertTrue(onScreen() instanceof Welcome_Fragment);
    }

    @Test
    public void anAlertGoesToTheChatBotAndItsCardShowsInTheChat() throws Exception {
        ChatBotFragmentDynamic chat = new ChatBotFragmentDynamic();
        main.util.startFragment(main, chat, "ChatBotFragmentDynamic");
        TestApp.settle();
        // the chat's card that asks for an alert
        Bundle card = new Bundle();
        // RECIPIENTID becomes the stored query's RecipientID, and POSTBACKMSG becomes the chat
        // line shown after submitting, as the last assertions check.
        card.putString("RECIPIENTID", "1");
        card.putString("POSTBACK", "SET_ALERT::0");
        card.putString("POSTBACKMSG", "Remind me");
        // Started from the chat fragment with the card as its arguments, so submitting can return
        // to that same chat instance.
        main.util.startFragment(chat, new AlertManualTitleDescFragment(), "AlertManualTitleDescFragment", card);
        TestApp.settle();
        View form = onScreen().getView();
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty title only shows a toast and stays on the form.
        assertEquals("Please enter alert title", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.title)).setText("Keynote");
        ((EditText) form.findViewById(R.id.description)).setText("Main Hall at nine");
        form.findViewById(R.id.btn_submit).performClick();
        TestApp.settle();
        // Identity, not type, is checked: the original chat fragment must be back on screen.
        assertTrue(onScreen() == chat);
        assertEquals("Remind me\nYour query has been sent.\n", TestApp.texts(chat.getView().findViewById(R.id.chatbot_messages)));
        // Finds the sent query by the alert_title key in its Metadata; get(0) throws if the server
        // received none.
        JSONObject alert = TestApp.server.store.select("ChatBotQueries", r -> r.optJSONObject("Metadata").has("alert_title")).get(0);
        assertEquals("Main Hall at nine", alert.getJSONObject("Metadata").getString("alert_desc"));
        assertEquals("1", alert.getString("RecipientID"));
    }

    /**
     * Fills the email and password fields of either login view and taps sign-in, then settles so
     * toasts and screen changes are in place when it returns.
     */
    private static void signIn(View form, String email, String password) {
        ((EditText) form.findViewById(R.id.et_usrname)).setText(email);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.btn_signin).performClick();
        TestApp.settle();
    }

    /**
     * Joins the stored announcement titles for the ids "101" and "1" with a '|' after each, so
     * contains("X|") matches a whole title X only at its end.
     */
    private String titles() {
        StringBuilder sb = new StringBuilder();
        for (ws.e2m.main.models.Announcement a : main.databaseHandler.getAllAnnouncement("101", "1"))
            sb.append(a.title).append('|');
        return sb.toString();
    }

    /**
     * The fragment in the activity's realtabcontent container, where every screen in these tests
     * is placed.
     */
    private Fragment onScreen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /**
     * Taps the home button, which must open the sliding menu, and returns the menu fragment held
     * in MainHome_Activity's static field.
     */
    private ExpandableMenuListFragment openMenu() {
        main.findViewById(R.id.btn_home).performClick();
        TestApp.settle();
        assertTrue(main.sm.isMenuShowing());
        return MainHome_Activity.menuSlidingFragment;
    }

    /** Pulls the side menu down, as a user refreshes it, and returns it as it stands after. */
    private ExpandableMenuListFragment refresh() {
        // Opening the menu first makes its view exist; the indicator is set spinning, as a swipe
        // would leave it, before onRefresh is called directly, because no gesture is simulated.
        ExpandableMenuListFragment menu = openMenu();
        ((SwipeRefreshLayout) menu.getView().findViewById(R.id.swipe_container)).setRefreshing(true);
        menu.onRefresh();
        TestApp.settle();
        return menu;
    }

    /** Taps the group, then the item of that name under it. */
    private void pick(ExpandableMenuListFragment menu, String group, String item) {
        tap(menu.lv_myMainContent, group);
        tap(menu.lv_mySubContent, item);
    }

    /**
     * Leaves the group open as a side effect, so afterwards the sub list shows that group's items.
     */
    private String rowsOf(ExpandableMenuListFragment menu, String group) {
        tap(menu.lv_myMainContent, group);
        return rows(menu.lv_mySubContent);
    }

    /**
     * Matches a row whose first line of text equals the given text, e.g. "More" matches
     * "More\n..." but not "More events\n". Rows are built fresh with no convertView, the first
     * match is clicked and settled, and a missing entry fails with every row listed.
     */
    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestApp.texts(row).startsWith(text + "\n")) {
                row.performClick();
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + rows(list));
    }

    /** Each row's first text, '|' after each. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(TestApp.texts(list.getAdapter().getView(i, null, list)).split("\n")[0]).append('|');
        return sb.toString();
    }
}
