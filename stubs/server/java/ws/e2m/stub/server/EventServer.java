// Stand-in for the event server in runs and tests: answers the app's /E2MService.svc paths from seed.json, held in memory.
package ws.e2m.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Every path is a Handler in one map. Reads take the store's records of the request's event (and
 * user, for the sections a user owns) changed after the revision the request last saw; writes
 * store the request's fields as records that later reads return.
 */
public class EventServer
{
    public static final String SERVICE = "/E2MService.svc/";

    public interface Handler
    {
        JSONObject answer(Call call) throws Exception;
    }

    /** GenericParser's EventData sections of InitialData, InitialData2 and InitialData3 (also PostLogin). */
    private static final String[] DATA = {"Attendees Exhibitors FloorMaps Booths BoothMapping Menus ResourceMaster Sessions "
            + "Tracks Agenda Types Organizers Papers Authors Speakers Sponsors MatchCategories MatchKeywords News Settings AllAppSettings "
            + "Sensors SensorsNotifications SensorsGameProps SensorsUserMapping EntityOptions Tables BoothPaths Venues UsefulInfo "
            + "ProfileMultiimageSets ResourceMapping Locations Queue Node LiveVideo DeeplinkMapperForBanner DeeplinkMapperForAlert "
            + "AbstractMaster RateMaster RateSessionMaps EventSocialLinks MapsTaxonomySession",
            "Topics Comments Mediawall MediawallComments HashTags HashTagMaps GeneralComments GeneralReactions SessionQuestions "
            + "GameBadges GameBadgeItems GameBadgeItemDetails GameMessages MeetingConfiguration MeetingLocations MeetingTopic "
            + "MeetingSubTopics Messages",
            "Notes Bookmarks Rates Itinerary MatchUserKeywords MeetingPermission Meetings"};
    /**
     * path, set key, section, then "From>To" renames (To may be "Object/Key"), "?param=Field" filters (param default
     * "0") and "*": all the records, whatever revision the request saw (the app replaces its whole menu with /Menu's).
     */
    private static final String[] SETS = {"Menu MenuSet Menus IsFooter>IsBottomMenu MenuIconServerPath>MenuIconURI *",
            "Sessions SessionSet Sessions PrivateView>PrivateViewPrivateSchedule CannotView>CannotViewOrSchedule "
            + "TitleDisplayOrder>SortOrder", "Speakers SpeakerSet Speakers Facebook>SocialLinks/Facebook "
            + "LinkedIn>SocialLinks/LinkedIn Twitter>SocialLinks/Twitter", "GetMediawallComments CommentSet MediawallComments "
            + "MessageID>CommentID ReceiverID>MediaID SenderID>UserID SenderName>UserName SenderImage>UserImage MessageContent>Comment",
            "Topics ForumSet Topics ?parentID=ParentID", "Agenda AgendaSet Agenda", "Organizers OrganizerSet Organizers",
            "Authors AuthorSet Authors", "Papers PaperSet Papers", "Types TypeSet Types", "Sensors SensorSet Sensors",
            "Exhibitors ExhibitorSet Exhibitors", "Attendees AttendeeSet Attendees", "MatchCategories MatchCategorySet MatchKeywords",
            "MatchUsersWithKeys MatchmakingSet MatchUserKeywords", "MediawallForPhoto PhotoGallerySet Mediawall",
            "MediawallForVideo VideoGallerySet Videos", "News NewsSet News", "Sponsors SponsorSet Sponsors",
            "HashTags HashTagSet HashTags", "HashTagMappers HashTagMappingSet HashTagMaps", "LawFirms LawFirmSet LawFirms",
            "Resources ResourceSet ResourceMaster", "Meetings MeetingSet Meetings", "CountryInfo CountrySet Countries",
            "MeetingConfigurationAttendee MeetingConfigurationSet MeetingConfiguration", "Abstracts AbstractSet AbstractMaster"};
    /** Sections a user owns, with the fields that name the owner; they are always answered whole. */
    private static final Map<String, String[]> OWNERS = map("Notes UserID Bookmarks UserID Rates UserID Itinerary UserID "
            + "MeetingPermission UserID Messages SenderID,ReceiverID Meetings RequestedBy,RequestedTo");
    /** Lists answered beside a section's records: section, then list key and the section they come from, pairs. */
    private static final Map<String, String[]> EXTRAS = map("Attendees Taxonomy,AttendeeGroups Sessions "
            + "TaxonomySet,SessionTaxonomy Exhibitors TaxonomySet,ExhibitorTypes,ProductSet,ExhibitorProducts "
            + "Sponsors TaxonomySet,SponsorTypes "
            + "MatchKeywords TaxonomySet,MatchCategories MeetingConfiguration LocationSet,MeetingLocations");
    /** An attendee's fields taken from the user ("Key=UserKey" where the names differ). */
    private static final String[] ATTENDEE = ("ID=UserID FirstName LastName Email Company Designation Phone=ContactNo Profile "
            + "UserImage=ImagePath IsEmailDisabled IsMessageDisabled=IsMessagingDisabled IsPhoneNoDisabled CountryName "
            + "CallingCode PrivateViewPrivateSchedule CannotViewOrSchedule SocialLinks IsVisible=MakeMeVisible").split(" ");
    /** Request fields of registration and profile updates, with the user fields they set. */
    private static final String[] PROFILE = ("firstName=FirstName lastName=LastName designation=Designation company=Company "
            + "profile=Profile contactNo=ContactNo imagePath=ImagePath userImage=ImagePath isMessagingDisabled=IsMessagingDisabled "
            + "isEmailDisabled=IsEmailDisabled isPhoneNoDisabled=IsPhoneNoDisabled callingCode=CallingCode countryName=CountryName")
            .split(" ");

    public final Store store;
    /** The files served under /files/, such as floor map images: the folder "files" beside the seed. */
    private final File files;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    /** Loads stubs/server/seed.json, relative to the working directory (the project root under Maven). */
    public EventServer() throws IOException, JSONException
    {
        this(new File("stubs/server/seed.json"));
    }

    public EventServer(File seed) throws IOException, JSONException
    {
        store = new Store(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
        files = new File(seed.getAbsoluteFile().getParentFile(), "files");
        routes();
    }

    /** Serves on 127.0.0.1 at port, or at a free port when port is 0; returns the port. */
    public int start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(SERVICE, this::serve);
        server.createContext("/MapProvider.ashx", this::floorMaps);
        server.createContext("/files/", this::file);
        server.createContext("/write/NICcsv.json", this::csvFiles);
        server.createContext("/special/file/nic/csv/", this::csvFile);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The base the app's requests go to, e.g. http://127.0.0.1:4711 */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(String path, Handler handler)
    {
        handlers.put(path, handler);
    }

    private void routes()
    {
        for (String row : SETS)
        {
            String[] s = row.split(" ");
            handle(s[0], c -> new JSONObject().put(s[1], page(c, s[2], "InstanceSet", Arrays.copyOfRange(s, 3, s.length))));
        }
        for (int i = 0; i < DATA.length; i++)
        {
            Handler data = data(DATA[i].split(" "));
            handle("InitialData" + (i == 0 ? "" : i + 1), data);
            handle("IncrementalData" + (i == 0 ? "" : i + 1), data);
        }
        handle("PostLogin", handlers.get("InitialData3"));
        handle("BookmarkList", c -> new JSONObject().put("BookmarkSet", page(c, "Bookmarks", "InstanceSet").put("StatusCode", "1")));
        handle("Bookmark", c -> {
            String event = c.event(), user = c.user(), entity = c.get("entityID");
            store.remove("Bookmarks", is("EventID", event).and(is("UserID", user)).and(is("EntityID", entity)));
            if ("1".equals(c.get("isBookmark")))
                store.put("Bookmarks", "_id", fields(c, "entityID entityType").put("EventID", event).put("UserID", user));
            return handlers.get("BookmarkList").answer(c);
        });
        handle("Notes", c -> {
            if (c.get("note") != null)
                store.put("Notes", "NoteID", fields(c, "noteID entityID entityType title note").put("EventID", c.event())
                        .put("UserID", c.user()).put("DateTime", now()));
            return new JSONObject().put("NoteSet", page(c, "Notes", "InstanceSet"));
        });
        handle("Events", c -> {
            List<String> mine = new ArrayList<>();
            for (JSONObject a : store.select("Attendance", is("UserID", c.user())))
                mine.add(a.getString("EventID"));
            // the app theme comes beside the events, with the media files of those events and of all ("0")
            List<JSONObject> theme = store.select("LoginAppTheme", r -> true);
            return new JSONObject().put("EventSet", new JSONObject().put("LastModifiedDate", revision())
                    .put("InstanceSet", new JSONArray(store.select("Events", r -> mine.contains(r.optString("EventID"))))))
                    .put("LoginAppTheme", (theme.isEmpty() ? new JSONObject() : theme.get(0)).put("MediaFiles", new JSONArray(
                            store.select("MediaFiles", r -> mine.contains(r.optString("EventID")) || r.optString("EventID").equals("0")))));
        });

        handle("LoginType", c -> {
            List<JSONObject> clients = store.select("Clients", r -> true);
            JSONObject first = clients.isEmpty() ? new JSONObject() : clients.get(0);
            return new JSONObject().put("AppStartUp", pick(first, "LinkedInAuthEnabled UserRegistration HeaderText")
                    .put("clients", new JSONArray(clients)));
        });
        handle("EmailValidation", c -> {
            JSONObject u = store.find("Users", "Email", c.get("email"));
            JSONObject set = u == null ? status("0", "This email is not registered. Please sign up.")
                    : status("1", "").put("UserID", u.get("UserID")).put("LoginType", "1".equals(u.optString("IsE2mUser")) ? "1" : "2");
            return new JSONObject().put("EmailValidation", set);
        });
        handle("ValidEmail", c -> {
            JSONObject client = store.find("Clients", "UserRegistration", "true");
            JSONObject set = store.find("Users", "Email", c.get("email")) != null
                    ? status("0", "This email is already registered. Please sign in.") : client == null
                    ? status("0", "Registration is closed.")
                    : status("1", "").put("LoginType", client.optBoolean("LinkedInAuthEnabled") ? "3" : "1");
            return new JSONObject().put("ValidEmailSet", set);
        });
        handle("UserLogin", c -> signIn(c, true));
        handle("Authentication", c -> signIn(c, true));
        handle("SITAuthentication", c -> signIn(c, false));
        handle("SSOAuthentication", c -> {
            // tokenID: a token this server issued when the user signed in on its sign-on page
            JSONObject user = store.find("Users", "UserID", store.tokenUser(c.get("tokenID")));
            if (user == null)
                return userSet(status("0", "Your single sign-on has expired. Please sign in again."), null);
            store.lastUser = user.getString("UserID");
            return userSet(status("1", "Welcome, " + user.optString("FirstName") + "!")
                    .put("AccessToken", store.issueToken(user.getString("UserID"))), user);
        });
        handle("Registration", c -> {
            String email = c.get("email");
            if (email == null || email.isEmpty() || store.find("Users", "Email", email) != null)
                return new JSONObject().put("SignUpWithAllEvents", status("0", "This email is already registered."));
            JSONObject user = profile(c, new JSONObject()).put("Email", email).put("_Password", c.get("password"))
                    .put("IsE2mUser", "E2M".equalsIgnoreCase(c.get("source")) ? "1" : "0").put("MakeMeVisible", "1");
            String id = store.put("Users", "UserID", user);
            for (JSONObject event : store.select("Events", r -> true))
                store.put("Attendance", "_id", new JSONObject().put("_id", event.get("EventID") + "/" + id)
                        .put("EventID", event.get("EventID")).put("UserID", id).put("UserType", "Attendee").put("Attending", "1"));
            return new JSONObject().put("SignUpWithAllEvents", status("1", "Welcome, " + user.optString("FirstName") + "!")
                    .put("UserInfo", store.find("Users", "UserID", id)));
        });
        handle("UserProfileUpdate", c -> {
            String user = c.user();
            if (store.find("Users", "UserID", user) == null)
                return userSet(status("0", "Unknown user."), null);
            store.put("Users", "UserID", profile(c, new JSONObject().put("UserID", user)));
            return userSet(status("1", "Your profile has been updated."), store.find("Users", "UserID", user));
        });
        handle("UserAvailability", c -> {
            boolean valid = !store.select("Attendance", is("UserID", c.user()).and(is("EventID", c.event()))).isEmpty();
            return new JSONObject().put("UserAvailabilitySet", valid ? status("0", "")
                    : status("1", "You are no longer registered for this event."));
        });

        handle("ForumComment", c -> {
            JSONObject post = new JSONObject(c.get("forumData")), user = store.find("Users", "UserID", post.optString("OwnerId"));
            String parent = post.optString("ID", "0");
            if (user == null || !parent.equals("0") && store.find("Topics", "ForumID", parent) == null)
                return new JSONObject().put("ForumSet", status("0", user == null ? "Unknown user." : "That topic no longer exists."));
            String id = store.put("Topics", "ForumID", new JSONObject().put("EventID", c.event()).put("ParentID", parent)
                    .put("Title", post.optString("Topic")).put("Description", post.optString("Description"))
                    .put("UserID", user.get("UserID")).put("UserName", name(user)).put("DateTime", post.optString("DateTime", now())));
            return new JSONObject().put("ForumSet", status("1", "Posted.").put("InstanceSet", store.find("Topics", "ForumID", id)));
        });
        handle("MessagePost", c -> {
            JSONObject sender = store.find("Users", "UserID", c.get("senderID"));
            if (sender == null)
                return result("0", "Unknown sender.");
            String id = store.put("Messages", "MessageID", fields(c, "receiverID receiverType").put("EventID", c.event())
                    .put("SenderID", sender.get("UserID")).put("SenderName", name(sender)).putOpt("SenderImage", sender.opt("ImagePath"))
                    .putOpt("SenderType", sender.opt("Designation")).put("MessageContent", c.get("message"))
                    .put("DateTime", now()).put("IsViewed", "0"));
            JSONObject sent = store.find("Messages", "MessageID", id);
            return new JSONObject().put("ResultSet", status("1", "Message sent.").put("Contents", sent));
        });
        handle("MessageDetails", c -> {
            String a = c.get("senderID"), b = c.get("receiverID");
            List<JSONObject> between = store.select("Messages", is("EventID", c.event())
                    .and(is("SenderID", a).and(is("ReceiverID", b)).or(is("SenderID", b).and(is("ReceiverID", a)))));
            return new JSONObject().put("ResultSet", status("1", "").put("Contents", new JSONArray(between)));
        });
        handle("Rating", c -> session(c, "Rates", "Thank you for your rating.", "rate comment"));
        handle("CheckInOut", c -> session(c, "CheckIns", "1".equals(c.get("inOrOut")) ? "Checked in." : "Checked out.", "inOrOut"));
        handle("QRCheckInOut", handlers.get("CheckInOut"));
        handle("SubmitPollSurvey", c -> {
            store.put("PollAnswers", "_id", new JSONObject(c.body.toString()).put("EventID", c.event()).put("UserID", c.user()));
            return result("1", "Thank you for your answers.");
        });
        handle("MatchUserKeys", c -> {
            String event = c.event(), user = c.user();
            store.put("Interests", "_id", new JSONObject().put("_id", event + "/" + user).put("EventID", event).put("UserID", user)
                    .put("Keywords", c.get("keywords")));
            return new JSONObject().put("MatchmakingSet", page(c, "MatchUserKeywords", "InstanceSet"));
        });
        handle("RegisterUserAction", c -> {
            store.put("UserActions", "_id", fields(c, "entityID actionType entityType").put("EventID", c.event())
                    .put("UserID", c.user()).put("DateTime", now()));
            // "9": the user has read these messages
            for (String id : "9".equals(c.get("actionType")) ? c.get("entityID").split(",") : new String[0])
                if (!store.select("Messages", is("MessageID", id).and(is("ReceiverID", c.user()))).isEmpty())
                    store.put("Messages", "MessageID", new JSONObject().put("MessageID", id).put("IsViewed", "1"));
            return new JSONObject().put("RegistrationResponse", new JSONObject().put("IsSuccess", "true")
                    .put("Message", "Recorded."));
        });
        handle("ChatBotQuery", c -> {
            JSONObject meta = c.body.optJSONObject("metadata") != null ? c.body.getJSONObject("metadata") : new JSONObject();
            for (String name : toArray(meta.names()))
                meta.put(name, c.open(meta.getString(name)));
            store.put("ChatBotQueries", "_id", fields(c, "appID recipientID").put("EventID", c.event()).put("UserID", c.user())
                    .put("Metadata", meta).put("DateTime", now()));
            return result("1", "Your query has been sent.");
        });
        handle("LeadersAndAchievements", c -> {
            List<JSONObject> leaders = store.select("Leaders", is("EventID", c.event()));
            leaders.sort((a, b) -> b.optInt("TotalScore") - a.optInt("TotalScore"));
            for (JSONObject r : leaders)
            {
                JSONObject user = store.find("Users", "UserID", r.optString("UserID"));
                r.put("UserName", user == null ? "" : name(user)).put("UserImagePath", user == null ? "" : user.optString("ImagePath"))
                        .put("IsTopScore", r.optInt("TotalScore") == leaders.get(0).optInt("TotalScore") ? "1" : "0");
            }
            return new JSONObject().put("ResultSet", new JSONObject().put("Response", status("1", "")).put("Message", "")
                    .put("LastModifiedDate", revision()).put("Leaders", new JSONArray(leaders))
                    .put("Achievements", new JSONObject().put("UserActions",
                            new JSONArray(store.select("Achievements", is("EventID", c.event()).and(is("UserID", c.user())))))));
        });
        handle("Tutorial", c -> {
            List<JSONObject> tutorial = store.select("Tutorials", is("EventID", c.event()));
            JSONObject set = tutorial.isEmpty() ? new JSONObject() : tutorial.get(0);
            return new JSONObject().put("ResultSet", set.put("RevisionNo", revision())
                    .put("TutorialFiles", new JSONArray(store.select("TutorialFiles", is("EventID", c.event())))));
        });
    }

    /** Signs in by email, with the password when password is set, else through a client that has single sign-on. */
    private JSONObject signIn(Call c, boolean password) throws JSONException
    {
        JSONObject user = store.find("Users", "Email", c.get("email"));
        JSONObject client = store.find("Clients", "ClientID", c.get("clientID"));
        String event = c.get("eventID");
        String error = user == null ? "No account uses this email."
                : password && !user.optString("_Password").equals(c.get("password")) ? "The password is incorrect."
                : !password && (client == null || !client.optBoolean("SSOEnabled")) ? "Single sign-on is not enabled."
                : event != null && !event.isEmpty() && store.select("Attendance", is("UserID", user.optString("UserID"))
                        .and(is("EventID", event))).isEmpty() ? "You are not registered for this event." : null;
        if (error != null)
            return userSet(status("0", error), null);
        store.lastUser = user.getString("UserID");
        return userSet(status("1", "Welcome, " + user.optString("FirstName") + "!")
                .put("AccessToken", store.issueToken(user.getString("UserID"))), user);
    }

    /** {"UserSet": set with "UserInfo": user} */
    private static JSONObject userSet(JSONObject set, JSONObject user) throws JSONException
    {
        return new JSONObject().put("UserSet", user == null ? set : set.put("UserInfo", user));
    }

    /** Stores the request's fields for a session of the event (one record per user and session) and answers. */
    private JSONObject session(Call c, String section, String message, String names) throws JSONException
    {
        String event = c.event(), user = c.user(), session = c.get("sessionID");
        if (store.select("Sessions", is("EventID", event).and(is("InstanceId", session))).isEmpty())
            return result("0", "This session is not part of the event.");
        JSONObject record = new JSONObject().put("_id", session + "/" + user).put("EventID", event).put("UserID", user)
                .put("SessionID", session).put("DateTime", now());
        for (String name : names.split(" "))
            record.put(Character.toUpperCase(name.charAt(0)) + name.substring(1), c.get(name));
        store.put(section, "_id", record);
        return result("1", message);
    }

    /** {"EventData": {"RevisionNo", section: {"DataType", "Data", "LastModifiedDate", extras}}}, the sections with records. */
    private Handler data(String[] sections)
    {
        return c -> {
            JSONObject data = new JSONObject().put("RevisionNo", revision());
            JSONArray privileges = new JSONArray();
            for (JSONObject p : store.select("Privileges", is("EventID", c.event()).and(is("UserID", c.user()))))
                privileges.put(p.get("PrivilegeCode"));
            data.put("Privileges", privileges);
            for (String name : sections)
            {
                JSONObject page = page(c, name, "Data");
                if (page.getJSONArray("Data").length() > 0)
                    data.put(name, page.put("DataType", name));
            }
            return new JSONObject().put("EventData", data);
        };
    }

    /** The section's records for the request, reshaped by spec (see SETS), in {listKey, "LastModifiedDate", extras}. */
    private JSONObject page(Call c, String section, String listKey, String... spec) throws JSONException
    {
        String event = c.event();
        String[] owners = OWNERS.get(section);
        String user = owners == null ? null : c.user();
        int since = owners == null && !Arrays.asList(spec).contains("*") ? c.since() : 0;
        JSONArray list = new JSONArray();
        next: for (JSONObject r : records(c, section, event))
        {
            if (r.optInt("_rev") <= since || owners != null && Arrays.stream(owners).noneMatch(f -> r.optString(f).equals(user)))
                continue;
            for (String s : spec)
            {
                if (s.startsWith("?"))
                {
                    String[] p = s.substring(1).split("=");
                    String wanted = c.get(p[0]);
                    if (!r.optString(p[1], "0").equals(wanted == null ? "0" : wanted))
                        continue next;
                }
                else if (r.has(s.split(">")[0]))
                {
                    String[] p = s.split(">"), to = p[1].split("/");
                    Object value = r.remove(p[0]);
                    if (to.length > 1 && r.optJSONObject(to[0]) == null)
                        r.put(to[0], new JSONObject());
                    (to.length > 1 ? r.getJSONObject(to[0]) : r).put(to[to.length - 1], value);
                }
            }
            list.put(r);
        }
        JSONObject page = new JSONObject().put("LastModifiedDate", revision()).put(listKey, list);
        String[] extra = EXTRAS.get(section);
        for (int i = 0; extra != null && i < extra.length; i += 2)
            page.put(extra[i], new JSONArray(store.select(extra[i + 1], is("EventID", event))));
        return page;
    }

    /** The section's records of the event (records without an EventID belong to all); Attendees and matches are computed. */
    private List<JSONObject> records(Call c, String section, String event) throws JSONException
    {
        if (section.equals("Attendees"))
        {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : store.select("Attendance", is("EventID", event)))
            {
                JSONObject user = store.find("Users", "UserID", a.optString("UserID")), r = new JSONObject();
                if (user == null)
                    continue;
                for (String m : ATTENDEE)
                    r.putOpt(m.split("=")[0], user.opt(m.substring(m.indexOf('=') + 1)));
                for (String key : toArray(a.names()))
                    if (!key.equals("EventID") && !key.equals("UserID"))
                        r.put(key, a.get(key));
                out.add(r.put("Name", name(user)).put("_rev", Math.max(user.optInt("_rev"), a.optInt("_rev"))));
            }
            return out;
        }
        if (section.equals("MatchUserKeywords"))
        {
            List<JSONObject> out = new ArrayList<>();
            JSONObject mine = store.find("Interests", "_id", event + "/" + c.user());
            List<String> keys = Arrays.asList(mine == null ? new String[0] : mine.optString("Keywords").split(","));
            for (JSONObject r : store.select("Interests", is("EventID", event)))
            {
                long shared = Arrays.stream(r.optString("Keywords").split(",")).filter(keys::contains).count();
                if (shared > 0)
                    out.add(new JSONObject().put("AttendeeID", r.get("UserID")).put("Keywords", r.get("Keywords"))
                            .put("Percentage", String.valueOf(100 * shared / keys.size())).put("_rev", store.revision()));
            }
            return out;
        }
        return store.select(section, r -> !r.has("EventID") || r.optString("EventID").equals(event));
    }

    /** The registration and profile fields the request holds, set on user; socialLinks is <SocialLinks><Twitter>..</Twitter></SocialLinks>. */
    private static JSONObject profile(Call c, JSONObject user) throws JSONException
    {
        for (String m : PROFILE)
            user.putOpt(m.split("=")[1], c.get(m.split("=")[0]));
        if (c.get("socialLinks") != null)
        {
            JSONObject links = new JSONObject();
            for (Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(c.get("socialLinks")); m.find();)
                links.put(m.group(1), m.group(2));
            user.put("SocialLinks", links);
        }
        return user;
    }

    /** The named request fields, keyed with a capital first letter. */
    private static JSONObject fields(Call c, String names) throws JSONException
    {
        JSONObject record = new JSONObject();
        for (String name : names.split(" "))
            record.putOpt(Character.toUpperCase(name.charAt(0)) + name.substring(1), c.get(name));
        return record;
    }

    private static JSONObject pick(JSONObject from, String names) throws JSONException
    {
        JSONObject out = new JSONObject();
        for (String name : names.split(" "))
            out.putOpt(name, from.opt(name));
        return out;
    }

    private static Predicate<JSONObject> is(String field, String value)
    {
        return r -> r.optString(field).equals(value);
    }

    private static String name(JSONObject user)
    {
        return (user.optString("FirstName") + " " + user.optString("LastName")).trim();
    }

    private static JSONObject status(String code, String message) throws JSONException
    {
        return new JSONObject().put("StatusCode", code).put("Message", message);
    }

    /** {"ResultSet": {"StatusCode", "Message"}} */
    private static JSONObject result(String code, String message) throws JSONException
    {
        return new JSONObject().put("ResultSet", status(code, message));
    }

    private String revision()
    {
        return String.valueOf(store.revision());
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String[] toArray(JSONArray names) throws JSONException
    {
        String[] out = new String[names == null ? 0 : names.length()];
        for (int i = 0; i < out.length; i++)
            out[i] = names.getString(i);
        return out;
    }

    /** "key a,b key2 c" as {key: [a, b], key2: [c]} */
    private static Map<String, String[]> map(String pairs)
    {
        Map<String, String[]> map = new HashMap<>();
        String[] s = pairs.split(" ");
        for (int i = 0; i < s.length; i += 2)
            map.put(s[i], s[i + 1].split(","));
        return map;
    }

    private void serve(HttpExchange exchange) throws IOException
    {
        int status = 200;
        String text;
        try
        {
            String path = exchange.getRequestURI().getPath().substring(SERVICE.length());
            Handler handler = handlers.get(path);
            if (handler == null)
            {
                status = 404;
                text = "No such service: " + path;
            }
            else
            {
                Call call = new Call(store, exchange, path.equals("PostLogin") || path.equals("EmailValidation"));
                text = call.encode(handler.answer(call));
            }
        }
        catch (Exception e)
        {
            status = 500;
            text = String.valueOf(e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /**
     * The floor map provider: the form's event (else the last one named) with all its floor maps, each image as a URL
     * here, their booths and booth mappings, as one text sealed with a fresh key sent in the ResponseID header.
     */
    private void floorMaps(HttpExchange exchange) throws IOException
    {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try
        {
            Matcher m = Pattern.compile("name=\"eventID\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(form);
            Predicate<JSONObject> event = is("EventID", m.find() && store.find("Events", "EventID", m.group(1)) != null
                    ? m.group(1) : store.lastEvent);
            JSONArray maps = new JSONArray();
            for (JSONObject r : store.select("FloorMaps", event))
                maps.put(r.put("ImageFilePath", baseUrl() + "/" + r.optString("ImageFilePath")));
            JSONObject set = new JSONObject().put("LastUpdatedDate", revision()).put("InstanceSet", maps)
                    .put("BoothSet", new JSONArray(store.select("Booths", event)))
                    .put("MappingSet", new JSONArray(store.select("BoothMapping", event)));
            String key = EncryptionDecryption.RandomString(16);
            exchange.getResponseHeaders().set("ResponseID", EncryptionDecryption.encryptString(key, "default"));
            String text = Call.copy(new JSONObject().put("FloorMapSet", set), null).toString();
            reply(exchange, 200, "text/plain", EncryptionDecryption.encryptString(text, key).getBytes(StandardCharsets.UTF_8));
        }
        catch (JSONException e)
        {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file under the files folder, as GET /files/<path>. */
    private void file(HttpExchange exchange) throws IOException
    {
        File file = new File(files, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath()))
            reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        else
            reply(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
    }

    /** The attendee list's downloadable CSV files, plain: {"ResultSet": {"Data": [...]}}. */
    private void csvFiles(HttpExchange exchange) throws IOException
    {
        try
        {
            JSONObject set = new JSONObject().put("Data", new JSONArray(store.select("CsvFiles", r -> true)));
            reply(exchange, 200, "application/json", new JSONObject().put("ResultSet", set).toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (JSONException e)
        {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One of those files: csv/attendee/<eventID> lists the event's attendees, csv/capital?E=<eventID> its sponsors. */
    private void csvFile(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath(), query = String.valueOf(exchange.getRequestURI().getQuery());
        boolean capital = path.endsWith("/capital");
        String[] columns = (capital ? "Sponsorname Website ContactNo" : "FirstName LastName Company Designation Email").split(" ");
        StringBuilder csv = new StringBuilder(String.join(",", columns));
        try
        {
            for (JSONObject r : store.select(capital ? "Sponsors" : "Attendance",
                    is("EventID", capital ? query.replaceFirst("^E=", "") : path.substring(path.lastIndexOf('/') + 1))))
            {
                JSONObject row = capital ? r : store.find("Users", "UserID", r.optString("UserID"));
                for (int i = 0; i < columns.length; i++)
                    csv.append(i == 0 ? "\n" : ",").append('"').append(row.optString(columns[i]).replace("\"", "\"\"")).append('"');
            }
            reply(exchange, 200, "text/csv", csv.append('\n').toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (JSONException e)
        {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: [port] [seed file]. */
    public static void main(String[] args) throws Exception
    {
        EventServer server = args.length > 1 ? new EventServer(new File(args[1])) : new EventServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Event server stand-in at " + server.baseUrl() + SERVICE);
    }
}
