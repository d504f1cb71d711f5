/*
 * Robolectric tests for the agenda, session-details, track, abstract and agenda-at-a-glance
 * screens, run against a stub event server that setUp starts anew for each test. Each test opens a
 * screen through the main activity's dynamic menu or side menu, reads the views back as text, and
 * checks both what is shown and the records the server's store holds. Helpers such as agenda,
 * sessionInfo and adminView build on each other, so a test starts from an open screen. Tests that
 * change the store before opening a screen shape what is downloaded, and tests that change it
 * afterwards check what is fetched again.
 */
package ws.e2m.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.daimajia.swipe.SwipeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.TestApp;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.fragments.AbstractDescription_fragment;
import ws.e2m.main.screens.fragments.AgendaDetailList_Fragment;
import ws.e2m.main.screens.fragments.AttendeBlank_Fragment;
import ws.e2m.main.screens.fragments.ExpandableMenuListFragment;
import ws.e2m.main.screens.fragments.MyNewScheduleList_Fragment;
import ws.e2m.main.screens.fragments.SessionCatalohList_Fragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.TrackSessionFragment;
import ws.e2m.stub.server.EventServer;

@RunWith(RobolectricTestRunner.class)
public class AgendaSessionsTest {

    /**
     * Set by setUp for each test. Tests use it to seed or remove records, register handlers and
     * read back what the screens sent.
     */
    private EventServer server;

    @Before
    public void setUp() throws Exception {
        // Tests put records into this instance's store before opening screens, so it must exist
        // before any test body runs.
        server = TestApp.start();
    }

    @After
    public void tearDown() {
        // Paired with TestApp.start in setUp; as an @After method it also runs when a test fails.
        TestApp.stop();
    }

    /** Ann at the summit, on the agenda (menu 5). */
    private static MainHome_Activity agenda() {
        MainHome_Activity main = TestApp.annAtHarbour();
        // The boolean argument is passed as false in every call in these tests.
        main.onOptionsItemSelectedForDynamicMenu(5, false);
        // Settling lets the screen change finish before callers look up the agenda's views by id.
        TestApp.settle();
        return main;
    }

    private static Fragment onScreen(MainHome_Activity main) {
        // The fragment found in the tab content container is the screen the user sees, so the
        // tests use it to check which screen a click opened.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static String shown(MainHome_Activity main) {
        // Flattens every text of the current screen into one string; tests then assert with
        // contains, so layout order between separate views matters little.
        return TestApp.texts(onScreen(main).getView());
    }

    /** Each row's texts, rows split by "|". */
    private static String rows(ListView list) {
        // Builds a string such as "Main Stage|Workshops|": each row is trimmed and made
        // single-line, and a bar follows every row, including the last. That is why the
        // exact-match asserts end in a bar.
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            sb.append(TestApp.texts(adapter.getView(i, null, list)).trim().replace('\n', ' ')).append('|');
        return sb.toString();
    }

    /**
     * Clicks the first row whose text contains the given text, so a title prefix such as "Opening
     * keynote" is enough, but a text shared by two rows picks the earlier one.
     */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (TestApp.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // The position is also passed as the row id, so a listener that reads either one
                // gets the same number.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestApp.settle();
                return;
            }
        // The failure message lists every row so a missing title can be seen at once.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The agenda's day list, then the session of that title opened from it. */
    private static MainHome_Activity sessionInfo(String title) {
        MainHome_Activity main = agenda();
        clickRow((ListView) main.findViewById(R.id.listView), title);
        // Fails here, not later, if the click opened some other screen.
        assertTrue(onScreen(main) instanceof SessionInfo_Fragment);
        return main;
    }

    /** Runs what the screens have posted for the next seconds (the tablet's details pane waits two). */
    private static void laterOn() {
        // Advances the main looper's clock and runs every task that falls due within that span.
        // This lets delayed posts run that a plain settle may not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void pullToRefresh(View layout) throws Exception {
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection to
        // fire the same callback a pull gesture would. getDeclaredField throws
        // NoSuchFieldException if the field is absent, and get fails if layout is not a
        // SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Settling lets the fetch and redraw started by the refresh finish before the test reads
        // the screen.
        TestApp.settle();
    }

    private List<JSONObject> records(String section, String field, String value) throws Exception {
        // Compares one field of each record by string equality. optString does not throw when a
        // record lacks the field, so such records are simply skipped.
        return server.store.select(section, r -> r.optString(field).equals(value));
    }

    @Test
    public void theDayTabShowsOneDayAtATimeAndASessionOpensItsDetails() {
        MainHome_Activity main = agenda();
        ListView day = (ListView) main.findViewById(R.id.listView);
        // The day tab starts on the day holding the keynote and the workshop, and the closing
        // panel belongs to another day.
        assertTrue(rows(day), rows(day).contains("Opening keynote: products that listen"));
        assertTrue(rows(day), rows(day).contains("Indoor maps in an afternoon"));
        assertFalse(rows(day), rows(day).contains("Closing panel"));

        // The same ListView is reused after the day changes, so the rows are read again from its
        // adapter.
        TestApp.click(main, R.id.img_frwd);
        assertTrue(rows(day), rows(day).contains("Closing panel"));
        assertFalse(rows(day), rows(day).contains("Opening keynote"));

        clickRow(day, "Closing panel");
        String info = shown(main);
        // The details screen shows the track and the time range next to the title.
        assertTrue(info, info.contains("Closing panel") && info.contains("Main Stage") && info.contains("16:00 - 17:00"));
        assertTrue(info, info.contains("Maya Brandt") && info.contains("Tom Okafor"));
    }

    @Test
    public void theTrackTabListsTracksAndATrackItsSessions() {
        MainHome_Activity main = agenda();
        TestApp.click(main, R.id.btnCategory);
        ListView tracks = (ListView) main.findViewById(R.id.lv_track_list);
        // An exact match, so both the count and the order of the tracks are checked.
        assertEquals("Main Stage|Workshops|", rows(tracks));

        clickRow(tracks, "Workshops");
        assertTrue(onScreen(main) instanceof TrackSessionFragment);
        String track = shown(main);
        assertTrue(track, track.contains("Workshops") && track.contains("Indoor maps in an afternoon"));
        // The track's screen holds only that track's sessions.
        assertFalse(track, track.contains("Opening keynote"));
    }

    @Test
    public void searchNarrowsTheDayAndAWordNoSessionHasShowsNoResults() {
        MainHome_Activity main = agenda();
        ListView day = (ListView) main.findViewById(R.id.listView);
        // An uppercase query matches a mixed-case title, which shows the search ignores case.
        TestApp.type(main, R.id.edtxt_search, "MAPS");
        assertEquals(1, day.getAdapter().getCount());
        assertTrue(rows(day), rows(day).contains("Indoor maps in an afternoon"));

        TestApp.type(main, R.id.edtxt_search, "quantum");
        // With no match, the no-result panel replaces the list container rather than showing an
        // empty list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_result).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_amaz_listview_cont).getVisibility());

        TestApp.type(main, R.id.edtxt_search, "");
        // Clearing the query brings back both sessions of the current day.
        assertEquals(2, day.getAdapter().getCount());
    }

    @Test
    public void aBookmarkedSessionJoinsMyAgendaAndMySchedule() throws Exception {
        MainHome_Activity main = sessionInfo("Opening keynote");
        assertEquals("Add to my agenda", TestApp.texts(main.findViewById(R.id.sessioninfo_bookmark)).trim());
        TestApp.click(main, R.id.sessioninfo_bookmark);
        // One click adds exactly one Bookmarks record for the session on the server.
        assertEquals(1, records("Bookmarks", "EntityID", "201").size());
        assertTrue(shown(main), shown(main).contains("In my agenda") && shown(main).contains("Remove from my agenda"));

        // Going back returns to the agenda so its tab buttons can be clicked.
        main.getSupportFragmentManager().popBackStackImmediate();
        TestApp.settle();
        TestApp.click(main, R.id.btnType);
        String mine = shown(main);
        // The list also holds a session bookmarked in the seed data, so it shows the new bookmark
        // and the old one together.
        assertTrue(mine, mine.contains("Opening keynote") && mine.contains("Indoor maps in an afternoon"));

        // This view opens the schedule list even though its id suggests a comment.
        main.findViewById(R.id.tv_addComment).performClick();
        TestApp.settle();
        assertTrue(onScreen(main) instanceof MyNewScheduleList_Fragment);
        String schedule = shown(main);
        assertTrue(schedule, schedule.contains("Opening keynote") && schedule.contains("Indoor maps in an afternoon"));
    }

    @Test
    public void removingABookmarkTakesTheSessionOffTheServerAndTheScreen() throws Exception {
        MainHome_Activity main = agenda();
        TestApp.click(main, R.id.btnType);
        RecyclerView mine = (RecyclerView) main.findViewById(R.id.rv_myagenda);
        // The seed data holds a single bookmark for this user.
        assertEquals(1, mine.getAdapter().getItemCount());
        ((SwipeLayout) mine.findViewHolderForAdapterPosition(0).itemView).getSurfaceView().performClick();
        TestApp.settle();
        assertTrue(shown(main), shown(main).contains("Indoor maps in an afternoon") && shown(main).contains("In my agenda"));

        TestApp.click(main, R.id.sessioninfo_bookmark);
        // Clicking the bookmark again on a bookmarked session removes its server record.
        assertTrue(records("Bookmarks", "EntityID", "202").isEmpty());
        assertFalse(shown(main), shown(main).contains("In my agenda"));
        // The local database's itinerary for those ids is emptied too, not just the server record.
        assertTrue(DataBaseHandler.getInstance(main).getItinerarySession("101", "1").isEmpty());
    }

    @Test
    public void checkingInByButtonAndByTheRoomsCodeIsRecorded() throws Exception {
        MainHome_Activity main = sessionInfo("Opening keynote");
        TestApp.click(main, R.id.sessioninfo_checkin);
        assertEquals("Checked in.", ShadowToast.getTextOfLatestToast());
        // A button check-in is stored with InOrOut set to "1".
        assertEquals("1", records("CheckIns", "SessionID", "201").get(0).getString("InOrOut"));

        TestApp.click(main, R.id.sessioninfo_scan);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionInfo_Fragment.SCAN_ACTION, scan.getAction());
        // Delivers a result as the scanner app would. The scanned text is taken as a session id,
        // so the check-in lands on another session, not the one on screen.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "202"));
        TestApp.settle();
        assertEquals("1", records("CheckIns", "SessionID", "202").get(0).getString("UserID"));
    }

    @Test
    public void withoutAScannerAppTheScanButtonSaysSo() {
        MainHome_Activity main = sessionInfo("Opening keynote");
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity handles, and the screen must turn that into a toast.
        shadowOf(main.getApplication()).checkActivities(true);
        try {
            TestApp.click(main, R.id.sessioninfo_scan);
            assertEquals("No scanner app is installed.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally so a failing assert cannot leave the check switched on.
            shadowOf(main.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void aRatingGoesToTheServerAndComesBackWithTheUsersData() throws Exception {
        MainHome_Activity main = sessionInfo("Opening keynote");
        ((RatingBar) main.findViewById(R.id.sessioninfo_rating)).setRating(4);
        TestApp.type(main, R.id.sessioninfo_comment, "Clear and short.");
        TestApp.click(main, R.id.sessioninfo_send_rate);
        assertEquals("Thank you for your rating.", ShadowToast.getTextOfLatestToast());
        JSONObject rate = records("Rates", "SessionID", "201").get(0);
        // Rating-bar values reach the server as strings, so 4 is stored as "4".
        assertEquals("4", rate.getString("Rate"));
        assertEquals("Clear and short.", rate.getString("Comment"));
        // The stored rating is also read back from the local database for the event, user and
        // session ids.
        assertEquals("4", DataBaseHandler.getInstance(main).getSessionRate("101", "1", "201"));
    }

    @Test
    public void aSessionShowsItsFilesAndQuestionsAndASpeakerOrFileOpensAfterAFreshFetch() {
        MainHome_Activity main = sessionInfo("Opening keynote");
        String info = shown(main);
        assertTrue(info, info.contains("Keynote slides"));
        // Session questions are shown with the name of the attendee who asked them.
        assertTrue(info, info.contains("How long do the sensors run on one battery?") && info.contains("Ben Ortiz"));

        RecyclerView speakers = (RecyclerView) main.findViewById(R.id.sessioninfo_speakers);
        speakers.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.settle();
        // The speaker's details open in an alert dialog, read from its decor view.
        String about = TestApp.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(about, about.contains("Maya Brandt") && about.contains("Designs sensors that stay out of the way."));

        ((ViewGroup) main.findViewById(R.id.sessioninfo_files)).getChildAt(0).performClick();
        TestApp.settle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file opens as a view intent carrying the file's address.
        assertEquals("https://files.example/101/keynote.pdf", open.getDataString());
    }

    @Test
    public void pullingDownFetchesTheSessionsAndSpeakersChangedOnTheServer() throws Exception {
        MainHome_Activity main = sessionInfo("Opening keynote");
        // Changes the session's title on the server after its details were loaded, so only a fresh
        // fetch can show it.
        server.store.put("Sessions", "InstanceId", new JSONObject().put("InstanceId", "201")
                .put("Title", "Opening keynote: sensors that listen"));
        server.store.put("Speakers", "InstanceId", new JSONObject().put("EventID", "101").put("InstanceId", "304")
                .put("SpeakerName", "Lena Fisk").put("SpeakerFirstName", "Lena").put("SpeakerLastName", "Fisk")
                .put("Sessions", "201"));
        // An array lets the handler lambdas count calls, since a captured local must be
        // effectively final.
        int[] asked = new int[2];
        server.handle("Organizers", c -> {
            asked[0]++;
            return new JSONObject();
        });
        server.handle("Topics", c -> {
            asked[1]++;
            return new JSONObject();
        });
        pullToRefresh(main.findViewById(R.id.sessioninfo_refresh));
        String info = shown(main);
        assertTrue(info, info.contains("Opening keynote: sensors that listen") && info.contains("Lena Fisk"));
        assertEquals(1, asked[0]);
        // One pull asks each of the two handled endpoints exactly once.
        assertEquals(1, asked[1]);
    }

    @Test
    public void aSessionTheServerNoLongerHasCannotBeRatedOrCheckedInTo() throws Exception {
        MainHome_Activity main = sessionInfo("Opening keynote");
        // Removes the session from the server while its details stay on screen.
        server.store.remove("Sessions", r -> r.optString("InstanceId").equals("201"));
        TestApp.click(main, R.id.sessioninfo_send_rate);
        assertEquals("This session is not part of the event.", ShadowToast.getTextOfLatestToast());
        TestApp.click(main, R.id.sessioninfo_checkin);
        assertEquals("This session is not part of the event.", ShadowToast.getTextOfLatestToast());
        // Neither refused action leaves a record behind.
        assertTrue(records("Rates", "SessionID", "201").isEmpty());
        assertTrue(records("CheckIns", "SessionID", "201").isEmpty());
    }

    @Test
    public void privateSessionsShowOnlyToMatchingUsersAndBlockedOnesToNone() throws Exception {
        // The user may see sessions marked VIP and is barred from those marked Press.
        server.store.put("Users", "UserID", new JSONObject().put("UserID", "1").put("PrivateViewPrivateSchedule", "VIP")
                .put("CannotViewOrSchedule", "Press"));
        // A private session visible only to VIP, placed on the first day.
        server.store.put("Sessions", "InstanceId", new JSONObject().put("EventID", "101").put("InstanceId", "205")
                .put("ParentID", "22").put("Title", "Sponsors' breakfast").put("StartDate", "2025-09-15")
                .put("StartTime", "08:00").put("EndDate", "2025-09-15").put("EndTime", "08:45")
                .put("IsPrivate", "true").put("PrivateView", "VIP"));
        // Marks the workshop as barred to Press and the closing panel as private to Board, neither
        // of which this user's settings allow.
        server.store.put("Sessions", "InstanceId", new JSONObject().put("InstanceId", "202").put("CannotView", "Press"));
        server.store.put("Sessions", "InstanceId", new JSONObject().put("InstanceId", "203").put("PrivateView", "Board"));
        MainHome_Activity main = agenda();
        String day = rows((ListView) main.findViewById(R.id.listView));
        // The list opened by menu 5 leaves the private session out even for a matching user.
        assertFalse(day, day.contains("Sponsors' breakfast"));

        main.onOptionsItemSelectedForDynamicMenu(500, false);
        TestApp.settle();
        String all = rows((ListView) main.findViewById(R.id.listView));
        assertTrue(all, all.contains("Sponsors' breakfast") && all.contains("Opening keynote"));
        // The list opened by menu 500 shows the private session this user may see and hides both
        // the barred one and the one private to another group.
        assertFalse(all, all.contains("Indoor maps") || all.contains("Closing panel"));
    }

    /** Ben, whose agenda view type is not "1", on the side menu's "Agenda (Admin View)". */
    private static MainHome_Activity adminView() {
        // Signs a second user into the same event, whose agenda view type sends the side menu
        // entry to the session catalog screen.
        MainHome_Activity main = TestApp.mainScreen("ben.ortiz@example.com", "harbour2", "Harbour Tech Summit");
        ExpandableMenuListFragment menu = MainHome_Activity.menuSlidingFragment;
        // Clicking the first main menu entry fills the sub list that holds the agenda entries.
        menu.lv_myMainContent.getAdapter().getView(0, null, menu.lv_myMainContent).performClick();
        TestApp.settle();
        ListView entries = menu.lv_mySubContent;
        // split takes a regex, so the bar is escaped. rows trims each row, so indexOf needs the
        // entry's exact text and gives -1 if it is absent, which makes getView fail.
        int admin = Arrays.asList(rows(entries).split("\\|")).indexOf("Agenda (Admin View)");
        entries.getAdapter().getView(admin, null, entries).performClick();
        TestApp.settle();
        assertTrue(onScreen(main) instanceof SessionCatalohList_Fragment);
        return main;
    }

    @Test
    public void theAdminViewListsSessionsAndFetchesMyAgendaFromTheServer() throws Exception {
        MainHome_Activity main = adminView();
        String day = rows((ListView) onScreen(main).getView().findViewById(R.id.listView));
        // Unlike the day tab, this list holds sessions from different days at once.
        assertTrue(day, day.contains("Opening keynote") && day.contains("Closing panel"));

        // Bookmarks a session for this user only on the server, after the screen was downloaded.
        server.store.put("Bookmarks", "_id", new JSONObject().put("EventID", "101").put("UserID", "2")
                .put("EntityID", "203").put("EntityType", "2"));
        TestApp.click(main, R.id.btnType);
        String mine = rows((ListView) main.findViewById(R.id.listViewType));
        assertTrue(mine, mine.contains("Closing panel"));
        // My agenda holds just the server's bookmark, so the tab reads it from the server.
        assertFalse(mine, mine.contains("Opening keynote"));
        clickRow((ListView) main.findViewById(R.id.listViewType), "Closing panel");
        assertTrue(onScreen(main) instanceof SessionInfo_Fragment);
    }

    @Test
    public void withNoUserTheAgendaListsTheDayAndMyAgendaAsksForASignIn() {
        MainHome_Activity main = TestApp.annAtHarbour();
        // Clearing the user acts as if no one were signed in.
        main.util.user = null;
        main.onOptionsItemSelectedForDynamicMenu(5, false);
        TestApp.settle();
        assertTrue(rows((ListView) main.findViewById(R.id.listView)).contains("Opening keynote"));

        main.onOptionsItemSelectedForDynamicMenu(500, false);
        TestApp.settle();
        TestApp.click(main, R.id.btnType);
        // The sign-in dialog is found by its fragment tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("LoginDialog_Fragment"));
    }

    @Test
    public void theAdminViewsTrackTabListsTheDownloadedTracksAndATrackItsSessions() {
        MainHome_Activity main = adminView();
        TestApp.click(main, R.id.btnCategory);
        ListView tracks = (ListView) onScreen(main).getView().findViewById(R.id.lv_track_list);
        // The admin view shows the same two tracks in the same order as the regular agenda.
        assertEquals("Main Stage|Workshops|", rows(tracks));

        clickRow(tracks, "Main Stage");
        assertTrue(onScreen(main) instanceof TrackSessionFragment);
        String track = shown(main);
        assertTrue(track, track.contains("Opening keynote") && track.contains("Closing panel"));
        // The track's sessions span days but exclude other tracks.
        assertFalse(track, track.contains("Indoor maps"));
    }

    @Test
    public void onATabletTheFirstSessionFillsTheDetailsPaneAndAnEmptyAgendaABlankOne() throws Exception {
        // Emptying the bookmarks makes the my-agenda tab empty for the second half of the test.
        server.store.remove("Bookmarks", r -> true);
        MainHome_Activity main = TestApp.annAtHarbour();
        // On a tablet the agenda shows a details pane, filled by a delayed post.
        main.util.isTablet = true;
        main.onOptionsItemSelectedForDynamicMenu(5, false);
        laterOn();
        assertTrue(onScreen(main) instanceof SessionInfo_Fragment);
        assertTrue(shown(main), shown(main).contains("Opening keynote: products that listen"));

        TestApp.click(main, R.id.btnType);
        laterOn();
        // An empty agenda fills the pane with the blank fragment instead of a session's details.
        assertTrue(onScreen(main) instanceof AttendeBlank_Fragment);
    }

    @Test
    public void theAgendaAtAGlanceListsItsDaysAndADayItsItems() {
        MainHome_Activity main = TestApp.annAtHarbour();
        main.onOptionsItemSelectedForDynamicMenu(18, false);
        TestApp.settle();
        ListView days = (ListView) main.findViewById(R.id.lv_myschedule);
        // An exact match, so exactly two day rows are shown, in order.
        assertEquals("Sep 15, 2025|Sep 16, 2025|", rows(days));

        clickRow(days, "Sep 15, 2025");
        assertTrue(onScreen(main) instanceof AgendaDetailList_Fragment);
        String items = shown(main);
        assertTrue(items, items.contains("Registration and coffee") && items.contains("Keynote and workshops"));
        // A day's screen lists only that day's items.
        assertFalse(items, items.contains("Closing panel and drinks"));
    }

    @Test
    public void abstractsListUnderTheirPosterBoardsAndOneOpensWithItsAuthors() {
        MainHome_Activity main = TestApp.annAtHarbour();
        main.onOptionsItemSelectedForDynamicMenu(98, false);
        TestApp.settle();
        ListView list = (ListView) main.findViewById(R.id.abstractlist_list);
        String all = rows(list);
        // Each row joins the poster board code, the title and the authors into one line.
        assertTrue(all, all.contains("P-01 Beacons under a steel roof Tom Okafor, Ben Ortiz"));
        assertTrue(all, all.contains("P-02 Quiet sensors for busy rooms Maya Brandt"));

        clickRow(list, "Beacons under a steel roof");
        assertTrue(onScreen(main) instanceof AbstractDescription_fragment);
        String shown = shown(main);
        assertTrue(shown, shown.contains("Beacons under a steel roof") && shown.contains("Tom Okafor, Ben Ortiz"));
        // The details screen adds the topic and a date to the code, the title and the authors.
        assertTrue(shown, shown.contains("P-01") && shown.contains("Positioning") && shown.contains("Aug 20, 2025"));
    }
}
