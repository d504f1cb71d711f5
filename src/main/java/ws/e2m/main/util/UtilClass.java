package ws.e2m.main.util;

import android.os.Bundle;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.PollFilterType;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.WelcomeLoginActivity;

/**
 * App-wide state and helpers. Static fields are settings and flags shared by the screens; the
 * singleton holds the signed-in user, the current event and the screens' filter choices.
 */
public class UtilClass {

	// Client facts sent with every request (see HttpManager.setCustomHeader).
	public static final String PROJECT_NAME = "E2M";
	public static final String CURRENT_VERSION = "1.0";
	public static final String CURRENT_BUILD_VERSION = "1";
	public static final String OS_TYPE = "Android";
	public static String SCREEN_X = "0";
	public static String SCREEN_Y = "0";
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static Point devicesize = new Point();
	/** Asset sizes used when none is made for the exact screen. */
	public static String SCREEN_X_PIXEL = "640px";
	public static String SCREEN_Y_PIXEL = "960px";
	public static String BANNER_SCREEN_X_PIXEL = "640px";
	public static String BANNER_SCREEN_Y_PIXEL = "100px";

	/** Folder under external storage that holds downloaded files. */
	public static final String rootName = "E2M";
	/** The date the server sends for "never modified". */
	public static final String BLANK_DATE = "1900-01-01 00:00:00";
	/** Display order given to entries without one, so they sort last. */
	public static final String SORT_MAX_VALUE = "99999";
	public static String inputDateFormat = "yyyy-MM-dd";
	public static String DATEFORMAT = "MMM d, yyyy";

	public static boolean IS_OPTIMIZED_SERVICE = true;
	public static boolean IS_SERVICE_BACKGROUND = false;
	public static boolean IS_NIC = false;
	public static boolean ISANZICS = false;
	public static boolean SHOW_BELL = true;
	public static boolean isVideoWallIncluded = false;

	public static boolean ISSSOUSER = false;
	public static boolean ISSSODIRECT = false;
	public static boolean ISSSOENABLED = false;
	public static boolean HAS_DEFAULT_SSO_DOMAIN = false;
	public static String SSOURL = "";
	public static String DEFAULT_SSO_URL = "";

	// Event settings read after each download.
	public static boolean isShowSlidingSideMenu = true;
	public static boolean isShowLeftMenu = false;
	public static boolean isApplyMenuTheme = false;
	public static boolean isApplyActionIconTheme = false;
	public static boolean isMilleniumTheme = false;
	public static boolean isShowBanner = false;
	public static String ShowVerticalImage = "";

	public static int MSG_COUNT = 0;
	public static int NTS_COUNT = 0;
	public static int selectedMenuIndex = 0;
	public static String CURRENT_EVENT_NAME_GA = "";
	public static String CURRENT_EXHIBITOR_NAME = "";
	public static boolean ISDETAIL_CLICKED = false;
	public static boolean mAnimating = false;
	public static boolean mAnimatingEnd = false;
	public static boolean checkAll = false;

	public static ArrayList<String> filterKeyWords = new ArrayList<String>();
	public static ArrayList<String> UserKeyWords = new ArrayList<String>();
	/** First list position of each index letter. */
	public static HashMap<String, Integer> quicKScroll = new HashMap<String, Integer>();

	public static ArrayList<ProfileImage> myPrflImages = new ArrayList<ProfileImage>();
	public static ArrayList<String> pImageDeletedIds = new ArrayList<String>();
	public static ArrayList<Integer> pImageDeletedPos = new ArrayList<Integer>();
	public static boolean noProfileImage = false;
	public static boolean isProfileImage = false;
	public static String image_path = "";
	public static String userQRGamePath = "";

	public static String CSVFileType = "";
	public static String fileExtension = "";
	public static String defaultCSVImagePath = "";
	public static String downloadCSVURLPath = "";

	private static UtilClass instance;

	public ProfileUser user;
	public Event currentevents;
	public boolean isTablet;
	public String clientId = "";
	public int downloadCount = 0;
	public String uservalidityStatus = "";
	public String uservalidityMessage = "";

	// Filter choices kept while the user moves between screens.
	public String filterGroupSave = "";
	public ArrayList<GroupAttendee> filterGroupSaveObject = new ArrayList<GroupAttendee>();
	public String filterMatchKeywordSave = "";
	public ArrayList<String> filterMatchObjectSave = new ArrayList<String>();
	public boolean selectAllGroupSave = false;
	public boolean selectAllTagsSave = false;
	public ArrayList<PollFilterType> filterPollType = new ArrayList<PollFilterType>();
	public boolean isHeaderPositionSelected = false;

	private UtilClass() {
	}

	public static synchronized UtilClass getInstance() {
		if (instance == null) {
			instance = new UtilClass();
		}
		return instance;
	}

	/**
	 * With fresh true the held state is dropped and a new instance starts.
	 */
	public static synchronized UtilClass getInstance(boolean fresh) {
		if (fresh) {
			instance = null;
		}
		return getInstance();
	}

	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Encrypts a field for storage with the install's key (MyApplication); dataDecryption reverses
	 * it for display.
	 */
	public static String dataEncryption(String value) {
		return EncryptionDecryption.encryptString(value, MyApplication.encryptionDecryptionPrefManager.getKey());
	}

	public static String dataDecryption(String value) {
		return EncryptionDecryption.decryptString(value, MyApplication.encryptionDecryptionPrefManager.getKey());
	}

	/**
	 * Headers for a request whose fields are encrypted with encKey: the key itself as requestID
	 * (encrypted with "default"), and the access token, stored refresh token, user and event
	 * encrypted with encKey.
	 */
	public HashMap<String, String> getCustomHeader(Context context, String encKey, AppPreferences pref,
			String email, String eventID, String accessToken) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("requestID", EncryptionDecryption.encryptString(encKey, "default"));
		header.put("AccessToken", EncryptionDecryption.encryptString(accessToken, encKey));
		String refreshToken = pref.LoadPreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name());
		if (!isNullOrBlank(refreshToken)) {
			header.put("RefreshToken", EncryptionDecryption.encryptString(refreshToken, encKey));
		}
		header.put("UserName", EncryptionDecryption.encryptString(email, encKey));
		header.put("EventID", EncryptionDecryption.encryptString(eventID, encKey));
		return header;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/*------------------------------------------------------------------ fragment navigation */

	/**
	 * Pane that holds screens: R.id.realtabcontent on phones, the list pane R.id.content_listfragment
	 * on tablets, whose details pane beside it is R.id.realtabcontent.
	 */
	private int contentContainer() {
		return isTablet ? R.id.content_listfragment : R.id.realtabcontent;
	}

	private void show(Activity activity, int container, Fragment fragment, String tag, boolean add,
			boolean addToBackStack) {
		FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		if (add) {
			ft.add(container, fragment, tag);
		} else {
			ft.replace(container, fragment, tag);
		}
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}

	public void startFragment(Fragment from, Fragment fragment, String tag) {
		startFragment(from.getActivity(), fragment, tag, true);
	}

	public void startFragment(Fragment from, Fragment fragment, String tag, Bundle args) {
		fragment.setArguments(args);
		startFragment(from.getActivity(), fragment, tag, true);
	}

	public void startFragment(Fragment from, Fragment fragment, String tag, boolean addToBackStack) {
		startFragment(from.getActivity(), fragment, tag, addToBackStack);
	}

	public void startFragment(Activity activity, Fragment fragment, String tag) {
		startFragment(activity, fragment, tag, true);
	}

	public void startFragment(Activity activity, Fragment fragment, String tag, boolean addToBackStack) {
		show(activity, contentContainer(), fragment, tag, false, addToBackStack);
	}

	/**
	 * add true puts the screen over the current one instead of replacing it.
	 */
	public void startFragment(boolean add, Activity activity, Fragment fragment, String tag, boolean addToBackStack) {
		show(activity, contentContainer(), fragment, tag, add, addToBackStack);
	}

	/**
	 * Tablet details pane. replace false adds over the pane's current screen.
	 */
	public void startTabletDetailsFragment(Activity activity, Fragment fragment, String tag, boolean replace,
			boolean addToBackStack) {
		show(activity, R.id.realtabcontent, fragment, tag, !replace, addToBackStack);
	}

	/**
	 * Tablet list pane, and with it, when given, the screen for the details pane.
	 */
	public void startTabletListFragmentAdd(Activity activity, Fragment fragment, String tag, boolean addToBackStack,
			Fragment detailFragment, String detailTag) {
		FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content_listfragment, fragment, tag);
		if (detailFragment != null) {
			ft.replace(R.id.realtabcontent, detailFragment, detailTag);
		}
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}

	/*------------------------------------------------------------------ user and event */

	/**
	 * The stored current event (AppPreferences CS_CURRENTEVENT) if the user still has it, else null.
	 */
	public Event getSelectedEvent(DataBaseHandler db, AppPreferences pref) {
		String eventID = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
		if (isNullOrBlank(eventID) || user == null) {
			return null;
		}
		ArrayList<Event> events = db.getAllEvent(eventID, user.userID);
		return events == null || events.isEmpty() ? null : events.get(0);
	}

	public boolean isAnyEventAvailiable(DataBaseHandler db) {
		ArrayList<Event> events = db.getAllEvent(null, user.userID);
		return events != null && !events.isEmpty();
	}

	public boolean isCurrentEventAvailiable(DataBaseHandler db, AppPreferences pref) {
		return getSelectedEvent(db, pref) != null;
	}

	public Attendee getAttendeDetail(String attendeeID, DataBaseHandler db) {
		return db.getAttendeeByID(currentevents.eventID, attendeeID);
	}

	/**
	 * Name as the event's speaker name format says: "1" last first, "2" first last, else as sent.
	 */
	public String getSpeakerName(Speaker speaker, DataBaseHandler db, String eventID) {
		String format = db.getSettingValuebyName("Settings_SortingGrouping_Speakers_NameDisplayFormat", eventID);
		String first = speaker.speakerFirstName == null ? "" : speaker.speakerFirstName.trim();
		String last = speaker.speakerLastName == null ? "" : speaker.speakerLastName.trim();
		if ("1".equals(format) && (first.length() > 0 || last.length() > 0)) {
			return (last + " " + first).trim();
		} else if ("2".equals(format) && (first.length() > 0 || last.length() > 0)) {
			return (first + " " + last).trim();
		}
		return speaker.speakerName == null ? "" : speaker.speakerName;
	}

	/**
	 * Signs the user out: clears the stored login and current event and opens the sign-in screen
	 * with nothing under it.
	 */
	public void doLogout(Activity activity, DataBaseHandler db) {
		AppPreferences pref = new AppPreferences(activity);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
		pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), "");
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
		user = null;
		currentevents = null;
		ISSSOUSER = false;
		Intent intent = new Intent(activity, WelcomeLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Replaces the stored clients, SSO details and exception emails with a login-type lookup's and
	 * sets the sign-in path from the first client: its DirectURL "true" turns single sign-on on, at
	 * that client's SSO address or else the default one. Returns that client, null without one.
	 */
	public ClientData applyLoginType(ParseLoginType result, DataBaseHandler dbHandler) {
		// Reset first, so only the direct-URL branch below leaves them true.
		ISSSODIRECT = false;
		ISSSOENABLED = false;
		// All three tables are emptied before the new lists are inserted. This
		// keeps rows from an earlier lookup from mixing with the new ones,
		// even when a list comes back empty.
		dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
		dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
		dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");
		if (result != null
				&& result.ClientDataList != null
				&& !result.ClientDataList.isEmpty()) {
			dbHandler.insertorupdateTableClientData(result.ClientDataList);

		}

		if (result != null
				&& result.SSODetailList != null
				&& !result.SSODetailList.isEmpty()) {
			dbHandler.insertorupdateTableSSODetailData(result.SSODetailList);

		}


		if (result != null
				&& result.ExceptionEmailList != null
				&& !result.ExceptionEmailList.isEmpty()) {
			dbHandler.insertorupdateTableExceptionEmailData(result.ExceptionEmailList);

		}
		// Only the first client row decides the path.
		ArrayList<ClientData> arr = dbHandler.getAllClientData(null);
		if (arr == null || arr.isEmpty())
			return null;
		ClientData mClientData = arr.get(0);
		clientId = mClientData.ClientId;
		// The comparison ignores case, so "TRUE" also selects SSO.
		if (mClientData.directURL.equalsIgnoreCase("true")) {
			ArrayList<SSODetail> data = dbHandler
					.getAllSSODetails(mClientData.ClientId);
			if (data != null && !data.isEmpty()) {
				SSODetail ssoData = data.get(0);
				SSOURL = ssoData.SSOUrl;

			} else {
				// Without a default domain, SSOURL keeps whatever value it
				// already had.
				if (HAS_DEFAULT_SSO_DOMAIN) {
					SSOURL = DEFAULT_SSO_URL;
				}
			}
			ISSSOUSER = true;
			ISSSODIRECT = true;
			ISSSOENABLED = true;
		}
		return mClientData;
	}

	/**
	 * Registers for push messages. The push service is outside this build, so it is only logged.
	 */
	public void initiateGCM(Context context) {
		Log.d("UtilClass", "push registration skipped for " + (user != null ? user.userID : ""));
	}

	/**
	 * Fetches the event's tutorial files into the image cache in the background; with openHome the
	 * home screen opens afterwards and the calling activity closes.
	 */
	public void downloadTutorialAssets(final Context context, final DataBaseHandler db, final Event event,
			final boolean openHome) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<Tutorial> tutorials = db.getAllTutorial(event.eventID);
				if (tutorials != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
					for (Tutorial tutorial : tutorials) {
						if (!isNullOrBlank(tutorial.UrlPath)) {
							ImageLoader.getInstance().loadImageSync(tutorial.UrlPath, options);
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (openHome) {
					context.startActivity(new Intent(context, MainHome_Activity.class));
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			}
		}.execute();
	}

	/**
	 * Starts the RefreshTask of that type (as text) on the UI thread; callable from a background
	 * thread.
	 */
	public void refreshIncrementalServiceByType(DataBaseHandler db, final int type, final Context activity,
			AppPreferences pref) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new RefreshTask(activity, null, false, String.valueOf(type)).execute();
			}
		});
	}

	/**
	 * Reads the event's banner media for the banner size, downloads each image and stores the
	 * banners. URI holds "imagePath|linkUrl".
	 */
	public static void downloadEventBanner(DataBaseHandler db, String eventID) {
		ArrayList<EventMediaInfo> mediaInfoList = db.getBannerInfo(BANNER_SCREEN_X_PIXEL, BANNER_SCREEN_Y_PIXEL, eventID);
		ArrayList<Banner> bannerList = new ArrayList<Banner>();
		if (mediaInfoList != null) {
			for (EventMediaInfo mediaInfo : mediaInfoList) {
				if (isNullOrBlank(mediaInfo.URI)) {
					continue;
				}
				String[] parts = mediaInfo.URI.split("\\|");
				Banner banner = new Banner();
				banner.eventID = mediaInfo.EventID;
				banner.bannerID = mediaInfo.ID;
				banner.interval = mediaInfo.TimeSpan;
				banner.name = "https://cms.example/" + parts[0];
				banner.blob = new HttpManager().getByteArray(banner.name);
				banner.BannerImagePathData = getInstance().getB64ByteArraytoString(banner.blob);
				if (parts.length > 1) {
					banner.url = parts[1];
				}
				bannerList.add(banner);
			}
		}
		if (!bannerList.isEmpty()) {
			db.insertorupdateBanner(bannerList);
		}
	}

	/*------------------------------------------------------------------ sessions */

	private static Date sessionTime(String date, String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(date + " " + time.replace(".", ":"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The current event's session running now, else the next to start, else null.
	 */
	public Session getCurrentSession(DataBaseHandler db) {
		ArrayList<Session> sessions = db.getAllSession(currentevents.eventID);
		if (sessions == null) {
			return null;
		}
		Date now = new Date();
		Session next = null;
		Date nextStart = null;
		for (Session session : sessions) {
			Date start = sessionTime(session.startDate, session.startTime);
			Date end = sessionTime(session.endDate, session.endTime);
			if (start == null) {
				continue;
			}
			if (!start.after(now) && end != null && !end.before(now)) {
				return session;
			}
			if (start.after(now) && (nextStart == null || start.before(nextStart))) {
				next = session;
				nextStart = start;
			}
		}
		return next;
	}

	/**
	 * Row of getCurrentSession in the grouped list, counting rows across the groups in order, or -1.
	 */
	public int getCurrentSessionPosition(List<Pair<String, List<Session>>> list, DataBaseHandler db) {
		Session current = getCurrentSession(db);
		if (current == null || list == null) {
			return -1;
		}
		int position = 0;
		for (Pair<String, List<Session>> group : list) {
			for (Session session : group.second) {
				if (session.instanceId != null && session.instanceId.equals(current.instanceId)) {
					return position;
				}
				position++;
			}
		}
		return -1;
	}

	/*------------------------------------------------------------------ dates */

	/**
	 * date read with inFormat and written with outFormat; date unchanged when it does not parse.
	 */
	public static String TimeStampConverter(String inFormat, String date, String outFormat) {
		return convertDateformat(date, inFormat, outFormat);
	}

	public static String convertDateformat(String date, String inFormat, String outFormat) {
		try {
			Date d = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date);
			return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * Epoch milliseconds of date read with format in the device's zone, 0 when it does not parse.
	 */
	public static long convertDateIntoMiliSec(String date, String format) {
		try {
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Epoch milliseconds of a UTC "yyyy-MM-dd HH:mm" time, 0 when it does not parse.
	 */
	public long convertUTCtoLocal(String utcDateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return sdf.parse(utcDateTime.replace(".", ":")).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * An event's "yyyy-MM-dd" date; the epoch when it does not parse, so comparisons still work.
	 */
	public Date convertToEventDate(String date) {
		try {
			return new SimpleDateFormat(inputDateFormat, Locale.ENGLISH).parse(date);
		} catch (Exception e) {
			return new Date(0);
		}
	}

	/** "yyyy-MM-dd" to e.g. "Mar 5, 2018". */
	public String displayMessageDate(String date) {
		return convertDateformat(date, "yyyy-MM-dd", "MMM d, yyyy");
	}

	/** "HH:mm:ss" to e.g. "03:07 PM". */
	public String displayMesageTime(String time) {
		return convertDateformat(time, "HH:mm:ss", "hh:mm a");
	}

	/*------------------------------------------------------------------ text */

	/**
	 * Drops a trailing comma and spaces: "4,7," gives "4,7".
	 */
	public static String removeCommaAtEnd(String value) {
		String s = value.trim();
		while (s.endsWith(",")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		return s;
	}

	/**
	 * Plain text of an HTML fragment, "" for null.
	 */
	public static String removeHTML(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	/**
	 * Makes bare web addresses and email addresses in HTML text into links.
	 */
	public static String addAutoLink(String html) {
		if (html == null) {
			return "";
		}
		String s = html.replaceAll("(?<![\"'=>/])\\b((?:https?://|www\\.)[^\\s<\"']+)", "<a href=\"$1\">$1</a>");
		s = s.replaceAll("href=\"www\\.", "href=\"http://www.");
		return s.replaceAll("(?<![\"':>\\w.])([\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)+)", "<a href=\"mailto:$1\">$1</a>");
	}

	public static boolean emailValidation(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Initials shown in place of a missing picture: "Ann", "Lee" gives "AL".
	 */
	public static String manipulateStringNoImage(String first, String second) {
		StringBuilder sb = new StringBuilder();
		if (!isNullOrBlank(first)) {
			sb.append(first.trim().charAt(0));
		}
		if (!isNullOrBlank(second)) {
			sb.append(second.trim().charAt(0));
		}
		return sb.toString().toUpperCase(Locale.getDefault());
	}

	public Intent newEmailIntent(Context context, String to, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (!isNullOrBlank(cc))
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		intent.setType("message/rfc822");
		return intent;
	}

	/*------------------------------------------------------------------ files and images */

	/**
	 * Path of sub under the app folder on external storage, e.g. getCSDirpath("") ends with "/".
	 */
	public String getCSDirpath(String sub) {
		return Environment.getExternalStorageDirectory() + "/" + rootName + "/" + sub;
	}

	/**
	 * Like getCSDirpath, and the folder is created.
	 */
	public String setCSDirpath(String sub) {
		String path = getCSDirpath(sub);
		createDir(path);
		return path;
	}

	public String setMenuIconsDirPath(String eventID) {
		return setCSDirpath(eventID + "/MenuIcons");
	}

	public String setSessionIconsDirPath(String eventID) {
		return setCSDirpath(eventID + "/SessionIcons");
	}

	public void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getMimeType(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Full address of a profile image held as a path on the content server.
	 */
	public String getfullImagePath(String imagePath) {
		if (isNullOrBlank(imagePath) || imagePath.startsWith("http")) {
			return imagePath;
		}
		return "https://content.example/" + imagePath;
	}

	/** Base64 text of bytes, "" for null. */
	public String getB64ByteArraytoString(byte[] bytes) {
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public byte[] getB64StringtoByteArray(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}

	public Bitmap getImage(byte[] bytes) {
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The photo at path turned upright by its EXIF orientation (3, 6 or 8).
	 */
	public static Bitmap setPic(int orientation, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/*------------------------------------------------------------------ device */

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * True when permission is granted. Otherwise it is asked for, after a dialog with title and
	 * message when the system says a reason should be shown, and the result comes to the
	 * activity's onRequestPermissionsResult with requestCode.
	 */
	public static boolean checkAndroidRuntimePermission(final Activity activity, final String permission,
			final int requestCode, String title, String message) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
						}
					}).show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
		return false;
	}

	/**
	 * Touching anything in view that is not a text field hides the soft keyboard.
	 */
	public static void setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(final Activity activity, View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View focus = activity.getCurrentFocus();
					if (focus != null) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, group.getChildAt(i));
			}
		}
	}
}
