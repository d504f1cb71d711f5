/*
 * Tests that the app's HttpManager and parsers work against an EventServer started afresh for each
 * test. Each test points the static HttpManager.baseUrl at the server and restores it afterwards;
 * post attaches the body and the app's custom header, then sends to an E2MService.svc path. One
 * test compares every parsed speaker field with the server's seeded rows, the other writes a note
 * and reads it back.
 */
package ws.e2m.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.models.Note;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.parser.ParseSpeaker;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@RunWith(RobolectricTestRunner.class)
public class EventServerTest {

    /**
     * Read when the test object is made, before startServer overwrites the static base URL.
     */
    private final String savedBase = HttpManager.baseUrl;
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer();
        server.start(0);
        HttpManager.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        HttpManager.baseUrl = savedBase;
        server.stop();
    }

    /** Posts body with the headers the tasks send (UtilClass.getCustomHeader, fields under key); returns the answer. */
    private String post(HttpManager http, String path, JSONObject body, String key) throws Exception {
        http.setRequestEntity(body);
        http.setCustomHeader(UtilClass.getInstance().getCustomHeader(RuntimeEnvironment.getApplication(), key,
                new AppPreferences(RuntimeEnvironment.getApplication()), "ann.lee@example.com", "101", ""));
        return http.sendHttpRequest("/E2MService.svc/" + path, 1);
    }

    @Test
    public void speakersOfTheEventReadThroughParseSpeakerEqualTheSeed() throws Exception {
        // The ids are encrypted with a random 16-character key, and that key, encrypted with
        // "default", goes as requestID; the same key also goes into the header.
        String key = EncryptionDecryption.RandomString(16);
        JSONObject body = new JSONObject().put("parentID", EncryptionDecryption.encryptString("101", key))
                .put("id", EncryptionDecryption.encryptString("101", key)).put("attr2", EncryptionDecryption.encryptString("", key))
                .put("requestID", EncryptionDecryption.encryptString(key, "default"));
        HttpManager http = new HttpManager();
        String response = post(http, "Speakers", body, key);
        ParseSpeaker parser = new ParseSpeaker();
        // The ResponseID response header is handed to the parser alongside the response text.
        parser.doParse(response, "3", "101", "101", http.getResponseHeader().get("ResponseID"));

        // Assumes the parser keeps the order of the seed rows selected for event 101.
        List<JSONObject> seed = server.store.select("Speakers", r -> r.optString("EventID").equals("101"));
        assertEquals(seed.size(), parser.speakerList.size());
        // Pairs of a Speaker field name followed by its seed JSON key, read two at a time below.
        String[] fields = ("instanceId InstanceId speakerName SpeakerName speakerFirstName SpeakerFirstName speakerLastName "
                + "SpeakerLastName company Company designation Designation email Email city City website Website speakerProfile "
                + "SpeakerProfile sessions Sessions isFeaturedSpeaker IsFeaturedSpeaker lastUpdatedDate LastUpdatedDate "
                + "twitter Twitter linkedIn LinkedIn").split(" ");
        for (int i = 0; i < seed.size(); i++) {
            Speaker speaker = parser.speakerList.get(i);
            // A key missing in the seed row is expected as null in the parsed speaker.
            for (int f = 0; f < fields.length; f += 2)
                assertEquals(fields[f], seed.get(i).optString(fields[f + 1], null), Speaker.class.getField(fields[f]).get(speaker));
        }
    }

    @Test
    public void aNotePostedLikeNoteTaskReadsComesBackInTheNextRead() throws Exception {
        String key = EncryptionDecryption.RandomString(16);
        // Unlike the speakers test, this body is sent unencrypted with requestID "default".
        JSONObject read = new JSONObject().put("parentID", "101").put("id", "1").put("requestID", "default");
        // The write body copies the read fields and adds the note's entity and text.
        JSONObject write = new JSONObject(read.toString()).put("entityID", "203").put("entityType", "2")
                .put("title", "Closing panel").put("note", "Ask the panel about maps.");
        post(new HttpManager(), "Notes", write, key);
        String response = post(new HttpManager(), "Notes", read, key);
        ParseGetNote parser = new ParseGetNote();
        parser.doParse(response, "101", "1", "abcd");

        Note posted = null;
        for (Note note : parser.noteList)
            if ("Ask the panel about maps.".equals(note.note))
                posted = note;
        // The read brings back two notes, the posted one among them.
        assertEquals(2, parser.noteList.size());
        assertEquals("203", posted.entityID);
        assertEquals("Closing panel", posted.title);
        // The server gives the new note a positive id.
        assertTrue(Integer.parseInt(posted.noteID) > 0);
    }
}
