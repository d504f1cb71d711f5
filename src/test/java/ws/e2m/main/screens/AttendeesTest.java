/*
 * Robolectric tests for the attendee screens: the plain and tabbed attendee lists, search, group
 * and tag filters, profiles, the CSV download and the meetings reached from an attendee. Each test
 * signs in through TestApp, opens a screen by menu id, and checks the top fragment's class and
 * text. tearDown puts back two static UtilClass flags that some tests change, so those changes do
 * not carry into later tests. top, tap and clickText drive the screens and fail with the screen's
 * text when a row or label is missing.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.screens.fragments.AttendeeListFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.AttendesList_Fragment;
import ws.e2m.main.screens.fragments.CSVDownladBannerScreenFragment;
import ws.e2m.main.screens.fragments.CSVDownloadScreenFragment;
import ws.e2m.main.screens.fragments.FilterAttendee_Fragment;
import ws.e2m.main.screens.fragments.GroupedAttendeFragment;
import ws.e2m.main.screens.fragments.Meeting_Fragment;
import ws.e2m.main.screens.fragments.MyProfile_Fragment;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; tests reach it through TestApp.server.
        TestApp.start();
    }

    @After
    public void tearDown() {
        // Static flags outlive a test in the same JVM, so the values other tests expect are
        // restored here: the CSV button off and the optimized service on.
        UtilClass.IS_NIC = false;
        UtilClass.IS_OPTIMIZED_SERVICE = true;
        TestApp.stop();
    }

    /** The screen on top: the last fragment the activity shows. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T top(MainHome_Activity main, Class<T> type) {
        // Reads the fragment manager's list and takes its last entry as the screen on top; an
        // empty list would throw an index error.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Fragment f = fragments.get(fragments.size() - 1);
        // An exact class match, so a subclass or another screen fails here, and the cast below
        // rests on this check.
        assertEquals(type, f.getClass());
        return (T) f;
    }

    private static MainHome_Activity open(MainHome_Activity main, int menuID) {
        main.onOptionsItemSelectedForDynamicMenu(menuID, false);
        TestApp.settle();
        // Returns the same activity so a call can be nested inside top.
        return main;
    }

    /** Taps the row of the list that shows text. */
    private static void tap(Fragment screen, int listID, String text) {
        ListView list = (ListView) screen.getView().findViewById(listID);
        // Only child views that are laid out are searched, so a row scrolled out of view cannot be
        // tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.texts(list.getChildAt(i)).contains(text)) {
                // Adding the first visible position turns the child's index into the adapter
                // position the listener expects; the id is passed as 0.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                TestApp.settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + TestApp.texts(list));
    }

    private static String shown(Fragment screen) {
        return TestApp.texts(screen.getView());
    }

    private static void search(Fragment screen, String text) throws InterruptedException {
        EditText box = (EditText) screen.getView().findViewById(R.id.edtxt_search);
        // AttendesList_Fragment loads its full list on a thread and enables the box when done
        for (int i = 0; i < 100 && !box.isEnabled(); i++) {
            Thread.sleep(20);
            TestApp.settle();
        }
        box.setText(text);
        TestApp.settle();
    }

    private static MainHome_Activity annAtNorthernHealth() {
        // The same user signed into a second event, whose attendee menu opens the tabbed list.
        return TestApp.mainScreen("ann.lee@example.com", "harbour1", "Northern Health Forum");
    }

    @Test
    public void theAttendeeListShowsTheEventsAttendees() {
        AttendeeListFragment list = top(open(TestApp.annAtHarbour(), 12), AttendeeListFragment.class);
        String shown = shown(list);
        // The list is ordered by name, and the three attendees appear in that order.
        assertTrue(shown, shown.indexOf("Ann Lee") < shown.indexOf("Ben Ortiz")
                && shown.indexOf("Ben Ortiz") < shown.indexOf("Dara Quinn"));
        // An attendee of the other event is left out.
        assertFalse(shown, shown.contains("Chloe Nash"));
    }

    @Test
    public void theEventsSortSettingCanOrderThemByLastName() throws Exception {
        // Adds an attendee whose first name sorts after the user's but whose last name sorts
        // before it, so this order shows the last-name setting is applied.
        TestApp.server.store.put("Users", "UserID", new JSONObject().put("UserID", "9").put("FirstName", "Zoe")
                .put("LastName", "Adams").put("Email", "zoe.adams@example.com").put("Company", "Harbour Board"));
        TestApp.server.store.put("Attendance", "_id", new JSONObject().put("_id", "101/9").put("EventID", "101").put("UserID", "9")
                .put("UserGroupID", "1"));
        // The event setting with value "1" makes the list sort by last name.
        TestApp.server.store.put("Settings", "_id", new JSONObject().put("EventID", "101")
                .put("Name", "settings_sortinggrouping_attendees_sortby").put("Value", "1"));
        MainHome_Activity main = open(TestApp.annAtHarbour(), 12);
        String shown = shown(top(main, AttendeeListFragment.class));
        assertTrue(shown, shown.indexOf("Zoe Adams") < shown.indexOf("Ann Lee"));
        // and so does a group's list
        open(main, 43);
        // In menu 43 the group tab lists groups, and a group's own list must keep the same order.
        TestApp.click(main, R.id.btnGroup);
        tap(top(main, AttendesList_Fragment.class), R.id.lv_attendeesgroup_list, "Delegates");
        shown = shown(top(main, GroupedAttendeFragment.class));
        assertTrue(shown, shown.contains("Zoe Adams") && shown.indexOf("Zoe Adams") < shown.indexOf("Ann Lee"));
    }

    @Test
    public void searchMatchesNameCompanyOrTitleAndAnEmptyResultSaysSo() throws Exception {
        AttendeeListFragment list = top(open(TestApp.annAtHarbour(), 12), AttendeeListFragment.class);
        // An uppercase company word matches, so search covers the company and ignores case.
        search(list, "TIDAL");
        assertTrue(shown(list).contains("Ben Ortiz"));
        assertFalse(shown(list).contains("Ann Lee"));
        search(list, "nobody here");
        // An empty result shows the no-result text instead of rows.
        assertTrue(shown(list).contains(list.getString(R.string.no_result)));
        search(list, "");
        // Clearing the query brings back the full list.
        assertTrue(shown(list).contains("Dara Quinn"));
    }

    @Test
    public void aGroupFilterKeepsItsMembersUntilItsTabIsRemoved() {
        MainHome_Activity main = open(TestApp.annAtHarbour(), 12);
        TestApp.click(main, R.id.iv_filter);
        FilterAttendee_Fragment filter = top(main, FilterAttendee_Fragment.class);
        // Picking a group and applying leaves only its members and adds a tab naming the group.
        clickText(filter.getView(), "Exhibitors");
        filter.getView().findViewById(R.id.filterattendee_apply).performClick();
        TestApp.settle();
        AttendeeListFragment list = top(main, AttendeeListFragment.class);
        String shown = shown(list);
        assertTrue(shown, shown.contains("Ben Ortiz") && shown.contains("Exhibitors"));
        assertFalse(shown, shown.contains("Dara Quinn"));
        // Clicking the filter tab removes it and restores the whole list.
        list.getView().findViewById(R.id.relativeFilter).performClick();
        TestApp.settle();
        assertTrue(shown(list).contains("Dara Quinn"));
    }

    @Test
    public void aTagFilterFetchesTheMatchesAgainFirst() throws Exception {
        MainHome_Activity main = open(TestApp.annAtHarbour(), 12);
        // Dara takes up indoor maps on the server after Ann downloaded the event
        TestApp.server.store.put("Interests", "_id", new JSONObject().put("_id", "101/4").put("EventID", "101")
                .put("UserID", "4").put("Keywords", "11"));
        TestApp.click(main, R.id.iv_filter);
        FilterAttendee_Fragment filter = top(main, FilterAttendee_Fragment.class);
        clickText(filter.getView(), "Indoor maps");
        filter.getView().findViewById(R.id.filterattendee_apply).performClick();
        TestApp.settle();
        String shown = shown(top(main, AttendeeListFragment.class));
        // The filtered list shows the newly matching attendee next to one already matched, with
        // the tag's name.
        assertTrue(shown, shown.contains("Dara Quinn") && shown.contains("Ben Ortiz") && shown.contains("Indoor maps"));
    }

    @Test
    public void anAttendeeOpensTheirProfileWithLinksAndTheUserOpensTheirOwn() {
        MainHome_Activity main = open(TestApp.annAtHarbour(), 12);
        tap(top(main, AttendeeListFragment.class), R.id.amazlv_attendelist, "Ben Ortiz");
        AttendeeProfileFragment profile = top(main, AttendeeProfileFragment.class);
        String shown = shown(profile);
        assertTrue(shown, shown.contains("Tidal Labs") && shown.contains("Works on sensors and maps."));
        // The attendee's profile leaves out the phone number they chose to hide.
        assertFalse("Ben hides his phone: " + shown, shown.contains("220000002"));
        clickText(profile.getView(), "LinkedIn");
        // A link label opens the web screen, with the address passed in its URL argument.
        assertEquals("https://linkedin.example/benortiz", top(main, WebFragment.class).getArguments().getString("URL"));

        open(main, 12);
        tap(top(main, AttendeeListFragment.class), R.id.amazlv_attendelist, "Ann Lee");
        // Tapping the signed-in user opens their own profile screen instead of an attendee
        // profile.
        top(main, MyProfile_Fragment.class);
    }

    @Test
    public void withNoUserAnAttendeeStillOpensTheirProfile() {
        MainHome_Activity main = open(TestApp.annAtHarbour(), 12);
        // Clearing the user acts as if no one were signed in; the profile still opens.
        main.util.user = null;
        tap(top(main, AttendeeListFragment.class), R.id.amazlv_attendelist, "Ben Ortiz");
        assertTrue(shown(top(main, AttendeeProfileFragment.class)).contains("Tidal Labs"));
    }

    @Test
    public void theCsvButtonListsTheServersFilesAndOpensTheChosenOne() throws Exception {
        // With this flag on, the list shows the CSV button; tearDown switches it off again.
        UtilClass.IS_NIC = true;
        MainHome_Activity main = open(TestApp.annAtHarbour(), 12);
        TestApp.click(main, R.id.btn_right);
        Dialog choose = ShadowDialog.getLatestDialog();
        clickText(choose.getWindow().getDecorView(), "Capital Providers");
        CSVDownladBannerScreenFragment banner = top(main, CSVDownladBannerScreenFragment.class);
        assertTrue(shown(banner).contains("Capital Providers.csv"));
        // The chosen file's download address is kept in a static field, built from the server's
        // base address and the event id.
        assertEquals(TestApp.server.baseUrl() + "/special/file/nic/csv/capital?E=101", UtilClass.downloadCSVURLPath);
        banner.getView().findViewById(R.id.csvbanner_download).performClick();
        TestApp.settle();
        // Spaces in the file's title become underscores: "Capital Providers" is saved as
        // Capital_Providers.csv under the event's folder.
        File file = new File(main.util.getCSDirpath("") + "101/5/Capital_Providers.csv");
        assertTrue(shown(top(main, CSVDownloadScreenFragment.class)).contains(file.getPath()));
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file holds the sponsor columns and quoted values, not attendee data.
        assertTrue(csv, csv.startsWith("Sponsorname,") && csv.contains("\"Brightwave\"") && !csv.contains("Ben Ortiz"));
    }

    @Test
    public void aTabbedEventListsItsGroupsAndAGroupsMembersOpenTheirProfiles() throws Exception {
        MainHome_Activity main = open(annAtNorthernHealth(), 12);
        AttendesList_Fragment list = top(main, AttendesList_Fragment.class);
        assertTrue(shown(list).contains("Chloe Nash"));
        // Switches to the group tab before searching, so the search runs over group names.
        TestApp.click(main, R.id.btnGroup);
        search(list, "zzz");
        assertTrue(shown(list).contains(list.getString(R.string.no_result)));
        search(list, "clin");
        // "clin" narrows the groups so the Clinicians row is on screen to tap.
        tap(list, R.id.lv_attendeesgroup_list, "Clinicians");
        GroupedAttendeFragment group = top(main, GroupedAttendeFragment.class);
        String shown = shown(group);
        // The group's screen shows its title and its members.
        assertTrue(shown, shown.contains("Clinicians") && shown.contains("Ann Lee") && shown.contains("Chloe Nash"));
        tap(group, R.id.amazlv_grouped_attende, "Chloe Nash");
        assertTrue(shown(top(main, AttendeeProfileFragment.class)).contains("Fjord Care"));
    }

    @Test
    public void aSearchOfTheMatchesThatFindsNobodyShowsNoRows() throws Exception {
        MainHome_Activity main = open(TestApp.annAtHarbour(), 43);
        AttendesList_Fragment list = top(main, AttendesList_Fragment.class);
        TestApp.click(main, R.id.btnCategory);
        search(list, "zzz");
        String shown = shown(list);
        // A search on the matches tab that finds no one shows the no-result text and no attendee
        // rows.
        assertTrue(shown, shown.contains(list.getString(R.string.no_result)) && !shown.contains("Ben Ortiz"));
    }

    @Test
    public void pullingTheTabbedListFetchesNewAttendees() throws Exception {
        AttendesList_Fragment list = top(open(annAtNorthernHealth(), 12), AttendesList_Fragment.class);
        // Adds an attendance to the second event on the server after its list was shown.
        TestApp.server.store.put("Attendance", "_id", new JSONObject().put("_id", "102/2").put("EventID", "102")
                .put("UserID", "2").put("UserGroupID", "3"));
        // with the optimized service a pull only redraws what is stored; the older one fetches again
        list.onRefresh();
        TestApp.settle();
        assertFalse(shown(list).contains("Ben Ortiz"));
        UtilClass.IS_OPTIMIZED_SERVICE = false;
        list.onRefresh();
        TestApp.settle();
        // With the older service the same pull fetches again and shows the new attendee.
        assertTrue(shown(list).contains("Ben Ortiz"));
    }

    @Test
    public void whenTheServerIsDownTheListSaysSoAndShowsWhatIsStored() {
        MainHome_Activity main = annAtNorthernHealth();
        // Stops the server before the list opens, so its fetch fails.
        TestApp.server.stop();
        // Resetting makes the count below cover only toasts from opening the list.
        ShadowToast.reset();
        AttendesList_Fragment list = top(open(main, 12), AttendesList_Fragment.class);
        // A failed fetch shows exactly one toast, and the stored attendees are still listed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shown(list).contains("Chloe Nash"));
        TestApp.server = null;
    }

    @Test
    public void inMeetingsAnAttendeeOpensTheMeetingsWithThem() {
        MainHome_Activity main = open(TestApp.annAtHarbour(), 43);
        AttendesList_Fragment list = top(main, AttendesList_Fragment.class);
        TestApp.click(main, R.id.btnCategory);
        // The matches tab shows a percentage beside each attendee.
        assertTrue(shown(list).contains("100%"));
        tap(list, R.id.lv_attendes_group_list, "Ben Ortiz");
        Meeting_Fragment meetings = top(main, Meeting_Fragment.class);
        String shown = shown(meetings);
        // The default tab lists meetings with the tapped attendee.
        assertTrue(shown, shown.contains("Ben Ortiz") && shown.contains("Sensor kit demo") && shown.contains("Sep 15, 2025"));
        // A meeting this user sent is not on the default tab.
        assertFalse(shown, shown.contains("Badge pilot follow-up"));
        TestApp.click(main, R.id.meeting_tab_sent);
        shown = shown(meetings);
        // The sent tab shows that meeting with the accepted label.
        assertTrue(shown, shown.contains("Badge pilot follow-up") && shown.contains(meetings.getString(R.string.accepted_meeting)));
    }

    @Test
    public void aSentMeetingAskedToBeRescheduledSaysSoInARecycledRow() throws Exception {
        // A sent meeting that is neither accepted, declined nor canceled but flagged for
        // rescheduling.
        TestApp.server.store.put("Meetings", "MeetingID", new JSONObject().put("EventID", "101").put("MeetingID", "703")
                .put("MeetingTitle", "Pilot pricing").put("MeetingDate", "09/16/2025").put("MeetingStartTime", "15:00")
                .put("MeetingEndTime", "15:30").put("RequestedBy", "1").put("RequestedTo", "2").put("IsAccepted", "false")
                .put("IsDeclined", "false").put("IsCanceled", "false").put("IsReschedule", "true"));
        MainHome_Activity main = open(TestApp.annAtHarbour(), 43);
        AttendesList_Fragment list = top(main, AttendesList_Fragment.class);
        TestApp.click(main, R.id.btnCategory);
        tap(list, R.id.lv_attendes_group_list, "Ben Ortiz");
        TestApp.click(main, R.id.meeting_tab_sent);
        ListView sent = (ListView) top(main, Meeting_Fragment.class).getView().findViewById(R.id.meeting_list);
        int accepted = -1, rescheduled = -1;
        for (int i = 0; i < sent.getAdapter().getCount(); i++) {
            String row = TestApp.texts(sent.getAdapter().getView(i, null, sent));
            if (row.contains("Badge pilot follow-up")) accepted = i;
            if (row.contains("Pilot pricing")) rescheduled = i;
        }
        // Builds the rescheduled row by reusing the accepted row's view, as a scrolling list does.
        // The text check then proves the accepted label is cleared, not left over.
        View recycled = sent.getAdapter().getView(rescheduled, sent.getAdapter().getView(accepted, null, sent), sent);
        String row = TestApp.texts(recycled);
        assertTrue(row, row.contains(main.getString(R.string.reschedule)) && !row.contains(main.getString(R.string.accepted_meeting)));
    }

    @Test
    public void inMeetingsAGroupMemberOpensTheMeetingsWithThemAndTheUserTheirProfile() {
        MainHome_Activity main = TestApp.annAtHarbour();
        pickFromDelegates(main, "Ben Ortiz");
        assertTrue(shown(top(main, Meeting_Fragment.class)).contains("Sensor kit demo"));
        // Picking the signed-in user from a group opens their own profile instead of meetings.
        pickFromDelegates(main, "Ann Lee");
        top(main, MyProfile_Fragment.class);
    }

    private static void pickFromDelegates(MainHome_Activity main, String who) {
        // Reopens menu 43 on each call so every pick starts from the same screen.
        open(main, 43);
        TestApp.click(main, R.id.btnGroup);
        tap(top(main, AttendesList_Fragment.class), R.id.lv_attendeesgroup_list, "Delegates");
        tap(top(main, GroupedAttendeFragment.class), R.id.amazlv_grouped_attende, who);
    }

    private static void clickText(View root, String text) {
        // Looks for a text view whose text equals the given text exactly.
        View found = find(root, text);
        if (found == null)
            throw new AssertionError("no " + text + " in " + TestApp.texts(root));
        // Climbs to the nearest clickable ancestor, since a label usually sits inside a clickable
        // row. If none is clickable it stops at the top view and clicks that.
        while (!found.isClickable() && found.getParent() instanceof View)
            found = (View) found.getParent();
        found.performClick();
        TestApp.settle();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        // Searches depth-first in child order and returns the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
