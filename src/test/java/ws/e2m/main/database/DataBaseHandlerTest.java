/*
 * Exercises DataBaseHandler through the app's parsers and its read methods, all under event "E1".
 * Parsed attendees are written in an encoded form and come back decoded. Read order depends on the
 * event's sort settings, which the settings parser writes into the same database. Each test checks
 * the order first with no setting stored, then after storing a setting value of "1", which
 * switches the order to last names. Session upserts, deletion by id, and the per-section
 * last-update times are checked separately.
 */
package ws.e2m.main.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.models.Forum;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.parser.GenericEventSettingsParser;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    private static final String EVENT = "E1";
    private DataBaseHandler db;

    @Before
    public void setUp() {
        db = DataBaseHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins first names with commas in the order the read method returned them, so the assertions
     * check ordering as well as membership.
     */
    private static String names(ArrayList<Attendee> list) {
        StringBuilder sb = new StringBuilder();
        for (Attendee a : list)
            sb.append(sb.length() > 0 ? "," : "").append(a.firstName);
        return sb.toString();
    }

    @Test
    public void attendeesParsedFromASectionAreStoredEncodedReadDecodedAndSortedByTheNameSetting() throws Exception {
        new GenericAttendeParser().doParseAttende(db, new JSONObject("{\"DataType\":\"Attendee\",\"Data\":["
                + "{\"ID\":\"A1\",\"FirstName\":\"Zoe\",\"LastName\":\"Adams\",\"Company\":\"Acme\",\"Email\":\"zoe@acme.org\"},"
                + "{\"ID\":\"A2\",\"FirstName\":\"bob\",\"LastName\":\"Young\",\"UserGroupID\":\"G1,G2\"},"
                + "{\"ID\":\"A3\",\"FirstName\":\"Carl\",\"LastName\":\"Miller\",\"UserGroupID\":\"G2\"}]}"), EVENT);

        Cursor c = db.getReadableDatabase().rawQuery("SELECT Company FROM Attendee WHERE AttendeeID='A1'", null);
        c.moveToFirst();
        // The raw column does not hold the plain company name, so the table stores an encoded form
        // and only the read methods give back plain text.
        assertNotEquals("Acme", c.getString(0));
        c.close();

        ArrayList<Attendee> all = db.getAllOfflineAttendee(EVENT);
        // Default order is by first name ignoring case: plain binary order would give
        // "Carl,Zoe,bob", because uppercase letters sort before lowercase.
        assertEquals("bob,Carl,Zoe", names(all));
        // Index 2 is Zoe, whose other fields must come back decoded.
        assertEquals("Acme", all.get(2).company);
        assertEquals("zoe@acme.org", all.get(2).email);
        assertEquals("Adams", all.get(2).lastName);
        assertEquals("bob,Carl", names(db.getAllOfflineGroupAttendee(EVENT, "G2")));

        new GenericEventSettingsParser().doParseEventSettings(db, new JSONObject(
                "{\"Data\":[{\"Name\":\"settings_sortinggrouping_attendees_sortby\",\"Value\":\"1\"}]}"), EVENT);
        // With sortby set to 1, the order follows last names: Adams (Zoe), Miller (Carl), Young
        // (bob).
        assertEquals("Zoe,Carl,bob", names(db.getAllOfflineAttendee(EVENT)));
    }

    @Test
    public void groupMembersSessionSpeakersAndWallPostersFollowTheEventsNameSortSettings() throws Exception {
        new GenericAttendeParser().doParseAttende(db, new JSONObject("{\"DataType\":\"Attendee\",\"Data\":["
                + "{\"ID\":\"A1\",\"FirstName\":\"Zoe\",\"LastName\":\"Adams\",\"UserGroupID\":\"G1\"},"
                + "{\"ID\":\"A3\",\"FirstName\":\"Carl\",\"LastName\":\"Miller\",\"UserGroupID\":\"G1\"}]}"), EVENT);
        ArrayList<Speaker> speakers = new ArrayList<Speaker>();
        // Each pair is a forum id and a poster, so A1 posts twice. The id minus one also picks the
        // speaker: 1 is Yuri Abel, 2 is Bea Zorn, 3 is Max Cole.
        for (String[] post : new String[][] { { "1", "A1" }, { "2", "A3" }, { "3", "A1" } }) {
            Forum forum = new Forum();
            forum.eventID = EVENT;
            forum.forumID = post[0];
            forum.parentID = "0";
            forum.userID = post[1];
            db.insertForum(forum);
            Speaker speaker = new Speaker();
            speaker.eventID = EVENT;
            speaker.instanceId = post[0];
            speaker.speakerFirstName = new String[] { "Yuri", "Bea", "Max" }[Integer.parseInt(post[0]) - 1];
            speaker.speakerLastName = new String[] { "Abel", "Zorn", "Cole" }[Integer.parseInt(post[0]) - 1];
            // The session list has a space after the comma, and all three speakers are expected
            // for "302", the entry that follows it.
            speaker.sessions = "301, 302";
            speakers.add(speaker);
        }
        db.insertorupdate("Speaker", speakers);

        assertEquals("Carl,Zoe", names(db.getAllOfflineAttendeeByGroup(EVENT, "G1")));
        // A1 posted twice but Zoe appears once, so contributors are listed once per person, in
        // first-name order.
        assertEquals("Carl,Zoe", contributors());
        assertEquals("Bea,Max,Yuri", speakers());

        new GenericEventSettingsParser().doParseEventSettings(db, new JSONObject("{\"Data\":["
                + "{\"Name\":\"settings_sortinggrouping_attendees_sortby\",\"Value\":\"1\"},"
                + "{\"Name\":\"settings_sortinggrouping_speakers_sortby\",\"Value\":\"1\"}]}"), EVENT);
        assertEquals("Zoe,Carl", names(db.getAllOfflineAttendeeByGroup(EVENT, "G1")));
        assertEquals("Zoe,Carl", contributors());
        // Last-name order for speakers is Abel (Yuri), Cole (Max), Zorn (Bea).
        assertEquals("Yuri,Max,Bea", speakers());
    }

    private String contributors() {
        StringBuilder sb = new StringBuilder();
        for (Contributor c : db.getAllContributor(EVENT))
            sb.append(sb.length() > 0 ? "," : "").append(c.firstName);
        return sb.toString();
    }

    private String speakers() {
        StringBuilder sb = new StringBuilder();
        for (Speaker s : db.getSessionSpeakers(EVENT, "302"))
            sb.append(sb.length() > 0 ? "," : "").append(s.speakerFirstName);
        return sb.toString();
    }

    private static Session session(String id, String title) {
        Session s = new Session();
        s.eventID = EVENT;
        s.instanceId = id;
        s.title = title;
        return s;
    }

    @Test
    public void aSessionUpdatedByInstanceIdStaysOneRowAndTheSyncDeleteRemovesIt() {
        db.insertorUpdateSession(new ArrayList<Session>(Arrays.asList(session("201", "Opening"),
                session("202", "Lunch"))));
        // The second call has the same InstanceId "201", so the row is updated in place and the
        // count below stays at 2.
        db.insertorUpdateSession(new ArrayList<Session>(Collections.singletonList(session("201", "Opening Keynote"))));

        assertEquals(2, db.getAllSession(EVENT).size());
        assertEquals("Opening Keynote", db.getSessionByID(EVENT, "201").title);

        // as SessionTask and DataDownloadTask apply the answer's "Deleted" list
        db.deleteByIDs("Session", "InstanceId", "201", EVENT);

        ArrayList<Session> left = db.getAllSession(EVENT);
        assertEquals(1, left.size());
        assertEquals("202", left.get(0).instanceId);
    }

    @Test
    public void lastUpdateTimeIsZeroUntilRecordedThenTheLatestPerSectionAndUser() {
        // With no row recorded for the section, the read gives the string "0" rather than null.
        assertEquals("0", db.getLastUpdateTime("SESSION", EVENT, null));

        db.insertLastUpdateTime("SESSION", "2024-05-01 10:00:00", EVENT, null);
        db.insertLastUpdateTime("SESSION", "2024-05-02 09:30:00", EVENT, null);
        db.insertLastUpdateTime("SESSION", "2024-04-01 08:00:00", EVENT, "U7");

        assertEquals("2024-05-02 09:30:00", db.getLastUpdateTime("SESSION", EVENT, null));
        // The U7 row is kept apart from the event-wide row: its earlier date neither replaces nor
        // hides the null-user value.
        assertEquals("2024-04-01 08:00:00", db.getLastUpdateTime("SESSION", EVENT, "U7"));
        assertEquals("0", db.getLastUpdateTime("ATTENDEES", EVENT, null));
    }
}
