/*
 * Reads one event's JSON download and hands each top-level section of its EventData object to its
 * own parser, which writes through a shared DataBaseHandler. doParse stores the handler, event id
 * and user id in fields. Then, for every section key present, it either queues a task on a fixed
 * thread pool or, for eight sections (the four Game* keys, HashTags, HashTagMaps, RateMaster and
 * RateSessionMaps), calls the reader on the calling thread. Each private read method logs a
 * banner, builds a fresh section parser and passes it those shared values. doParse then shuts the
 * pool down, waits for every queued task and prints the elapsed time.
 */
package ws.e2m.main.parser;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Agenda;
import ws.e2m.main.util.UtilClass;

/**
 * One instance holds the state of one parse run: the fields assigned in doParse are read by every
 * reader, whether it runs on a pool thread or on the caller. A completed run shuts down this
 * instance's own pool, and a shut-down executor rejects further execute calls. So each instance
 * supports one completed run; a later run that passes the user check would get
 * RejectedExecutionException at its first queued section.
 */
public class GenericParser {

    public String lastModifiedDate;
    /**
     * User id passed to doParse. The Messages, Bookmarks and Notes readers skip their work when it
     * is blank or "0". The itinerary, rating, user-keyword, meeting-permission, user-info and
     * privilege readers pass it on as is.
     */
    public String userId;
    /*
     * Variable for holding reference of database handler and event id
     */
    private DataBaseHandler dbHandler;
    /**
     * Event id from the last doParse call that found an EventData object; every reader forwards it
     * to its section parser.
     */
    public String eventID;
    /**
     * Holds the EventData RevisionNo as text. optString supplies its default when the key is
     * missing, so a download without a revision still replaces this value.
     */
    private String revisonno = "";

    public String lastupdatedrevision;
    /**
     * Pool size equals the processor count the JVM reports when the class loads. With four
     * processors, four sections are parsed at once and the rest wait in the pool's queue, starting
     * in submission order.
     */
    public static final int N_THREADS = Runtime.getRuntime().availableProcessors();
    /**
     * Created with the instance and shut down at the end of a completed doParse run.
     * newFixedThreadPool uses an unbounded queue, so execute never blocks and doParse queues every
     * present section before it starts waiting.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(N_THREADS);

    /**
     * Parses the whole download and returns only after every queued reader and every inline reader
     * has returned. It does nothing when json is null or blank, or when there is no EventData
     * object; in that case the fields keep their old values. When UtilClass has no current user
     * with a non-blank userID, the fields are set but no section runs, the pool is not shut down
     * and no time is printed.
     */
    public void doParse(DataBaseHandler dbHandler, String json, String eventID, String userId) {
        if (!UtilClass.isNullOrBlank(json)) {
            try {
                // Start time for the elapsed-time line printed at the end. It is taken before the
                // text is parsed, so the figure covers JSON parsing, the inline readers and all
                // pool tasks.
                Date strDate = Calendar.getInstance().getTime();
                JSONObject jsonObject = null;

                // The JSONObject constructor throws JSONException on malformed text. That
                // exception is caught at the bottom, before any field has been assigned.
                jsonObject = new JSONObject(json);

                // optJSONObject gives null both when the key is missing and when its value is not
                // an object, and either case ends the run quietly.
                final JSONObject eventDataObj = jsonObject
                        .optJSONObject("EventData");

                if (eventDataObj != null) {
                    // Fields are set before the first task is queued. ExecutorService guarantees
                    // that actions taken before execute are visible to the task, so readers on
                    // pool threads see these values. They stay set even if the user check below
                    // fails.
                    this.eventID = eventID;
                    this.dbHandler = dbHandler;
                    this.userId = userId;

                    // Read before the user check, so the revision is recorded even when no section
                    // ends up being parsed.
                    revisonno = eventDataObj.optString("RevisionNo");

                    // Sections are parsed only when UtilClass's current user exists and has a
                    // non-blank userID. This is a different value from the userId argument, which
                    // the message, bookmark and note readers check separately.
                    if ((UtilClass.getInstance(false).user != null)
                            && (!UtilClass
                            .isNullOrBlank(UtilClass.getInstance(false).user.userID))) {

                        // Parsing Attendee info
                        final JSONObject attendees_JSONObject = eventDataObj
                                .optJSONObject("Attendees");
                        // Every queued section below follows one pattern: look up the key, skip it
                        // when absent, otherwise queue a task. The locals are final because the
                        // anonymous Runnable captures them. Tasks start in submission order but
                        // finish in any order, with up to N_THREADS running at once.
                        if (attendees_JSONObject != null) {
                            // An unchecked exception thrown inside a task is not caught by
                            // doParse's JSONException handler. The pool ends that worker thread,
                            // reports the exception through the thread's uncaught-exception
                            // handler and keeps running the other tasks.
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAttendes(attendees_JSONObject);
                                }
                            });
                        }

                        // Parsing Exhibitor info
                        final JSONObject exhibitors_JSONObject = eventDataObj
                                .optJSONObject("Exhibitors");
                        // No order holds between two queued sections: exhibitors may be stored
                        // before, during or after attendees, depending on thread timing.
                        if (exhibitors_JSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readExhibitors(exhibitors_JSONObject);
                                }
                            });
                        }

                        // Parsing FloorMap info
                        final JSONObject floorMaps_JSONObject = eventDataObj
                                .optJSONObject("FloorMaps");
                        // Floor maps, Booths and BoothMapping are three independent tasks. Booth
                        // rows can therefore be written before, during or after the floor maps.
                        if (floorMaps_JSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readFloorMaps(floorMaps_JSONObject);
                                }
                            });
                        }

                        // Parsing Menus info
                        final JSONObject Menus_JSONObject = eventDataObj
                                .optJSONObject("Menus");
                        if (Menus_JSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMenus(Menus_JSONObject);
                                }
                            });
                        }

                        // Parsing Resources info
                        final JSONObject Resources_JSONObject = eventDataObj
                                .optJSONObject("ResourceMaster");
                        // The ResourceMaster key feeds readResources. The separate ResourceMapping
                        // key further down goes to readResourceMapping.
                        if (Resources_JSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readResources(Resources_JSONObject);
                                }
                            });
                        }

                        // Parsing Sessions info
                        final JSONObject Sessions_mJSONObject = eventDataObj
                                .optJSONObject("Sessions");
                        // Sessions run as one task beside the session-related sections Rates,
                        // Itinerary, SessionQuestions and Queue. Those are queued later but may
                        // start before this task finishes.
                        if (Sessions_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessions(Sessions_mJSONObject);
                                }
                            });
                        }

                        // Parsing Type Master info
                        final JSONObject masterType_mJSONObject = eventDataObj
                                .optJSONObject("Types");
                        // The key Types, not a key named after the reader, selects this section.
                        if (masterType_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMasterType(masterType_mJSONObject);
                                }
                            });
                        }

                        // Parsing Organizers info
                        final JSONObject organizers_mJSONObject = eventDataObj
                                .optJSONObject("Organizers");
                        if (organizers_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readOrganizers(organizers_mJSONObject);
                                }
                            });
                        }

                        // Parsing Papers info
                        final JSONObject papers_mJSONObject = eventDataObj
                                .optJSONObject("Papers");
                        if (papers_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readPapers(papers_mJSONObject);
                                }
                            });
                        }

                        // Parsing Authors info
                        final JSONObject authors_mJSONObject = eventDataObj
                                .optJSONObject("Authors");
                        // Authors and papers are separate tasks and can be stored concurrently.
                        if (authors_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAuthors(authors_mJSONObject);
                                }
                            });
                        }

                        // Parsing Speakers info
                        final JSONObject Speakers_mJSONObject = eventDataObj
                                .optJSONObject("Speakers");
                        if (Speakers_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSpeakers(Speakers_mJSONObject);
                                }
                            });
                        }

                        // Parsing Sponsors info
                        final JSONObject Sponsors_mJSONObject = eventDataObj
                                .optJSONObject("Sponsors");
                        if (Sponsors_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSponsors(Sponsors_mJSONObject);
                                }
                            });
                        }

                        // Parsing Tracks info
                        final JSONObject Tracks_mJSONObject = eventDataObj
                                .optJSONObject("Tracks");
                        if (Tracks_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readTracks(Tracks_mJSONObject);
                                }
                            });
                        }

                        // Parsing Agenda info
                        final JSONObject Agenda_mJSONObject = eventDataObj
                                .optJSONObject("Agenda");
                        // Agenda is the only section stored through SectionReader rather than a
                        // dedicated Generic parser class; see readAgenda.
                        if (Agenda_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAgenda(Agenda_mJSONObject);
                                }
                            });
                        }

                        // Parsing MatchCategories info
                        final JSONObject MatchCategories_mJSONObject = eventDataObj
                                .optJSONObject("MatchCategories");
                        if (MatchCategories_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMatchCategories(MatchCategories_mJSONObject);
                                }
                            });
                        }

                        // Parsing announcement info
                        final JSONObject News_mJSONObject = eventDataObj
                                .optJSONObject("News");
                        // The News key feeds the announcement reader.
                        if (News_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAnnouncment(News_mJSONObject);
                                }
                            });
                        }

                        // Parsing MatchKeywords info
                        final JSONObject MatchKeywords_mJSONObject = eventDataObj
                                .optJSONObject("MatchKeywords");
                        if (MatchKeywords_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMatchKeywords(MatchKeywords_mJSONObject);
                                }
                            });
                        }

                        // Parsing Beacon Sesors info

                        final JSONObject Sensors_mJSONObject = eventDataObj
                                .optJSONObject("Sensors");
                        // The Sensors key goes to the beacon-sensor reader on a pool thread.
                        if (Sensors_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readBeaconSensor(Sensors_mJSONObject);
                                }
                            });
                        }

                        // Parsing Beacon Sesors Notification info

                        final JSONObject SensorsNotifications_mJSONObject = eventDataObj
                                .optJSONObject("SensorsNotifications");
                        // The same SensorsNotifications object is also handed to
                        // readSensorsNotifications below. Two tasks with different parsers
                        // therefore receive identical data and may run at the same time.
                        if (SensorsNotifications_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readBeaconSensorNotification(SensorsNotifications_mJSONObject);
                                }
                            });
                        }

                        // Parsing SensorsGameProps info
                        final JSONObject SensorsGameProps_mJSONObject = eventDataObj
                                .optJSONObject("SensorsGameProps");
                        if (SensorsGameProps_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSensorsGameProps(SensorsGameProps_mJSONObject);
                                }
                            });
                        }

                        // Parsing SensorsNotifications info
                        final JSONObject sensorsNotifications_mJSONObject = eventDataObj
                                .optJSONObject("SensorsNotifications");
                        // Same key and same JSONObject as the beacon-notification task above; only
                        // the parser that receives it differs.
                        if (sensorsNotifications_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSensorsNotifications(sensorsNotifications_mJSONObject);
                                }
                            });
                        }

                        // Parsing SensorsUserMapping info
                        final JSONObject SensorsUserMapping_mJSONObject = eventDataObj
                                .optJSONObject("SensorsUserMapping");
                        if (SensorsUserMapping_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSensorsUserMapping(SensorsUserMapping_mJSONObject);
                                }
                            });
                        }

                        // EntityOptions: an empty task is queued, nothing is parsed
                        final JSONObject entityOptions_mJSONObject = eventDataObj
                                .optJSONObject("EntityOptions");
                        if (entityOptions_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                }
                            });
                        }

                        // Parsing FloorMap Booth info
                        final JSONObject Booths_mJSONObject = eventDataObj
                                .optJSONObject("Booths");
                        if (Booths_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readFloorMapBooth(Booths_mJSONObject);
                                }
                            });
                        }

                        // Parsing FloorMap BoothMapping info
                        final JSONObject BoothMapping_mJSONObject = eventDataObj
                                .optJSONObject("BoothMapping");
                        if (BoothMapping_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readFloorMapBoothMapping(BoothMapping_mJSONObject);
                                }
                            });
                        }

                        // Parsing Seating Location info
                        final JSONObject Tables_mJSONObject = eventDataObj
                                .optJSONObject("Tables");
                        // The Tables key feeds the seating-location reader.
                        if (Tables_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSeatingLocation(Tables_mJSONObject);
                                }
                            });
                        }

                        // Parsing MediaWallComments info
                        final JSONObject MediawallComments_mJSONObject = eventDataObj
                                .optJSONObject("MediawallComments");
                        if (MediawallComments_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMediaWallComments(MediawallComments_mJSONObject);
                                }
                            });
                        }


                        // Parsing message info
                        final JSONObject Messages_mJSONObject = eventDataObj
                                .optJSONObject("Messages");
                        // Queued whenever the key exists, but readMessages itself drops the data
                        // when userId is blank or "0". Notes and Bookmarks behave the same way.
                        if (Messages_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMessages(Messages_mJSONObject);
                                }
                            });
                        }


                        // Parsing comments info
                        final JSONObject Comments_mJSONObject = eventDataObj
                                .optJSONObject("Comments");
                        // Three comment-like keys go to three different parsers: Comments to the
                        // social-wall parser, MediawallComments to the media-wall one, and
                        // GeneralComments to the session Q&A one.
                        if (Comments_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readComments(Comments_mJSONObject);
                                }
                            });
                        }


                        // Parsing MeetingConfiguration info
                        final JSONObject meetingConfigdataaset = eventDataObj
                                .optJSONObject("MeetingConfiguration");
                        // The four meeting keys MeetingConfiguration, MeetingLocations,
                        // MeetingTopic and MeetingSubTopics are separate tasks with no order
                        // between them. Meetings itself is queued much later, yet may still run
                        // before any of them.
                        if (meetingConfigdataaset != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMeetingConfiguration(meetingConfigdataaset);
                                }
                            });
                        }


                        // Parsing MeetingLocation info
                        final JSONObject meetingLocationdataaset = eventDataObj
                                .optJSONObject("MeetingLocations");
                        if (meetingLocationdataaset != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMeetingLocations(meetingLocationdataaset);
                                }
                            });
                        }


                        // Parsing MeetingTopic info
                        final JSONObject meetingTopicdataset = eventDataObj
                                .optJSONObject("MeetingTopic");
                        if (meetingTopicdataset != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMeetingTopic(meetingTopicdataset);
                                }
                            });
                        }


                        // Parsing MeetingSubTopic info
                        final JSONObject meetingSubTopicdataset = eventDataObj
                                .optJSONObject("MeetingSubTopics");
                        if (meetingSubTopicdataset != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMeetingSubTopic(meetingSubTopicdataset);
                                }
                            });
                        }

                        // Parsing BoothPaths info
                        final JSONObject BoothPaths_mJSONObject = eventDataObj
                                .optJSONObject("BoothPaths");
                        // BoothPaths is handed to the way-finder parser.
                        if (BoothPaths_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readBoothPaths(BoothPaths_mJSONObject);
                                }
                            });
                        }


                        // Parsing GameBadges info
                        final JSONObject gameBadges = eventDataObj
                                .optJSONObject("GameBadges");
                        // Unlike its neighbours, this reader runs on the calling thread. doParse
                        // blocks here while the tasks already queued keep running, and no section
                        // below is queued until it returns. The four Game* readers therefore run
                        // one after another in this order: badges, items, item details, messages.
                        if (gameBadges != null) {
                            readGameBadges(gameBadges);
                        }

                        // Parsing GameBadgeItems info
                        final JSONObject gameBadgeItems = eventDataObj
                                .optJSONObject("GameBadgeItems");
                        if (gameBadgeItems != null) {
                            readGameBadgeItems(gameBadgeItems);
                        }

                        // Parsing GameBadgeItemDetails info
                        final JSONObject gameBadgeItemDetails = eventDataObj
                                .optJSONObject("GameBadgeItemDetails");
                        if (gameBadgeItemDetails != null) {
                            readGameBadgeItemDetails(gameBadgeItemDetails);
                        }

                        // Parsing GameMessageInfo
                        final JSONObject gameMessages = eventDataObj
                                .optJSONObject("GameMessages");
                        if (gameMessages != null) {
                            readGameMessages(gameMessages);
                        }

                        // Parsing Topics info
                        final JSONObject Topics_vmJSONObject = eventDataObj
                                .optJSONObject("Topics");
                        if (Topics_vmJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readTopics(Topics_vmJSONObject);
                                }
                            });
                        }

                        // Parsing HashTags info
                        final JSONObject hashTags = eventDataObj
                                .optJSONObject("HashTags");
                        // HashTags and then HashTagMaps also run inline, so tags are fully handled
                        // before their maps are read. Topics, queued just above, may run
                        // concurrently with both.
                        if (hashTags != null) {
                            readHashTags(hashTags);
                        }

                        // Parsing HashTagMaps info
                        final JSONObject hashTagMaps = eventDataObj
                                .optJSONObject("HashTagMaps");
                        if (hashTagMaps != null) {
                            readHashTagMaps(hashTagMaps);
                        }

                        // Parsing MediaWall info
                        final JSONObject Mediawall_mJSONObject = eventDataObj
                                .optJSONObject("Mediawall");
                        if (Mediawall_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMediawall(Mediawall_mJSONObject);
                                }
                            });
                        }

                        // Parsing Notes info
                        final JSONObject Notes_mJSONObject = eventDataObj
                                .optJSONObject("Notes");
                        if (Notes_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readNotes(Notes_mJSONObject);
                                }
                            });
                        }



                        // Parsing Bookmarks info
                        final JSONObject Bookmarks_mJSONObject = eventDataObj
                                .optJSONObject("Bookmarks");
                        if (Bookmarks_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readBookMarks(Bookmarks_mJSONObject);
                                }
                            });
                        }

                        // Parsing MatchUserKeywords info
                        final JSONObject MatchUserKeywords_mJSONObject = eventDataObj
                                .optJSONObject("MatchUserKeywords");
                        // MatchUserKeywords receives userId without the blank-or-"0" check used
                        // for messages, notes and bookmarks.
                        if (MatchUserKeywords_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMatchUserKeywords(MatchUserKeywords_mJSONObject);
                                }
                            });
                        }

                        // Parsing Meetings info
                        final JSONObject Meetings_mJSONObject = eventDataObj
                                .optJSONObject("Meetings");
                        // Meetings are queued separately from meeting configuration, locations and
                        // topics, so they may be stored before any of those.
                        if (Meetings_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readMeetings(Meetings_mJSONObject);
                                }
                            });
                        }

                        // Parsing Venues info

                        final JSONObject Venues_mJSONObject = eventDataObj
                                .optJSONObject("Venues");
                        if (Venues_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readVenues(Venues_mJSONObject);
                                }
                            });
                        }

                        // Parsing Setting info

                        final JSONObject Settings_mJSONObject = eventDataObj
                                .optJSONObject("Settings");
                        // The Settings key goes to the event-settings reader. AllAppSettings,
                        // further down, goes to the app-settings reader.
                        if (Settings_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readEventSettings(Settings_mJSONObject);
                                }
                            });
                        }

                        // Parsing Rate info

                        final JSONObject Rates_mJSONObject = eventDataObj
                                .optJSONObject("Rates");
                        // This Rates task may overlap with the RateMaster and RateSessionMaps
                        // readers below, which run inline only after it has been queued.
                        if (Rates_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessionRating(Rates_mJSONObject);
                                }
                            });
                        }

                        // Parsing SessionItinerary info

                        final JSONObject Itinerary_mJSONObject = eventDataObj
                                .optJSONObject("Itinerary");
                        // Itinerary feeds readSessionItinerary, which also forwards userId.
                        if (Itinerary_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessionItinerary(Itinerary_mJSONObject);
                                }
                            });
                        }

                        // Parsing UsefulInfo info

                        final JSONObject UsefulInfo_mJSONObject = eventDataObj
                                .optJSONObject("UsefulInfo");
                        if (UsefulInfo_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readUsefulInfo(UsefulInfo_mJSONObject);
                                }
                            });
                        }

                        // Parsing SessionQuestions info

                        final JSONObject SessionQuestions_mJSONObject = eventDataObj
                                .optJSONObject("SessionQuestions");
                        // SessionQuestions, GeneralComments and GeneralReactions are three
                        // independent tasks. Comments and reactions may be stored before the
                        // questions.
                        if (SessionQuestions_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessionQuestions(SessionQuestions_mJSONObject);
                                }
                            });
                        }


                        // Parsing GeneralComments info

                        final JSONObject GeneralComments_mJSONObject = eventDataObj
                                .optJSONObject("GeneralComments");
                        if (GeneralComments_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessionQAComments(GeneralComments_mJSONObject);
                                }
                            });
                        }

                        // Parsing GeneralReactions info

                        final JSONObject GeneralReactions_mJSONObject = eventDataObj
                                .optJSONObject("GeneralReactions");
                        if (GeneralReactions_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessionQAReactions(GeneralReactions_mJSONObject);
                                }
                            });
                        }



                        // Parsing Profile info

                        final JSONObject ProfileMultiimageSets_mJSONObject = eventDataObj
                                .optJSONObject("ProfileMultiimageSets");
                        if (ProfileMultiimageSets_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readProfileMultiimage(ProfileMultiimageSets_mJSONObject);
                                }
                            });
                        }

                        //Resource Mapping
                        final JSONObject Resourcemapping_mJSONObject = eventDataObj
                                .optJSONObject("ResourceMapping");
                        if (Resourcemapping_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readResourceMapping(Resourcemapping_mJSONObject);
                                }
                            });
                        }

                        //Location
                        final JSONObject Location_mJSONObject = eventDataObj
                                .optJSONObject("Locations");
                        // The Locations key is separate from MeetingLocations above and goes to a
                        // location-mapping parser.
                        if (Location_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readLocationMapping(Location_mJSONObject);
                                }
                            });
                        }

                        //Queue
                        final JSONObject SessionQueuemapping_mJSONObject = eventDataObj
                                .optJSONObject("Queue");
                        // The Queue key goes to the session-queue mapping parser.
                        if (SessionQueuemapping_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSessionQueueMapping(SessionQueuemapping_mJSONObject);
                                }
                            });
                        }

                        //App Settings
                        final JSONObject AppSettings_mJSONObject = eventDataObj
                                .optJSONObject("AllAppSettings");
                        if (AppSettings_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAppSettings(AppSettings_mJSONObject);
                                }
                            });
                        }


                        //Node
                        final JSONObject Node_mJSONObject = eventDataObj
                                .optJSONObject("Node");
                        if (Node_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readNodes(Node_mJSONObject);
                                }
                            });
                        }


                        //LiveVideo Details
                        final JSONObject LiveVideo_mJSONObject = eventDataObj
                                .optJSONObject("LiveVideo");
                        if (LiveVideo_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readLiveVideo(LiveVideo_mJSONObject);
                                }
                            });
                        }


                        //Deeplink Details
                        final JSONObject DeeplinkMapperForBenner_mJSONObject = eventDataObj
                                .optJSONObject("DeeplinkMapperForBanner");
                        // Banner and alert deep links are two keys with two parsers, each queued
                        // as its own task.
                        if (DeeplinkMapperForBenner_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readDeeplinkMapperForBenner(DeeplinkMapperForBenner_mJSONObject);
                                }
                            });
                        }


                        final JSONObject DeeplinkMapperForAlert_mJSONObject = eventDataObj
                                .optJSONObject("DeeplinkMapperForAlert");
                        if (DeeplinkMapperForAlert_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readDeeplinkMapperForAlert(DeeplinkMapperForAlert_mJSONObject);
                                }
                            });
                        }

                        //Meeting Permission
                        final JSONObject MeetingPemission_mJSONObject = eventDataObj
                                .optJSONObject("MeetingPermission");
                        // MeetingPermission feeds reedMeetingPemission, which also forwards
                        // userId.
                        if (MeetingPemission_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    reedMeetingPemission(MeetingPemission_mJSONObject);
                                }
                            });
                        }


                        //  Abstract
                        final JSONObject Abstract_mJSONObject = eventDataObj
                                .optJSONObject("AbstractMaster");
                        // AbstractMaster feeds readAbstract.
                        if (Abstract_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAbstract(Abstract_mJSONObject);
                                }
                            });
                        }

                        // Parsing RateMaster info
                        final JSONObject rateMaster = eventDataObj
                                .optJSONObject("RateMaster");
                        // RateMaster and RateSessionMaps run inline in this order, so the master
                        // is handled before the session maps. The Rates task queued earlier has no
                        // fixed place relative to either.
                        if (rateMaster != null) {
                            readRateMaster(rateMaster);
                        }

                        // Parsing RateSessionMapper info
                        final JSONObject rateSessionMaps = eventDataObj
                                .optJSONObject("RateSessionMaps");
                        if (rateSessionMaps != null) {
                            readRateSessionMapper(rateSessionMaps);
                        }


                        // Parsing SocialLinks info
                        final JSONObject SocialLink_mJSONObject = eventDataObj
                                .optJSONObject("EventSocialLinks");
                        // EventSocialLinks goes to the social-links reader.
                        if (SocialLink_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readSocialLinks(SocialLink_mJSONObject);
                                }
                            });
                        }

                        //User info

                        final JSONObject UserInfo_mJSONObject = eventDataObj
                                .optJSONObject("User");
                        // The User key's object goes to readUserInfo, which also receives userId.
                        if (UserInfo_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readUserInfo(UserInfo_mJSONObject);
                                }
                            });
                        }


                        // privilege

                        final JSONArray apprivileges = eventDataObj
                                .optJSONArray("Privileges");
                        // Privileges is the only section read as a JSONArray. optJSONArray returns
                        // null when the value is missing or is an object, and in that case nothing
                        // is queued.
                        if (apprivileges != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readAppPrivilege(apprivileges);
                                }
                            });
                        }

                        // Parsing Map Taxonamy info

                        final JSONObject MapsTaxonomySession_mJSONObject = eventDataObj
                                .optJSONObject("MapsTaxonomySession");
                        // MapsTaxonomySession goes to the taxonomy session mapper reader.
                        if (MapsTaxonomySession_mJSONObject != null) {
                            executor.execute(new Runnable() {
                                public void run() {
                                    readTaxnomySessionQAMapperParser(MapsTaxonomySession_mJSONObject);
                                }
                            });
                        }

                        // Shutdown lets already-queued tasks finish but refuses new ones. The loop
                        // below then polls isTerminated with no pause until the last task has
                        // returned, which keeps doParse synchronous for its caller.
                        executor.shutdown();
                        // Wait until all threads are finish
                        while (!executor.isTerminated()) {

                        }

                        // Taken after the pool has terminated, so the interval includes every
                        // section.
                        Date endDate = Calendar.getInstance().getTime();

                        // Both times come from the wall clock; Math.abs keeps the interval
                        // non-negative if the clock is set back during the run.
                        long diff = Math.abs(endDate.getTime()
                                - strDate.getTime());
                        // Splits milliseconds into hours, minutes and seconds. For diff =
                        // 3,725,000 ms: diffH = 1, diffM = 62 % 60 = 2, diffS = 3725 % 60 = 5.
                        int diffH = (int) (diff / (60 * 60 * 1000));
                        int diffM = (int) (diff / (60 * 1000)) % 60;
                        long diffS = (int) (diff / 1000) % 60;
                        // The parts are joined without zero padding, so the example prints 1:2:5
                        // rather than 01:02:05.
                        String diffTime = "" + diffH + ":" + diffM + ":"
                                + diffS;
                        System.out.println("diff := " + diffTime);
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor above throws JSONException in this block. The
                // trace is printed and doParse returns normally, so a malformed download runs no
                // reader and leaves the fields as they were.
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the Node key on a pool thread. Like every reader here, it builds a new parser per
     * call, so no parser object is shared between threads.
     */
    private void readNodes(JSONObject jsonObject) {
        System.out.println("---------Reading Nodes Info--------------");
        GenericNodesParser genericNodesParser = new GenericNodesParser();
        genericNodesParser.doParseNodes(dbHandler, jsonObject, eventID);
    }



    /**
     * Runs on a pool thread with the Attendees object. The parser receives the shared handler and
     * event id, but not userId.
     */
    private void readAttendes(JSONObject jsonObject) {
        System.out.println("---------Reading Attende Info--------------");
        GenericAttendeParser attendeParser = new GenericAttendeParser();
        attendeParser.doParseAttende(dbHandler, jsonObject, eventID);
    }

    /**
     * Runs on a pool thread with the Exhibitors object. Its work may interleave with any other
     * queued section.
     */
    private void readExhibitors(JSONObject jsonObject) {
        System.out.println("---------Reading Exhibitor Info--------------");
        GenericExhibitorParser exhibitorParser = new GenericExhibitorParser();
        exhibitorParser.doParseExhibitor(dbHandler, jsonObject, eventID);
    }

    /**
     * Receives the FloorMaps object and runs independently of the booth and booth-mapping readers.
     */
    private void readFloorMaps(JSONObject jsonObject) {
        System.out.println("---------Reading FloorMap Info--------------");
        GenericFloorMapParser floorMapParser = new GenericFloorMapParser();
        floorMapParser.doParseFloorMap(dbHandler, jsonObject, eventID);
    }

    /**
     * Booths key; one of three floor-map tasks with no order between them.
     */
    private void readFloorMapBooth(JSONObject jsonObject) {
        System.out.println("---------Reading FloorMap Booth Info--------------");
        GenericFloorMapBoothParser floorMapBoothParser = new GenericFloorMapBoothParser();
        floorMapBoothParser.doParseFloorMapBooth(dbHandler, jsonObject,
                eventID);
    }

    /**
     * BoothMapping key; it may start before readFloorMapBooth has finished.
     */
    private void readFloorMapBoothMapping(JSONObject jsonObject) {
        System.out
                .println("---------Reading FloorMap Booth Mapper  Info--------------");
        GenericFloorMapBoothMapParser floorMapBoothMapParser = new GenericFloorMapBoothMapParser();
        floorMapBoothMapParser.doParseFloorMapBoothMap(dbHandler, jsonObject,
                eventID);
    }

    /**
     * Menus key, parsed on a pool thread with only the handler and event id.
     */
    private void readMenus(JSONObject jsonObject) {
        System.out.println("---------Reading Menus Info--------------");
        GenericMenuParser menuParser = new GenericMenuParser();
        menuParser.doParseMenu(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the ResourceMaster key, not by ResourceMapping.
     */
    private void readResources(JSONObject jsonObject) {
        System.out.println("---------Reading Resource Info--------------");
        GenericResourceParser resourceParser = new GenericResourceParser();
        resourceParser.doParseResource(dbHandler, jsonObject, eventID);
    }

    /**
     * Sessions key. Session-related sections such as Rates and Itinerary run as separate tasks and
     * may overlap with this one.
     */
    private void readSessions(JSONObject jsonObject) {
        System.out.println("---------Reading Session Info--------------");
        GenericSessionParser sessionParser = new GenericSessionParser();
        sessionParser.doParseSession(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the Types key.
     */
    private void readMasterType(JSONObject jsonObject) {
        System.out.println("---------Reading MasterType Info--------------");
        GenericMasterTypeParser masterTypeParser = new GenericMasterTypeParser();
        masterTypeParser.doParseMasterType(dbHandler, jsonObject, eventID);
    }

    /**
     * Organizers key, parsed on a pool thread.
     */
    private void readOrganizers(JSONObject jsonObject) {
        System.out.println("---------Reading Organizer Info--------------");
        GenericOrganizerParser organizerParser = new GenericOrganizerParser();
        organizerParser.doParseOrganizer(dbHandler, jsonObject, eventID);
    }


    /**
     * Papers key; runs independently of readAuthors.
     */
    private void readPapers(JSONObject jsonObject) {
        System.out.println("---------Reading Paper Info--------------");
        GenericPaperParser paperParser = new GenericPaperParser();
        paperParser.doParsePaper(dbHandler, jsonObject, eventID);
    }

    /**
     * Authors key; may run concurrently with readPapers.
     */
    private void readAuthors(JSONObject jsonObject) {
        System.out.println("---------Reading Author Info--------------");
        GenericAuthorParser authorParser = new GenericAuthorParser();
        authorParser.doParseAuthor(dbHandler, jsonObject, eventID);
    }

    /**
     * Speakers key, parsed on a pool thread.
     */
    private void readSpeakers(JSONObject jsonObject) {
        System.out.println("---------Reading Speaker Info--------------");
        GenericSpeakerParser speakerParser = new GenericSpeakerParser();
        speakerParser.doParseSpeaker(dbHandler, jsonObject, eventID);
    }

    private void readSponsors(JSONObject jsonObject) {
        System.out.println("---------Reading Sponsors Info--------------");
        GenericSponserParser sponsorParser = new GenericSponserParser();
        sponsorParser.doParseSponsors(dbHandler, jsonObject, eventID);
    }

    /**
     * Tracks key, parsed on a pool thread.
     */
    private void readTracks(JSONObject jsonObject) {
        System.out.println("---------Reading Tracks Info--------------");
        GenericTrackParser trackParser = new GenericTrackParser();
        trackParser.doParseTrack(dbHandler, jsonObject, eventID);
    }

    /**
     * Builds a SectionReader from the shared handler, the Agenda object and the event id. It then
     * calls lastModified with "AGENDA", and storeModels with "Agenda", "InstanceId" and the Agenda
     * model class.
     */
    private void readAgenda(JSONObject jsonObject) {
        System.out.println("---------Reading Agenda Info--------------");
        new SectionReader(dbHandler, jsonObject, eventID).lastModified("AGENDA").storeModels("Agenda", "InstanceId", Agenda.class);
    }

    /**
     * MatchCategories key, parsed on a pool thread.
     */
    private void readMatchCategories(JSONObject jsonObject) {
        System.out
                .println("---------Reading MatchCategories Info--------------");
        GenericMatchCategoriesParser matchCategoriesParser = new GenericMatchCategoriesParser();
        matchCategoriesParser.doParseMatchCategories(dbHandler, jsonObject,
                eventID);
    }

    /**
     * Fed by the News key.
     */
    private void readAnnouncment(JSONObject jsonObject) {
        System.out.println("---------Reading Announcment Info--------------");
        GenericAnnouncementParser announceParser = new GenericAnnouncementParser();
        announceParser.doParseAnnouncement(dbHandler, jsonObject, eventID);
    }

    /**
     * MatchKeywords key; unlike readMatchUserKeywords, it passes no user id.
     */
    private void readMatchKeywords(JSONObject jsonObject) {
        System.out
                .println("---------Reading MatchKeywords Info--------------");
        GenericMatchKeywordsParser matchKeywordsParser = new GenericMatchKeywordsParser();
        matchKeywordsParser
                .doParseMatchKeyword(dbHandler, jsonObject, eventID);
    }

    private void readSensors(JSONObject jsonObject) {
        System.out.println("---------Reading sensors Info--------------");
        GenericSensorsParser sensorsParser = new GenericSensorsParser();
        sensorsParser.doParse(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the Sensors key.
     */
    private void readBeaconSensor(JSONObject jsonObject) {
        System.out
                .println("---------Reading Beacon Sensor Info--------------");
        GenericBeaconSensorsParser sensorsParser = new GenericBeaconSensorsParser();
        sensorsParser.doParseBeaconSensors(dbHandler, jsonObject, eventID);
    }

    /**
     * Receives the SensorsNotifications object, the same one readSensorsNotifications gets,
     * possibly at the same time.
     */
    private void readBeaconSensorNotification(JSONObject jsonObject) {
        System.out
                .println("---------Reading Beacon Sensor Notification Info--------------");
        GenericBeaconSensorNotificationParser parser = new GenericBeaconSensorNotificationParser();
        parser.doParseBeaconSensorsNotification(dbHandler, jsonObject, eventID);
    }

    /**
     * SensorsGameProps key, parsed on a pool thread through the parser's doParse.
     */
    private void readSensorsGameProps(JSONObject jsonObject) {
        System.out
                .println("---------Reading sensorsGameProps Info--------------");
        GenericSensorsGamePropsParser sensorsGamePropsParser = new GenericSensorsGamePropsParser();
        sensorsGamePropsParser.doParse(dbHandler, jsonObject, eventID);
    }

    /**
     * Receives the same SensorsNotifications object as readBeaconSensorNotification, but hands it
     * to a different parser.
     */
    private void readSensorsNotifications(JSONObject jsonObject) {
        System.out
                .println("---------Reading sensorsNotifications Info--------------");
        GenericSensorsNotificationsParser sensorsNotificationsParser = new GenericSensorsNotificationsParser();
        sensorsNotificationsParser.doParse(dbHandler, jsonObject, eventID);
    }

    private void readEntityOptions(JSONObject jsonObject) {
        System.out
                .println("---------Reading EntityOptions Info--------------");
        GenericreadEntityOptionsParser readEntityOptionsParser = new GenericreadEntityOptionsParser();
        readEntityOptionsParser.doParse(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the Tables key.
     */
    private void readSeatingLocation(JSONObject jsonObject) {
        System.out
                .println("---------Reading Seating Location Info--------------");
        GenericSeatingLocationParser seatingLocationParser = new GenericSeatingLocationParser();
        seatingLocationParser.doParseSeatingLocation(dbHandler, jsonObject,
                eventID);
    }

    /**
     * Fed by the BoothPaths key and handled by the way-finder parser.
     */
    private void readBoothPaths(JSONObject jsonObject) {
        System.out.println("---------Reading BoothPaths --------------");
        GenericWayFinderParser boothPathParser = new GenericWayFinderParser();
        boothPathParser.doParseWayFinder(dbHandler, jsonObject, eventID);
    }

    /**
     * MediawallComments key; separate from the Mediawall task, with no order between them.
     */
    private void readMediaWallComments(JSONObject jsonObject) {
        System.out
                .println("---------Reading MediaWallComments Info--------------");
        GenericMediaWallCommentsParser mediaWallCommentsParser = new GenericMediaWallCommentsParser();
        mediaWallCommentsParser.doParseMediaWallComments(dbHandler, jsonObject, eventID);
    }

    /**
     * Builds the parser first, but calls it only when userId is non-blank and not "0". Otherwise
     * the Messages data is dropped after the banner is printed.
     */
    private void readMessages(JSONObject jsonObject) {
        System.out
                .println("---------Reading Messages Info--------------");
        GenericMessageParser mPGenericParser = new GenericMessageParser();
        if (!UtilClass.isNullOrBlank(userId) && !userId.equalsIgnoreCase("0")) {
            mPGenericParser.doParseMessage(dbHandler, jsonObject,
                    eventID, userId);
        }
    }


    /**
     * Comments key, handed to the social-wall comments parser.
     */
    private void readComments(JSONObject jsonObject) {
        System.out.println("---------Reading Exhibitor Info--------------");
        GenericSocialWallCommentsParser genericSocialWallCommentsParser = new GenericSocialWallCommentsParser();
        genericSocialWallCommentsParser.doParseComent(dbHandler, jsonObject, eventID);
    }



    /**
     * MeetingConfiguration key, parsed on a pool thread.
     */
    private void readMeetingConfiguration(JSONObject jsonObject) {
        System.out.println("---------Reading Meeting Configuration Info--------------");
        GenericMeetingConfigurationParser genericMeetingConfigurationParser = new GenericMeetingConfigurationParser();
        genericMeetingConfigurationParser.doParseMeetingConfiguration(dbHandler, jsonObject, eventID);

    }

    /**
     * MeetingLocations key; separate from the Locations section.
     */
    private void readMeetingLocations(JSONObject jsonObject) {
        System.out.println("---------Reading Meeting Location Info--------------");
        GenericMeetingLocationParser genericMeetingLocationParser = new GenericMeetingLocationParser();
        genericMeetingLocationParser.doParseMeetingLocation(dbHandler, jsonObject, eventID);
    }

    /**
     * MeetingTopic key; independent of readMeetingSubTopic.
     */
    private void readMeetingTopic(JSONObject jsonObject) {
        System.out.println("---------Reading Meeting Topic Info--------------");
        GenericMeetingTopicParser genericMeetingTopicParser = new GenericMeetingTopicParser();
        genericMeetingTopicParser.doParseMeetingTopic(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the MeetingSubTopics key.
     */
    private void readMeetingSubTopic(JSONObject jsonObject) {
        System.out.println("---------Reading Meeting SubTopic Info--------------");
        GenericMeetingSubTopicParser genericMeetingSubTopicParser = new GenericMeetingSubTopicParser();
        genericMeetingSubTopicParser.doParseMeetingSubTopic(dbHandler, jsonObject, eventID);
    }

    /**
     * Runs on the calling thread, first of the four Game* readers.
     */
    private void readGameBadges(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadges Info--------------");
        GenericGameBadgesParser genericGameBadgesParser = new GenericGameBadgesParser();
        genericGameBadgesParser.doParseBadges(dbHandler, jsonObject, eventID);
    }

    /**
     * Runs inline after readGameBadges has returned.
     */
    private void readGameBadgeItems(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadgeItems Info--------------");
        GenericGameBadgesItemsParser gameBadgeItemsParser = new GenericGameBadgesItemsParser();
        gameBadgeItemsParser.doParseBadgesItems(dbHandler, jsonObject, eventID);
    }

    /**
     * Runs inline after readGameBadgeItems has returned.
     */
    private void readGameBadgeItemDetails(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadgeItemDetails Info--------------");
        GenericGameBadgesItemDetailsParser genericGameBadgesItemDetailsParser = new GenericGameBadgesItemDetailsParser();
        genericGameBadgesItemDetailsParser.doParseBadgesItemDetails(dbHandler, jsonObject, eventID);
    }

    /**
     * Last of the four inline Game* readers, fed by the GameMessages key.
     */
    private void readGameMessages(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadgeMessageInfo--------------");
        GenericGameBadgesMessageParser genericGameMessagesParser = new GenericGameBadgesMessageParser();
        genericGameMessagesParser.doParseBadgesMessage(dbHandler, jsonObject, eventID);
    }

    /**
     * Runs inline, before readHashTagMaps.
     */
    private void readHashTags(JSONObject jsonObject) {
        System.out.println("---------Reading HashTag Info--------------");
        GenericHashTagParser hashTagParser = new GenericHashTagParser();
        hashTagParser.doParseHashTage(dbHandler, jsonObject, eventID);
    }

    /**
     * Runs inline, after readHashTags has returned.
     */
    private void readHashTagMaps(JSONObject jsonObject) {
        System.out.println("---------Reading HashTagMaps Info--------------");
        GenericHashTagMapperParser hashTagMapperParser = new GenericHashTagMapperParser();
        hashTagMapperParser.doParseHashTagMapper(dbHandler, jsonObject, eventID);
    }

    /**
     * Topics key, parsed on a pool thread while the hashtag readers run inline.
     */
    private void readTopics(JSONObject jsonObject) {
        System.out.println("---------Reading Topics Info--------------");
        GenericTopicsParser topicsParser = new GenericTopicsParser();
        topicsParser.doParseTopic(dbHandler, jsonObject, eventID);
    }

    /**
     * Mediawall key; independent of readMediaWallComments.
     */
    private void readMediawall(JSONObject jsonObject) {
        System.out.println("---------Reading MediaWall Info--------------");
        GenericMediaWallParser mediawallParser = new GenericMediaWallParser();
        mediawallParser.doParseMediaWall(dbHandler, jsonObject, eventID);
    }

    /**
     * Same guard as readMessages: Bookmarks data is parsed only for a non-blank userId other than
     * "0".
     */
    private void readBookMarks(JSONObject jsonObject) {
        System.out.println("---------Reading BookMarks Info--------------");
        GenericBookMarkParser bookMarkParser = new GenericBookMarkParser();
        if (!UtilClass.isNullOrBlank(userId) && !userId.equalsIgnoreCase("0")) {
            bookMarkParser.doParseBookmark(dbHandler, jsonObject, eventID,
                    userId);
        }
    }

    /**
     * Same guard as readMessages: Notes data is parsed only for a non-blank userId other than "0".
     */
    private void readNotes(JSONObject jsonObject) {
        System.out.println("---------Reading Notes Info--------------");
        GenericNotesParser notesParser = new GenericNotesParser();
        if (!UtilClass.isNullOrBlank(userId) && !userId.equalsIgnoreCase("0")) {
            notesParser.doParsNotes(dbHandler, jsonObject, eventID, userId);
        }
    }

    /**
     * SensorsUserMapping key; it passes no user id despite the section name.
     */
    private void readSensorsUserMapping(JSONObject jsonObject) {
        System.out
                .println("---------Reading sensorsUserMapping Info--------------");
        GenericreadSensorsUserMappingParser sensorsUserMapping = new GenericreadSensorsUserMappingParser();
        sensorsUserMapping.doParse(dbHandler, jsonObject, eventID);
    }

    /**
     * Passes userId through with no blank-or-"0" guard.
     */
    private void readMatchUserKeywords(JSONObject jsonObject) {
        System.out
                .println("---------Reading MatchUserKeywords Info--------------");
        GenericMatchUserKeywordsParser matchUserKeywordsParser = new GenericMatchUserKeywordsParser();
        matchUserKeywordsParser.doParseMatchUserKeyword(dbHandler, jsonObject,
                eventID, userId);
    }

    /**
     * Meetings key; may run before the meeting configuration, location and topic tasks.
     */
    private void readMeetings(JSONObject jsonObject) {
        System.out.println("---------Reading Meetings Info--------------");
        GenericMeetingsParser meetingsParser = new GenericMeetingsParser();
        meetingsParser.doParseMeetings(dbHandler, jsonObject, eventID);
    }

    /**
     * Venues key, parsed on a pool thread.
     */
    private void readVenues(JSONObject jsonObject) {
        System.out.println("---------Reading Venue Info--------------");
        GenericVenueParser venueParser = new GenericVenueParser();
        venueParser.doParseVenue(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the Settings key, not by AllAppSettings.
     */
    private void readEventSettings(JSONObject jsonObject) {
        System.out.println("---------Reading Event Settings Info--------------");
        GenericEventSettingsParser eventSettingsParser = new GenericEventSettingsParser();
        eventSettingsParser.doParseEventSettings(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the Rates key. It passes userId and may overlap with the inline rate-master readers.
     */
    private void readSessionRating(JSONObject jsonObject) {
        System.out.println("---------Reading Session Rating Info--------------");
        GenericRateParser rateParser = new GenericRateParser();
        rateParser.doParseSessionRate(dbHandler, jsonObject, eventID, userId);
    }

    /**
     * UsefulInfo key, parsed on a pool thread.
     */
    private void readUsefulInfo(JSONObject jsonObject) {
        System.out.println("---------Reading UsefulInfo --------------");
        GenericUsefulInfoParser usefulInfoParser = new GenericUsefulInfoParser();
        usefulInfoParser.doParseUsefulInfo(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the Itinerary key; passes userId without a guard.
     */
    private void readSessionItinerary(JSONObject jsonObject) {
        System.out.println("---------Reading Session Itinerary Info--------------");
        GenericItineraryParser itineraryParser = new GenericItineraryParser();
        itineraryParser.doParseSessionitinerary(dbHandler, jsonObject, eventID,
                userId);
    }


    /**
     * Fed by the ProfileMultiimageSets key.
     */
    private void readProfileMultiimage(JSONObject jsonObject) {
        System.out.println("---------Reading ProfileMultiimage --------------");
        GenericProfileMultiimage parser = new GenericProfileMultiimage();
        parser.doParseGenericProfileMultiimage(dbHandler, jsonObject,
                eventID);
    }

    /**
     * SessionQuestions key; passes the fixed value true as the last argument.
     */
    private void readSessionQuestions(JSONObject jsonObject) {
        System.out
                .println("---------Reading Session Questions --------------");
        GenericSessionQuestionsParser sessionQuestionsParser = new GenericSessionQuestionsParser();
        sessionQuestionsParser.doParseSessionQuestions(dbHandler, jsonObject,
                eventID, true);
    }

    /**
     * Fed by the GeneralComments key.
     */
    private void readSessionQAComments(JSONObject jsonObject) {
        System.out.println("---------Reading SessionQA Comments --------------");
        GenericSessionQACommentsParser sessionQACommentsParser = new GenericSessionQACommentsParser();
        sessionQACommentsParser.doParseSessionQAComments(dbHandler, jsonObject,
                eventID);
    }

    /**
     * Fed by the GeneralReactions key.
     */
    private void readSessionQAReactions(JSONObject jsonObject) {
        System.out.println("---------Reading SessionQA Reactions --------------");
        GenericSessionQAReactionsParser sessionQAReactionsParser = new GenericSessionQAReactionsParser();
        sessionQAReactionsParser.doParseSessionQAReactions(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Fed by the ResourceMapping key; the resource-mapping parser's entry point is named
     * doParseSessionQAReactions.
     */
    private void readResourceMapping(JSONObject jsonObject) {
        System.out.println("---------Reading Resource Mapping --------------");
        GenericResourceMappingParser resourceMappingParser = new GenericResourceMappingParser();
        resourceMappingParser.doParseSessionQAReactions(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Fed by the Locations key.
     */
    private void readLocationMapping(JSONObject jsonObject) {
        System.out.println("---------Reading Location Mapping --------------");
        GenericLocationMappingParser genericLocationMappingParser = new GenericLocationMappingParser();
        genericLocationMappingParser.doParseLocationMapping(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Fed by the Queue key.
     */
    private void readSessionQueueMapping(JSONObject jsonObject) {
        System.out.println("---------Reading SessionQueueMapping Mapping --------------");
        GenericSessionQueueMappingParser sessionQueueMappingParser = new GenericSessionQueueMappingParser();
        sessionQueueMappingParser.doParseSessionQueueMapping(dbHandler,
                jsonObject, eventID);
    }


    /**
     * Fed by the AllAppSettings key.
     */
    private void readAppSettings(JSONObject jsonObject) {
        System.out.println("---------Reading App Settings --------------");
        GenericAppSettingsParser genericAppSettingsParser = new GenericAppSettingsParser();
        genericAppSettingsParser.doParseAppSettings(dbHandler,
                jsonObject, eventID);
    }


    /**
     * LiveVideo key, parsed on a pool thread.
     */
    private void readLiveVideo(JSONObject jsonObject) {
        System.out.println("---------Reading LiveVideo Details --------------");
        GenericLiveVideoParser genericLiveVideoParser = new GenericLiveVideoParser();
        genericLiveVideoParser.doParseLiveVideo(dbHandler,
                jsonObject, eventID);
    }



    /**
     * Fed by the DeeplinkMapperForBanner key.
     */
    private void readDeeplinkMapperForBenner(JSONObject jsonObject) {
        System.out.println("---------Reading Deep Link For Banner--------------");
        GenericDeepLinkForBannerParser genericDeepLinkForBannerParser = new GenericDeepLinkForBannerParser();
        genericDeepLinkForBannerParser.doParseDeepLink(dbHandler,
                jsonObject, eventID);
    }


    /**
     * Fed by the DeeplinkMapperForAlert key, with its own parser class distinct from the banner
     * one.
     */
    private void readDeeplinkMapperForAlert(JSONObject jsonObject) {
        System.out.println("---------Reading Deep Link For Alert--------------");
        GenericDeepLinkForAlertParser genericDeepLinkForAlertParser = new GenericDeepLinkForAlertParser();
        genericDeepLinkForAlertParser.doParseDeepLink(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Fed by the MeetingPermission key; passes userId.
     */
    private void reedMeetingPemission(JSONObject jsonObject) {
        System.out.println("---------Reading MeetingPemission--------------");
        GenericMeetingPemissionParser genericMeetingPemissionParser = new GenericMeetingPemissionParser();
        genericMeetingPemissionParser.doParseMeetingPemission(dbHandler,
                jsonObject, eventID, userId);
    }

    /**
     * Fed by the AbstractMaster key.
     */
    private void readAbstract(JSONObject jsonObject) {
        System.out.println("---------Reading Abstract--------------");
        GenericAbstractParser genericAbstractParser = new GenericAbstractParser();
        genericAbstractParser.doParseAbstract(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Runs inline, before readRateSessionMapper.
     */
    private void readRateMaster(JSONObject jsonObject) {
        System.out.println("---------Reading Rate Master--------------");
        GenericRateMasterParser genericRateMasterParser = new GenericRateMasterParser();
        genericRateMasterParser.doParseRateMaster(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Fed by the RateSessionMaps key; runs inline after readRateMaster.
     */
    private void readRateSessionMapper(JSONObject jsonObject) {
        System.out.println("---------Reading Rate Session Mapper--------------");
        GenericRateSessionMapperParser genericRateSessionMapperParser = new GenericRateSessionMapperParser();
        genericRateSessionMapperParser.doParseRateSessionMapper(dbHandler,
                jsonObject, eventID);
    }

    /**
     * Fed by the EventSocialLinks key.
     */
    private void readSocialLinks(JSONObject jsonObject) {
        System.out.println("---------Reading Social Links--------------");
        GenericSocialLinksParser genericSocialLinksParser = new GenericSocialLinksParser();
        genericSocialLinksParser.doParseSocialLinks(dbHandler, jsonObject, eventID);
    }

    /**
     * Fed by the User key; passes both the event id and userId.
     */
    private void readUserInfo(JSONObject jsonObject) {
        System.out.println("---------Reading User Info--------------");
        GenericUserInfoParser userInfoParser = new GenericUserInfoParser();
        userInfoParser.doParseUserInfo(dbHandler, jsonObject, eventID, userId);
    }


    /**
     * The only reader taking a JSONArray, fed by the Privileges key; passes userId.
     */
    private void readAppPrivilege(JSONArray jsonArray) {
        System.out.println("---------Reading AppPrivilege Info--------------");
        GenericAppPrivilegeParser genericAppPrivilegeParser = new GenericAppPrivilegeParser();
        genericAppPrivilegeParser.doParseAppPrivilege(dbHandler, jsonArray, eventID, userId);
    }

    /**
     * Fed by the MapsTaxonomySession key.
     */
    private void readTaxnomySessionQAMapperParser(JSONObject jsonObject) {
        System.out.println("---------Reading TaxnomySessionQAMapper Info--------------");
        GenericTaxnomySessionQAMapperParser taxonomySessionQAMapperParser = new GenericTaxnomySessionQAMapperParser();
        taxonomySessionQAMapperParser.doParseTaxnomySessionQAMapper(dbHandler, jsonObject, eventID);
    }



}
