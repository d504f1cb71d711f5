package ws.e2m.main.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.TestApp;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private Activity activity;
    private DataBaseHandler db;
    /**
     * JUnit makes a new instance for each test, so this flag starts false in every test.
     */
    private final boolean[] called = {false};
    private final ProcessTask done = () -> called[0] = true;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = DataBaseHandler.getInstance(activity);
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** The field of the event's seed records, sorted. */
    private static List<String> seed(String section, String field) throws Exception {
        List<String> out = new ArrayList<>();
        // optString gives an empty string when a record has no EventID, so such records are left
        // out rather than failing.
        for (JSONObject r : TestApp.server.store.select(section, r -> r.optString("EventID").equals("101")))
            out.add(r.getString(field));
        // The seed is sorted so that lists read back from the database can be compared without
        // relying on storage order.
        Collections.sort(out);
        return out;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts the given list in place and returns that same list, for use inside an assertion.
        Collections.sort(list);
        return list;
    }

    @Test
    public void genericDataDownloadFillsTheDatabaseWithTheEvent() throws Exception {
        Event event = new Event();
        event.eventID = "101";
        // The shared event and user are filled in with event 101 and user 1 before the download
        // starts.
        UtilClass.getInstance().currentevents = event;
        UtilClass.getInstance().user = new ProfileUser();
        UtilClass.getInstance().user.userID = "1";
        new GenericDataDownloadTask(activity, false, "", db, "101", "1", done).execute();
        TestApp.settle();

        assertTrue(called[0]);
        List<String> attendees = new ArrayList<>(), sessions = new ArrayList<>(), exhibitors = new ArrayList<>(),
                speakers = new ArrayList<>();
        for (Attendee a : db.getAllOfflineAttendee("101"))
            attendees.add(a.firstName + " " + a.lastName);
        for (Session s : db.getAllSession("101"))
            sessions.add(s.title);
        // A null type is expected here to return all of the event's exhibitors, since the result
        // is compared with every seeded one.
        for (Exhibitor e : db.getAllExhibitorByType("101", null))
            exhibitors.add(e.exhibitorName);
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT speakerName FROM Speaker WHERE EventID='101'", null)) {
            while (c.moveToNext())
                speakers.add(c.getString(0));
        }
        List<String> attending = new ArrayList<>();
        // The expected attendees are derived rather than read directly: each UserID in the event's
        // Attendance records is looked up in Users and formatted as "First Last", the same way the
        // database rows are formatted above.
        for (String id : seed("Attendance", "UserID")) {
            JSONObject user = TestApp.server.store.find("Users", "UserID", id);
            attending.add(user.getString("FirstName") + " " + user.getString("LastName"));
        }
        assertEquals(sorted(attending), sorted(attendees));
        assertEquals(seed("Sessions", "Title"), sorted(sessions));
        // The exhibitor list is not sorted before comparing, so this asserts that the read method
        // already returns names in sorted order.
        assertEquals(seed("Exhibitors", "ExhibitorName"), exhibitors);
        assertEquals(seed("Speakers", "SpeakerName"), sorted(speakers));
    }

    @Test
    public void sessionTaskStoresTheSessionsParseSessionReadsFromTheSealedAnswer() throws Exception {
        new SessionTask(activity, db, done).execute("5", "101", "101", "");
        TestApp.settle();

        assertTrue(called[0]);
        List<String> titles = new ArrayList<>();
        for (Session s : db.getAllSession("101"))
            titles.add(s.title);
        assertEquals(seed("Sessions", "Title"), sorted(titles));
        Session keynote = db.getSessionByID("101", "201");
        JSONObject seeded = TestApp.server.store.find("Sessions", "InstanceId", "201");
        assertEquals(seeded.getString("StartTime"), keynote.startTime);
        assertEquals(seeded.getString("Location"), keynote.location);
        assertEquals(String.valueOf(TestApp.server.store.revision()), db.getLastUpdateTime("SESSION", "101", null));
    }

    @Test
    public void aRefusedMessagePostShowsTheServersMessageAndStillCallsBack() {
        new MessagePostTask(activity, "", db, done, false).execute("1", "1", "99", "101", "Hello", "1");
        TestApp.settle();

        // The toast must carry the server's own refusal text, and the callback on the next line
        // must still have run.
        assertEquals("Unknown sender.", ShadowToast.getTextOfLatestToast());
        assertTrue(called[0]);
    }
}
