/*
 * Keeps every synced section in one SQLite file whose schema comes from the TABLES list. Each
 * entry names a table, the model whose public fields become TEXT columns, the unique key used for
 * upserts, column copies and extra columns. Every write goes through putAll, which builds an
 * INSERT ... ON CONFLICT DO UPDATE for each row and adds missing columns as it goes. Reads go
 * through list, first, count and text, and the reflective row() mapper matches columns to fields
 * by lower-cased name and decodes the fields listed in ENCODED. One instance is shared per
 * application context, and open and close are reference-counted.
 */
package ws.e2m.main.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import ws.e2m.main.models.AbstractBean;
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.models.Agenda;
import ws.e2m.main.models.Announcement;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Author;
import ws.e2m.main.models.Badge;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.models.Country;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.ExceptionEmail;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.Forum;
import ws.e2m.main.models.GameAchievmentBadge;
import ws.e2m.main.models.GameAchievmentBadgeItem;
import ws.e2m.main.models.GameAchievmentUserActions;
import ws.e2m.main.models.GameAnswersOption;
import ws.e2m.main.models.GameGroupLeader;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.GameMessage;
import ws.e2m.main.models.GameOption;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.models.HashTag;
import ws.e2m.main.models.HashTagMapping;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.LoginAppTheme;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.MenuList;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.models.Organizer;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.QA;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.util.UtilClass;

/**
 * The app's SQLite store: one table per kind of synced record. Columns follow the model's public
 * fields (a nested model field is kept as Field_sub columns); insertorupdate* upserts on each
 * table's key, and reads fill models by column name, ignoring case.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String DB_NAME = "E2M.db";
	/**
	 * A higher version makes onUpgrade drop and recreate every table, so all synced data is lost
	 * and must be fetched again.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * The size of each slice page() returns: offset 100 gives the sorted rows 100 to 149.
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * Names of Settings rows whose Value is handed to the name comparators as the sort choice.
	 */
	private static final String SORT_ATTENDEES = "settings_sortinggrouping_attendees_sortby";
	private static final String SORT_SPEAKERS = "settings_sortinggrouping_speakers_sortby";

	/** name, model (columns), key columns, copies "Column=field", extra columns. */
	private static final Object[][] TABLES = {
			{ "LastUpdate", null, "Type,EventID,UserID", "", "LastModifiedDate" },
			{ "Settings", null, "EventID,Name", "", "Value" },
			{ "Event", Event.class, "eventID,userId" },
			{ "User", ProfileUser.class, "userID" },
			{ "UserInfo", null, "EventID,UserID", "", "QRGamePath" },
			{ "AppPrivilege", null, "EventID,UserID,PrivilegeCode" },
			{ "Menu", MenuList.class, "EventID,ID" },
			{ "Attendee", Attendee.class, "EventID,AttendeeID" },
			{ "GroupedAttendee", Attendee.class, "EventID,AttendeeID,groupId" },
			{ "GroupAttendee", GroupAttendee.class, "EventID,groupID" },
			{ "MatchingAttendees", MatchingAttendees.class, "EventID,AttendeeID" },
			{ "MatchCategoryCollection", MatchCategoryCollection.class, "EventID,ID", "", "categoryID" },
			{ "MatchCategoryCollectionTxnmy", LayoutChild.class, "EventID,key" },
			{ "ProfileImage", ProfileImage.class, "EventID,AttendeeID,ImageUrl" },
			{ "Author", Author.class, "EventID,AuthorID" },
			{ "Speaker", Speaker.class, "EventID,SpeakerID", "SpeakerID=instanceId" },
			{ "Session", Session.class, "EventId,InstanceId", "", "IsAddedToCalendar" },
			{ "Track", Session.class, "EventId,InstanceId" },
			{ "SessionOrganizer", null, "EventID,SessionID,OrganizerID" },
			{ "Agenda", Agenda.class, "EventId,InstanceId" },
			{ "Organizer", Organizer.class, "EventID,OrganizerId" },
			{ "Paper", Paper.class, "EventID,PaperID" },
			{ "PaperAuthor", null, "EventID,PaperID,AuthorID" },
			{ "Abstract", AbstractBean.class, "EventID,AbstractID", "", "PosterBoardName" },
			{ "MasterType", null, "EventID,ID" },
			{ "EntityOptions", EntityOptions.class, "EventID,ID" },
			{ "Exhibitor", Exhibitor.class, "EventID,ExhibitorID", "ExhibitorID=instanceId" },
			{ "Sponsor", Sponsor.class, "EventID,Instanceid" },
			{ "LayoutChild", LayoutChild.class, "EventID,layoutFor,key" },
			{ "LayoutChildSponsor", LayoutChildSponsor.class, "EventID,layoutFor,key" },
			{ "Resource", Resource.class, "EventID,ResourceID" },
			{ "Beacon", null, "EventID,ID" },
			{ "Photo_Gallery", null, "EventID,ID", "", "UserID" },
			{ "PhotoWall_Comment", null, "EventID,CommentID", "CommentID=MessageID" },
			{ "Video_Gallery", null, "EventID,ID" },
			{ "Forum", Forum.class, "EventID,ForumID", "", "ParentID" },
			{ "News", Announcement.class, "EventId,instanceId" },
			{ "Note", null, "EventID,NoteID", "", "UserID" },
			{ "Bookmark", null, "EventID,UserID,EntityType,EntityID" },
			{ "HashTag", HashTag.class, "EventID,hashTagID" },
			{ "HashTagMapping", HashTagMapping.class, "EventID,hashTagID,entityType,entityID" },
			{ "LawFirmInfo", LawFirm.class, "EventId,Id" },
			{ "Meeting", Meeting.class, "EventID,MeetingID" },
			{ "MeetingConfigurationAttendee", null, "EventID,attendeeID" },
			{ "MeetingLocation", null, "EventID,key" },
			{ "Message", MessageDetail.class, "EventID,MessageID" },
			{ "MsgDetail", MessageDetail.class, "EventID,MessageID" },
			{ "Notification", null, "EventId,Id,UserID" },
			{ "Banner", Banner.class, "EventId,bannerID" },
			{ "MediaInfo", EventMediaInfo.class, "EventID,ID" },
			{ "BrandingAsset", null, "EventId,type,URI" },
			{ "LoginAppTheme", LoginAppTheme.class, "" },
			{ "Tutorial", Tutorial.class, "EventId,Id" },
			{ "TutorialSettings", TutorialSettings.class, "EventId" },
			{ "DFloorMap", DynamicFloorMap.class, "EventId,FloorMapID" },
			{ "DBooth", DynamicBooth.class, "EventId,BoothID" },
			{ "DMapping", DynamicMapping.class, "EventID,BoothID,EntityType,EntityID" },
			{ "GameLeaders", GameLeader.class, "EventID,UserID" },
			{ "GameGroupLeaders", GameGroupLeader.class, "EventID,GroupID" },
			{ "GameAchievementsUserActions", GameAchievmentUserActions.class, "EventID,instanceID" },
			{ "GameAchievementsBadges", GameAchievmentBadge.class, "EventID,instanceID" },
			{ "GameAchievementsBadgeItem", GameAchievmentBadgeItem.class, "EventID,instanceID,badgeID" },
			{ "ClientData", ClientData.class, "ClientId" },
			{ "SSODetail", SSODetail.class, "Id" },
			{ "ExceptionEmail", ExceptionEmail.class, "Id" },
			{ "AppContent", AppContent.class, "Title,Category" },
			// event-payload sections no screen reads yet, kept as the plain rows GenericParser stores
			{ "MeetingTopic", null, "EventID,ID" }, { "Node", null, "EventID,ID" }, { "BoothPath", null, "EventID,ID" },
			{ "RateMaster", null, "EventID,ID" }, { "RateSessionMap", null, "EventID,ID" },
			{ "Rate", null, "EventID,UserID,SessionID", "", "Rate" },
			{ "ResourceMapping", null, "EventID,ID", "", "ResourceID,EntityID" },
			{ "SeatingLocation", null, "EventID,ID" }, { "SensorsGameProps", null, "EventID,ID" },
			{ "SensorsNotification", null, "EventID,ID" }, { "SensorsUserMapping", null, "EventID,ID" },
			{ "SessionQuestion", null, "EventID,ID", "", "SessionID,UserName,Question,DateTime" }, { "SessionQAComment", null, "EventID,ID" },
			{ "SessionQAReaction", null, "EventID,ID" }, { "SessionQueue", null, "EventID,ID" },
			{ "TaxonomySessionQA", null, "EventID,ID" }, { "SocialLink", null, "EventID,ID" },
			{ "SocialWallComment", null, "EventID,ID" }, { "UsefulInfo", null, "EventID,ID" },
			{ "Venue", null, "EventID,ID" },
			{ "GameBadge", Badge.class, "EventID,instanceId" }, { "GameBadgeItem", GameOption.class, "EventID,instanceId" },
			{ "GameBadgeItemDetail", GameAnswersOption.class, "EventID,instanceId" },
			{ "GameMessage", GameMessage.class, "EventID,instanceId" }, { "LiveVideo", null, "EventID,ID" },
			{ "DeeplinkForBanner", null, "EventID,ID" }, { "DeeplinkForAlert", null, "EventID,ID" },
			{ "Location", null, "EventID,ID" }, { "MeetingPermission", null, "EventID,UserID,ID" },
			{ "MeetingSubTopic", null, "EventID,ID" },
			{ "Country", Country.class, "CountryID" } };

	/** Fields the parsers store through UtilClass.dataEncryption, decoded when read back. */
	private static final Set<String> ATTENDEE_ENCODED = lower("company", "designation", "email", "phone",
			"profile", "attendeeImage", "attendeeName", "firstName", "lastName", "facebook", "linkedIn",
			"twitter", "UserType", "CountryName", "CallingCode", "UserProfileCustomQRPath");
	/**
	 * The lookup is by exact class, which is why FilteredAttendee and GroupedAttendee are listed
	 * beside Attendee. The names are lower-cased because row() compares them with lower-cased
	 * column names.
	 */
	private static final Map<Class<?>, Set<String>> ENCODED = new HashMap<Class<?>, Set<String>>();
	static {
		ENCODED.put(Attendee.class, ATTENDEE_ENCODED);
		ENCODED.put(FilteredAttendee.class, ATTENDEE_ENCODED);
		ENCODED.put(GroupedAttendee.class, ATTENDEE_ENCODED);
		// Author values are decoded only when rows are read as Author, not when the same table is
		// read into another model.
		ENCODED.put(Author.class, lower("AuthorName", "Company", "City", "State", "Country", "Department",
				"Designation", "FirstName", "LastName", "Salutation", "ImageURL", "Email", "Profile", "Facebook",
				"LinkedIn", "Twitter"));
		ENCODED.put(Contributor.class, lower("firstName", "lastName"));
		ENCODED.put(GameLeader.class, lower("UserImagePath", "UserName"));
	}

	/**
	 * Replaced whenever getInstance gets another application context. The static
	 * insertorupdateBrandingAsset uses it directly, so getInstance must have run first.
	 */
	private static DataBaseHandler instance;
	/**
	 * A cache, per model class, from lower-cased public non-static field names to Field. It is
	 * shared by all instances and guarded by synchronized (FIELDS).
	 */
	private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<Class<?>, Map<String, Field>>();
	private final Map<String, Set<String>> columns = new HashMap<String, Set<String>>();
	private final Context context;
	/**
	 * The number of open() calls not yet matched by close().
	 */
	private int openCount;

	/**
	 * Private, so every caller shares the helper through getInstance.
	 */
	private DataBaseHandler(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public static synchronized DataBaseHandler getInstance(Context context) {
		// The application context is preferred so the shared helper does not keep an activity; the
		// given context is used when it has none.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Contexts are compared by identity. A different one builds a new helper, whose openCount
		// and column cache start empty.
		if (instance == null || instance.context != app) {
			instance = new DataBaseHandler(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Object[] t : TABLES) {
			// The case-insensitive map merges spellings such as the key's "EventId" and a model
			// field "eventID" into one column, keeping the first spelling seen. Key columns come
			// first, then copies and extras, then the model fields.
			TreeMap<String, String> cols = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 2; i < t.length; i++) {
				for (String c : ((String) t[i]).split(",")) {
					// For a copy such as "SpeakerID=instanceId" only the left side names a column;
					// the right side is a field that putAll reads.
					c = c.split("=")[0].trim();
					if (c.length() > 0 && !cols.containsKey(c))
						cols.put(c, c);
				}
			}
			// columnNames adds each simple public field, and the fields of a nested model one
			// level deep as Field_sub.
			if (t[1] != null)
				for (String c : columnNames((Class<?>) t[1], ""))
					if (!cols.containsKey(c))
						cols.put(c, c);
			// IF NOT EXISTS leaves a table that already exists, with its data, untouched.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t[0] + " (");
			// TEXT affinity, so that the first commit's SQL matches ids written unquoted: "InstanceId IN (201)"
			sql.append(quoted(cols.values()).replace("\", \"", "\" TEXT, \"")).append(" TEXT");
			// A table with an empty key, such as LoginAppTheme, gets no UNIQUE constraint. putAll
			// then adds no conflict clause, so each put inserts another row.
			if (((String) t[2]).length() > 0)
				sql.append(", UNIQUE(").append(quoted(Arrays.asList(((String) t[2]).split(",")))).append(")");
			// The statement closes with ")" after the optional UNIQUE clause, giving one CREATE
			// TABLE per TABLES entry.
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the tables named in TABLES are dropped; columns added later by ensureColumns
		// disappear with them.
		for (Object[] t : TABLES)
			db.execSQL("DROP TABLE IF EXISTS " + t[0]);
		// The cache is cleared because the recreated tables no longer have the columns that ALTER
		// TABLE added.
		columns.clear();
		onCreate(db);
	}

	/**
	 * Every query also calls getWritableDatabase, so reads and writes work without open(); open()
	 * only keeps the connection alive between calls.
	 */
	public synchronized void open() {
		openCount++;
		getWritableDatabase();
	}

	/** Closes the database once every open() has been matched by a close(). */
	@Override
	public synchronized void close() {
		// Extra close() calls at zero are ignored. For example, after open, open, close, close
		// only the second close really closes.
		if (openCount > 0 && --openCount == 0)
			super.close();
	}

	/**
	 * The SQL runs exactly as given, with no bound arguments.
	 */
	public void ExecuteRequest(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void ExecuteRequest(String[] sqls) {
		SQLiteDatabase db = getWritableDatabase();
		// If any statement throws, setTransactionSuccessful is never reached and endTransaction
		// rolls back the whole batch.
		db.beginTransaction();
		try {
			for (String sql : sqls)
				db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Upserts rows of any model into a table listed in TABLES; unknown fields become new columns. */
	public void insertorupdate(String table, List<?> rows) {
		// Fields with no column yet are added as TEXT columns by ensureColumns before the row is
		// written.
		putAll(table, rows);
	}

	/** Upserts plain rows (column to value) into a table listed in TABLES. */
	public void insertorupdateRows(String table, List<? extends Map<String, ?>> rows) {
		// Each map becomes a separate put, so each row commits in its own transaction. Keys are
		// column names, matched without regard to case.
		for (Map<String, ?> row : rows) {
			ArrayList<Object> pairs = new ArrayList<Object>();
			for (Map.Entry<String, ?> e : row.entrySet()) {
				pairs.add(e.getKey());
				pairs.add(e.getValue());
			}
			put(table, null, pairs.toArray());
		}
	}

	/** Deletes the event's rows of table whose idColumn is in the comma list ids. */
	public void deleteByIDs(String table, String idColumn, String ids, String eventID) {
		deleteByIDs(table, idColumn, ids, eventID, null);
	}

	/** As deleteByIDs, only among the rows of userID when it is not null. */
	public void deleteByIDs(String table, String idColumn, String ids, String eventID, String userID) {
		// The bound values start with eventID, and userID when given, in placeholder order; in()
		// then appends the IDs.
		ArrayList<Object> a = userID == null ? args(eventID) : args(eventID, userID);
		// Values wrapped in single quotes are unquoted and blanks are dropped. "'12', '15'" binds
		// 12 and 15.
		String in = in(ids, a);
		// A null or blank list deletes nothing. spec resolves the table name without regard to
		// case and throws IllegalArgumentException for a table not in TABLES.
		if (in.length() > 0)
			getWritableDatabase().execSQL("DELETE FROM " + spec(table)[0] + " WHERE EventID=?"
					+ (userID == null ? "" : " AND UserID=?") + " AND \"" + idColumn + "\" IN (" + in + ")", a.toArray());
	}

	/*------------------------------------------------------------------ sync bookkeeping */

	public void insertLastUpdateTime(String type, String date, String eventID, String userID) {
		// The upsert on Type, EventID and UserID replaces the previous date, and a null or blank
		// userID is stored as "0".
		put("LastUpdate", null, "Type", type, "EventID", eventID, "UserID", user(userID), "LastModifiedDate", date);
	}

	/** The stored LastModifiedDate of a section, or "0" when none is recorded. */
	public String getLastUpdateTime(String type, String eventID, String userID) {
		// text gives null when there is no row; a null or blank date both become "0".
		String date = text("SELECT LastModifiedDate FROM LastUpdate WHERE Type=? AND EventID=? AND UserID=?", type,
				eventID, user(userID));
		return UtilClass.isNullOrBlank(date) ? "0" : date;
	}

	public String getSettingValuebyName(String name, String eventID) {
		// Only Name is compared without regard to case; a missing setting gives "".
		String value = text("SELECT Value FROM Settings WHERE Name=? COLLATE NOCASE AND EventID=?", name, eventID);
		return value == null ? "" : value;
	}

	/*------------------------------------------------------------------ users, events, login data */

	public void insertUser(ProfileUser user) {
		put("User", user);
	}

	public ProfileUser getUserByID(String userID, String email) {
		// With an email both columns must match; with a null email the userID alone selects.
		return email == null ? first(ProfileUser.class, "SELECT * FROM User WHERE userID=?", userID)
				: first(ProfileUser.class, "SELECT * FROM User WHERE userID=? AND email=?", userID, email);
	}

	public void updateUserQRGamePath(String eventID, String userID, String qRGamePath) {
		// Keyed on EventID and UserID, so a new path overwrites the old one.
		put("UserInfo", null, "EventID", eventID, "UserID", userID, "QRGamePath", qRGamePath);
	}

	/** The user's events, or only eventID when it is given. */
	public ArrayList<Event> getAllEvent(String eventID, String userID) {
		// A null eventID returns all of the user's events.
		return eventID == null ? list(Event.class, "SELECT * FROM Event WHERE userId=?", userID)
				: list(Event.class, "SELECT * FROM Event WHERE eventID=? AND userId=?", eventID, userID);
	}

	public void deleteAllEvent(String userID) {
		// Removes the user's events across all event IDs.
		getWritableDatabase().delete("Event", "userId=?", new String[] { userID });
	}

	public void insertorupdateTableClientData(List<ClientData> list) {
		putAll("ClientData", list);
	}

	public void insertorupdateTableSSODetailData(List<SSODetail> list) {
		putAll("SSODetail", list);
	}

	public void insertorupdateTableExceptionEmailData(List<ExceptionEmail> list) {
		putAll("ExceptionEmail", list);
	}

	public ArrayList<ClientData> getAllClientData(String clientId) {
		// A null clientId returns every client row.
		return clientId == null ? list(ClientData.class, "SELECT * FROM ClientData")
				: list(ClientData.class, "SELECT * FROM ClientData WHERE ClientId=?", clientId);
	}

	public ArrayList<SSODetail> getAllSSODetails(String clientId) {
		return list(SSODetail.class, "SELECT * FROM SSODetail WHERE ClientId=?", clientId);
	}

	public void insertorupdateLoginAppTheme(LoginAppTheme theme) {
		// The table has no key, so the old row is deleted first to keep a single theme row.
		getWritableDatabase().delete("LoginAppTheme", null, null);
		put("LoginAppTheme", theme);
	}

	public void insertorupdateMediaInfo(List<EventMediaInfo> list) {
		putAll("MediaInfo", list);
	}

	public ArrayList<EventMediaInfo> getBannerInfo(String x, String y, String eventID) {
		// LengthX and LengthY are TEXT, so they must match the stored text exactly.
		return list(EventMediaInfo.class, "SELECT * FROM MediaInfo WHERE LengthX=? AND LengthY=? AND EventID=?", x, y,
				eventID);
	}

	public ArrayList<EventMediaInfo> getSplashInfo(String x, String y, String eventID) {
		// Splash images are read from the same MediaInfo rows as banners.
		return getBannerInfo(x, y, eventID);
	}

	public static void insertorupdateBrandingAsset(String uri, String type, String eventID) {
		// Upserts on EventId, type and URI through the shared instance.
		instance.put("BrandingAsset", null, "URI", uri, "type", type, "EventId", eventID);
	}

	public ArrayList<EventMediaInfo> getAllBrandingAsset(String uri, String type, String eventID) {
		// Only the columns that match EventMediaInfo field names are filled.
		return list(EventMediaInfo.class, "SELECT * FROM BrandingAsset WHERE URI=? AND type=? AND EventId=?", uri, type,
				eventID);
	}

	public void insertorupdateBanner(List<Banner> list) {
		putAll("Banner", list);
	}

	public ArrayList<Banner> getAllBanner(String eventID) {
		return list(Banner.class, "SELECT * FROM Banner WHERE EventId=?", eventID);
	}

	public void insertorupdateTutorial(List<Tutorial> list) {
		putAll("Tutorial", list);
	}

	public void insertorupdateTutorialSettings(TutorialSettings settings) {
		put("TutorialSettings", settings);
	}

	public ArrayList<Tutorial> getAllTutorial(String eventID) {
		// The CAST orders numerically, so "10" comes after "9"; as text "10" would come first.
		return list(Tutorial.class, "SELECT * FROM Tutorial WHERE EventId=? ORDER BY CAST(DisplayOrder AS INTEGER)",
				eventID);
	}

	public TutorialSettings getTutorialSettings(String eventID) {
		return first(TutorialSettings.class, "SELECT * FROM TutorialSettings WHERE EventId=?", eventID);
	}

	public void insertorupdateCountry(List<Country> list) {
		putAll("Country", list);
	}

	public AppContent getAppContent(String title, String category) {
		return first(AppContent.class, "SELECT * FROM AppContent WHERE Title=? AND Category=?", title, category);
	}

	public boolean hasAppPrivilege(String code, String eventID, String userID) {
		return count("SELECT COUNT(*) FROM AppPrivilege WHERE PrivilegeCode=? AND EventID=? AND UserID=?", code,
				eventID, userID) > 0;
	}

	/** Open to everyone unless the event gives the privilege to some users only. */
	public boolean hasAttendeeProfileViewPrivilege(String code, String eventID, String userID) {
		// With no row for the code in the event every user may view. Once any user has a row, only
		// users with their own row may.
		return hasAppPrivilege(code, eventID, userID)
				|| count("SELECT COUNT(*) FROM AppPrivilege WHERE PrivilegeCode=? AND EventID=?", code, eventID) == 0;
	}

	/*------------------------------------------------------------------ menus */

	public void insertorupdateMenu(List<MenuList> list) {
		putAll("Menu", list);
	}

	/**
	 * The prefix ends with "WHERE EventID=? " so callers append "AND ...". The aliases map columns
	 * onto Menu field names, and ID fills both menuID and ChildID.
	 */
	private static final String MENU = "SELECT ID AS menuID, Text AS menuName, MenuIconLocalPath AS MenuLocalPath,"
			+ " ID AS ChildID FROM Menu WHERE EventID=? ";

	public List<Child> populateGroup(String eventID) {
		// Top-level items are those whose ParentID is NULL, '' or '0'.
		return list(Child.class, "SELECT ID, ID AS ChildID, Text AS TabText, DisplayOrder, MenuIconLocalPath AS"
				+ " MenuLocalPath FROM Menu WHERE EventID=? AND (ParentID IS NULL OR ParentID IN ('','0'))"
				+ " ORDER BY CAST(DisplayOrder AS INTEGER)", eventID);
	}

	public ArrayList<Menu> populateSubMenu(String eventID, String parentID) {
		return list(Menu.class, MENU + "AND ParentID=? ORDER BY CAST(DisplayOrder AS INTEGER)", eventID, parentID);
	}

	public ArrayList<Menu> getFooterMenu(String eventID) {
		// IsFooter is TEXT, so several spellings of true are accepted.
		return list(Menu.class, MENU + "AND IsFooter IN ('1','true','TRUE','True')"
				+ " ORDER BY CAST(BottomDisplayOrder AS INTEGER)", eventID);
	}

	public Menu getMenubyID(String eventID, String menuID) {
		return first(Menu.class, MENU + "AND ID=?", eventID, menuID);
	}

	public boolean getMenuAvailablity(String eventID, String menuID) {
		return count("SELECT COUNT(*) FROM Menu WHERE EventID=? AND ID=?", eventID, menuID) > 0;
	}

	public String getHeaderCaptionforList(String eventID, String menuID) {
		return menuText("Text", eventID, menuID);
	}

	public String getHeaderCaptionforDetails(String eventID, String menuID) {
		return menuText("Description", eventID, menuID);
	}

	public String getTitle(String eventID, String menuID) {
		return menuText("Text", eventID, menuID);
	}

	private String menuText(String column, String eventID, String menuID) {
		// The column name is joined into the SQL, so only the fixed names passed by the callers
		// above reach it.
		String text = text("SELECT " + column + " FROM Menu WHERE EventID=? AND ID=?", eventID, menuID);
		return text == null ? "" : text;
	}

	/*------------------------------------------------------------------ attendees */

	public void insertAttendee(Attendee attendee) {
		// Upserts on EventID and AttendeeID, replacing the stored fields of that attendee.
		put("Attendee", attendee);
	}

	public void insertorupdateAttendee(List<Attendee> list) {
		putAll("Attendee", list);
	}

	/** One row per attendee and group (groupId holds a single group). */
	public void insertorupdateGroupedAttendee(List<Attendee> list) {
		// groupId is part of the key, so an attendee in two groups is kept as two rows.
		putAll("GroupedAttendee", list);
	}

	public void deleteGroupedAttendee(String attendeeIDs, String eventID) {
		ArrayList<Object> a = args(eventID);
		// An empty list gives "IN ()", which SQLite accepts and which matches no row.
		getWritableDatabase().execSQL("DELETE FROM GroupedAttendee WHERE EventID=? AND AttendeeID IN (" + in(attendeeIDs, a)
				+ ")", a.toArray());
	}

	public void insertorupdateGroupAttendee(List<GroupAttendee> list) {
		putAll("GroupAttendee", list);
	}

	public ArrayList<GroupAttendee> getAllGroupAttendeData(String eventID) {
		// Groups are ordered by groupDisplayOrder read as a number.
		return list(GroupAttendee.class,
				"SELECT * FROM GroupAttendee WHERE EventID=? ORDER BY CAST(groupDisplayOrder AS INTEGER)", eventID);
	}

	public Attendee getAttendeeByID(String eventID, String attendeeID) {
		return first(Attendee.class, "SELECT * FROM Attendee WHERE EventID=? AND AttendeeID=?", eventID, attendeeID);
	}

	public ArrayList<Attendee> getAllAttendee(String eventID, String attendeeID) {
		// The key is EventID and AttendeeID, so the list holds at most one attendee.
		return list(Attendee.class, "SELECT * FROM Attendee WHERE EventID=? AND AttendeeID=?", eventID, attendeeID);
	}

	public ArrayList<Attendee> getAllOfflineAttendee(String eventID) {
		// The order comes from the comparator and the attendee sort setting, not from the SQL.
		return sorted(list(Attendee.class, "SELECT * FROM Attendee WHERE EventID=?", eventID), eventID);
	}

	public ArrayList<Attendee> getAllOfflineAttendeeForPagination(String eventID, int offset) {
		// The full sorted list is read for each page and then cut to PAGE_SIZE rows.
		return page(getAllOfflineAttendee(eventID), offset);
	}

	public long fetchAttendeesCount(String eventID) {
		return count("SELECT COUNT(*) FROM Attendee WHERE EventID=?", eventID);
	}

	public ArrayList<Attendee> getAllOfflineGroupAttendee(String eventID, String groupID) {
		// Uses the same sort setting as getAllOfflineAttendeeByGroup but a different comparator.
		return getAllGroupedAttendee(eventID, groupID,
				new SortGroupedAttendeeByName(this, getSettingValuebyName(SORT_ATTENDEES, eventID)));
	}

	public ArrayList<Attendee> getAllOfflineAttendeeByGroup(String eventID, String groupID) {
		return getAllGroupedAttendee(eventID, groupID,
				new SortGroupedAttendeeByNameAlt(this, getSettingValuebyName(SORT_ATTENDEES, eventID)));
	}

	public ArrayList<Attendee> getAllOfflineGroupAttendeeForPagination(String eventID, int offset, String groupID) {
		return page(getAllOfflineGroupAttendee(eventID, groupID), offset);
	}

	public long fetchGroupAttendeesCount(String eventID, String groupID) {
		// Counts the rows of one group, one per member.
		return count("SELECT COUNT(*) FROM GroupedAttendee WHERE EventID=? AND groupId=?", eventID, groupID);
	}

	/** The grouped rows of one group, in the given order. */
	private ArrayList<Attendee> getAllGroupedAttendee(String eventID, String groupID, Comparator<GroupedAttendee> order) {
		// Each row holds a single group, so filtering on groupId gives that group's members.
		ArrayList<GroupedAttendee> group = list(GroupedAttendee.class,
				"SELECT * FROM GroupedAttendee WHERE EventID=? AND groupId=?", eventID, groupID);
		Collections.sort(group, order);
		// The list is copied into an ArrayList<Attendee>, which GroupedAttendee elements fit as
		// Attendee subtypes.
		return new ArrayList<Attendee>(group);
	}

	/** Every attendee the user can message: everyone else whose messaging is not disabled. */
	public ArrayList<Attendee> getMessageAllAttendee(String eventID, String userID) {
		// AttendeeID<>? leaves the user out, and isMessageDisabled is TEXT, so several spellings
		// of true are excluded.
		return mixed(list(Attendee.class, "SELECT * FROM Attendee WHERE EventID=? AND AttendeeID<>?"
				+ " AND (isMessageDisabled IS NULL OR isMessageDisabled NOT IN ('1','true','TRUE','True'))", eventID,
				userID), eventID);
	}

	/** The attendees among attendeeIDs other than the user, with IsVisible equal to visible. */
	public ArrayList<Attendee> getAllAttendeeForMeeting(String eventID, String userID, String visible,
			String attendeeIDs) {
		// The bound values follow the placeholders: eventID, userID and visible, then the IDs that
		// in() appends.
		ArrayList<Object> a = args(eventID, userID, visible);
		// IsVisible is compared without regard to case, and an empty attendeeIDs list matches
		// nobody.
		return mixed(list(Attendee.class, "SELECT * FROM Attendee WHERE EventID=? AND AttendeeID<>? AND IsVisible=?"
				+ " COLLATE NOCASE AND AttendeeID IN (" + in(attendeeIDs, a) + ")", a.toArray()), eventID);
	}

	/** mode "GROUP" keeps members of groupIDs, "MATCH" attendees tagged with a keyword of matchIDs. */
	public ArrayList<FilteredAttendee> getAllFilteredAttendee(String eventID, String matchIDs, String groupIDs,
			String mode) {
		ArrayList<Object> a = args(eventID);
		String sql = "SELECT * FROM Attendee WHERE EventID=?";
		if ("GROUP".equalsIgnoreCase(mode)) {
			// The subquery binds a second eventID before the group IDs that in() appends.
			a.add(eventID);
			sql += " AND AttendeeID IN (SELECT AttendeeID FROM GroupedAttendee WHERE EventID=? AND groupId IN ("
					+ in(groupIDs, a) + "))";
		} else if ("MATCH".equalsIgnoreCase(mode)) {
			a.add(eventID);
			// The "0" seed keeps the OR chain valid; with no IDs the condition is "(0)" and
			// matches nobody. matchIDs must be non-null in this mode. For "3, 7" the values
			// "%,3,%" and "%,7,%" are bound, and keywords " 3,12" becomes ",3,12,", which matches
			// the first.
			StringBuilder any = new StringBuilder("0");
			for (String id : matchIDs.split(",")) {
				if (id.trim().length() > 0) {
					any.append(" OR ','||REPLACE(keywords,' ','')||',' LIKE ?");
					a.add("%," + id.trim() + ",%");
				}
			}
			// Any other mode applies no filter and returns every attendee of the event.
			sql += " AND AttendeeID IN (SELECT AttendeeID FROM MatchingAttendees WHERE EventID=? AND (" + any + "))";
		}
		ArrayList<FilteredAttendee> out = new ArrayList<FilteredAttendee>();
		// Attendees are sorted first and then copied field by field into FilteredAttendee, keeping
		// the order.
		for (Attendee at : sorted(list(Attendee.class, sql, a.toArray()), eventID))
			out.add(copy(at, new FilteredAttendee()));
		return out;
	}

	/*------------------------------------------------------------------ matchmaking */

	public void insertorupdateMatchingAttendee(List<MatchingAttendees> list) {
		putAll("MatchingAttendees", list);
	}

	public void deleteMatchingAttendee(String eventID) {
		// Clears all of the event's matching rows before a full reload.
		getWritableDatabase().delete("MatchingAttendees", "EventID=?", new String[] { eventID });
	}

	public ArrayList<MatchingAttendees> getAllMatchingAttendee(String eventID, String userID) {
		// AttendeeID<>? leaves the user out of the matches.
		return list(MatchingAttendees.class, "SELECT * FROM MatchingAttendees WHERE EventID=? AND AttendeeID<>?",
				eventID, userID);
	}

	public ArrayList<MatchingAttendees> getMySelfForKeywords(String eventID, String attendeeID, String userID) {
		// When attendeeID is null the user's own keywords are read instead.
		return list(MatchingAttendees.class, "SELECT * FROM MatchingAttendees WHERE EventID=? AND AttendeeID=?",
				eventID, attendeeID != null ? attendeeID : userID);
	}

	public void insertorupdateMatchCategoryCollection(List<?> list) {
		putAll("MatchCategoryCollection", list);
	}

	/** The keyword categories, each a LayoutChild whose key is the category ID and value its name. */
	public void insertorupdateMatchCategoryCollectionTxnmy(List<?> list) {
		putAll("MatchCategoryCollectionTxnmy", list);
	}

	public List<Pair<String, List<MatchCategoryCollection>>> getAllAttendeeCatWithHeader(String eventID) {
		return categories(eventID, null);
	}

	/** As getAllAttendeeCatWithHeader, keeping only the keywords whose ID is in keywordIDs. */
	public List<Pair<String, List<MatchCategoryCollection>>> getMatchedAllAttendeeCatWithHeader(String eventID,
			List<String> keywordIDs) {
		// A null filter becomes an empty one, so every category is dropped and the result is
		// empty. getAllAttendeeCatWithHeader passes null to keep everything.
		return categories(eventID, keywordIDs == null ? new ArrayList<String>() : keywordIDs);
	}

	private List<Pair<String, List<MatchCategoryCollection>>> categories(String eventID, List<String> only) {
		List<Pair<String, List<MatchCategoryCollection>>> out = new ArrayList<Pair<String, List<MatchCategoryCollection>>>();
		// Each category row's key is matched against the keywords' categoryID, and its value
		// becomes the header.
		for (LayoutChild category : list(LayoutChild.class, "SELECT * FROM MatchCategoryCollectionTxnmy WHERE EventID=?",
				eventID)) {
			List<MatchCategoryCollection> keywords = new ArrayList<MatchCategoryCollection>();
			for (MatchCategoryCollection k : list(MatchCategoryCollection.class, "SELECT * FROM MatchCategoryCollection"
					+ " WHERE EventID=? AND categoryID=? ORDER BY Keyword COLLATE NOCASE", eventID, category.key)) {
				// Only a null filter keeps every keyword; a given list keeps the keywords whose ID
				// it contains.
				if (only == null || only.contains(k.ID))
					keywords.add(k);
			}
			// Categories left with no keywords are omitted.
			if (!keywords.isEmpty())
				out.add(new Pair<String, List<MatchCategoryCollection>>(category.value, keywords));
		}
		return out;
	}

	public ArrayList<ProfileImage> getImagesForAttendeeByID(String attendeeID, String eventID) {
		return list(ProfileImage.class, "SELECT * FROM ProfileImage WHERE AttendeeID=? AND EventID=?", attendeeID,
				eventID);
	}

	/*------------------------------------------------------------------ speakers, authors, papers */

	public void insertorupdateSpeaker(List<Speaker> list) {
		putAll("Speaker", list);
	}

	public void insertOrUpdateAuthor(List<Author> list) {
		putAll("Author", list);
	}

	/** Who has posted on the wall, named as the attendee each is (else by the post's name), by name. */
	public ArrayList<Contributor> getAllContributor(String eventID) {
		// The insertion-ordered map keeps the first post seen for each user, and the list is
		// sorted afterwards.
		LinkedHashMap<String, Contributor> byUser = new LinkedHashMap<String, Contributor>();
		// Only topics, with ParentID "0", are scanned.
		for (Forum post : getAllForum(eventID, "0", false)) {
			if (UtilClass.isNullOrBlank(post.userID) || byUser.containsKey(post.userID))
				continue;
			Attendee attendee = getAttendeeByID(eventID, post.userID);
			Contributor contributor = new Contributor();
			contributor.userID = post.userID;
			// The attendee's own first name wins; otherwise the trimmed name on the post is used,
			// or "".
			contributor.firstName = attendee != null && attendee.firstName != null ? attendee.firstName
					: post.userName == null ? "" : post.userName.trim();
			contributor.lastName = attendee != null && attendee.lastName != null ? attendee.lastName : "";
			byUser.put(post.userID, contributor);
		}
		ArrayList<Contributor> all = new ArrayList<Contributor>(byUser.values());
		// Sorted by name according to the attendee sort setting.
		Collections.sort(all, new SortContributorByName(this, getSettingValuebyName(SORT_ATTENDEES, eventID)));
		return all;
	}

	/** clearFirst drops the event's papers before the list is stored. */
	public synchronized void insertOrUpdatePaper(List<Paper> list, boolean clearFirst) {
		// putAll and put open their own transactions inside this one; Android nests them, so the
		// whole call commits or rolls back together.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The clear uses the first paper's eventID, so the list must hold papers of one event.
			if (clearFirst && !list.isEmpty()) {
				db.delete("Paper", "EventID=?", new String[] { list.get(0).eventID });
				db.delete("PaperAuthor", "EventID=?", new String[] { list.get(0).eventID });
			}
			putAll("Paper", list);
			for (Paper p : list) {
				// Each paper's author links are replaced, so removed authors disappear. AuthorIDs
				// "4, 9," gives rows 4 and 9, and the blank entry is skipped.
				db.delete("PaperAuthor", "EventID=? AND PaperID=?", new String[] { p.eventID, p.PaperID });
				if (p.AuthorIDs != null)
					for (String author : p.AuthorIDs.split(","))
						if (author.trim().length() > 0)
							put("PaperAuthor", null, "EventID", p.eventID, "PaperID", p.PaperID, "AuthorID", author.trim());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertOrUpdateOrganizer(List<Organizer> list) {
		putAll("Organizer", list);
	}

	public void insertOrUpdateMasterType(List<?> list) {
		putAll("MasterType", list);
	}

	public void insertorupdateAbstract(List<AbstractBean> list) {
		putAll("Abstract", list);
	}

	/** The event's abstracts by poster board, each with its id, title and authors (as name). */
	public ArrayList<AbstractChild> getAllAbstract(String eventID) {
		// The aliases map the columns onto AbstractChild field names.
		return list(AbstractChild.class, "SELECT AbstractID, Title AS title, Author AS name, PosterBoardName FROM Abstract"
				+ " WHERE EventID=? ORDER BY PosterBoardName, Title COLLATE NOCASE", eventID);
	}

	public AbstractChild getAbstractbyAbstractID(String eventID, String abstractID) {
		// SELECT * fills every matching field, and the aliases add catName and name.
		AbstractChild c = first(AbstractChild.class, "SELECT *, CategoryName AS catName, Title AS name FROM Abstract"
				+ " WHERE EventID=? AND AbstractID=?", eventID, abstractID);
		if (c != null) {
			// Null text becomes "" for the fields the caller reads.
			c.name = c.name == null ? "" : c.name;
			c.abstractDetails = c.abstractDetails == null ? "" : c.abstractDetails;
			c.PosterBoardName = c.PosterBoardName == null ? "" : c.PosterBoardName;
		}
		return c;
	}

	public ArrayList<AppSettings> getAllSettingsByType(String eventID, String entityType, String optionType,
			String isActive) {
		// The aliases fill AppSettings' name and optionCode, and rows are ordered by DisplayOrder
		// read as a number.
		return list(AppSettings.class, "SELECT Name AS name, OptionCode AS optionCode FROM EntityOptions WHERE EventID=?"
				+ " AND EntityType=? AND OptionType=? AND IsActive=? ORDER BY CAST(DisplayOrder AS INTEGER)", eventID,
				entityType, optionType, isActive);
	}

	public AppSettings getSettingsByType(String eventID, String entityType, String parentID, String optionCode,
			String isActive) {
		// Returns the first matching option, or null.
		return first(AppSettings.class, "SELECT Name AS name, OptionCode AS optionCode FROM EntityOptions WHERE"
				+ " EventID=? AND EntityType=? AND ParentID=? AND OptionCode=? AND IsActive=?", eventID, entityType,
				parentID, optionCode, isActive);
	}

	public void insertorupdateEntityOptions(List<EntityOptions> list) {
		putAll("EntityOptions", list);
	}

	/*------------------------------------------------------------------ sessions, agenda */

	public void insertorUpdateSession(List<Session> list) {
		putAll("Session", list);
	}

	public ArrayList<Session> getAllSession(String eventID) {
		// startDate and startTime are compared as text.
		return list(Session.class, "SELECT * FROM Session WHERE EventId=? ORDER BY startDate, startTime", eventID);
	}

	public Session getSessionByID(String eventID, String instanceID) {
		return first(Session.class, "SELECT * FROM Session WHERE EventId=? AND InstanceId=?", eventID, instanceID);
	}

	public ArrayList<Session> getAllTrack(String eventID) {
		// Track rows use the Session model too, ordered by titleDisplayOrder read as a number.
		return list(Session.class, "SELECT * FROM Track WHERE EventId=? ORDER BY CAST(titleDisplayOrder AS INTEGER)",
				eventID);
	}

	/** Sessions filed under the track (their parent or one of their comma-separated tracks). */
	public ArrayList<Session> getAllSessionByTrack(String trackID, String eventID, String date) {
		// For trackID "5" a session matches when parentID is 5, or when track " 3, 5" becomes
		// ",3,5," and matches "%,5,%". onDate may append the date after these three values.
		ArrayList<Object> a = args(eventID, trackID, "%," + trackID + ",%");
		return list(Session.class, "SELECT * FROM Session WHERE EventId=? AND (parentID=? OR ','||REPLACE(track,' ','')"
				+ "||',' LIKE ?)" + onDate(date, a) + " ORDER BY startDate, startTime", a.toArray());
	}

	/** The sessions among the comma-separated sessionIDs (the attendee's check-ins). */
	public ArrayList<Session> getAllCheckedInSession(String eventID, String sessionIDs, String date) {
		ArrayList<Object> a = args(eventID);
		// A blank sessionIDs gives "IN ()", so no sessions are returned.
		return list(Session.class, "SELECT * FROM Session WHERE EventId=? AND InstanceId IN (" + in(sessionIDs, a) + ")"
				+ onDate(date, a) + " ORDER BY startDate, startTime", a.toArray());
	}

	private static String onDate(String date, ArrayList<Object> a) {
		// A null or blank date adds no condition and no bound value.
		if (UtilClass.isNullOrBlank(date))
			return "";
		a.add(date);
		return " AND startDate=?";
	}

	public void addorremoveFromCalender(String instanceID, int added) {
		// getAddedCalenderSession finds the sessions stored with 1.
		getWritableDatabase().execSQL("UPDATE Session SET IsAddedToCalendar=? WHERE InstanceId=?",
				new Object[] { added, instanceID });
	}

	/** The speakers of a session (its id among their comma-separated sessions), by name as the event sorts speakers. */
	public ArrayList<Speaker> getSessionSpeakers(String eventID, String sessionID) {
		// Speakers are matched when the session ID appears in their comma-separated sessions
		// column.
		ArrayList<Speaker> speakers = list(Speaker.class, "SELECT * FROM Speaker WHERE EventID=? AND"
				+ " ','||REPLACE(sessions,' ','')||',' LIKE ?", eventID, "%," + sessionID + ",%");
		for (Speaker s : speakers) {
			// Null names become "" before sorting, so the comparator sees no nulls.
			s.speakerFirstName = s.speakerFirstName == null ? "" : s.speakerFirstName;
			s.speakerLastName = s.speakerLastName == null ? "" : s.speakerLastName;
		}
		Collections.sort(speakers, new SortSpeakerByName(this, getSettingValuebyName(SORT_SPEAKERS, eventID)));
		return speakers;
	}

	/** The resources mapped to an entity, such as a session's files, by name. */
	public ArrayList<Resource> getResourcesByEntity(String eventID, String entityID) {
		// Resources are linked through the plain ResourceMapping rows, joined on the event and the
		// resource ID.
		return list(Resource.class, "SELECT r.* FROM Resource r JOIN ResourceMapping m ON m.EventID=r.EventID"
				+ " AND m.ResourceID=r.resourceId WHERE r.EventID=? AND m.EntityID=? ORDER BY r.resourceName", eventID,
				entityID);
	}

	/** The questions asked in a session, oldest first: the question, who asked it and when. */
	public ArrayList<QA> getSessionQuestions(String eventID, String sessionID) {
		// The aliases fill QA's qatitle, entitytitle and time; the DateTime text sets the order.
		return list(QA.class, "SELECT Question AS qatitle, UserName AS entitytitle, DateTime AS time FROM SessionQuestion"
				+ " WHERE EventID=? AND SessionID=? ORDER BY DateTime", eventID, sessionID);
	}

	/** The user's rating of a session, or null. */
	public String getSessionRate(String eventID, String userID, String sessionID) {
		// Returns null when the user has not rated the session.
		return text("SELECT Rate FROM Rate WHERE EventID=? AND UserID=? AND SessionID=?", eventID, userID, sessionID);
	}

	public ArrayList<Session> getAddedCalenderSession(String eventID) {
		// Returns the sessions marked with addorremoveFromCalender(instanceID, 1).
		return list(Session.class, "SELECT * FROM Session WHERE EventId=? AND IsAddedToCalendar=1", eventID);
	}

	public void insertorupdateAgenda(List<Agenda> list) {
		putAll("Agenda", list);
	}

	public ArrayList<Agenda> getAllAgenda(String eventID) {
		// Ordered by startDate compared as text.
		return list(Agenda.class, "SELECT * FROM Agenda WHERE EventId=? ORDER BY startDate", eventID);
	}

	/*------------------------------------------------------------------ bookmarks */

	public void insertorUpdateBookMarkList(List<?> list, String userID, String eventID) {
		// The UserID and EventID pairs are put into the row before the model's fields. values()
		// skips names already present, so these values win over same-named fields.
		putAll("Bookmark", list, "UserID", userID, "EventID", eventID);
	}

	public void deleteBookmarkByUserId(String eventID, String userID) {
		// Clears the user's bookmarks in the event, as a full reload would need.
		getWritableDatabase().delete("Bookmark", "EventID=? AND UserID=?", new String[] { eventID, userID });
	}

	/** The user's bookmarked IDs of one entity type ("2" sessions), comma-separated, or null. */
	public String getBookmarkByEntityID(String eventID, String entityType, String userID) {
		// GROUP_CONCAT joins the IDs, as in "12,15". With no rows SQLite gives NULL, so the method
		// returns null.
		return text("SELECT GROUP_CONCAT(EntityID) FROM Bookmark WHERE EventID=? AND EntityType=? AND UserID=?", eventID,
				entityType, userID);
	}

	public ArrayList<Session> getBookmarkSession(String eventID, String userID, String sessionIDs) {
		// Reads the sessions whose InstanceId is in sessionIDs, with no date filter.
		return getAllCheckedInSession(eventID, sessionIDs, null);
	}

	/** The user's bookmarked sessions, read afresh on each call. */
	public ArrayList<Session> getItinerarySession(String eventID, String userID) {
		// "2" selects session bookmarks, and null or no bookmarks gives an empty list.
		String ids = getBookmarkByEntityID(eventID, "2", userID);
		return ids == null ? new ArrayList<Session>() : getBookmarkSession(eventID, userID, ids);
	}

	/*------------------------------------------------------------------ exhibitors, sponsors, layout */

	public void insertorupdateExhibitor(List<Exhibitor> list) {
		putAll("Exhibitor", list);
	}

	/** The exhibitors of a type (all when type is null), by name. */
	public ArrayList<Exhibitor> getAllExhibitorByType(String eventID, String type) {
		ArrayList<Object> a = args(eventID);
		// ofType adds a comma-list match on exhibitorType when a type is given.
		return list(Exhibitor.class, "SELECT * FROM Exhibitor WHERE EventID=?" + ofType("exhibitorType", type, a)
				+ " ORDER BY exhibitorName COLLATE NOCASE", a.toArray());
	}

	public ArrayList<Exhibitor> getExhibitorByType(String eventID, String type) {
		// Returns the same list as getAllExhibitorByType.
		return getAllExhibitorByType(eventID, type);
	}

	private static String ofType(String column, String type, ArrayList<Object> a) {
		if (type == null)
			return "";
		// For type "3", ' 1, 3' becomes ",1,3," and matches "%,3,%", while "13" does not.
		a.add("%," + type + ",%");
		return " AND ','||REPLACE(" + column + ",' ','')||',' LIKE ?";
	}

	public void insertorupdateSponsor(List<Sponsor> list) {
		putAll("Sponsor", list);
	}

	/** The sponsors of a type and view type (either null for any), by display order. */
	public ArrayList<Sponsor> getAllSponsorByType(String eventID, String type, String viewType) {
		ArrayList<Object> a = args(eventID);
		// sponsortype may hold several comma-separated types.
		String sql = "SELECT * FROM Sponsor WHERE EventID=?" + ofType("sponsortype", type, a);
		if (viewType != null) {
			sql += " AND viewType=?";
			a.add(viewType);
		}
		// Ordered by DisplayOrderInCategory as a number, then by name without regard to case.
		return list(Sponsor.class, sql + " ORDER BY CAST(DisplayOrderInCategory AS INTEGER), sponsorname COLLATE NOCASE",
				a.toArray());
	}

	public ArrayList<Sponsor> getSponsorByType(String eventID, String type) {
		return getAllSponsorByType(eventID, type, null);
	}

	/** The sponsors of one category, given by its key or its name. */
	public ArrayList<Sponsor> getSponsorBySponsortype(String eventID, String key, String value) {
		// A sponsor matches when the key is among its comma-separated types or when sponsortype
		// equals value.
		return list(Sponsor.class, "SELECT * FROM Sponsor WHERE EventID=? AND (','||REPLACE(sponsortype,' ','')||','"
				+ " LIKE ? OR sponsortype=?) ORDER BY CAST(DisplayOrderInCategory AS INTEGER)", eventID, "%," + key + ",%",
				value);
	}

	public void insertorupdateLayoutChild(List<LayoutChild> list) {
		putAll("LayoutChild", list);
	}

	public void insertorupdateLayoutChildSponsor(List<LayoutChildSponsor> list) {
		putAll("LayoutChildSponsor", list);
	}

	public void deleteLayoutChild(String eventID, String layoutFor) {
		// Both layout tables are cleared for this layoutFor, even when a caller refills only one
		// of them.
		String[] a = { eventID, layoutFor };
		getWritableDatabase().delete("LayoutChild", "EventID=? AND layoutFor=?", a);
		getWritableDatabase().delete("LayoutChildSponsor", "EventID=? AND layoutFor=?", a);
	}

	/** A layout's children, narrowed to a key and a value when those are not blank. */
	public ArrayList<LayoutChild> getLayoutChild(String eventID, String layoutFor, String key, String value) {
		ArrayList<Object> a = args(eventID, layoutFor);
		// layoutFilter appends its bound values after eventID and layoutFor.
		return list(LayoutChild.class, "SELECT * FROM LayoutChild WHERE EventID=? AND layoutFor=?" + layoutFilter(key,
				value, a), a.toArray());
	}

	public ArrayList<LayoutChildSponsor> getLayoutChildSponsor(String eventID, String layoutFor, String key,
			String value) {
		ArrayList<Object> a = args(eventID, layoutFor);
		return list(LayoutChildSponsor.class, "SELECT * FROM LayoutChildSponsor WHERE EventID=? AND layoutFor=?"
				+ layoutFilter(key, value, a) + " ORDER BY CAST(Displayorder AS INTEGER)", a.toArray());
	}

	/** A layout's children from both the plain and the sponsor layout tables. */
	public ArrayList<LayoutChild> getMultipleLayoutChild(String eventID, String layoutFor, String key) {
		// The plain rows come first, then the sponsor rows read as LayoutChild, keeping only the
		// fields the two share.
		ArrayList<LayoutChild> out = getLayoutChild(eventID, layoutFor, key, null);
		ArrayList<Object> a = args(eventID, layoutFor);
		out.addAll(list(LayoutChild.class, "SELECT * FROM LayoutChildSponsor WHERE EventID=? AND layoutFor=?"
				+ layoutFilter(key, null, a) + " ORDER BY CAST(Displayorder AS INTEGER)", a.toArray()));
		return out;
	}

	private static String layoutFilter(String key, String value, ArrayList<Object> a) {
		String sql = "";
		// A blank key or value adds no condition. The key column is quoted because KEY is an SQL
		// keyword.
		if (!UtilClass.isNullOrBlank(key)) {
			sql += " AND \"key\"=?";
			a.add(key);
		}
		if (!UtilClass.isNullOrBlank(value)) {
			sql += " AND value=?";
			a.add(value);
		}
		return sql;
	}

	public void insertorupdateResource(List<Resource> list) {
		putAll("Resource", list);
	}

	public void insertorupdateBeacon(List<?> list) {
		putAll("Beacon", list);
	}

	/*------------------------------------------------------------------ floor maps */

	public void insertDynamicFloorMap(DynamicFloorMap map) {
		// Upserts on EventId and FloorMapID.
		put("DFloorMap", map);
	}

	public void insertDynamicBooth(DynamicBooth booth) {
		put("DBooth", booth);
	}

	public void insertDynamicMapping(DynamicMapping mapping) {
		put("DMapping", mapping);
	}

	public ArrayList<DynamicFloorMap> getDynamicFloorMap(String eventID) {
		return list(DynamicFloorMap.class, "SELECT * FROM DFloorMap WHERE EventId=?", eventID);
	}

	/** The floor map of that ID, or of that name when the ID is blank. */
	public DynamicFloorMap getDynamicFloorMapByName(String eventID, String name, String floorMapID) {
		// The ID is preferred, and the name is used only when the ID is blank.
		return UtilClass.isNullOrBlank(floorMapID)
				? first(DynamicFloorMap.class, "SELECT * FROM DFloorMap WHERE EventId=? AND FloorMapName=?", eventID, name)
				: first(DynamicFloorMap.class, "SELECT * FROM DFloorMap WHERE EventId=? AND FloorMapID=?", eventID,
						floorMapID);
	}

	/*------------------------------------------------------------------ messages, notes, social */

	/** A message of the open conversation, kept in the inbox (Message) too: sent ones and read flags show there. */
	public void insertMessageDetail(MessageDetail message) {
		// Two separate upserts, each in its own transaction, both keyed on EventID and MessageID.
		put("MsgDetail", message);
		put("Message", message);
	}

	/** The messages between the user and senderID as last fetched. */
	public ArrayList<MessageDetail> getAllMsgDetailList(String eventID, String userID, String senderID) {
		// Both directions are read; the bound values follow the placeholders: sender to user, then
		// user to sender.
		return list(MessageDetail.class, "SELECT * FROM MsgDetail WHERE EventID=? AND ((SenderID=? AND ReceiverID=?)"
				+ " OR (SenderID=? AND ReceiverID=?)) ORDER BY DateTime", eventID, senderID, userID, userID, senderID);
	}

	/** One row per correspondent with the latest message of the user's inbox (table Message). */
	public ArrayList<MessageList> getAllMsgLsit(String eventID, String userID) {
		LinkedHashMap<String, MessageList> byOther = new LinkedHashMap<String, MessageList>();
		// Newest first, so the first row seen for each correspondent is the latest message.
		for (MessageDetail m : list(MessageDetail.class, "SELECT * FROM Message WHERE EventID=? AND (SenderID=? OR"
				+ " ReceiverID=?) ORDER BY DateTime DESC", eventID, userID, userID)) {
			// The other party is the receiver when the user sent the message and the sender
			// otherwise; SenderID is compared without regard to case.
			String other = m.SenderID != null && m.SenderID.equalsIgnoreCase(userID) ? m.ReceiverID : m.SenderID;
			// The insertion-ordered map keeps the list newest first.
			if (other != null && !byOther.containsKey(other)) {
				MessageList row = new MessageList();
				row.SenderID = other;
				row.DateTime = m.DateTime;
				row.LastMessage = m.MessageContent;
				byOther.put(other, row);
			}
		}
		return new ArrayList<MessageList>(byOther.values());
	}

	public int getAllMsgCount(String eventID, String userID) {
		return (int) count("SELECT COUNT(*) FROM Message WHERE EventID=? AND (SenderID=? OR ReceiverID=?)", eventID,
				userID, userID);
	}

	public int getAllMsgUnReadCount(String eventID, String userID) {
		// A message counts as unread when the user received it and IsViewed is NULL or not one of
		// the spellings of true.
		return (int) count("SELECT COUNT(*) FROM Message WHERE EventID=? AND ReceiverID=? AND (IsViewed IS NULL OR"
				+ " IsViewed NOT IN ('1','true','TRUE','True'))", eventID, userID);
	}

	public void insertorupdateNote(List<?> list) {
		putAll("Note", list);
	}

	public int getAllNoteCount(String eventID, String userID) {
		return (int) count("SELECT COUNT(*) FROM Note WHERE EventID=? AND UserID=?", eventID, userID);
	}

	public void insertorupdatePhoto(List<?> list) {
		putAll("Photo_Gallery", list);
	}

	public int getAllPhotobyUserId(String userID, String eventID) {
		return (int) count("SELECT COUNT(*) FROM Photo_Gallery WHERE UserID=? AND EventID=?", userID, eventID);
	}

	/** The user's social wall posts: forum topics, as SocialWall_Fragment lists them. */
	public int getAllSocialWallPostbyUserId(String userID, String eventID) {
		// Only topics, with ParentID "0", are counted.
		return (int) count("SELECT COUNT(*) FROM Forum WHERE UserID=? AND EventID=? AND ParentID=?", userID, eventID, "0");
	}

	public void insertorupdatePhotoComments(List<?> list) {
		putAll("PhotoWall_Comment", list);
	}

	public void insertorupdateVideo(List<?> list) {
		putAll("Video_Gallery", list);
	}

	public void insertForum(Forum forum) {
		put("Forum", forum);
	}

	/** The forum posts under parentID, or every post of the event when all is set. */
	public ArrayList<Forum> getAllForum(String eventID, String parentID, boolean all) {
		// With all set, parentID is ignored.
		return all ? list(Forum.class, "SELECT * FROM Forum WHERE EventID=?", eventID)
				: list(Forum.class, "SELECT * FROM Forum WHERE EventID=? AND ParentID=?", eventID, parentID);
	}

	public void insertHashTag(HashTag hashTag) {
		put("HashTag", hashTag);
	}

	public void insertHashTagMapping(HashTagMapping mapping) {
		put("HashTagMapping", mapping);
	}

	public void insertorupdateAnnouncment(List<Announcement> list) {
		putAll("News", list);
	}

	public ArrayList<Announcement> getAllAnnouncement(String eventID, String userID) {
		// Newest first by date, then by time, both compared as text.
		return list(Announcement.class, "SELECT * FROM News WHERE EventId=? ORDER BY date DESC, time DESC", eventID);
	}

	public void insertorupdateLawFirm(LawFirm lawFirm) {
		put("LawFirmInfo", lawFirm);
	}

	public void insertorupdateMeeting(List<Meeting> list) {
		putAll("Meeting", list);
	}

	public void insertorupdateMeetingConfigurationAttendee(List<?> list) {
		putAll("MeetingConfigurationAttendee", list);
	}

	public void insertorupdateMeetingLocation(List<?> list) {
		putAll("MeetingLocation", list);
	}

	/** The meetings either of the two attendees asked the other for, by start. */
	public ArrayList<Meeting> getMeetingsBetween(String eventID, String userID, String attendeeID) {
		// Meetings either of the two requested from the other, by start time as text.
		return list(Meeting.class, "SELECT * FROM Meeting WHERE EventID=? AND ((RequestedBy=? AND RequestedTo=?) OR"
				+ " (RequestedBy=? AND RequestedTo=?)) ORDER BY MeetingStartDateTime", eventID, userID, attendeeID,
				attendeeID, userID);
	}

	/*------------------------------------------------------------------ games */

	public void insertorupdateGameLeader(List<GameLeader> list) {
		putAll("GameLeaders", list);
	}

	public void insertorupdateGameGroupLeader(List<GameGroupLeader> list) {
		putAll("GameGroupLeaders", list);
	}

	public void insertorupdateGameAchievmentUserActions(List<GameAchievmentUserActions> list) {
		putAll("GameAchievementsUserActions", list);
	}

	public void insertorupdateGameAchievementsBadges(List<GameAchievmentBadge> list) {
		putAll("GameAchievementsBadges", list);
	}

	public void insertorupdateGameAchievementsBadgeItem(List<GameAchievmentBadgeItem> list) {
		putAll("GameAchievementsBadgeItem", list);
	}

	public ArrayList<GameLeader> getAllGameLeader(String eventID) {
		// Highest TotalScore first, read as a number.
		return list(GameLeader.class,
				"SELECT * FROM GameLeaders WHERE EventID=? ORDER BY CAST(TotalScore AS INTEGER) DESC", eventID);
	}

	public ArrayList<GameAchievmentUserActions> getAllGameAchievmentUserActions(String eventID) {
		return list(GameAchievmentUserActions.class, "SELECT * FROM GameAchievementsUserActions WHERE EventID=?", eventID);
	}

	/*------------------------------------------------------------------ details, notes, photos, booths */

	public Exhibitor getExhibitorByID(String eventID, String exhibitorID) {
		return first(Exhibitor.class, "SELECT * FROM Exhibitor WHERE EventID=? AND ExhibitorID=?", eventID, exhibitorID);
	}

	public Sponsor getSponsorByID(String eventID, String sponsorID) {
		// The column is "Instanceid" in the key; SQLite matches column names without regard to
		// case.
		return first(Sponsor.class, "SELECT * FROM Sponsor WHERE EventID=? AND instanceId=?", eventID, sponsorID);
	}

	public ArrayList<ws.e2m.main.models.Note> getAllNote(String eventID, String userID) {
		return list(ws.e2m.main.models.Note.class, "SELECT * FROM Note WHERE EventID=? AND UserID=?", eventID, userID);
	}

	public ArrayList<ws.e2m.main.models.PhotoG> getAllPhotoByUserId(String userID, String eventID) {
		return list(ws.e2m.main.models.PhotoG.class, "SELECT * FROM Photo_Gallery WHERE UserID=? AND EventID=?", userID,
				eventID);
	}

	/** The event's photo wall comments; each keeps its photo's MediaID in ReceiverID. */
	public ArrayList<MessageDetail> getAllPhotoComments(String eventID) {
		// Comment rows are read into MessageDetail by column name.
		return list(MessageDetail.class, "SELECT * FROM PhotoWall_Comment WHERE EventID=?", eventID);
	}

	public ArrayList<DynamicBooth> getAllDynamicBooth(String eventID) {
		// Ordered by booth name, ignoring case.
		return list(DynamicBooth.class, "SELECT * FROM DBooth WHERE EventId=? ORDER BY BoothName COLLATE NOCASE", eventID);
	}

	/*------------------------------------------------------------------ helpers */

	private ArrayList<Attendee> sorted(ArrayList<Attendee> list, String eventID) {
		// Sorts in place and returns the same list.
		Collections.sort(list, new SortAttendeeByName(this, getSettingValuebyName(SORT_ATTENDEES, eventID)));
		return list;
	}

	private ArrayList<Attendee> mixed(ArrayList<Attendee> list, String eventID) {
		// Like sorted, but with the mixed-name comparator.
		Collections.sort(list, new SortAttendeeByNameMixed(this, getSettingValuebyName(SORT_ATTENDEES, eventID)));
		return list;
	}

	private static ArrayList<Attendee> page(ArrayList<Attendee> list, int offset) {
		// The offset is clamped into range: -5 starts at 0, and 120 on 110 rows gives an empty
		// page. The slice is copied, so the result does not depend on the full list.
		int from = Math.min(Math.max(offset, 0), list.size());
		return new ArrayList<Attendee>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
	}

	private static String user(String userID) {
		// A null or blank user becomes "0", the shared user slot of LastUpdate.
		return UtilClass.isNullOrBlank(userID) ? "0" : userID;
	}

	/**
	 * Lower-cased so the names compare with the lower-cased column names in row().
	 */
	private static Set<String> lower(String... names) {
		Set<String> set = new HashSet<String>();
		for (String n : names)
			set.add(n.toLowerCase());
		return set;
	}

	/**
	 * A mutable list, so in(), onDate and similar helpers can append bound values.
	 */
	private static ArrayList<Object> args(Object... a) {
		return new ArrayList<Object>(Arrays.asList(a));
	}

	/** "?,?,..." for the non-blank items of a comma list, whose values are appended to a. */
	private static String in(String csv, ArrayList<Object> a) {
		StringBuilder sb = new StringBuilder();
		if (csv != null)
			for (String v : csv.split(",")) {
				v = v.trim();
				// Surrounding single quotes are removed, so "'12'" binds 12; a lone "'" is kept as
				// it is.
				if (v.startsWith("'") && v.endsWith("'") && v.length() > 1)
					v = v.substring(1, v.length() - 1);
				if (v.length() > 0) {
					// One placeholder per kept value, so the SQL and the bound values stay in
					// step.
					sb.append(sb.length() > 0 ? ",?" : "?");
					a.add(v);
				}
			}
		return sb.toString();
	}

	private static String quoted(Iterable<String> names) {
		StringBuilder sb = new StringBuilder();
		// Each name is trimmed and wrapped in double quotes, so names that are keywords, such as
		// key, work as identifiers.
		for (String n : names)
			sb.append(sb.length() > 0 ? ", \"" : "\"").append(n.trim()).append('"');
		return sb.toString();
	}

	private static String[] strings(Object[] a) {
		// rawQuery needs strings; null stays null, so it binds as SQL NULL.
		String[] s = new String[a.length];
		for (int i = 0; i < a.length; i++)
			s[i] = a[i] == null ? null : String.valueOf(a[i]);
		return s;
	}

	/**
	 * Only these types become columns and are filled on read; other field types are left alone.
	 */
	private static boolean simple(Class<?> t) {
		return t == String.class || t.isPrimitive() || t == byte[].class || Number.class.isAssignableFrom(t)
				|| t == Boolean.class;
	}

	private static boolean nested(Class<?> t) {
		// Only non-enum types from the models package count as nested models.
		return t.getName().startsWith("ws.e2m.main.models.") && !t.isEnum();
	}

	private static List<String> columnNames(Class<?> c, String prefix) {
		List<String> names = new ArrayList<String>();
		for (Field f : c.getFields()) {
			if (Modifier.isStatic(f.getModifiers()))
				continue;
			// Only one level is expanded, since the recursion runs only for an empty prefix. A
			// field address with a field city gives the column "address_city".
			if (simple(f.getType()))
				names.add(prefix + f.getName());
			else if (prefix.length() == 0 && nested(f.getType()))
				names.addAll(columnNames(f.getType(), f.getName() + "_"));
		}
		return names;
	}

	private static void values(Object o, String prefix, Map<String, Object> out) {
		try {
			for (Field f : o.getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				Object v = f.get(o);
				if (simple(f.getType())) {
					// The first value for a name is kept, so pairs given to putAll win over model
					// fields. A Boolean is stored as 1 or 0.
					if (!out.containsKey(prefix + f.getName()))
						out.put(prefix + f.getName(), v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v);
				} else if (prefix.length() == 0 && v != null && nested(f.getType())) {
					// A null nested model adds no columns, so its stored values are kept.
					values(v, f.getName() + "_", out);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object[] spec(String table) {
		// The search is linear and ignores case; unknown names throw.
		for (Object[] t : TABLES)
			if (((String) t[0]).equalsIgnoreCase(table))
				return t;
		throw new IllegalArgumentException("No table " + table);
	}

	/** Upserts one row: a model, or null with column/value pairs. */
	private void put(String table, Object row, Object... pairs) {
		// A null row with pairs writes only the given columns.
		putAll(table, Collections.singletonList(row), pairs);
	}

	/** Upserts each row on the table's key; pairs are column/value overrides applied to every row. */
	private synchronized void putAll(String table, List<?> rows, Object... pairs) {
		// Null or empty input writes nothing and opens no transaction.
		if (rows == null || rows.isEmpty())
			return;
		Object[] spec = spec(table);
		// An empty key gives no conflict target, so rows are plain INSERTs.
		String[] keys = ((String) spec[2]).length() == 0 ? new String[0] : ((String) spec[2]).split(",");
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object row : rows) {
				// The case-insensitive map makes a pair "EventId" and a field "eventID" one
				// column, with the first spelling kept.
				TreeMap<String, Object> v = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 0; i + 1 < pairs.length; i += 2)
					v.put((String) pairs[i], pairs[i + 1]);
				if (row != null)
					values(row, "", v);
				// For "SpeakerID=instanceId" the SpeakerID column gets the instanceId value,
				// looked up without regard to case; a missing source gives NULL.
				if (spec.length > 3)
					for (String copy : ((String) spec[3]).split(","))
						if (copy.contains("="))
							v.put(copy.split("=")[0], v.get(copy.split("=")[1]));
				// The columns are added before the INSERT so that a field new to the model does
				// not make the statement fail.
				ensureColumns(db, (String) spec[0], v.keySet());
				StringBuilder update = new StringBuilder();
				// Key columns are left out of the update; every other column in the row is
				// overwritten with the new value, even a NULL. A column absent from the row keeps
				// its stored value.
				for (String c : v.keySet())
					if (!containsIgnoreCase(keys, c))
						update.append(update.length() > 0 ? ", \"" : "\"").append(c).append("\"=excluded.\"").append(c)
								.append('"');
				String sql = "INSERT INTO " + spec[0] + " (" + quoted(v.keySet()) + ") VALUES ("
						+ placeholders(v.size()) + ")";
				// The conflict target must equal the UNIQUE columns made in onCreate. When the row
				// holds only key columns, DO NOTHING keeps the existing row.
				if (keys.length > 0)
					sql += " ON CONFLICT(" + quoted(Arrays.asList(keys)) + ") DO "
							+ (update.length() > 0 ? "UPDATE SET " + update : "NOTHING");
				// v.values() follows the same order as v.keySet(), so each value binds to its own
				// column.
				db.execSQL(sql, v.values().toArray());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static boolean containsIgnoreCase(String[] keys, String c) {
		for (String k : keys)
			if (k.equalsIgnoreCase(c))
				return true;
		return false;
	}

	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(i > 0 ? ",?" : "?");
		return sb.toString();
	}

	/** Adds the columns a row brings that its table does not have yet. */
	private void ensureColumns(SQLiteDatabase db, String table, Set<String> names) {
		Set<String> have = columns.get(table);
		if (have == null) {
			have = new HashSet<String>();
			// Column 1 of table_info is the column name.
			Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			try {
				while (c.moveToNext())
					have.add(c.getString(1).toLowerCase());
			} finally {
				c.close();
			}
			columns.put(table, have);
		}
		for (String n : names)
			if (have.add(n.toLowerCase()))
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + n + "\" TEXT");
	}

	private <T> ArrayList<T> list(Class<T> type, String sql, Object... a) {
		ArrayList<T> out = new ArrayList<T>();
		// The writable connection is used for reads too, so a query works without open().
		Cursor c = getWritableDatabase().rawQuery(sql, strings(a));
		try {
			while (c.moveToNext())
				out.add(row(type, c));
		} finally {
			c.close();
		}
		return out;
	}

	private <T> T first(Class<T> type, String sql, Object... a) {
		ArrayList<T> all = list(type, sql, a);
		// Returns null when no row matches.
		return all.isEmpty() ? null : all.get(0);
	}

	private long count(String sql, Object... a) {
		Cursor c = getWritableDatabase().rawQuery(sql, strings(a));
		try {
			// Returns 0 when the query yields no row.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	private String text(String sql, Object... a) {
		Cursor c = getWritableDatabase().rawQuery(sql, strings(a));
		try {
			// Returns null for no row or a NULL value.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private static Map<String, Field> fields(Class<?> type) {
		// Held across lookup and fill, so concurrent readers build each class's map once.
		synchronized (FIELDS) {
			Map<String, Field> map = FIELDS.get(type);
			if (map == null) {
				map = new HashMap<String, Field>();
				for (Field f : type.getFields())
					if (!Modifier.isStatic(f.getModifiers()) && !map.containsKey(f.getName().toLowerCase()))
						map.put(f.getName().toLowerCase(), f);
				FIELDS.put(type, map);
			}
			return map;
		}
	}

	/** A model filled from the cursor's row by column name; encoded fields are decoded. */
	private static <T> T row(Class<T> type, Cursor c) {
		try {
			// Each model needs a public no-argument constructor; any reflection failure becomes
			// IllegalStateException.
			T o = type.newInstance();
			Set<String> encoded = ENCODED.get(type);
			for (int i = 0; i < c.getColumnCount(); i++) {
				String name = c.getColumnName(i).toLowerCase();
				Object target = o;
				Field f = fields(type).get(name);
				// "address_city" splits at the first underscore into outer "address" and inner
				// "city". A leading underscore is not treated as nested.
				if (f == null && name.indexOf('_') > 0) {
					Field outer = fields(type).get(name.substring(0, name.indexOf('_')));
					if (outer != null && nested(outer.getType())) {
						// The nested model is created on demand the first time one of its columns
						// appears.
						target = outer.get(o);
						if (target == null)
							outer.set(o, target = outer.getType().newInstance());
						f = fields(outer.getType()).get(name.substring(name.indexOf('_') + 1));
					}
				}
				// Columns with no simple field are ignored, so extra columns such as aliases cost
				// nothing.
				if (f == null || !simple(f.getType()))
					continue;
				// Only top-level String fields of the listed classes are decoded, and a NULL
				// column is passed to dataDecryption too.
				if (encoded != null && target == o && encoded.contains(name) && f.getType() == String.class)
					f.set(o, UtilClass.dataDecryption(c.getString(i)));
				else if (!c.isNull(i))
					set(f, target, c, i);
			}
			return o;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field f, Object o, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		// A boolean is true for a nonzero number or the text "true"; getInt of "true" alone would
		// give 0.
		if (t == String.class)
			f.set(o, c.getString(i));
		else if (t == byte[].class)
			f.set(o, c.getType(i) == Cursor.FIELD_TYPE_BLOB ? c.getBlob(i) : c.getString(i).getBytes());
		else if (t == boolean.class || t == Boolean.class)
			f.set(o, c.getInt(i) != 0 || "true".equalsIgnoreCase(c.getString(i)));
		else if (t == int.class || t == Integer.class)
			f.set(o, c.getInt(i));
		else if (t == long.class || t == Long.class)
			f.set(o, c.getLong(i));
		else if (t == double.class || t == Double.class)
			f.set(o, c.getDouble(i));
		else if (t == float.class || t == Float.class)
			f.set(o, c.getFloat(i));
	}

	/** Copies the fields two models share by name. */
	private static <T> T copy(Object from, T to) {
		try {
			// Only destination fields whose lower-cased name and exact type match a source field
			// are copied; the rest keep their defaults.
			for (Map.Entry<String, Field> e : fields(to.getClass()).entrySet()) {
				Field src = fields(from.getClass()).get(e.getKey());
				if (src != null && src.getType() == e.getValue().getType())
					e.getValue().set(to, src.get(from));
			}
			return to;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
