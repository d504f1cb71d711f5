/*
 * Lists an event's sessions in up to three tabs: by day (tab 1), by track (tab 2) and the user's
 * bookmarked agenda (tab 3). Sessions, tracks, settings and bookmarks are read from
 * DataBaseHandler. onCreateView loads the lists and picks the visible tabs from the attendee's
 * agendaViewType and the agn_* settings. setTab then builds the day keys for the chosen tab and
 * hands a filtered list to filterSession or populateList, which shows one list view and attaches a
 * new adapter to it. The arrow buttons, the filter dialog and the search box share the fields
 * selectedTab, headerPos/myAgendaheaderPos, tempsectionLettersList, filterKeyMap and dataObject,
 * so they work on the keys the last setTab call built. Pull-to-refresh and doUpdateBookmarkList go
 * through init, which may first sync sessions with RefreshSessionListTask; on tablets
 * showFirstItem opens the first row in a detail pane.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CatalogAdapter;
import ws.e2m.main.adapters.DataCatalog;
import ws.e2m.main.adapters.FilterAdapter;
import ws.e2m.main.adapters.MyAgendaAdapter;
import ws.e2m.main.adapters.TrackAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSessionListTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Fragment that owns the three session tabs; it also acts as the click listener for the tab
 * buttons and header buttons, the branding hook and the pull-to-refresh listener.
 */
public class SessionCatalog_Fragment extends Fragment implements
		OnClickListener, ChangeBrand , SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Shared UtilClass instance; its currentevents, user, isTablet and isHeaderPositionSelected
	 * fields are read throughout, alongside the util reached through the MainHome_Activity cast.
	 */
	UtilClass util = UtilClass.getInstance();
	private InputMethodManager imm;
	Activity m_activity;
	TextView tv_taplink, tv_taplinkType, tv_taplinkCategory;
	TextView tv_webview, tv_webviewType, tv_webviewCategory;
	TextView btnDate, btnCategory, btnType;
	public AppPreferences pref;
	AmazingListView listView;
	CatalogAdapter adapter;
	/**
	 * Current tab: 1 is the day view, 2 the track view, 3 the agenda view, and 0 when settings
	 * enable no tab. onCreateView overwrites the initial 1 unless it is returning from a detail
	 * page.
	 */
	int selectedTab = 1;
	AmazingListView listViewType;
	AmazingListView listViewCategory;
	ListView lv_track_list;
	ImageView tv_addComment, bell, homebtn, editprofilebtn;
	/**
	 * Sessions that tabs 1 and 2 filter by day or track. onCreateView fills it with
	 * getPublicSession, and populateListView replaces it with the getPublicViewCannotViewSession
	 * result.
	 */
	ArrayList<Session> sessionObjList;
	/**
	 * Layout-child track entries of type "2", sorted case-insensitively by value; passed through
	 * to the adapters.
	 */
	ArrayList<LayoutChild> layoutChildObjList;
	/**
	 * Sessions that act as track headers (parentID "0", title not "no-Track"); used for track
	 * names, the tab 2 list and the track filter dialog.
	 */
	ArrayList<Session> trackSessionObjList;
	String sessionTrackName;
	RelativeLayout rl_amaz_listview_cont;
	LinearLayout ll_no_result;
	AlertDialog dialog;
	ImageView iv_filter, img_frwd, img_bkwrd, img_down;
	LinearLayout ly_date;
	/**
	 * Maps a display key in the pattern "MMM d, yyyy" back to the raw "yyyy-MM-dd" startDate
	 * string it came from. Rebuilt by setTab and openFilterDialog for the current tab, so keys
	 * from tab 1 are gone once tab 3 rebuilds it.
	 */
	HashMap<String, String> filterKeyMap;
	/**
	 * Display key last picked in the tab 1 filter dialog.
	 */
	private String selectedfilterdate;
	/**
	 * Track last picked in the tab 2 filter dialog; setTab reuses it together with
	 * selectedfilterIndex when tab 2 is shown again.
	 */
	private LayoutChild selectedTrack;
	/**
	 * Row to pre-check in the filter dialog. In tab 2, index 0 is the "All" entry, which
	 * filterSession reads as no track filter.
	 */
	int selectedfilterIndex = 0;
	TextView tv_date, txt_topHeading;
	// ------------Optimized lib---------------------
	RecyclerView myagendalistView;
	/**
	 * Swipe-enabled RecyclerView adapter for the agenda tab; replaced on each tab 3 populate.
	 */
	private RecyclerView.Adapter myagendalistadapter;
	/**
	 * Routes taps from MyAgendaAdapter rows to callDetailsPage.
	 */
	public MyAgendaAdapter.ClickListener clickListener;

	RelativeLayout rl_date_header;
	/**
	 * Pattern used by checkSessionExists to join local start or end date and time, for example
	 * "2000-01-01 09:30" after dots in the time become colons.
	 */
	private static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	private GeneralSwipeRefreshLayout swipeLayout;
	View btnDateBackView, btnCatBackView, btnTypeBackView;
	private RelativeLayout bell_rell;
	/**
	 * Set when a detail page is opened. When the view is rebuilt on return, onCreateView reloads
	 * the previous tab instead of resetting to the first tab.
	 */
	boolean isDetailClick = false;

	// Saved scroll positions per tab

	int scrollindex = 0, top = 0, timescrollindex = 0, timetop = 0, trackcrollindex = 0,
			tracktop = 0;
	/**
	 * dataObject is the day- or track-filtered list before search text is applied, so the search
	 * watcher can re-filter it; bookmarkSessionObjList holds the user's agenda sessions.
	 */
	ArrayList<Session> dataObject, bookmarkSessionObjList;
	/**
	 * headerPos indexes tempsectionLettersList in tab 1 and headerSize is its size;
	 * myAgendaheaderPos and myAgendaheaderSize do the same for tab 3. For example, with 3 days and
	 * headerPos 2, the forward arrow is hidden.
	 */
	int headerPos = 0, headerSize, myAgendaheaderPos = 0, myAgendaheaderSize;
	/**
	 * Day keys for the current tab, sorted chronologically; the arrows and the date header step
	 * through it by index.
	 */
	ArrayList<String> tempsectionLettersList = new ArrayList<String>();
	/**
	 * Shared database helper; most methods call open before reading and close afterwards.
	 */
	DataBaseHandler dbHandler;
	EditText edtxt_search;
	private LinearLayout ll_category_tab, ll_include_search_cont, ll_type_tab, ll_time_tab;
	private Boolean TIME_TABFIRST_TIME = true, MYAGENDA_TABFIRST_TIME = true;
    /**
     * Tracks shown in tab 2: entries of the track list other than "no-Track" that have at least
     * one session. The search watcher filters this list by title in tab 2.
     */
    private ArrayList<Session> withoutNoTrack = new ArrayList<Session>();

	/**
	 * Scroll listener attached to the agenda RecyclerView; it logs state changes and passes scroll
	 * deltas to the base class.
	 */
	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			Log.e("ListView", "onScrollStateChanged");
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// Builds the view, looks up header widgets that live in the activity layout rather than
		// this view, loads sessions and tracks, picks the tabs and shows the first one.
		View v = inflater.inflate(R.layout.catalog_fragment_view, container, false);

		// bell, homebtn, editprofilebtn and txt_topHeading come from the activity's shared header,
		// so changes to them stay visible on other screens.
		bell = (ImageView) m_activity.findViewById(R.id.bell);
		branding(v);

		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		// The home button opens the sliding side menu, so it is shown only when that menu is
		// enabled.
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);



		editprofilebtn = (ImageView) m_activity.findViewById(R.id.iv_editprofile_btn);
		editprofilebtn.setVisibility(View.GONE);

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity) m_activity).setNotificationStatus();

		ly_date = (LinearLayout) v.findViewById(R.id.ly_date);
		// Tapping the date header opens the same filter dialog as iv_filter.
		ly_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openFilterDialog();
			}
		});
		tv_date = (TextView) v.findViewById(R.id.tv_date);
		rl_date_header = (RelativeLayout) v.findViewById(R.id.rl_date_header);

		btnDate = (TextView) v.findViewById(R.id.btnDate);
		btnCategory = (TextView) v.findViewById(R.id.btnCategory);
		btnType = (TextView) v.findViewById(R.id.btnType);
		edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);
		// mutate() gives this EditText its own background drawable, so the black tint does not
		// spread to other views that share the same drawable.
		edtxt_search.getBackground().mutate()
				.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		img_frwd = (ImageView) v.findViewById(R.id.img_frwd);
		// Forward arrow. In tab 1 it moves to the next day when one exists; for example, with
		// headerSize 3 it goes from headerPos 1 to 2 and does nothing at 2. The else branch serves
		// tab 3, because setTab hides the date header, and so the arrows, in tab 2.
		img_frwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectedTab == 1) {
					// Marks the day as chosen by the user so the next setTab does not jump back to
					// the current session's day.
					util.isHeaderPositionSelected = true;
					if (headerPos + 1 <= headerSize - 1) {
						headerPos = headerPos + 1;
						if (!tempsectionLettersList.isEmpty()) {
							filterSession(null, tempsectionLettersList.get(headerPos), headerPos);
							// ------------GA Tracking----------------------
							MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow",
									tempsectionLettersList.get(headerPos), null);
						}
					}
				} else {
					// Agenda branch: advance one day, collect the bookmarks whose raw startDate
					// matches that day's key, apply the current search text and repopulate.
					if (myAgendaheaderPos + 1 <= myAgendaheaderSize - 1) {
						myAgendaheaderPos = myAgendaheaderPos + 1;
						ArrayList<Session> tempSessionlist = new ArrayList<Session>();
						if (bookmarkSessionObjList != null
								&& tempsectionLettersList.size() > myAgendaheaderPos) {
							String date = filterKeyMap
									.get(tempsectionLettersList.get(myAgendaheaderPos));
							// ------------GA Tracking----------------------
							MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow",
									tempsectionLettersList.get(myAgendaheaderPos), null);
							for (Session sess : bookmarkSessionObjList) {
								if (sess.startDate.equalsIgnoreCase(date)) {
									tempSessionlist.add(sess);
								}
							}
						}
						dataObject = tempSessionlist;
						String searchTxt = edtxt_search.getText().toString();
						ArrayList<Session> filterList = getSearchResult(dataObject,
								searchTxt);
						// Refreshes the size used by populateList to hide the arrows at the ends
						// of the day list.
						myAgendaheaderSize = tempsectionLettersList.size();
						selectedfilterIndex = myAgendaheaderPos;
						populateList(selectedTab, filterList,
								layoutChildObjList, trackSessionObjList);
					}
				}

			}
		});
		img_bkwrd = (ImageView) v.findViewById(R.id.img_bkwrd);
		img_down = (ImageView) v.findViewById(R.id.img_down);
		// Back arrow; mirrors the forward arrow, stepping down while the index stays at least 0.
		img_bkwrd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedTab == 1) {
					util.isHeaderPositionSelected = true;
					if (headerPos - 1 >= 0) {
						headerPos = headerPos - 1;
						if (tempsectionLettersList != null) {
							filterSession(null, tempsectionLettersList.get(headerPos), headerPos);
							// ------------GA Tracking----------------------
							MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow",
									tempsectionLettersList.get(headerPos), null);
						}
					}
				} else {
					// Agenda branch of the back arrow; rebuilds the previous day's bookmark list
					// the same way as the forward arrow does.
					if (myAgendaheaderPos - 1 >= 0) {
						myAgendaheaderPos = myAgendaheaderPos - 1;
						ArrayList<Session> tempSessionlist = new ArrayList<Session>();
						if (bookmarkSessionObjList != null
								&& tempsectionLettersList.size() > myAgendaheaderPos) {
							String date = filterKeyMap
									.get(tempsectionLettersList.get(myAgendaheaderPos));
							// ------------GA Tracking----------------------
							MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow",
									tempsectionLettersList.get(myAgendaheaderPos), null);
							for (Session sess : bookmarkSessionObjList) {
								if (sess.startDate.equalsIgnoreCase(date)) {
									tempSessionlist.add(sess);
								}
							}
						}
						dataObject = tempSessionlist;
						String searchTxt = edtxt_search.getText().toString();
						ArrayList<Session> filterList = getSearchResult(dataObject,
								searchTxt);
						myAgendaheaderSize = tempsectionLettersList.size();
						selectedfilterIndex = myAgendaheaderPos;
						populateList(selectedTab, filterList,
								layoutChildObjList, trackSessionObjList);
					}
				}
			}
		});

		// The date header takes the event's header bar color from branding.
		rl_date_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

		ll_time_tab = (LinearLayout) v.findViewById(R.id.ll_time_tab);

		ll_category_tab = (LinearLayout) v.findViewById(R.id.ll_category_tab);
		ll_type_tab = (LinearLayout) v.findViewById(R.id.ll_type_tab);

		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

		tv_addComment = (ImageView) v.findViewById(R.id.tv_addComment);
		tv_addComment.setVisibility(View.GONE);
		tv_addComment.setOnClickListener(this);

		// Reads the event's sessions and its type "2" layout children. The separate track table is
		// read only when the optimized service is on.
		dbHandler = DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		ArrayList<Session> sessionList = dbHandler
				.getAllSession(util.currentevents.eventID);
		ArrayList<Session> trackList = null;
		if (UtilClass.IS_OPTIMIZED_SERVICE) {
			trackList = dbHandler.getAllTrack(util.currentevents.eventID);
		}

		ArrayList<LayoutChild> track = dbHandler.getLayoutChild(util.currentevents.eventID, "2",
				"", "");

		// Screen title comes from the header caption stored for list "5" of the current event.
		txt_topHeading.setText(dbHandler.getHeaderCaptionforList(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(5)));

		// ----------------Background Image----------------------------
		LinearLayout ll_sessionCat = (LinearLayout) v.findViewById(R.id.ll_session_catalog);
		((MainHome_Activity) m_activity).setBackground(ll_sessionCat);
		dbHandler.close();

		// Tabs start from non-private sessions here; populateListView later applies the finer
		// viewer rules.
		sessionObjList = getPublicSession(sessionList);

		// Keeps layout children whose key has at least one session in getAllSessionByTrack, then
		// sorts them by value ignoring case.
		if (track != null) {
			layoutChildObjList = new ArrayList<LayoutChild>();
			for (LayoutChild s : track) {
				ArrayList<Session> sessionObjects = dbHandler
						.getAllSessionByTrack(s.key, util.currentevents.eventID, null);
				if (sessionObjects != null && !sessionObjects.isEmpty()) {
					layoutChildObjList.add(s);
				}
			}
			if (layoutChildObjList != null) {
				Collections.sort(layoutChildObjList, new Comparator<LayoutChild>() {

					@Override
					public int compare(LayoutChild lhs, LayoutChild rhs) {
						return lhs.value.compareToIgnoreCase(rhs.value);
					}
				});
			}
		}

		// With the optimized service, tracks come from getAllTrack; without it, they are top-level
		// sessions with hasChild "true". Both paths drop "no-Track" and order by the numeric
		// titleDisplayOrder, then by title.
		if (UtilClass.IS_OPTIMIZED_SERVICE) {
			if (trackList != null) {
				trackSessionObjList = new ArrayList<Session>();
				for (Session s : trackList) {
					System.out.println("s.title::" + s.title);
					if (s.parentID.trim().equalsIgnoreCase("0")
							&& !s.title.trim().equalsIgnoreCase("no-Track")) {
						trackSessionObjList.add(s);
					}
				}
				Collections.sort(trackSessionObjList, new Comparator<Session>() {

					@Override
					public int compare(Session lhs, Session rhs) {
						// Integer.parseInt throws NumberFormatException for a blank or non-numeric
						// titleDisplayOrder, and that aborts the sort.
						int lhsTitleDisplayOrder = Integer.parseInt(lhs.titleDisplayOrder);
						int rhsTitleDisplayOrder = Integer.parseInt(rhs.titleDisplayOrder);


						if(lhsTitleDisplayOrder == rhsTitleDisplayOrder)
						{
							return lhs.title.compareToIgnoreCase(rhs.title);
						}
						else 
						{
							// Ascending by display order; for example, orders 5 and 2 give 3, so
							// order 2 sorts first. Equal orders fall back to the case-insensitive
							// title.
							return lhsTitleDisplayOrder - rhsTitleDisplayOrder;
						}
					}
				});
			}
		} else {
			// Non-optimized path: a track is a session that has children, sits at the top level
			// (parentID "0") and is not "no-Track".
			if (sessionObjList != null) {
						trackSessionObjList = new ArrayList<Session>();
						for (Session s : sessionObjList) {
							System.out.println("s.title::" + s.title);
							if (s.hasChild.trim().equalsIgnoreCase("true")
									&& s.parentID.trim().equalsIgnoreCase("0")
									&& !s.title.trim().equalsIgnoreCase("no-Track")) {
								trackSessionObjList.add(s);
							}
						}
				Collections.sort(trackSessionObjList, new Comparator<Session>() {

					@Override
					public int compare(Session lhs, Session rhs) {
						int lhsTitleDisplayOrder = Integer.parseInt(lhs.titleDisplayOrder);
						int rhsTitleDisplayOrder = Integer.parseInt(rhs.titleDisplayOrder);


						if(lhsTitleDisplayOrder == rhsTitleDisplayOrder)
						{
							return lhs.title.compareToIgnoreCase(rhs.title);
						}
						else
						{
							return lhsTitleDisplayOrder - rhsTitleDisplayOrder;
						}

					}
				});
			}
		}

		// The three tab buttons share this fragment's onClick; the back views are the strips that
		// setTab shows under unselected tabs.
		btnDate.setOnClickListener(this);
		btnDateBackView = v.findViewById(R.id.btnDateBackView);
		btnCategory.setOnClickListener(this);
		btnCatBackView = v.findViewById(R.id.btnCatBackView);
		btnType.setOnClickListener(this);
		btnTypeBackView = v.findViewById(R.id.btnTypeBackView);
		iv_filter = (ImageView) v.findViewById(R.id.iv_filter);
		iv_filter.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		iv_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openFilterDialog();
			}
		});

		ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
		ll_no_result.setVisibility(View.GONE);

		rl_amaz_listview_cont = (RelativeLayout) v.findViewById(R.id.rl_amaz_listview_cont);
		rl_amaz_listview_cont.setVisibility(View.VISIBLE);

		// The search key only hides the keyboard; filtering happens as the text changes in the
		// watcher below.
		edtxt_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(),
								0);
					}

					return true;
				}
				return false;
			}
		});

		// Live search. In tab 2 it filters the track list by title; otherwise it filters
		// dataObject, the current day's list. An empty result shows the no-result panel.
		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String searchtxt = s.toString();

				if (selectedTab == 2) {
					ArrayList<Session> textChangeList = null;
					// withoutNoTrack is filled by populateList for tab 2; while it is empty, the
					// result stays null and the no-result panel shows.
					if (!withoutNoTrack.isEmpty())
						textChangeList = getSearchResult(withoutNoTrack, searchtxt);

					if (textChangeList != null && !textChangeList.isEmpty()) {
						ll_no_result.setVisibility(View.GONE);
						rl_amaz_listview_cont.setVisibility(View.VISIBLE);
						TrackAdapter adapter = new TrackAdapter(SessionCatalog_Fragment.this, android.R.layout.simple_list_item_1, textChangeList);
						lv_track_list.setAdapter(adapter);
					} else {
						ll_no_result.setVisibility(View.VISIBLE);
						rl_amaz_listview_cont.setVisibility(View.GONE);
					}
				} else {
					ArrayList<Session> textChangeList = null;
					// When sessionObjList is empty, textChangeList stays null and the no-result
					// branch runs, which also hides the search box.
					if (!sessionObjList.isEmpty())
						textChangeList = getSearchResult(dataObject, searchtxt);

					if (textChangeList != null && !textChangeList.isEmpty()) {
						ll_no_result.setVisibility(View.GONE);
						rl_amaz_listview_cont.setVisibility(View.VISIBLE);
						populateList(selectedTab, textChangeList,
								layoutChildObjList, trackSessionObjList);
					} else {
						ll_no_result.setVisibility(View.VISIBLE);
						rl_amaz_listview_cont.setVisibility(View.GONE);
						if (sessionObjList.isEmpty()) {
							populateList(selectedTab, new ArrayList<Session>(),
									layoutChildObjList, trackSessionObjList);
							ll_include_search_cont.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Three footer views are inflated, and their TextViews are kept in fields.
		LayoutInflater inflate = LayoutInflater.from(m_activity);
		View footerView = inflate.inflate(R.layout.footer, null);
		tv_taplink = (TextView) footerView.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) footerView.findViewById(R.id.tv_webview);

		View footerViewCategory = inflate.inflate(R.layout.footer, null);
		tv_taplinkCategory = (TextView) footerViewCategory.findViewById(R.id.tv_taplink);
		tv_webviewCategory = (TextView) footerViewCategory.findViewById(R.id.tv_webview);

		View footerViewUser = inflate.inflate(R.layout.footer, null);
		tv_taplinkType = (TextView) footerViewUser.findViewById(R.id.tv_taplink);
		tv_webviewType = (TextView) footerViewUser.findViewById(R.id.tv_webview);

		listView = (AmazingListView) v.findViewById(R.id.listView);

		// Day list tap: the adapter's item at the tapped position is a Session, opened in the
		// detail page.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position > -1) {
					Session session = (Session) listView.getAdapter().getItem(position);
					callDetailsPage(session);
				}

			}
		});

		ll_include_search_cont = (LinearLayout) v.findViewById(R.id.ll_include_search_cont);

		listViewCategory = (AmazingListView) v.findViewById(R.id.listViewCategory);

		listViewCategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position > -1) {
					Session session = (Session) listViewCategory.getAdapter().getItem(position);
					callDetailsPage(session);
				}

			}
		});

		// Track list tap opens the sessions of that track instead of a single session.
		lv_track_list = (ListView) v.findViewById(R.id.lv_track_list);

		lv_track_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position > -1) {
					Session session = (Session) lv_track_list.getAdapter().getItem(position);
					callTrackDetailsPage(session);
				}

			}
		});

		// Agenda list kept hidden in tab 3; it still gets a CatalogAdapter so scroll saving,
		// showFirstItem and the refresh check can read it.
		listViewType = (AmazingListView) v.findViewById(R.id.listViewType);

		listViewType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position > -1) {
					Session session = (Session) listViewType.getAdapter().getItem(position);
					callDetailsPage(session);
				}
			}
		});

		// ------------------------Optimized service lib-----------------------------------
		myagendalistView = (RecyclerView) v.findViewById(R.id.rv_myagenda);

		myagendalistView.setOnScrollListener(onScrollListener);
		myagendalistView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getActivity(),R.drawable.myagendadivider)));

		clickListener = new MyAgendaAdapter.ClickListener() {
			@Override
			public void onAdapterItemClick(View itemView, Session sess) {
				callDetailsPage(sess);
			}
		};

		// Vertical linear layout for the agenda RecyclerView.
		LinearLayoutManager layoutManager = new LinearLayoutManager(m_activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		myagendalistView.setLayoutManager(layoutManager);

		// ---------------------ENDS-----------------------------------------------------
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(0, 0, 1, 0);
		// Tabs start hidden and are turned on below according to the attendee setting and event
		// settings.
		ll_time_tab.setVisibility(View.GONE);
		ll_category_tab.setVisibility(View.GONE);
		ll_type_tab.setVisibility(View.GONE);

		ArrayList<Integer> tabs = new ArrayList<Integer>();

		// agendaViewType "1" or blank means the agn_*_visible settings decide each tab; any other
		// value shows the three tabs regardless of settings.
		Attendee attendee = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user != null ? util.user.userID : "");
		String viewAgendaTabID = "";
		if (attendee != null)
			viewAgendaTabID = attendee.agendaViewType;

		if (UtilClass.isNullOrBlank(viewAgendaTabID)) {
			viewAgendaTabID = "1";
		} else {
			if (viewAgendaTabID.equalsIgnoreCase("1")) {
				viewAgendaTabID = "1";
			}
		}
		// A tab is shown when its agn_*_visible setting equals "TRUE" ignoring case, and its
		// button text is replaced by the agn_*_caption setting when that is not blank. tabs keeps
		// the order day, track, agenda.
		if (viewAgendaTabID.equalsIgnoreCase("1")) {
			if (dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_visible"),
					util.currentevents.eventID)
					.equalsIgnoreCase("TRUE")) {

				if (!UtilClass.isNullOrBlank((dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID)))) {
					btnDate.setText(dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID));
				}
				tabs.add(1);
				ll_time_tab.setVisibility(View.VISIBLE);
			}
			if (dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_visible"),
					util.currentevents.eventID)
					.equalsIgnoreCase("TRUE")) {
				if (!UtilClass.isNullOrBlank((dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID)))) {
					btnCategory.setText(dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID));
				}
				tabs.add(2);
				ll_category_tab.setVisibility(View.VISIBLE);
			}
			if (dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_visible"),
					util.currentevents.eventID)
					.equalsIgnoreCase("TRUE")) {
				if (!UtilClass.isNullOrBlank((dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_caption"), util.currentevents.eventID)))) {
					btnType.setText(dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_caption"), util.currentevents.eventID));
				}
				tabs.add(3);
				ll_type_tab.setVisibility(View.VISIBLE);
			}
		} else {
			if (!UtilClass.isNullOrBlank((dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID)))) {
				btnDate.setText(dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID));
			}
			tabs.add(1);
			ll_time_tab.setVisibility(View.VISIBLE);
			if (!UtilClass.isNullOrBlank((dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID)))) {
				btnCategory.setText(dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID));
			}
			tabs.add(2);
			ll_category_tab.setVisibility(View.VISIBLE);
			if (!UtilClass.isNullOrBlank((dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_caption"), util.currentevents.eventID)))) {
				btnType.setText(dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_caption"), util.currentevents.eventID));
			}
			tabs.add(3);
			ll_type_tab.setVisibility(View.VISIBLE);
		}
		// Each visible tab gets an equal weight rounded to two decimals, for example 3 tabs give
		// 0.33 each and 2 tabs 0.5; hidden tabs are GONE and take no space.
		if (!tabs.isEmpty()) {
			double tabcount = 1.0 / tabs.size();
			linearLayoutParams.weight = (float) new BigDecimal(tabcount).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue();
			ll_time_tab.setLayoutParams(linearLayoutParams);
			ll_category_tab.setLayoutParams(linearLayoutParams);
			ll_type_tab.setLayoutParams(linearLayoutParams);
		}

		// Returning from a detail page keeps the previous tab: tab 3 reloads bookmarks, which may
		// have changed, and other tabs re-filter dataObject for the viewer and rebuild.
		if (isDetailClick) {
			isDetailClick = false;
			if (selectedTab == 3) {
				if ((MainHome_Activity) m_activity != null
						&& ((MainHome_Activity) m_activity).util != null
						&& ((MainHome_Activity) m_activity).util.currentevents != null)
					populateBookMarkListView();
			} else {
				dataObject = getPublicViewCannotViewSession(dataObject);
				setTab(selectedTab, dataObject, layoutChildObjList, trackSessionObjList);
			}
		} else {
			// Fresh entry: the first enabled tab wins, in the order day, track, agenda. With no
			// tab enabled, selectedTab is 0 and nothing is populated.
			if (!tabs.isEmpty())
				selectedTab = tabs.get(0);
			else
				selectedTab = 0;
			selectedfilterIndex = 0;
			if (selectedTab == 1 || selectedTab == 2
					|| selectedTab == 3) {
				setTab(selectedTab, sessionObjList, layoutChildObjList, trackSessionObjList);
				showFirstItem();
			}
		}

		// Reports the opened tab as an analytics screen name.
		switch (selectedTab) {
			case 1:
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-Time");
				break;
			case 2:
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, " Session-Tracks");
				break;
			case 3:
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-MyAgenda");
				break;
		}

		// Pull-to-refresh calls onRefresh; the four colors cycle in the spinner.
		swipeLayout = (GeneralSwipeRefreshLayout) v
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Tells the refresh layout whether the visible list can still scroll up. Refresh starts
		// only when this returns false; a list with no child rows also returns true.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {

				if (selectedTab == 1) { // TIME LAYOUT

					return listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0) == null
							|| listView.getChildAt(0).getTop() < 0;

				} else if (selectedTab == 2) {  // Track Layout

					return lv_track_list.getFirstVisiblePosition() > 0 || lv_track_list.getChildAt(0) == null
							|| lv_track_list.getChildAt(0).getTop() < 0;

				} else { // MY AGENDA LAYOUT

					return listViewType.getFirstVisiblePosition() > 0 || listViewType.getChildAt(0) == null
							|| listViewType.getChildAt(0).getTop() < 0;

				}
			}
		});
		return v;
	}

	/**
	 * Drops null entries and sessions whose isPrivate is "true" (ignoring case); null or empty
	 * input gives a new empty list, never null.
	 */
	private ArrayList<Session> getPublicSession(ArrayList<Session> sessionList) {

		ArrayList<Session> sessionObjectList = new ArrayList<Session>();
		if (sessionList != null && !sessionList.isEmpty()) {

			for (Session s : sessionList) {
				if (s != null) {
					if (!s.isPrivate.equalsIgnoreCase("true")) {
						sessionObjectList.add(s);
					}
				}
			}
		}
		return sessionObjectList;
	}

	/**
	 * Reload entry used by pull-to-refresh and doUpdateBookmarkList. Tab 3 resets its filter,
	 * scroll and search, then rereads bookmarks. Other tabs sync with the server when the
	 * optimized service is off and the device is online, otherwise they read the local database
	 * directly.
	 */
	private void init() {

		if (selectedTab == 3) {
			selectedfilterIndex = 0;
			scrollindex = 0;
			top = 0;
			if (edtxt_search != null)
				edtxt_search.setText("");
			getBookMarkSessions();
		} else {
            // Access token is read only when a user with a non-blank userID is signed in;
            // otherwise the refresh task gets null.
            String accessToken = (((MainHome_Activity) m_activity).util.user != null && !UtilClass
                    .isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) ? ((MainHome_Activity) m_activity).pref
                    .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;
            if (!UtilClass.IS_OPTIMIZED_SERVICE) {
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    RefreshSessionListTask refreshSession = new RefreshSessionListTask(m_activity,
                            accessToken, dbHandler, new ProcessTask() {

                        @Override
                        public void completeTask() {


                            // The task finishes later on the UI thread; isAdded skips the update
                            // when the fragment has been detached in the meantime.
                            if (isAdded()) {
								if (swipeLayout.isRefreshing()) {
									swipeLayout.setRefreshing(false);
								}
                                populateListView();
                            }
                        }
                    });
                    refreshSession.execute(null, null, null);
                } else {
                    populateListView();
                }
            }else{

				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				populateListView();
			}
		}
	}

	/**
	 * Rereads sessions, tracks and layout children, then rebuilds the current tab. Unlike
	 * onCreateView, it filters sessions with the viewer rules of getPublicViewCannotViewSession
	 * and sorts tracks by title alone.
	 */
	private void populateListView() {

		dbHandler.open();
		ArrayList<Session> sessionList = dbHandler.getAllSession(util.currentevents.eventID);
		ArrayList<Session> trackList=null;
		if(UtilClass.IS_OPTIMIZED_SERVICE) {
			trackList = dbHandler.getAllTrack(util.currentevents.eventID);
		}
		ArrayList<LayoutChild> track = dbHandler.getLayoutChild(util.currentevents.eventID, "2",
				"", "");

		sessionObjList = getPublicViewCannotViewSession(sessionList);

		if(UtilClass.IS_OPTIMIZED_SERVICE) {

			// Optimized path: every layout child is kept and sorted by value; tracks come from the
			// track table, minus "no-Track" and non-top-level entries.
			if (track != null) {
				layoutChildObjList = new ArrayList<LayoutChild>();
				for (LayoutChild s : track) {
					layoutChildObjList.add(s);
				}
				if (layoutChildObjList != null) {
					Collections.sort(layoutChildObjList, new Comparator<LayoutChild>() {

						@Override
						public int compare(LayoutChild lhs, LayoutChild rhs) {
							return lhs.value.compareToIgnoreCase(rhs.value);
						}
					});
				}
			}
			if (trackList != null) {
				trackSessionObjList = new ArrayList<Session>();
				for (Session s : trackList) {
					if (s.parentID.trim().equalsIgnoreCase("0")
							&& !s.title.trim().equalsIgnoreCase("no-Track")) {
						trackSessionObjList.add(s);
					}
				}
				Collections.sort(trackSessionObjList, new Comparator<Session>() {

					@Override
					public int compare(Session lhs, Session rhs) {
						return lhs.title.compareToIgnoreCase(rhs.title);
					}
				});
			}
		}else{

			// Non-optimized path: private layout children are dropped, and tracks are sessions
			// with hasChild "true" and a non-blank parentID.
			if (track != null) {
				layoutChildObjList = new ArrayList<LayoutChild>();
				for (LayoutChild s : track) {
					if (!s.isPrivate.trim().equalsIgnoreCase("true")) {
						layoutChildObjList.add(s);
					}
				}
				if (layoutChildObjList != null) {
					Collections.sort(layoutChildObjList, new Comparator<LayoutChild>() {
						
						@Override
						public int compare(LayoutChild lhs, LayoutChild rhs) {
							return lhs.value.compareToIgnoreCase(rhs.value);
						}
					});
				}
			}

			if (sessionObjList != null) {
						trackSessionObjList = new ArrayList<Session>();
						for (Session s : sessionObjList) {
							if (s.hasChild.trim().equalsIgnoreCase("true") && !s.parentID.trim().isEmpty()) {
								trackSessionObjList.add(s);
							}
						}
				Collections.sort(trackSessionObjList, new Comparator<Session>() {
					@Override
					public int compare(Session lhs, Session rhs) {
						return lhs.title.compareToIgnoreCase(rhs.title);
					}
				});
			}
		}
		// setTab picks up the rebuilt fields for tab 1 and tab 2 and the bookmark list for tab 3.
		setTab(selectedTab, sessionObjList, layoutChildObjList, trackSessionObjList);
	}

	@Override
	public void onPause() {
		super.onPause();

		((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		bell_rell.setVisibility(View.GONE);

		// -----------------------Scroll Position-------------------------
		if (selectedTab == 3) {
			scrollindex = listViewType.getFirstVisiblePosition();
			View v = listViewType.getChildAt(0);
			// Offset is the first row's top minus the list padding; for example, position 4 with
			// top -30 and padding 0 is restored as setSelectionFromTop(4, -30).
			top = (v == null) ? 0 : v.getTop() - listViewType.getPaddingTop();
		} else if (selectedTab == 1) {
			timescrollindex = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			timetop = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();
		} else if (selectedTab == 2) {
			trackcrollindex = lv_track_list.getFirstVisiblePosition();
			View v = lv_track_list.getChildAt(0);
			tracktop = (v == null) ? 0 : v.getTop() - lv_track_list.getPaddingTop();
		}
		// ---------------------------END------------------------------------
	}

	/**
	 * Finds the title of the track whose instanceId equals parentID, ignoring case; returns ""
	 * when the track list is null or has no match.
	 */
	private String getSessionTrackName(String parentID) {
		String trackName = "";
		if (trackSessionObjList != null) {
			for (Session obj : trackSessionObjList) {
				if (obj != null && obj.instanceId.equalsIgnoreCase(parentID)) {
					trackName = obj.title;
					break;
				}
			}
		}
		return trackName;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showFirstItem();
	}

	/**
	 * Opens the session list of a track. Both detail flags are set so that, on return,
	 * onCreateView keeps the tab and populateList restores scroll instead of jumping to the
	 * current session.
	 */
	void callTrackDetailsPage(Session sessionObj) {

		if (sessionObj != null) {
			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			isDetailClick = true;
			UtilClass.ISDETAIL_CLICKED = true;

			Bundle bundle = new Bundle();
			bundle.putString("TrackID", sessionObj.instanceId);
			bundle.putString("TrackName", sessionObj.title);

			// Tablets show the page in the side detail pane; phones replace this fragment through
			// startFragment with the same bundle.
			if (util.isTablet) {

				TrackSessionFragment trackSessionFragment = new TrackSessionFragment();
				trackSessionFragment.setArguments(bundle);
				util.startTabletDetailsFragment(((MainHome_Activity) m_activity),
						trackSessionFragment, "TrackSessionFragment", true, true);

			} else {
				((MainHome_Activity) m_activity).util.startFragment(this,
						new TrackSessionFragment(), "TrackSessionFragment", bundle);
			}
		}
	}

	/**
	 * Opens one session's detail page with its ID and the title of its parent track, marking the
	 * detail flags like callTrackDetailsPage.
	 */
	void callDetailsPage(Session sessionObj) {
		if (sessionObj != null) {
			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			System.out.println("----------SESSION ID:-----" + sessionObj.instanceId);
			isDetailClick = true;
			UtilClass.ISDETAIL_CLICKED = true;
			Bundle bundle = new Bundle();
			bundle.putString("SESSIONID", sessionObj.instanceId);
			bundle.putString("SESSIONTRACKNAME", getSessionTrackName(sessionObj.parentID));

			// ------------GA Tracking----------------------
			MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session Info");

			if (util.isTablet) {

				SessionInfo_Fragment sessFragment = new SessionInfo_Fragment();
				sessFragment.setArguments(bundle);
				util.startTabletDetailsFragment(((MainHome_Activity) m_activity), sessFragment,
						"SessionInfo_Fragment", true, true);

			} else {
				((MainHome_Activity) m_activity).util.startFragment(this,
						new SessionInfo_Fragment(), "SessionInfo_Fragment", bundle);
			}
		}
	}

	/**
	 * Filters sessions for the signed-in viewer and returns null for null input. The user's
	 * cannotView and privateView are comma lists, while each session holds one value, compared
	 * trimmed and ignoring case. For example, user cannotView "x,y" hides a session whose
	 * cannotView is " Y ".
	 */
	ArrayList<Session> getPublicViewCannotViewSession(ArrayList<Session> sessionObjectList){
		ArrayList<Session> sessionObjList = null;
		if(sessionObjectList!=null){
			sessionObjList = new ArrayList<Session>();
			String[] cannotView=null, privateView=null;
			boolean hasUser = false;
			if (((MainHome_Activity) m_activity).util.user != null) {
				cannotView = ((MainHome_Activity) m_activity).util.user.cannotView
						.trim().split(",");
				privateView = ((MainHome_Activity) m_activity).util.user.privateView
						.trim().split(",");
				hasUser = true;
			}
			for (Session session : sessionObjectList) {
				// Non-private session with a user: it is hidden on a cannotView match. A session
				// with a privateView is shown only when that value is in the user's privateView
				// list; one without privateView is shown.
				if (!session.isPrivate.trim().equalsIgnoreCase("true")) {
					if(hasUser){
						boolean isCannotViewMatched = false, isPrivateViewMatched = true;
						// Logic for CannotView Filter
						if (session.cannotView != null&& session.cannotView.trim().length() > 0) {
							if (cannotView != null) {
								for (String cView : cannotView) {
									if (cView
											.trim()
											.equalsIgnoreCase(
													session.cannotView.trim())) {
										isCannotViewMatched = true;
										break;
									}
								}
							}
						}
						if (!isCannotViewMatched) {
							// Logic for PrivateView filter
							if (session.privateView != null
									&& session.privateView.trim().length() > 0) {
								isPrivateViewMatched = false;
								if (privateView != null) {
									for (String pView : privateView) {
										if (pView
												.trim()
												.equalsIgnoreCase(
														session.privateView
																.trim())) {
											isPrivateViewMatched = true;
											break;
										}
									}
								}
							}
						
						}
						if(!isCannotViewMatched && isPrivateViewMatched)
							sessionObjList.add(session);
							
					}else{
						// Logic for PrivateView filter
						if(session.privateView==null||session.privateView.trim().length()<=0){
							sessionObjList.add(session);
						}
					}
				}else{
					// Private sessions are never shown without a user. With a user, they need a
					// privateView match and no cannotView match, so a private session with a blank
					// privateView stays hidden.
					if(!hasUser)
						continue;
					
					boolean isCannotViewMatched = false, isPrivateViewMatched = false;
					// Logic for CannotView Filter
					if (session.cannotView != null
							&& session.cannotView.trim().length() > 0) {
						if (cannotView != null) {
							for (String cView : cannotView) {
								if (cView
										.trim()
										.equalsIgnoreCase(
												session.cannotView.trim())) {
									isCannotViewMatched = true;
									break;
								}
							}
						}
					}
					if (!isCannotViewMatched) {
						// Logic for PrivateView filter
						if (session.privateView != null
								&& session.privateView.trim().length() > 0) {
							if (privateView != null) {
								for (String pView : privateView) {
									if (pView
											.trim()
											.equalsIgnoreCase(
													session.privateView
															.trim())) {
										isPrivateViewMatched = true;
										break;
									}
								}
							}
						}
					
					}
					if(isPrivateViewMatched)
						sessionObjList.add(session);
				}
			}
		}
		
		return sessionObjList;
	}

	/**
	 * Case-insensitive title substring search; for example, "key" matches "Keynote". Blank text
	 * returns the input list itself, possibly null, while non-blank text with null input returns a
	 * new empty list.
	 */
	ArrayList<Session> getSearchResult(ArrayList<Session> sessionObjectList, String searchtxt) {

		if (!UtilClass.isNullOrBlank(searchtxt)) {
			ArrayList<Session> list = new ArrayList<Session>();
			String strVal = searchtxt.toLowerCase();
			if (sessionObjectList != null) {
				for (int i = 0; i < sessionObjectList.size(); i++) {
					Session c = sessionObjectList.get(i);
					String strname = c.title.toLowerCase();
					if (strname.indexOf(strVal) > -1) {
						list.add(c);
					}
				}
			}
			return list;
		} else {
			return sessionObjectList;
		}
	}

	/**
	 * Switches the UI to a tab. The selected button loses its back strip while the others keep
	 * theirs. Tab 1 builds day keys from the sessionObjList field and shows one day; tab 2 shows
	 * tracks through filterSession; tab 3 builds day keys from bookmarkSessionObjList and shows
	 * one agenda day.
	 */
	void setTab(int tabNo, ArrayList<Session> sessionObjectList,
			ArrayList<LayoutChild> layoutChildList, ArrayList<Session> trackSessionObjList) {

		// Hides the keyboard before the list changes under it.
		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}

		btnCatBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		btnDateBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		btnTypeBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

		if (tabNo == 1) {
			rl_date_header.setVisibility(View.VISIBLE);
			btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnType.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setVisibility(View.GONE);
			btnCatBackView.setVisibility(View.VISIBLE);
			btnTypeBackView.setVisibility(View.VISIBLE);


		} else if (tabNo == 2) {
			rl_date_header.setVisibility(View.GONE);
			btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnType.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setVisibility(View.VISIBLE);
			btnCatBackView.setVisibility(View.GONE);
			btnTypeBackView.setVisibility(View.VISIBLE);

		} else if (tabNo == 3) {
			rl_date_header.setVisibility(View.VISIBLE);
			btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnType.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setVisibility(View.VISIBLE);
			btnCatBackView.setVisibility(View.VISIBLE);
			btnTypeBackView.setVisibility(View.GONE);
		}
		// Rebuilds day keys from session start dates. Days that fail to parse are skipped, and
		// several sessions on one day give a single key.
		if (tabNo == 1) {
			iv_filter.setVisibility(View.GONE);
			if (filterKeyMap == null)
				filterKeyMap = new HashMap<String, String>();
			filterKeyMap.clear();
			final SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy");
			if (sessionObjList != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;

				for (Session s : sessionObjList) {
					final String date = s.startDate.trim();
					if (date != null && date.length() > 0) {
						try {
							d = sdf.parse(date);
							filterKeyMap.put(sdfDest.format(d), date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
			tempsectionLettersList = new ArrayList<String>(filterKeyMap.keySet());
			// Sorts keys by parsing them back into dates, since the "MMM d, yyyy" strings do not
			// sort chronologically as text; a key that fails to parse compares as equal.
			Collections.sort(tempsectionLettersList, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					try {
						return sdfDest.parse(lhs).compareTo(sdfDest.parse(rhs));
					} catch (Exception e) {
						return 0;
					}
				}
			});
			headerSize = tempsectionLettersList.size();
			// Unless the user picked a day with the arrows or the dialog, it jumps to the day of
			// the session util.getCurrentSession reports, when that session's parentID is not "0".
			// indexOf gives -1 when that day has no key.
			if (!util.isHeaderPositionSelected) {
				Session currentSession = util.getCurrentSession(dbHandler);
				if (currentSession != null && !currentSession.parentID.equalsIgnoreCase("0")) {
					String date = currentSession.startDate;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("MMM d, yyyy");
					Date d;
					try {
						d = sdf.parse(date);
						headerPos = tempsectionLettersList.indexOf(sdf2.format(d));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
			// Clamps a missing day to the first key.
			if (headerPos < 0)
				headerPos = 0;
			// With no keys, or an index past the end, the date header is hidden and search is
			// disabled.
			if (tempsectionLettersList != null && !tempsectionLettersList.isEmpty()
					&& tempsectionLettersList.size() > headerPos) {
				filterSession(null, tempsectionLettersList.get(headerPos), headerPos);
			} else {
				rl_date_header.setVisibility(View.GONE);
				edtxt_search.setEnabled(false);
			}
		} else if (tabNo == 2) {
			iv_filter.setVisibility(View.VISIBLE);
			if (trackSessionObjList != null)
				filterSession(selectedTrack, selectedfilterdate, selectedfilterIndex);
			else {
				rl_date_header.setVisibility(View.GONE);
				edtxt_search.setEnabled(false);
			}
		} else {
			// Tab 3 builds the same kind of day keys from the bookmarks and shows the day at
			// myAgendaheaderPos.
			iv_filter.setVisibility(View.GONE);
			if (filterKeyMap == null)
				filterKeyMap = new HashMap<String, String>();
			filterKeyMap.clear();
			final SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy");
			if (bookmarkSessionObjList != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;
				for (Session s : bookmarkSessionObjList) {
					final String date = s.startDate.trim();
					if (date != null && date.length() > 0) {
						try {
							d = sdf.parse(date);
							filterKeyMap.put(sdfDest.format(d), date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
			tempsectionLettersList = new ArrayList<String>(filterKeyMap.keySet());
			Collections.sort(tempsectionLettersList, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					try {
						return sdfDest.parse(lhs).compareTo(sdfDest.parse(rhs));
					} catch (Exception e) {
						return 0;
					}
				}
			});
			final ArrayList<Session> tempSessionlist = new ArrayList<Session>();
			if (tempsectionLettersList != null && !tempsectionLettersList.isEmpty()) {
				if (bookmarkSessionObjList != null) {
					// If bookmarks shrank, the index steps back one; for example, size 2 and
					// position 2 becomes 1. It steps back by one only, so position 4 with size 2
					// selects no day and shows an empty list.
					if (tempsectionLettersList.size() <= myAgendaheaderPos) {
						myAgendaheaderPos = myAgendaheaderPos - 1;
					}
					if (tempsectionLettersList.size() > myAgendaheaderPos) {
						String date = filterKeyMap.get(tempsectionLettersList
								.get(myAgendaheaderPos));
						selectedfilterIndex = myAgendaheaderPos;
						for (Session sess : bookmarkSessionObjList) {
							if (sess.startDate.equalsIgnoreCase(date)) {
								tempSessionlist.add(sess);
							}
						}
					}
				}
			} else {
				rl_date_header.setVisibility(View.GONE);
			}
			// dataObject keeps the unsearched day list so later typing can re-filter it.
			dataObject = tempSessionlist;
			String searchTxt = edtxt_search.getText().toString();
			ArrayList<Session> filterList = getSearchResult(dataObject, searchTxt);
			myAgendaheaderSize = tempsectionLettersList.size();
			populateList(selectedTab, filterList, layoutChildList, trackSessionObjList);
		}
	}

	/**
	 * Shows the given sessions in the view for the tab. A null list is treated as empty, so the
	 * no-result panel appears instead of a crash. Each call builds a new adapter.
	 */
	void populateList(int tabNo, ArrayList<Session> sessionObjectList,
			ArrayList<LayoutChild> layoutChildList, ArrayList<Session> trackSessionObjList) {

		if (sessionObjectList == null) {
			sessionObjectList = new ArrayList<Session>();
		}

        ll_include_search_cont.setVisibility(View.VISIBLE);

		if (sessionObjectList != null) {
			if (tabNo == 1) {
				listView.setVisibility(View.VISIBLE);
				listViewCategory.setVisibility(View.GONE);
				lv_track_list.setVisibility(View.GONE);
				listViewType.setVisibility(View.GONE);
				myagendalistView.setVisibility(View.GONE);

				if (!sessionObjectList.isEmpty()) {
					ll_no_result.setVisibility(View.GONE);
					rl_amaz_listview_cont.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					rl_amaz_listview_cont.setVisibility(View.GONE);

				}
				// Tab 1 list; DataCatalog groups the same sessions into header/session pairs so
				// getCurrentSessionPosition can find the current session's flat position.
				CatalogAdapter adapter = new CatalogAdapter(m_activity, sessionObjectList, tabNo,
						layoutChildList, trackSessionObjList, false);
				listView.setAdapter(adapter);
				DataCatalog obj = new DataCatalog(sessionObjectList, tabNo,
						layoutChildList, trackSessionObjList);

				List<Pair<String, List<Session>>> sessionList = obj.getAllData();

				final int position = util.getCurrentSessionPosition(sessionList, dbHandler);
				// On a fresh visit it scrolls to the current session after 500 ms so the adapter
				// can lay out rows first. After returning from a detail page, or when no current
				// session is found, it restores the saved scroll.
				if (!UtilClass.ISDETAIL_CLICKED) {
					if (position > -1) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The row is measured before scrolling; in tab 1 the scroll offset
								// is 0, while tab 3 uses the measured height.
								View v = listView.getAdapter().getAmazingView(position, null, listView);
								v.measure(0, 0);
								v.getMeasuredHeight();
								listView.smoothScrollToPositionFromTop(position, 0);
							}
						}, 500);
					} else {
						listView.setSelectionFromTop(timescrollindex, timetop);
					}
				} else {
					listView.setSelectionFromTop(timescrollindex, timetop);
				}

				img_down.setVisibility(View.GONE);
				// The dropdown arrow shows only when there is more than one day to choose from.
				if (tempsectionLettersList.size() > 1)
					img_down.setVisibility(View.VISIBLE);
				showFirstItem();
			} else if (tabNo == 2) {
				listView.setVisibility(View.GONE);
				listViewCategory.setVisibility(View.GONE);
				lv_track_list.setVisibility(View.VISIBLE);
				listViewType.setVisibility(View.GONE);
				myagendalistView.setVisibility(View.GONE);
				ll_include_search_cont.setVisibility(View.VISIBLE);
				iv_filter.setVisibility(View.GONE);

				// Rebuilds the visible tracks from the given track list. It skips "no-Track" and
				// tracks with no sessions, using one database query per track, then orders them by
				// display order and then title.
				withoutNoTrack = new ArrayList<Session>();
				if (trackSessionObjList != null && !trackSessionObjList.isEmpty()) {


					for (int i = 0; i < trackSessionObjList.size(); i++) {

						Session sessionData = trackSessionObjList.get(i);
						if (sessionData.title.equalsIgnoreCase("no-Track")) {
							continue;
						}
						ArrayList<Session> list = dbHandler.getAllSessionByTrack(
								sessionData.instanceId, util.currentevents.eventID, null);
						if (list != null && !list.isEmpty()) {
							withoutNoTrack.add(sessionData);
						}
					}
					Collections.sort(withoutNoTrack, new Comparator<Session>() {

						@Override
						public int compare(Session lhs, Session rhs) {

							int lhsTitleDisplayOrder = Integer.parseInt(lhs.titleDisplayOrder);
							int rhsTitleDisplayOrder = Integer.parseInt(rhs.titleDisplayOrder);


							if(lhsTitleDisplayOrder == rhsTitleDisplayOrder)
							{
								return lhs.title.toLowerCase().compareToIgnoreCase(rhs.title.toLowerCase());
							}
							else
							{
								return lhsTitleDisplayOrder - rhsTitleDisplayOrder;
							}

						}
					});
					ll_no_result.setVisibility(View.GONE);
					rl_amaz_listview_cont.setVisibility(View.VISIBLE);

				}else{
					ll_no_result.setVisibility(View.VISIBLE);
					rl_amaz_listview_cont.setVisibility(View.GONE);
				}

				// The adapter is set even when the list is empty, so a previous track list does
				// not stay visible.
				TrackAdapter adapter = new TrackAdapter(SessionCatalog_Fragment.this, android.R.layout.simple_list_item_1, withoutNoTrack);
				lv_track_list.setAdapter(adapter);
				lv_track_list.setSelectionFromTop(trackcrollindex, tracktop);
				showFirstItem();


			} else if (tabNo == 3) {

				// Tab 3 arrows are INVISIBLE, not GONE, at the ends of the day list so the date
				// label keeps its position; for example, with 3 days at position 2, the forward
				// arrow is hidden.
				img_frwd.setVisibility(View.VISIBLE);
				img_bkwrd.setVisibility(View.VISIBLE);
				if (myAgendaheaderPos == myAgendaheaderSize - 1) {
					img_frwd.setVisibility(View.INVISIBLE);
				}
				if (myAgendaheaderPos == 0) {
					img_bkwrd.setVisibility(View.INVISIBLE);
				}

				listView.setVisibility(View.GONE);
				lv_track_list.setVisibility(View.GONE);
				listViewCategory.setVisibility(View.GONE);
				listViewType.setVisibility(View.GONE);
				myagendalistView.setVisibility(View.VISIBLE);

				if (!sessionObjectList.isEmpty()) {
					ll_no_result.setVisibility(View.GONE);
					rl_amaz_listview_cont.setVisibility(View.VISIBLE);
				} else {
					ll_no_result.setVisibility(View.VISIBLE);
					rl_amaz_listview_cont.setVisibility(View.GONE);
				}

				// The date label shows the selected agenda day in the event's own dateFormat.
				if (tempsectionLettersList != null && !tempsectionLettersList.isEmpty()
						&& tempsectionLettersList.size() > myAgendaheaderPos) {
					String date = filterKeyMap.get(tempsectionLettersList.get(myAgendaheaderPos));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat(util.currentevents.dateFormat);
					Date d;
					try {
						d = sdf.parse(date);
						tv_date.setText(sdf2.format(d));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				// The hidden list and the visible RecyclerView both get the same sessions; the
				// hidden list serves scroll saving, showFirstItem and the refresh check.
				CatalogAdapter adapter = new CatalogAdapter(m_activity, sessionObjectList, tabNo,
						layoutChildList, trackSessionObjList, false);

				listViewType.setAdapter(adapter);

				// ---------------New Recycler Adapter----------------------
				myagendalistadapter = new MyAgendaAdapter(m_activity, sessionObjectList);
				((MyAgendaAdapter) myagendalistadapter).setMode(Attributes.Mode.Single);

				myagendalistView.setAdapter(myagendalistadapter);
				((MyAgendaAdapter) myagendalistadapter).setAdapterItemClickListener(clickListener);
				// -----------------------END----------------------------------

				DataCatalog obj = new DataCatalog(sessionObjectList, tabNo,
						layoutChildList, trackSessionObjList);

				List<Pair<String, List<Session>>> sessionList = obj.getAllData();

				final int position = util.getCurrentSessionPosition(sessionList, dbHandler);
				if (!UtilClass.ISDETAIL_CLICKED) {
					if (position > -1) {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								View v = listViewType.getAdapter().getAmazingView(position, null, listViewType);
								v.measure(0, 0);
								int measuredHeight = v.getMeasuredHeight();
								// Tab 3 scrolls to the current session with an offset equal to one
								// row's measured height.
								listViewType.smoothScrollToPositionFromTop(position, measuredHeight);

							}

						}, 500);

					} else {
						listViewType.setSelectionFromTop(scrollindex, top);
					}

				} else {
					listViewType.setSelectionFromTop(scrollindex, top);
				}

				img_down.setVisibility(View.GONE);
				if (tempsectionLettersList != null && tempsectionLettersList.size() > 1)
					img_down.setVisibility(View.VISIBLE);
				showFirstItem();
			}
		}
	}

	/**
	 * On tablets, opens the first row of the visible tab in the detail pane. postAtTime takes an
	 * absolute uptime, so 2000 is a point in uptime rather than a delay from now.
	 */
	void showFirstItem() {
		if (isAdded() && ((MainHome_Activity) m_activity).util.isTablet) {
			new Handler().postAtTime(new Runnable() {
				@Override
				public void run() {

					int currentBackStack = ((MainHome_Activity) m_activity)
							.getSupportFragmentManager().getBackStackEntryCount();
					boolean attendeeBlankFrag = false;

					System.out.println("-----ABC--COUNT------" + currentBackStack);

					// With an empty back stack, the first row is clicked when the list has one; an
					// empty tab 1 list returns without opening anything.
					if (currentBackStack == 0) {

						if (selectedTab == 1) {
							if (!(listView.getAdapter().getCount() > 0))
								return;
							listView.performItemClick(
									listView.getAdapter().getView(0, null, null), 0,
									listView.getItemIdAtPosition(0));

						} else if (selectedTab == 2) {

							if (lv_track_list.getAdapter().getCount() > 0) {
								lv_track_list.performItemClick(
										lv_track_list.getAdapter().getView(0, null, null), 0,
										lv_track_list.getItemIdAtPosition(0));
							}

						} else if (selectedTab == 3) {

							if (listViewType.getAdapter().getCount() > 0) {
								listViewType.performItemClick(
										listViewType.getAdapter().getView(0, null, null), 0,
										listViewType.getItemIdAtPosition(0));
							}

						}

					} else {

						// With detail pages on the back stack, an empty visible list clears the
						// stack and shows AttendeBlank_Fragment, so the pane does not keep a stale
						// session.
						if (selectedTab == 1) {

							if (listView.getAdapter().getCount() != 0) {
								listView.performItemClick(listView.getAdapter().getView(0, null, null), 0,
										listView.getItemIdAtPosition(0));
							} else {
								attendeeBlankFrag = true;
							}
						} else if (selectedTab == 2) {

							// The tab 2 check requires each visible list, either the category list
							// or the track list, to have rows before clicking its first row.
							if ((listViewCategory.getVisibility() != View.VISIBLE || listViewCategory.getAdapter().getCount() != 0)
									&& (lv_track_list.getVisibility() != View.VISIBLE || lv_track_list.getAdapter().getCount() != 0)) {

								if (lv_track_list.getVisibility() == View.VISIBLE) {
									lv_track_list.performItemClick(
											lv_track_list.getAdapter().getView(0, null, null), 0,
											lv_track_list.getItemIdAtPosition(0));
								} else {
									listViewCategory.performItemClick(
											listViewCategory.getAdapter().getView(0, null, null), 0,
											listViewCategory.getItemIdAtPosition(0));
								}
							} else {
								attendeeBlankFrag = true;
							}
						} else if (selectedTab == 3) {
							if (listViewType.getAdapter().getCount() != 0) {
								listViewType.performItemClick(
										listViewType.getAdapter().getView(0, null, null), 0,
										listViewType.getItemIdAtPosition(0));
							} else {
								attendeeBlankFrag = true;
							}
						}

						if (attendeeBlankFrag) {
							((MainHome_Activity) m_activity).getSupportFragmentManager()
									.popBackStack(null,
											FragmentManager.POP_BACK_STACK_INCLUSIVE);
							((MainHome_Activity) m_activity).util
									.startTabletDetailsFragment(
											((MainHome_Activity) m_activity),
											new AttendeBlank_Fragment(),
											"AttendeBlank_Fragment", true, false);
						}

					}

				}
			}, 2000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) m_activity).setNotificationStatus();
		((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Clearing the search text fires the text watcher, which re-filters the current list
		// without a query.
		if (edtxt_search != null)
			edtxt_search.setText("");

		// Bookmarks may have changed on a detail page, so tab 3 rereads them.
		if (selectedTab == 3) {
			populateBookMarkListView();
		}
	}

	/**
	 * Both service modes load bookmarks from the local itinerary table through
	 * populateBookMarkListView.
	 */
	private void getBookMarkSessions() {

		if (UtilClass.IS_OPTIMIZED_SERVICE) {
			populateBookMarkListView();
		} else {
			populateBookMarkListView();
		}
	}

	/**
	 * Rebuilds the agenda from the user's itinerary sessions, sorts them by start date and time,
	 * then redraws tab 3 and restores its scroll. It dereferences util.user, so it needs a
	 * signed-in user.
	 */
	private void populateBookMarkListView() {
		dbHandler.open();
		bookmarkSessionObjList = new ArrayList<Session>();
		ArrayList<Session> itinerarySessionList = dbHandler
				.getItinerarySession(((MainHome_Activity) m_activity).util.currentevents.eventID,
						((MainHome_Activity) m_activity).util.user.userID);
		if (itinerarySessionList != null && !itinerarySessionList.isEmpty()) {
			if (bookmarkSessionObjList == null)
				bookmarkSessionObjList = new ArrayList<Session>();
			bookmarkSessionObjList.addAll(itinerarySessionList);
		}

		if (bookmarkSessionObjList != null && !bookmarkSessionObjList.isEmpty()) {
			Collections.sort(bookmarkSessionObjList, new Comparator<Session>() {
				@Override
				public int compare(Session lhs, Session rhs) {

					// Joins date and time as "yyyy-MM-dd HH:mm" in an English locale; a parse
					// failure compares as equal, leaving those sessions in their relative order.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale(
							"en"));
					try {
						return sdf.parse(lhs.startDate + " " + lhs.startTime).compareTo(
								sdf.parse(rhs.startDate + " " + rhs.startTime));
					} catch (Exception e) {
						return 0;
					}
				}
			});
		}

		dbHandler.close();
		setTab(selectedTab, bookmarkSessionObjList, layoutChildObjList, trackSessionObjList);
		if (selectedTab == 3) {
			if (listViewType != null)
				listViewType.setSelectionFromTop(scrollindex, top);
		}
	}

	/**
	 * Syncs the stored calendar flag: for each session recorded as added to the calendar, it
	 * writes 1 if a matching device calendar event exists and 0 if not.
	 */
	public void removeDataFromCalender() {
		ArrayList<Session> sessionList = dbHandler
				.getAddedCalenderSession(((MainHome_Activity) m_activity).util.currentevents.eventID);

		if (sessionList != null && !sessionList.isEmpty()) {
			for (int i = 0; i < sessionList.size(); i++) {
				if (checkSessionExists(m_activity.getContentResolver(), sessionList.get(i))) {
					dbHandler.addorremoveFromCalender(sessionList.get(i).instanceId, 1);
				} else {
					dbHandler.addorremoveFromCalender(sessionList.get(i).instanceId, 0);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean checkSessionExists(ContentResolver cr, Session sessionObj) {

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date strDate = null;
		Date endDate = null;

		try {
			// Times may use a dot separator, for example "9.30", which becomes "9:30" before
			// parsing with DATE_FORMAT.
			if (sessionObj.startTime.contains(".")) {
				strDate = sdf.parse(sessionObj.startDate.trim() + " "
						+ sessionObj.startTime.replace(".", ":"));
				endDate = sdf.parse(sessionObj.endDate.trim() + " "
						+ sessionObj.endTime.replace(".", ":"));
			} else {
				strDate = sdf.parse(sessionObj.startDate.trim() + " "
						+ sessionObj.startTime.trim());
				endDate = sdf.parse(sessionObj.endDate.trim() + " "
						+ sessionObj.endTime.trim());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only rows with deleted != 1 are read; columns 1, 3, 4 and 5 are title, dtstart, dtend
		// and eventLocation.
		Cursor mCursor = cr.query(CalendarContract.Events.CONTENT_URI, new String[] { "calendar_id", "title",
				"description", "dtstart", "dtend", "eventLocation" }, "( (deleted != 1) )", null,
				null);
		mCursor.moveToFirst();
		String CNames[] = new String[mCursor.getCount()];
		boolean sessExists = false;

		String strDateStr = sessionObj.UtcstartTime.trim();
		String endDateStr = sessionObj.UtcendTime.trim();

		if (sessionObj.startTime.contains(".")) {
			sessionObj.startTime.replace(".", ":");
		}
		if (sessionObj.endTime.contains(".")) {
			sessionObj.endTime.replace(".", ":");
		}

		// Expected start and end come from the session's UTC date and time, converted by
		// util.convertUTCtoLocal, and are compared with dtstart and dtend through isMillis.
		long strUTCDate = util.convertUTCtoLocal(sessionObj.UtcstartDate + " " + strDateStr);
		long endUTCDate = util.convertUTCtoLocal(sessionObj.UtcendDate + " " + endDateStr);

		// Walks the cursor row by row and stops at the first match.
		for (int i = 0; i < CNames.length; i++) {
			System.out.println("Session Name:-" + mCursor.getString(1));
			if (mCursor.getString(1) != null
					&& mCursor.getString(1).trim().length() > 0
					&& mCursor.getString(1).equalsIgnoreCase(sessionObj.title)
					&& SessionCatalohList_Fragment.isMillis(mCursor.getString(3), strUTCDate)
					&& SessionCatalohList_Fragment.isMillis(mCursor.getString(4), endUTCDate)
					&& mCursor.getString(5) != null
					&& mCursor.getString(5).equalsIgnoreCase(sessionObj.location)) {
				sessExists = true;
				break;
			}
			mCursor.moveToNext();
		}
		if (mCursor != null)
			mCursor.close();
		return sessExists;
	}

	@Override
	public void onClick(View v) {

		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}

		UtilClass.ISDETAIL_CLICKED = false;

		switch (v.getId()) {
		case R.id.btnDate:
			if (selectedTab != 1) {
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-Time");
				selectedTab = 1;
				selectedfilterIndex = 0;
				timescrollindex = 0;
				timetop = 0;
				// dataObject is reset to the non-private sessions from the database. The search
				// box is cleared before setTab so the watcher does not filter with old text.
				ArrayList<Session> sessionList = dbHandler
				.getAllSession(util.currentevents.eventID);
				dataObject = getPublicSession(sessionList);

				if (edtxt_search != null)
					edtxt_search.setText("");
				setTab(selectedTab, sessionObjList, layoutChildObjList, trackSessionObjList);
				if (dataObject.isEmpty()) {
					ll_include_search_cont.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btnCategory:
			if (selectedTab != 2) {
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-Tracks");
				selectedTab = 2;
				trackcrollindex = 0;
				tracktop = 0;
				selectedfilterIndex = 0;
				if (edtxt_search != null)
					edtxt_search.setText("");
				setTab(selectedTab, sessionObjList, layoutChildObjList, trackSessionObjList);
			}
			break;
		case R.id.btnType:
			if (selectedTab != 3) {
				MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Session-MyAgenda");
				selectedTab = 3;
				selectedfilterIndex = 0;
				scrollindex = 0;
				top = 0;
				if (edtxt_search != null)
					edtxt_search.setText("");
				// Switching to the agenda resets its day and scroll, then reads bookmarks from the
				// database.
				getBookMarkSessions();
			}
			break;
		case R.id.tv_addComment:

			// Opens the attendee's schedule list for the signed-in user; the button is hidden in
			// onCreateView.
			Bundle bundle = new Bundle();
			bundle.putString("ATTENDEEID", ((MainHome_Activity) m_activity).util.user.userID);
			((MainHome_Activity) m_activity).util.startFragment(this,
					new MyNewScheduleList_Fragment(), "MyNewScheduleList_Fragment", bundle);
			break;
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a single-choice dialog of days (tabs 1 and 3) or tracks (tab 2). A tap applies the
	 * choice through filterSession or, for the agenda, by rebuilding that day's list directly.
	 */
	void openFilterDialog() {

		// Title uses the tab caption setting, for example "Filter by " plus agn_timetab_caption in
		// tab 1.
		String title = "";
		if (selectedTab == 1) {
			title = "Filter by "
					+ dbHandler.getSettingValuebyName(
							String.valueOf("agn_timetab_caption"), util.currentevents.eventID);
		} else if (selectedTab == 2) {
			title = "Filter by "
					+ dbHandler.getSettingValuebyName(
							String.valueOf("agn_tracktab_caption"), util.currentevents.eventID);
		} else if (selectedTab == 3) {
			title = "Filter by Date";
		}
		// ------------GA Tracking----------------------
		MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow", "popup", null);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

		LayoutInflater inflater = m_activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.filter_dialog, null);

		builder.setView(dialogView);

		final ListView lv = (ListView) dialogView.findViewById(R.id.listView);

		Button btnCancelDialog = (Button) dialogView.findViewById(R.id.btn_csdialog_cancel);
		btnCancelDialog.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		View view = dialogView.findViewById(R.id.view_bottom);
		view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
		tvTitle.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		view = dialogView.findViewById(R.id.view_sep);
		view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					if (selectedTab == 1) {
						util.isHeaderPositionSelected = true;
						// The adapter item is the display key; filterSession maps it to the raw
						// date through filterKeyMap.
						selectedfilterdate = (String) lv.getAdapter().getItem(position);
						headerPos = position;
						// ------------GA Tracking----------------------
						MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow",
								selectedfilterdate, null);
						filterSession(null, selectedfilterdate, position);
					} else if (selectedTab == 2) {
						// Tab 2 rows are LayoutChild entries; position 0 is the "All" entry, which
						// filterSession treats as no track filter.
						selectedTrack = (LayoutChild) lv.getAdapter().getItem(position);
						if (selectedTrack != null) {
							filterSession(selectedTrack, null, position);
						}
					} else if (selectedTab == 3) {
						ArrayList<Session> selectedSessionList = new ArrayList<Session>();
						// Agenda choice: the index drives both the pre-checked row and the day
						// that the arrows step from.
						selectedfilterIndex = position;
						myAgendaheaderPos = position;
						if (bookmarkSessionObjList != null) {
							String date = (String) lv.getAdapter().getItem(position);
							date = filterKeyMap.get(date);
							// ------------GA Tracking----------------------
							MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow", date, null);
							for (Session sess : bookmarkSessionObjList) {
								if (sess.startDate.equalsIgnoreCase(date)) {
									selectedSessionList.add(sess);
								}
							}
						}
						dataObject = selectedSessionList;
						String searchTxt = edtxt_search.getText().toString();
						ArrayList<Session> filterList = getSearchResult(dataObject,
								searchTxt);
						populateList(selectedTab, filterList, layoutChildObjList,
								trackSessionObjList);
					}
				}
			}
		});

		final Button cancelButton = (Button) dialogView.findViewById(R.id.btn_csdialog_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
		final TextView textView = (TextView) dialogView.findViewById(R.id.tv_title);
		textView.setText(title);

		// Day keys are rebuilt here the same way setTab builds them, so the dialog rows line up by
		// index with tempsectionLettersList.
		if (selectedTab == 1) {
			if (filterKeyMap == null)
				filterKeyMap = new HashMap<String, String>();
			filterKeyMap.clear();

			final SimpleDateFormat sdfDest = new SimpleDateFormat(
					"MMM d, yyyy");
			if (sessionObjList != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;

				for (Session s : sessionObjList) {
					final String date = s.startDate.trim();
					if (date != null && date.length() > 0) {
						try {
							d = sdf.parse(date);
							filterKeyMap.put(sdfDest.format(d), date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
			ArrayList<String> filterList = new ArrayList<String>(filterKeyMap.keySet());
			Collections.sort(filterList, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					try {
						return sdfDest.parse(lhs).compareTo(sdfDest.parse(rhs));
					} catch (Exception e) {
						return 0;
					}
				}
			});

			StringAdapter adapter = new StringAdapter(this,
					android.R.layout.simple_list_item_single_choice, filterList);
			lv.setAdapter(adapter);
			if (selectedfilterIndex > -1)
				lv.setItemChecked(selectedfilterIndex, true);
		} else if (selectedTab == 2) {

			// Track choices: an "All" entry with key "-1" first, then one entry per track built
			// from its instanceId and title.
			ArrayList<LayoutChild> filterList = new ArrayList<LayoutChild>();
			LayoutChild lc = new LayoutChild();
			lc.key = "-1";
			lc.value = "All";
			filterList.add(lc);
			if (trackSessionObjList != null) {
				for (Session sessObj : trackSessionObjList) {
					LayoutChild lc2 = new LayoutChild();
					lc2.key = sessObj.instanceId.trim();
					lc2.value = sessObj.title;
					filterList.add(lc2);
				}
			}
			FilterAdapter adapterCat = new FilterAdapter(this,
					android.R.layout.simple_list_item_single_choice, filterList);
			lv.setAdapter(adapterCat);
			if (selectedfilterIndex > -1)
				lv.setItemChecked(selectedfilterIndex, true);
		} else if (selectedTab == 3) {

			if (filterKeyMap == null)
				filterKeyMap = new HashMap<String, String>();
			filterKeyMap.clear();

			final SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy");
			if (bookmarkSessionObjList != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;
				for (Session s : bookmarkSessionObjList) {
					final String date = s.startDate.trim();
					if (date != null && date.length() > 0) {
						try {
							d = sdf.parse(date);
							filterKeyMap.put(sdfDest.format(d), date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
			ArrayList<String> filterList = new ArrayList<String>(filterKeyMap.keySet());
			Collections.sort(filterList, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {

					try {
						return sdfDest.parse(lhs).compareTo(sdfDest.parse(rhs));
					} catch (Exception e) {
						return 0;
					}
				}
			});
			StringAdapter adapter = new StringAdapter(this,
					android.R.layout.simple_list_item_single_choice, filterList);
			lv.setAdapter(adapter);
			if (selectedfilterIndex > -1)
				lv.setItemChecked(selectedfilterIndex, true);
		}

		// The dialog is shown only with more than one row; for example, a single day, or "All"
		// with no tracks, shows nothing.
		dialog = builder.create();

		if (lv.getCount() > 1) {
			dialog.show();
			// After layout, it resizes the window to list height plus button height (with doubled
			// paddings), title height and 20 px.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					int lvHeight = lv.getHeight();
					int btnHeight = cancelButton.getHeight()
							+ (cancelButton.getTotalPaddingTop() * 2)
							+ (cancelButton.getTotalPaddingBottom() * 2);
					int headerHeight = textView.getHeight();
					int extra = 20;
					int totalHeight = lvHeight + btnHeight + headerHeight + extra;
					dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
							totalHeight);
				}
			});
		}

	}

	/**
	 * Applies a day (tab 1) or track (tab 2) filter, stores the index, keeps dataObject for
	 * search, applies the current search text and repopulates.
	 */
	@SuppressWarnings("unchecked")
	private void filterSession(LayoutChild track, String date, int index) {

		if (selectedTab == 1) {
			img_frwd.setVisibility(View.VISIBLE);
			img_bkwrd.setVisibility(View.VISIBLE);
			// Arrows hide at the ends; for example, with 4 days, headerPos 0 hides the back arrow
			// and headerPos 3 hides the forward arrow.
			if (headerPos == headerSize - 1) {
				img_frwd.setVisibility(View.INVISIBLE);
			}
			if (headerPos == 0) {
				img_bkwrd.setVisibility(View.INVISIBLE);
			}
			ArrayList<Session> filterList = new ArrayList<Session>();
			selectedfilterIndex = index;
			if (sessionObjList != null) {
				// date arrives as a display key and becomes the raw "yyyy-MM-dd" value that the
				// sessions' startDate is compared against.
				date = filterKeyMap.get(date);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat(util.currentevents.dateFormat);
				Date d;
				try {
					d = sdf.parse(date);
					tv_date.setText(sdf2.format(d));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				for (Session s : sessionObjList) {
					if (s.startDate.equalsIgnoreCase(date)) {
						filterList.add(s);
					}
				}
			}
			dataObject = filterList;
			String searchTxt = edtxt_search.getText().toString();
			filterList = getSearchResult(dataObject, searchTxt);
			populateList(selectedTab, filterList, layoutChildObjList, trackSessionObjList);

		} else if (selectedTab == 2) {

			ArrayList<Session> filterList = new ArrayList<Session>();
			ArrayList<Session> trackList = new ArrayList<Session>();
			selectedfilterIndex = index;
			// Index 0 means every session and every track. Otherwise it keeps sessions whose
			// parentID equals the track key and builds a one-entry track list from the choice.
			if (index == 0) {
				filterList = sessionObjList;
				trackList.addAll(trackSessionObjList);
			} else if (sessionObjList != null) {

				for (Session s : sessionObjList) {
					if (s.parentID.trim().equalsIgnoreCase(track.key)) {
						filterList.add(s);
					}
				}
				Session st = new Session();
				st.instanceId = track.key;
				st.title = track.value;
				trackList.add(st);
			}

			dataObject = filterList;
			String searchTxt = edtxt_search.getText().toString();
			filterList = getSearchResult(dataObject, searchTxt);
			populateList(selectedTab, filterList, layoutChildObjList, trackList);
			// Clearing trackList after populateList leaves the shown tracks in place, because tab
			// 2 has already copied them into withoutNoTrack.
			trackList.clear();
		}
	}

	/**
	 * Background attendee sync. It fetches attendees for the event, applies deletions and inserts,
	 * records the update time, then adds the attendee's checked-in sessions to the bookmarks and
	 * redraws.
	 */
	private void getOnlineAttende() {

		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			private ProgressDialog progdialog;
			AppPreferences pref = new AppPreferences(m_activity);
			// Random 16-character key passed to getCustomHeader when building the request header.
			String encKey = EncryptionDecryption.RandomString(16);

			@Override
			protected void onPreExecute() {
				progdialog = new ProgressDialog(m_activity, R.style.CustomDialogTheme);
				progdialog.show();
				progdialog.setContentView(R.layout.customdialog);
				progdialog.setCanceledOnTouchOutside(false);
				progdialog.setIndeterminate(false);
				progdialog.setCancelable(false);
			}

			@Override
			protected Object doInBackground(Object... params) {

				try {
					HttpManager con = new HttpManager();
					String url = "/E2MService.svc/Attendees";

					String eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
					dbHandler.open();
					dbHandler.getLastUpdateTime("ATTENDEES", eventID, "0");

					// Request body: event ID encrypted as parentID and id, "0" encrypted as
					// strVar, plus fixed attr2 and requestID values.
					JSONObject json1 = new JSONObject();
					try {
						json1.put("parentID", EncryptionDecryption.encryptString(eventID, ""));
						json1.put("id", EncryptionDecryption.encryptString(eventID, ""));
						json1.put("strVar", EncryptionDecryption.encryptString("0", ""));
						json1.put("attr2", "");
						json1.put("requestID", "default");

						con.setRequestEntity(json1);
					} catch (JSONException e1) {

						e1.printStackTrace();
					}

					String username = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email
							: "";
					con.setCustomHeader(UtilClass.getInstance()
							.getCustomHeader(m_activity, encKey, pref, username, eventID,
									"YOUR_API_SECRET"));

					try {
						String response = con.sendHttpRequest(url, 1);

						if (!UtilClass.isNullOrBlank(response)) {
							// A RefreshToken response header replaces the stored access token.
							String newAccessToken = con.getResponseHeader().get(
									"RefreshToken");
							if (newAccessToken != null && !newAccessToken.isEmpty()) {
								pref.SavePreferences(
										AppPreferences.Storage.WF_ACCESSTOKEN.name(),
										newAccessToken);
							}

							ParseAttendee bpObj = new ParseAttendee();
							bpObj.doParse(response, "5", eventID, eventID, "Default");

							if (!UtilClass.isNullOrBlank(bpObj.deleted)) {

								// Removes attendees listed in bpObj.deleted for the parsed event,
								// with each ID escaped by toSqlInList.
								String strQry = "DELETE FROM Attendee WHERE EventID="
										+ DatabaseUtils.sqlEscapeString(String.valueOf(bpObj.eventID))
										+ " AND AttendeeID IN ("
										+ toSqlInList(bpObj.deleted) + ")";
								dbHandler.ExecuteRequest(strQry);
							}

							if (bpObj.attendeList != null) {
								for (Attendee t : bpObj.attendeList) {
									dbHandler.insertAttendee(t);
								}
							}
							// Stores the server's last-modified time for ATTENDEES, presumably the
							// value getLastUpdateTime reads for later syncs.
							if (!UtilClass.isNullOrBlank(bpObj.lastModifiedDate)) {
								dbHandler.insertLastUpdateTime(
										"ATTENDEES",
										bpObj.lastModifiedDate, bpObj.eventID, null);
							}
							dbHandler.close();
						}

					} catch (CS_Exception e) {
						e.printStackTrace();
						dbHandler.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (progdialog != null && progdialog.isShowing()) {
					progdialog.cancel();
				}
				Attendee attendObj = null;
				dbHandler.open();

				if ((MainHome_Activity) m_activity != null) {
					attendObj = dbHandler.getAttendeeByID(
							((MainHome_Activity) m_activity).util.currentevents.eventID,
							((MainHome_Activity) m_activity).util.user.userID);
				}
				if (attendObj != null) {
					String userATND = attendObj.attending;
					String attending = "";

					if (attendObj != null && userATND != null && userATND.trim().length() > 0) {
						attending = userATND;
						ArrayList<Session> itinerarySessionList = dbHandler
								.getAllCheckedInSession(
										((MainHome_Activity) m_activity).util.currentevents.eventID,
										attending, "");

						if (itinerarySessionList != null && !itinerarySessionList.isEmpty()) {
							if (bookmarkSessionObjList == null)
								bookmarkSessionObjList = new ArrayList<Session>();
							bookmarkSessionObjList.addAll(itinerarySessionList);
							itinerarySessionList = null;
						}
					}
				}
				removeDuplicateValue();
				if (bookmarkSessionObjList != null && !bookmarkSessionObjList.isEmpty()) {
					Collections.sort(bookmarkSessionObjList, new Comparator<Session>() {
						@Override
						public int compare(Session lhs, Session rhs) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
									new Locale("en"));
							try {
								return sdf.parse(lhs.startDate + " " + lhs.startTime).compareTo(
										sdf.parse(rhs.startDate + " " + rhs.startTime));
							} catch (Exception e) {
								return 0;
							}
						}
					});
				}

				dbHandler.close();
				if ((MainHome_Activity) m_activity != null) {
					setTab(selectedTab, bookmarkSessionObjList, layoutChildObjList,
							trackSessionObjList);
					if (selectedTab == 3) {
						if (listViewType != null)
							listViewType.setSelectionFromTop(scrollindex, top);
					}
				}
			}
		};
		task.execute(null, null, null);
	}

	/**
	 * Turns "a, 'b', \"c\"" into 'a','b','c': it splits on commas, trims, strips one pair of
	 * matching quotes and escapes each ID with sqlEscapeString. An empty string gives '' as a
	 * single entry.
	 */
	private static String toSqlInList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			String v = id.trim();
			if (v.length() >= 2 && ((v.startsWith("'") && v.endsWith("'"))
					|| (v.startsWith("\"") && v.endsWith("\"")))) {
				v = v.substring(1, v.length() - 1);
			}
			if (sb.length() > 0)
				sb.append(',');
			sb.append(DatabaseUtils.sqlEscapeString(v));
		}
		return sb.toString();
	}

	/**
	 * Keeps one session per instanceId, the last one seen. HashMap order is unspecified, so
	 * callers sort the list afterwards.
	 */
	public void removeDuplicateValue() {

		if (bookmarkSessionObjList != null && !bookmarkSessionObjList.isEmpty()) {

			HashMap<String, Session> byInstanceId = new HashMap<String, Session>();
			for (int i = 0; i < bookmarkSessionObjList.size(); i++) {
				byInstanceId.put(bookmarkSessionObjList.get(i).instanceId,
						bookmarkSessionObjList.get(i));
			}

			if (!byInstanceId.isEmpty()) {
				bookmarkSessionObjList.clear();
				for (Session value : byInstanceId.values()) {
					bookmarkSessionObjList.add(value);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		UtilClass.ISDETAIL_CLICKED = false;
		if (UtilClass.isNetworkAvailable(m_activity)) {

			try {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				init();
			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}

			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void branding(View view) {
		RelativeLayout lyt_content = (RelativeLayout) view.findViewById(R.id.include_header);
		lyt_content.setBackgroundColor(
				((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

		RelativeLayout header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		header.setBackgroundColor(
				((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Public entry used to reload after bookmark changes; in tab 3 it rereads bookmarks, otherwise
	 * it refreshes sessions.
	 */
	public void doUpdateBookmarkList() {
		init();
	}

	/**
	 * Adapter for day keys in the filter dialog. getItem returns the raw "MMM d, yyyy" key, while
	 * the row shows it in the event's dateFormat.
	 */
	class StringAdapter extends ArrayAdapter<String> {
		private ArrayList<String> objects;
		private Activity context;

		StringAdapter(Fragment fragment, int resource, ArrayList<String> filterId) {
			super(fragment.getActivity(), resource, filterId);
			objects = filterId;
			context = fragment.getActivity();
		}

		/**
		 * Reuses row views through a ViewHolder tag. If a key fails to parse, the row keeps
		 * whatever text the recycled view had.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice,
						null);
				holder.tv_text = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String item = objects.get(position);
			SimpleDateFormat sdf2 = new SimpleDateFormat(util.currentevents.dateFormat);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
			Date d;
			try {
				d = sdf.parse(item);
				item = sdf2.format(d);
				holder.tv_text.setText(item);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Text is forced to black regardless of theme, so rows stay readable on the dialog's
			// background.
			holder.tv_text.setTextColor(Color.BLACK);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_text;
		}
	}
}
