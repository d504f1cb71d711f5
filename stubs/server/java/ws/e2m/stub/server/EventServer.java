// Stand-in for the event server in runs and tests: answers the app's /E2MService.svc paths from seed.json, held in memory.
package ws.e2m.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP/1.1 over a plain ServerSocket, one request per connection: the JDK's HttpServer answers 400
 * to the header names with a trailing space ("currentVersion ") that HttpManager sends, and it
 * cannot send the reason phrase that the app shows for an error status.
 * Every path is a Handler in one map, so a path is added or replaced with handle(name, handler).
 * Reads filter the store by the request's event, user, entity id and last seen revision; writes
 * store the request's fields as a record.
 */
public class EventServer
{
    public static final String SERVICE = "/E2MService.svc/";

    public interface Handler
    {
        JSONObject answer(Call call) throws Exception;
    }

    /** A bad request, answered with an HTTP error status whose reason phrase, shown by the app, is the message. */
    public static class Refusal extends Exception
    {
        final int status;

        public Refusal(int status, String message)
        {
            super(message);
            this.status = status;
        }
    }

    /** The sections GenericParser reads from EventData; InitialData2 and 3 take theirs, InitialData the rest. */
    private static final List<String> EVENT_DATA = Arrays.asList(("Attendees Exhibitors FloorMaps Menus ResourceMaster "
            + "Sessions Types Organizers Papers Authors Speakers Sponsors Tracks MatchCategories News MatchKeywords Sensors "
            + "SensorsNotifications SensorsGameProps SensorsUserMapping EntityOptions Booths BoothMapping Tables BoothPaths "
            + "Venues Settings UsefulInfo ProfileMultiimageSets ResourceMapping Locations Queue AllAppSettings Node LiveVideo "
            + "DeeplinkMapperForBanner DeeplinkMapperForAlert AbstractMaster RateMaster RateSessionMaps EventSocialLinks "
            + "MapsTaxonomySession").split(" "));
    private static final List<String> SOCIAL_DATA = Arrays.asList(("Topics Comments Mediawall MediawallComments HashTags "
            + "HashTagMaps GeneralComments GeneralReactions SessionQuestions GameBadges GameBadgeItems GameBadgeItemDetails "
            + "GameMessages MeetingConfiguration MeetingLocations MeetingTopic MeetingSubTopics").split(" "));
    /** Sections that belong to users, with the fields naming the users a record belongs to. */
    private static final Map<String, String[]> USER_FIELDS = new LinkedHashMap<>();
    /** Lists answered beside a section's records: output key and the section they come from. */
    private static final Map<String, String[]> EXTRAS = new HashMap<>();
    private static final Set<String> GLOBAL = new HashSet<>(Arrays.asList("Countries"));
    private static final Map<String, String> RENAMES = new HashMap<>();
    static
    {
        for (String s : "Notes Bookmarks Rates Itinerary MatchUserKeywords MeetingPermission".split(" "))
            USER_FIELDS.put(s, new String[] {"UserID"});
        USER_FIELDS.put("Messages", new String[] {"SenderID", "ReceiverID"});
        USER_FIELDS.put("Meetings", new String[] {"RequesterID", "InviteeID"});
        EXTRAS.put("Attendees", new String[] {"Taxonomy", "AttendeeGroups"});
        EXTRAS.put("Sponsors", new String[] {"TaxonomySet", "SponsorTaxonomy"});
        EXTRAS.put("Papers", new String[] {"TaxonomySet", "PaperTaxonomy"});
        EXTRAS.put("Authors", new String[] {"TaxonomySet", "AuthorTaxonomy"});
        RENAMES.put("checkedUserID", "UserID");
    }
    private static final String[] SETS = {"Menu MenuSet Menus", "Agenda AgendaSet Agenda", "Sessions SessionSet Sessions",
            "Organizers OrganizerSet Organizers", "Authors AuthorSet Authors", "Papers PaperSet Papers",
            "Types TypeSet Types", "Sensors SensorSet Sensors", "Exhibitors ExhibitorSet Exhibitors",
            "Attendees AttendeeSet Attendees", "MatchCategories MatchCategorySet MatchCategories",
            "Speakers SpeakerSet Speakers", "News NewsSet News", "Notes NoteSet Notes", "Sponsors SponsorSet Sponsors",
            "BookmarkList BookmarkSet Bookmarks", "HashTags HashTagSet HashTags", "HashTagMappers HashTagMapperSet HashTagMaps",
            "Topics TopicSet Topics", "LawFirms LawFirmSet LawFirms", "Resources ResourceSet ResourceMaster",
            "Meetings MeetingSet Meetings", "MeetingConfigurationAttendee MeetingConfigurationSet MeetingConfiguration",
            "CountryInfo CountrySet Countries", "MediawallForPhoto PhotoSet Mediawall MediaType=1",
            "MediawallForVideo VideoSet Mediawall MediaType=2", "GetMediawallComments CommentSet MediawallComments mediaID:MediaID"};

    public final Store store;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private ServerSocket socket;
    private ExecutorService pool;

    /** Loads stubs/server/seed.json, relative to the working directory (the project root under Maven). */
    public EventServer() throws IOException, JSONException
    {
        this(new File("stubs/server/seed.json"));
    }

    public EventServer(File seed) throws IOException, JSONException
    {
        store = new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        routes();
    }

    /** Serves on 127.0.0.1 at port, or at a free port when port is 0; returns the port. */
    public int start(int port) throws IOException
    {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "event-server");
            thread.setDaemon(true);
            return thread;
        });
        pool.execute(() -> {
            while (!socket.isClosed())
            {
                try
                {
                    Socket connection = socket.accept();
                    pool.execute(() -> serve(connection));
                }
                catch (IOException e)
                {
                }
            }
        });
        return socket.getLocalPort();
    }

    public void stop() throws IOException
    {
        socket.close();
        pool.shutdownNow();
    }

    /** The base the app's requests go to, e.g. http://127.0.0.1:4711 */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void handle(String name, Handler handler)
    {
        handlers.put(SERVICE + name, handler);
    }

    private void routes()
    {
        for (String row : SETS)
        {
            String[] s = row.split(" ");
            handle(s[0], set(s[1], s[2], Arrays.copyOfRange(s, 3, s.length)));
        }
        List<String> general = new ArrayList<>(EVENT_DATA);
        general.removeAll(SOCIAL_DATA);
        handle("InitialData", data(general, false));
        handle("IncrementalData", data(general, false));
        handle("InitialData2", data(SOCIAL_DATA, false));
        handle("IncrementalData2", data(SOCIAL_DATA, false));
        handle("InitialData3", data(new ArrayList<>(USER_FIELDS.keySet()), true));
        handle("IncrementalData3", data(new ArrayList<>(USER_FIELDS.keySet()), true));

        handle("Abstracts", c -> {
            JSONObject set = page("Abstracts", "InstanceSet", c.event(), c.since(), r -> true);
            Object gone = set.remove("Deleted");
            if (gone != null)
                set.put("DeletedIDS", gone);
            return new JSONObject().put("AbstractSet", set.put("StatusCode", "1").put("Message", ""));
        });
        handle("MessageDetails", c -> {
            String event = c.event(), a = c.get("senderID"), b = c.get("receiverID");
            if (a == null || b == null)
                throw new Refusal(400, "Sender or receiver missing");
            List<JSONObject> talk = store.select("Messages", event, 0, r -> r.optString("SenderID").equals(a)
                    && r.optString("ReceiverID").equals(b) || r.optString("SenderID").equals(b) && r.optString("ReceiverID").equals(a));
            talk.sort(Comparator.comparing(r -> r.optString("DateTime")));
            return new JSONObject().put("ResultSet", status("").put("Contents", new JSONArray(talk)));
        });
        handle("MatchUsersWithKeys", c -> {
            String event = c.event(), user = c.requireUser();
            Set<String> mine = new HashSet<>();
            for (JSONObject r : store.select("MatchUserKeywords", event, 0, r -> r.optString("UserID").equals(user)))
                mine.add(r.optString("KeywordID"));
            Map<String, List<String>> shared = new LinkedHashMap<>();
            for (JSONObject r : store.select("MatchUserKeywords", event, 0, r -> !r.optString("UserID").equals(user)
                    && mine.contains(r.optString("KeywordID"))))
                shared.computeIfAbsent(r.optString("UserID"), k -> new ArrayList<>()).add(r.optString("KeywordID"));
            JSONArray matches = new JSONArray();
            for (Map.Entry<String, List<String>> m : shared.entrySet())
                matches.put(new JSONObject().put("UserID", m.getKey()).put("KeywordIDs", String.join(",", m.getValue()))
                        .put("MatchCount", String.valueOf(m.getValue().size())));
            return new JSONObject().put("MatchUserSet", new JSONObject().put("InstanceSet", matches)
                    .put("LastModifiedDate", String.valueOf(store.revision())));
        });
        handle("LeadersAndAchievements", c -> {
            String event = c.event(), user = c.user();
            List<JSONObject> leaders = store.select("Leaders", event, 0, r -> true);
            leaders.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("TotalScore")).reversed());
            for (JSONObject r : leaders)
                r.put("IsTopScore", r.optInt("TotalScore") == leaders.get(0).optInt("TotalScore") ? "1" : "0");
            JSONObject achievements = new JSONObject()
                    .put("UserActions", new JSONArray(store.select("UserActions", event, 0, r -> r.optString("UserID").equals(user))))
                    .put("UserBadges", new JSONArray(store.select("UserBadges", event, 0, r -> r.optString("UserID").equals(user))));
            JSONObject set = new JSONObject().put("Message", "").put("Response", status(""))
                    .put("Leaders", new JSONArray(leaders))
                    .put("GroupLeaders", new JSONArray(store.select("GroupLeaders", event, 0, r -> true)))
                    .put("Achievements", achievements).put("LastModifiedDate", String.valueOf(store.revision()));
            return new JSONObject().put("ResultSet", set);
        });
        handle("Tutorial", c -> {
            String event = c.event();
            List<JSONObject> tutorial = store.select("Tutorials", event, 0, r -> true);
            JSONObject set = tutorial.isEmpty() ? new JSONObject() : tutorial.get(0);
            return new JSONObject().put("ResultSet", set.put("RevisionNo", String.valueOf(store.revision()))
                    .put("TutorialFiles", new JSONArray(store.select("TutorialFiles", event, c.since(), r -> true))));
        });

        handle("Rating", withSession(save("Rates", "Rating saved", "SessionID", "UserID")));
        handle("CheckInOut", withSession(save("CheckIns", "Check-in saved", "SessionID", "UserID")));
        handle("QRCheckInOut", withSession(save("CheckIns", "Check-in saved", "SessionID", "UserID")));
        handle("SubmitPollSurvey", save("PollAnswers", "Answers saved"));
    }

    /**
     * Answers {setName: {"InstanceSet": [...], "Deleted", "LastModifiedDate"}} from the section. A
     * filter "Field=value" keeps records holding value; "param:Field" keeps those whose Field holds
     * the request's param, unless that is absent or "0". An id that is not the event or the user
     * picks one record.
     */
    public Handler set(String setName, String section, String... filters)
    {
        return c -> {
            String event = GLOBAL.contains(section) ? null : c.event();
            String user = USER_FIELDS.containsKey(section) ? c.requireUser() : c.user();
            List<Predicate<JSONObject>> tests = new ArrayList<>();
            tests.add(owner(section, user));
            String id = c.get("id");
            if (id != null && !id.equals("0") && !id.equals(event) && !id.equals(user))
                tests.add(r -> r.optString(Store.idField(section)).equals(id));
            for (String filter : filters)
            {
                String[] f = filter.split("[=:]");
                String value = filter.contains("=") ? f[1] : c.get(f[0]);
                if (value != null && !value.equals("0"))
                    tests.add(r -> r.optString(f[filter.contains("=") ? 0 : 1]).equals(value));
            }
            Predicate<JSONObject> all = r -> tests.stream().allMatch(t -> t.test(r));
            return new JSONObject().put(setName, page(section, "InstanceSet", event, c.since(), all));
        };
    }

    /** Stores the request's fields as a record of the section (field names capitalised) and answers its id. */
    public Handler save(String section, String message, String... unique)
    {
        return c -> {
            JSONObject record = new JSONObject();
            Iterator<String> names = c.body.keys();
            while (names.hasNext())
            {
                String name = names.next();
                Object value = c.body.get(name);
                String field = RENAMES.getOrDefault(name, Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (!name.equals("requestID"))
                    record.put(field, value instanceof JSONObject || value instanceof JSONArray ? value : c.get(name));
            }
            record.put("EventID", c.event());
            String user = c.user();
            if (user != null)
                record.put("UserID", user);
            record.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            String id = store.put(section, record, unique);
            return new JSONObject().put("ResultSet", status(message).put("ID", id));
        };
    }

    private Handler withSession(Handler handler)
    {
        return c -> {
            String session = c.get("sessionID");
            if (session == null || store.find("Sessions", c.event(), "InstanceId", session) == null)
                throw new Refusal(404, "Session not found");
            return handler.answer(c);
        };
    }

    /** EventData with one section per store section named, each {"DataType", "Data", "Deleted", "LastModifiedDate"}. */
    private Handler data(List<String> sections, boolean personal)
    {
        return c -> {
            String event = c.event(), user = personal ? c.requireUser() : c.user();
            int since = c.since();
            JSONObject data = new JSONObject().put("RevisionNo", String.valueOf(store.revision()));
            for (String name : sections)
            {
                if (!store.has(name))
                    continue;
                JSONObject section = page(name, "Data", event, since, owner(name, user));
                if (since == 0 || section.getJSONArray("Data").length() > 0 || section.has("Deleted"))
                    data.put(name, section.put("DataType", name));
            }
            JSONObject me = personal ? store.find("Users", null, "UserID", user) : null;
            if (me != null)
                data.put("User", me.put("DataType", "User").put("LastModifiedDate", data.getString("RevisionNo")));
            return new JSONObject().put("EventData", data);
        };
    }

    private JSONObject page(String section, String listKey, String event, int since, Predicate<JSONObject> test)
            throws JSONException
    {
        JSONObject page = new JSONObject().put("LastModifiedDate", String.valueOf(store.revision()));
        page.put(listKey, new JSONArray(store.select(section, event, since, test)));
        List<String> gone = store.deleted(section, event, since, test);
        if (!gone.isEmpty())
            page.put("Deleted", String.join(",", gone));
        String[] extra = EXTRAS.get(section);
        if (extra != null && store.has(extra[1]))
            page.put(extra[0], new JSONArray(store.select(extra[1], event, 0, r -> true)));
        return page;
    }

    private static Predicate<JSONObject> owner(String section, String user)
    {
        String[] fields = USER_FIELDS.get(section);
        return r -> fields == null || Arrays.stream(fields).anyMatch(f -> r.optString(f).equals(user));
    }

    /** {"StatusCode": "1", "Message": message}: a request done. */
    private static JSONObject status(String message) throws JSONException
    {
        return new JSONObject().put("StatusCode", "1").put("Message", message);
    }

    private void serve(Socket connection)
    {
        try (Socket open = connection)
        {
            InputStream in = new BufferedInputStream(open.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String header = line(in); !header.isEmpty(); header = line(in))
                if (header.indexOf(':') > 0)
                    headers.put(header.substring(0, header.indexOf(':')).trim(), header.substring(header.indexOf(':') + 1).trim());
            byte[] content = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0").trim()));
            Map<String, String> answerHeaders = new LinkedHashMap<>();
            int status = 200;
            String reason = "OK", text;
            try
            {
                Handler handler = request.length < 2 ? null : handlers.get(request[1].split("\\?")[0]);
                if (handler == null)
                    throw new Refusal(404, "No such service");
                if (!request[0].equals("POST"))
                    throw new Refusal(405, "POST only");
                Call call = new Call(store, headers, content, answerHeaders);
                text = call.encode(handler.answer(call));
            }
            catch (Refusal r)
            {
                status = r.status;
                reason = text = r.getMessage();
            }
            catch (Exception e)
            {
                status = 500;
                reason = "Server error";
                text = String.valueOf(e);
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            answerHeaders.put("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
            answerHeaders.put("Content-Length", String.valueOf(bytes.length));
            answerHeaders.put("Connection", "close");
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + reason + "\r\n");
            for (Map.Entry<String, String> h : answerHeaders.entrySet())
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            OutputStream out = open.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        }
        catch (IOException | RuntimeException e)
        {
        }
    }

    private static String line(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read())
            if (b != '\r')
                line.write(b);
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Runs the stand-in alone: [port] [seed file]. */
    public static void main(String[] args) throws Exception
    {
        EventServer server = args.length > 1 ? new EventServer(new File(args[1])) : new EventServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Event server stand-in at " + server.baseUrl() + SERVICE);
        Thread.currentThread().join();
    }
}
