/*
 * Shows the current event's sessions in up to three tabs: sectioned session lists for the time tab
 * (selectedTab 1), track headings for the tracks tab (2) and the user's own agenda for the third
 * tab (3). Sessions, tracks and layout children are read from DataBaseHandler and passed through
 * getPublicViewCannotViewSession for the user's view rights. setTab then hands them to
 * populateList, which picks the list view and adapter for the tab. The list last handed over is
 * kept in dataObject: the filter dialog replaces it with one date's or one track's sessions, and
 * the search box narrows it by title. Pull-to-refresh runs a network task that updates the
 * database and then rebuilds the lists, and the agenda tab merges bookmarked, calendar-added and
 * checked-in sessions. Fields such as selectedTab, filterIndex, the saved scroll offsets and
 * isDetailClick outlive the view, so returning from a details page restores the tab and position
 * left.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import ws.e2m.main.adapters.TrackAdapter;
import ws.e2m.main.asynctask.GetBookmarkTask;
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
import ws.e2m.main.util.UtilClass;

/**
 * Handles its own clicks for the three tab buttons, the home button and the add-comment icon
 * through onClick, supplies branding colours through ChangeBrand.branding, and receives
 * pull-to-refresh callbacks through onRefresh. Methods cast m_activity to MainHome_Activity
 * throughout, so the fragment works only inside that activity; any other host fails with
 * ClassCastException on first use.
 */
public class SessionCatalohList_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity saved in onAttach; onCreateView looks up header views such as the bell, home
     * button and title in the activity's layout rather than the fragment's.
     */
    Activity m_activity;

    /**
     * Shared UtilClass instance; its currentevents.eventID keys many of the database reads in this
     * fragment.
     */
    UtilClass util = UtilClass.getInstance();
    TextView txt_topHeading;
    TextView btnDate, btnCategory, btnType;
    View btnDateBackView, btnCatBackView, btnTypeBackView;
    private LinearLayout ll_category_tab;
    private LinearLayout ll_type_tab;
    private LinearLayout ll_time_tab;
    AmazingListView listView, listViewCategory, listViewType;

    EditText edtxt_search;
    ImageView homebtn, iv_filter, tv_addComment, bell;
    RelativeLayout rl_amaz_listview_cont;
    private LinearLayout ll_include_search_cont;
    LinearLayout ll_no_result;
    DataBaseHandler dbHandler;
    /**
     * Layout children of the event whose isPrivate is not "true", sorted by value ignoring case;
     * passed unchanged to each adapter and DataCatalog.
     */
    ArrayList<LayoutChild> layoutChildObjList;
    /**
     * sessionObjList holds the event's sessions after the view-rights filter and is the source for
     * the time and track tabs; dataObject is the list the current tab shows before the search text
     * is applied, and the search watcher filters from it.
     */
    ArrayList<Session> sessionObjList, dataObject;
    /**
     * bookmarkSessionObjList is the agenda tab's merged list of bookmarked, calendar-added and
     * checked-in sessions; trackSessionObjList holds the sessions that act as track headings, used
     * by the tracks tab, the track filter dialog and getSessionTrackName.
     */
    ArrayList<Session> bookmarkSessionObjList, trackSessionObjList;
    public AppPreferences pref;
    TextView tv_taplink, tv_taplinkCategory, tv_taplinkType;
    TextView tv_webview, tv_webviewCategory, tv_webviewType;

    /**
     * Filter dialog last built by openFilterDialog; its item and cancel listeners dismiss it
     * through this field because they are created before builder.create() runs.
     */
    AlertDialog dialog;


    CatalogAdapter adapter;

    ListView lv_track_list;
    String sessionTrackName;
    /**
     * Track picked in the filter dialog on the tracks tab; while non-null, setTab on tab 2 goes
     * through filterSession instead of showing the plain list.
     */
    private LayoutChild selectedTrack;
    /**
     * Label picked in the date filter, in the "MMM d, yyyy" form used as keys of filterKeyMap;
     * while not blank, setTab on tab 1 reapplies it through filterSession.
     */
    private String selectedfilterdate;

    private InputMethodManager imm;
    private RelativeLayout bell_rell;

    /**
     * Pull-to-refresh container; its spinner is stopped by whichever task callback or branch of
     * onRefresh ends the refresh.
     */
    private GeneralSwipeRefreshLayout swipeLayout;

    /**
     * Keeps the host for later casts; this is the Activity overload of onAttach, so m_activity is
     * set before onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    /**
     * Builds the view and loads the catalogue each time the view is created. Order matters:
     * branding must run before the listener setup below because it assigns btnDate, btnCategory,
     * btnType and edtxt_search, and the bell must be found before branding tints it. After
     * loading, the tab settings decide which tabs show, then either the previous tab is restored
     * after a details page or the first visible tab is drawn.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog_fragment_view, container, false);
        bell = (ImageView) m_activity.findViewById(R.id.bell);
        branding(view);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The side-menu toggle shows only when the global UtilClass.isShowSlidingSideMenu flag is
        // set; the click listener is wired either way and handled in onClick.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ll_time_tab = (LinearLayout) view.findViewById(R.id.ll_time_tab);
        ll_category_tab = (LinearLayout) view.findViewById(R.id.ll_category_tab);
        ll_type_tab = (LinearLayout) view.findViewById(R.id.ll_type_tab);
        // Used by each path that leaves or redraws the list to hide the soft keyboard of whichever
        // view has focus.
        imm = (InputMethodManager) m_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);


        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_addComment = (ImageView) view.findViewById(R.id.tv_addComment);
        tv_addComment.setVisibility(View.GONE);
        tv_addComment.setOnClickListener(this);
        // The database is opened for the session and layout-child reads and closed again after the
        // header caption is read with the same handle.
        dbHandler = DataBaseHandler.getInstance(m_activity);
        dbHandler.open();
        ArrayList<Session> tempSessionObjList = dbHandler
                .getAllSession(util.currentevents.eventID);
        ArrayList<LayoutChild> tempLayoutChildObjList = dbHandler
                .getLayoutChild(util.currentevents.eventID, "2", "", "");

        txt_topHeading
                .setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(5)));
        LinearLayout ll_session_catalog = (LinearLayout) view.findViewById(R.id.ll_session_catalog);
        ((MainHome_Activity) m_activity).setBackground(ll_session_catalog);

        dbHandler.close();

        // A null session list from the database gives a null sessionObjList, and then the track
        // list below is not built.
        sessionObjList = getPublicViewCannotViewSession(tempSessionObjList);

        // Only layout children whose trimmed isPrivate is not "true" (any case) are kept, then
        // sorted by value ignoring case, so "beta" and "Alpha" become "Alpha", "beta". When the
        // database returns null, layoutChildObjList keeps whatever it held before.
        if (tempLayoutChildObjList != null) {
            layoutChildObjList = new ArrayList<LayoutChild>();

            for (LayoutChild l : tempLayoutChildObjList) {
                if (!l.isPrivate.trim().equalsIgnoreCase("true")) {
                    layoutChildObjList.add(l);
                }
            }

            if (layoutChildObjList != null) {
                Collections.sort(layoutChildObjList, new Comparator<LayoutChild>() {
                    public int compare(LayoutChild a, LayoutChild b) {
                        return a.value.compareToIgnoreCase(b.value);
                    }
                });
            }
        }

        // Track headings are sessions with hasChild "true", parentID "0" and a title other than
        // "no-Track", all compared trimmed and ignoring case. With UtilClass.IS_OPTIMIZED_SERVICE
        // set they come from getAllTrack and do not pass through getPublicViewCannotViewSession;
        // otherwise they are taken from the already filtered sessionObjList.
        if (sessionObjList != null) {
            trackSessionObjList = new ArrayList<Session>();
            for (Session s : UtilClass.IS_OPTIMIZED_SERVICE ? dbHandler.getAllTrack(util.currentevents.eventID) : sessionObjList) {
                System.out.println("s.title::" + s.title);
                if (s.hasChild.trim().equalsIgnoreCase("true")
                        && s.parentID.trim().equalsIgnoreCase("0")
                        && !s.title.trim().equalsIgnoreCase("no-Track")) {
                    trackSessionObjList.add(s);
                }
            }
            if (trackSessionObjList != null) {
                // Orders tracks by titleDisplayOrder as a number, then by title ignoring case, so
                // orders "2" and "10" give 2 before 10, unlike a text sort. titleDisplayOrder must
                // hold integer text, because Integer.parseInt throws NumberFormatException
                // otherwise and the sort aborts.
                Collections.sort(trackSessionObjList, new Comparator<Session>() {
                    public int compare(Session a, Session b) {

                        int a1 = Integer.parseInt(a.titleDisplayOrder);
                        int b1 = Integer.parseInt(b.titleDisplayOrder);
                        if(a1==b1)
                        {
                            return a.title.compareToIgnoreCase(b.title);
                        }
                        else
                        {
                            return ( a1 - b1);
                        }
                    }
                });
            }
        }
        // These buttons were assigned in branding; each click is routed to onClick, which switches
        // selectedTab.
        btnDate.setOnClickListener(this);
        btnDateBackView = view.findViewById(R.id.btnDateBackView);
        btnCategory.setOnClickListener(this);
        btnCatBackView = view.findViewById(R.id.btnCatBackView);
        btnType.setOnClickListener(this);
        btnTypeBackView = view.findViewById(R.id.btnTypeBackView);

        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

        iv_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFilterDialog();
            }
        });
        ll_no_result =(LinearLayout)view.findViewById(R.id.ll_no_result);
        ll_no_result.setVisibility(View.GONE);
        rl_amaz_listview_cont =(RelativeLayout)view.findViewById(R.id.rl_amaz_listview_cont);
        rl_amaz_listview_cont.setVisibility(View.VISIBLE);
        // The keyboard's search action only hides the keyboard and consumes the event, because the
        // list already follows every keystroke through the text watcher below; other actions
        // return false for default handling.
        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        edtxt_search.addTextChangedListener(new TextWatcher() {

            // Runs on every change, including setText("") from onResume, onClick and init. It
            // searches dataObject rather than the full list, so an active date or track filter
            // stays in force, and blank text returns dataObject itself. A null or empty result
            // hides the list container and shows ll_no_result without calling populateList, so the
            // adapter keeps its previous rows behind the panel.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                String searchText = cs.toString();
                ArrayList<Session> list=getSearchResult(dataObject,searchText);
                if(list != null && !list.isEmpty()) {
                    ll_no_result.setVisibility(View.GONE);
                    rl_amaz_listview_cont.setVisibility(View.VISIBLE);
                    populateList(selectedTab, list, layoutChildObjList, trackSessionObjList);
                }
                else{
                    ll_no_result.setVisibility(View.VISIBLE);
                    rl_amaz_listview_cont.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Three footer rows are inflated without a parent, one per list, and only their taplink
        // and webview text views are kept in fields.
        LayoutInflater layoutInflater = LayoutInflater.from(m_activity);
        View viewFooter = layoutInflater.inflate(R.layout.footer, null);
        tv_taplink = (TextView) viewFooter.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) viewFooter.findViewById(R.id.tv_webview);

        View viewFooterCategory = layoutInflater.inflate(R.layout.footer, null);
        tv_taplinkCategory = (TextView) viewFooterCategory.findViewById(R.id.tv_taplink);
        tv_webviewCategory = (TextView) viewFooterCategory.findViewById(R.id.tv_webview);

        View viewFooterType = layoutInflater.inflate(R.layout.footer, null);
        tv_taplinkType = (TextView) viewFooterType.findViewById(R.id.tv_taplink);
        tv_webviewType = (TextView) viewFooterType.findViewById(R.id.tv_webview);

        // Tapping a row in the time list opens that session's details; the adapter's getItem
        // supplies the Session for the position.
        listView = (AmazingListView) view.findViewById(R.id.listView);
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position>-1) {
                            Session s = (Session) listView.getAdapter()
                                    .getItem(position);
                            callDetailsPage(s);
                        }
                    }
                });

        ll_include_search_cont = (LinearLayout) view.findViewById(R.id.ll_include_search_cont);

        listViewCategory = (AmazingListView) view
                .findViewById(R.id.listViewCategory);

        // populateList hides listViewCategory on tabs 1 to 3; its click handler mirrors the time
        // list's.
        listViewCategory
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position>-1) {
                            Session s = (Session) listViewCategory.getAdapter()
                                    .getItem(position);

                            callDetailsPage(s);
                        }
                    }
                });

        // Rows of the tracks tab are track headings, so a tap opens the track's own session list
        // through callTrackDetailsPage rather than a session's details.
        lv_track_list = (ListView) view.findViewById(R.id.lv_track_list);

        lv_track_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position>-1) {
                            Session s = (Session) lv_track_list.getAdapter()
                                    .getItem(position);

                            callTrackDetailsPage(s);
                        }
                    }
                });

        // Agenda-tab list; a tap opens the session's details like the time list.
        listViewType = (AmazingListView) view
                .findViewById(R.id.listViewType);

        listViewType
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position>-1) {
                            Session s = (Session) listViewType.getAdapter()
                                    .getItem(position);
                            callDetailsPage(s);
                        }
                    }
                });

        // One LayoutParams object is shared by all three tab containers, full width with a 1-pixel
        // right margin; its weight is set below once the number of visible tabs is known.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 1, 0);
        // All tabs start hidden; each is shown only if its visibility setting reads "TRUE"
        // ignoring case.
        ll_time_tab.setVisibility(View.GONE);
        ll_category_tab.setVisibility(View.GONE);
        ll_type_tab.setVisibility(View.GONE);
        // Visible tab numbers in the order 1, 2, 3; the first entry becomes the default tab and
        // the count sets each tab's weight.
        ArrayList<Integer> visibleTabList = new ArrayList<>();
        //-----Set TimeTab Caption-----
        String timetabSetting = dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_visible"), util.currentevents.eventID);
        if (timetabSetting.equalsIgnoreCase("TRUE")) {
            String timetabCaption = dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID);
            if (!UtilClass.isNullOrBlank(timetabCaption)) {

                btnDate.setText(timetabCaption);
            }
            visibleTabList.add(1);
            ll_time_tab.setVisibility(View.VISIBLE);

        }
        String tracktabSetting = dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_visible"), util.currentevents.eventID);
        if (tracktabSetting.equalsIgnoreCase("TRUE")) {
            String tracktabCaption = dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID);
            if (!UtilClass.isNullOrBlank(tracktabCaption)) {

                btnCategory.setText(tracktabCaption);
            }
            visibleTabList.add(2);
            ll_category_tab.setVisibility(View.VISIBLE);
        }
        String myagendaSetting = dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_visible"), util.currentevents.eventID);
        if (myagendaSetting.equalsIgnoreCase("TRUE")) {
            String myagendaphasetting = dbHandler.getSettingValuebyName(String.valueOf("agn_myagendatab_caption"), util.currentevents.eventID);
            if (!UtilClass.isNullOrBlank(myagendaphasetting)) {

                btnType.setText(myagendaphasetting);
            }
            visibleTabList.add(3);
            ll_type_tab.setVisibility(View.VISIBLE);

        }
        // Each visible tab gets weight 1/n rounded half-up to two decimals: 3 tabs give 0.3333… →
        // 0.33, 2 give 0.50, 1 gives 1.00. Hidden tabs are GONE, so they take no space despite
        // sharing the params.
        if (!visibleTabList.isEmpty()){
            double d= (double)1/(double)visibleTabList.size();
            BigDecimal bd = new BigDecimal(d);
            BigDecimal result = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            params.weight=(float)result.doubleValue();
            ll_time_tab.setLayoutParams(params);
            ll_category_tab.setLayoutParams(params);
            ll_type_tab.setLayoutParams(params);
        }


        // isDetailClick is set by callDetailsPage and callTrackDetailsPage, and the fragment's
        // fields still hold the previous tab and list when the view is rebuilt, so coming back
        // restores selectedTab instead of resetting to the first visible tab. The flag is cleared
        // first so a later fresh view starts normally.
        if (isDetailClick) {
            isDetailClick = false;
            // The agenda tab is rebuilt from the database; other tabs re-run the view-rights
            // filter over the list last shown and redraw it through setTab, which reapplies any
            // date or track filter.
            if (selectedTab == 3) {
                if ((MainHome_Activity) m_activity != null && ((MainHome_Activity) m_activity).util != null && ((MainHome_Activity) m_activity).util.currentevents != null) {
                    populateBookMarkListView();
                }
            } else {
                dataObject = getPublicViewCannotViewSession(dataObject);
                setTab(selectedTab, dataObject,layoutChildObjList, trackSessionObjList);
            }
        } else {

            // A fresh view opens on the first visible tab and clears the filter position; with no
            // tab visible selectedTab is 0 and no list is populated.
            if(!visibleTabList.isEmpty()){
                selectedTab=visibleTabList.get(0);
            }
            else
                selectedTab = 0;
            filterIndex = 0;
            if (selectedTab == 1 || selectedTab == 2 || selectedTab == 3) {
                setTab(selectedTab, sessionObjList,
                        layoutChildObjList, trackSessionObjList);
            }
        }

        // Reports the opened tab's screen name to analytics; tab 0 reports nothing.
        switch (selectedTab) {
            case 1:
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Session-Time");
                break;
            case 2:
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Session-Tracks");
                break;
            case 3:
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Session-MyAgenda");
                break;
            default:
                break;
        }

        swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Tells the swipe layout whether the visible list can still scroll up, which blocks the
        // pull-to-refresh gesture. canScrollup here means the list sits at its very top: first
        // visible position 0 and the first child's top at 0 or more. Position 0 with top 0 gives
        // canScrollup true and a return of false, so pulling refreshes; position 3 returns true
        // and the list scrolls instead. A list with no children also returns true. Tab 1 checks
        // listView, tab 2 lv_track_list, any other value listViewType.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                boolean canScrollup;
                if (selectedTab == 1) {
                    if (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0) == null || listView.getChildAt(0).getTop() < 0) {
                        canScrollup = false;
                    } else {
                        canScrollup = true;
                    }
                } else if (selectedTab == 2) {
                    canScrollup = lv_track_list.getFirstVisiblePosition() > 0 || lv_track_list.getChildAt(0) == null ||
                            lv_track_list.getChildAt(0).getTop() < 0 ? false : true;
                } else {
                    if (listViewType.getFirstVisiblePosition() > 0 || listViewType.getChildAt(0) == null || listViewType.getChildAt(0).getTop() < 0) {
                        canScrollup = false;
                    } else {
                        canScrollup = true;
                    }
                }
                return !canScrollup;
            }
        });
        return view;
    }

    /**
     * Reload used by onRefresh. On the agenda tab it resets the filter, saved scroll position and
     * search text, then syncs bookmarks. On other tabs it runs RefreshSessionListTask when online,
     * passing the stored login access token only when a user with a non-blank userID is signed in,
     * and rebuilds the lists from the database once the task completes; offline it rebuilds from
     * the database directly.
     */
    private void init() {
        if (selectedTab == 3) {
            filterIndex = 0;
            scrollindex = 0;
            top = 0;
            if (edtxt_search != null)
                edtxt_search.setText("");
            getBookMarkSessions();
        } else {
            String accessToken = ((MainHome_Activity) m_activity).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID) ? ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;

            if (UtilClass.isNetworkAvailable(m_activity)) {
                new RefreshSessionListTask(m_activity, accessToken, dbHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // On this path the refresh spinner is stopped here, when the task reports
                        // completion.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        populateListView();
                    }
                }).execute(null, null, null);
            } else {
                populateListView();
            }
        }
    }

    /**
     * Re-reads sessions and layout children after a refresh and redraws the current tab through
     * setTab. Its track rule differs from onCreateView's: any session with hasChild "true" and a
     * non-empty parentID counts, so parentID "0" and "no-Track" are not excluded here, and the
     * list is sorted by title only. The tracks tab still drops "no-Track" and re-sorts by
     * titleDisplayOrder inside populateList.
     */
    private void populateListView() {
        dbHandler.open();
        ArrayList<Session> tempSessionObjList = dbHandler.getAllSession(util.currentevents.eventID);
        ArrayList<LayoutChild> tempLayoutChildObjList = dbHandler
                .getLayoutChild(util.currentevents.eventID, "2", "", "");

        sessionObjList = getPublicViewCannotViewSession(tempSessionObjList);

        if (tempLayoutChildObjList != null) {
            layoutChildObjList = new ArrayList<LayoutChild>();

            for (LayoutChild l : tempLayoutChildObjList) {
                if (!l.isPrivate.trim().equalsIgnoreCase("true")) {
                    layoutChildObjList.add(l);
                }
            }

            if (layoutChildObjList != null) {
                Collections.sort(layoutChildObjList, new Comparator<LayoutChild>() {
                    public int compare(LayoutChild a, LayoutChild b) {
                        return a.value.compareToIgnoreCase(b.value);
                    }
                });
            }
        }

        if (sessionObjList != null) {
            trackSessionObjList = new ArrayList<Session>();

            for (Session s : UtilClass.IS_OPTIMIZED_SERVICE ? dbHandler.getAllTrack(util.currentevents.eventID) : sessionObjList) {
                if (s.hasChild.trim().equalsIgnoreCase("true")
                        && !s.parentID.trim().isEmpty()) {
                    trackSessionObjList.add(s);
                }
            }

            if (trackSessionObjList != null) {
                Collections.sort(trackSessionObjList, new Comparator<Session>() {
                    public int compare(Session a, Session b) {
                        return a.title.compareToIgnoreCase(b.title);
                    }
                });
            }
        }
        setTab(selectedTab, sessionObjList,
                layoutChildObjList, trackSessionObjList);
    }

    /**
     * Saved scroll positions per tab, filled in onPause and restored by populateList and the
     * agenda loaders: scrollindex/top for tab 3, timescrollindex/timetop for tab 1,
     * trackcrollindex/tracktop for tab 2. Each pair is a first visible position and a pixel offset
     * for setSelectionFromTop.
     */
    int scrollindex = 0, top = 0, timescrollindex = 0, timetop = 0, trackcrollindex = 0, tracktop = 0;

    /**
     * Saves only the current tab's position. The offset is the first child's top minus the list's
     * top padding, so a row scrolled 40 px out of view with padding 0 is saved as -40 and
     * setSelectionFromTop later shows it with the same 40 px hidden; with no child the offset is
     * 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (selectedTab == 3) {
            scrollindex = listViewType.getFirstVisiblePosition();
            View v = listViewType.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop() - listViewType.getPaddingTop());
        } else if (selectedTab == 1) {
            timescrollindex = listView.getFirstVisiblePosition();
            View v = listView.getChildAt(0);
            timetop = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        } else if (selectedTab == 2) {
            trackcrollindex = lv_track_list.getFirstVisiblePosition();
            View v = lv_track_list.getChildAt(0);
            tracktop = (v == null) ? 0 : v.getTop() - lv_track_list.getPaddingTop();
        }
    }

    /**
     * Linear search of trackSessionObjList by instanceId ignoring case; returns the track title,
     * or null when none matches. trackSessionObjList must be non-null, which holds once a non-null
     * session list has been loaded.
     */
    private String getSessionTrackName(String sessionId) {
        for (Session s : trackSessionObjList) {
            if (s.instanceId.equalsIgnoreCase(sessionId)) {
                return s.title;
            }
        }
        return null;
    }

    /**
     * Sets isDetailClick so onCreateView restores this tab on return, and the global
     * ISDETAIL_CLICKED so populateList on tabs 1 and 3 restores the saved scroll instead of
     * jumping to the current session. TrackSessionFragment receives the track's instanceId and
     * title.
     */
    void callTrackDetailsPage(Session track) {
        if (track != null) {
            if (m_activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

            isDetailClick = true;
            UtilClass.ISDETAIL_CLICKED = true;
            Bundle bundle_argument = new Bundle();
            bundle_argument.putString("TrackID", track.instanceId);
            bundle_argument.putString("TrackName",track.title);

            ((MainHome_Activity) m_activity).util.startFragment(this,
                    new TrackSessionFragment(), "TrackSessionFragment",
                    bundle_argument);
        }
    }

    /**
     * Sets the same two flags as callTrackDetailsPage; the session's parentID is resolved to a
     * track title through trackSessionObjList, and SESSIONTRACKNAME is null when no track matches.
     */
    void callDetailsPage(Session item) {
        if (item != null) {
            if (m_activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
            System.out.println("----------SESSION ID:-----"+item.instanceId);
            isDetailClick = true;

            UtilClass.ISDETAIL_CLICKED = true;

            String trackName = getSessionTrackName(item.parentID);

            Bundle bundle_argument = new Bundle();
            bundle_argument.putString("SESSIONID", item.instanceId);
            bundle_argument.putString("SESSIONTRACKNAME", trackName);
            ((MainHome_Activity) m_activity).util.startFragment(this,
                    new SessionInfo_Fragment(), "SessionInfo_Fragment",
                    bundle_argument);
        }
    }

    /**
     * Applies the signed-in user's view rights to a session list and returns a new list, or null
     * for null input. With a user, the user's cannotView and privateView are split on commas, and
     * a session is dropped when its whole trimmed cannotView equals any of the user's cannotView
     * items, ignoring case. Otherwise a non-private session is kept when its privateView is blank
     * or matches one of the user's items, while a session with isPrivate "true" is kept only on
     * such a match. Without a user, only non-private sessions with blank privateView are kept.
     */
    ArrayList<Session> getPublicViewCannotViewSession(
            ArrayList<Session> sessionList) {
        ArrayList<Session> resultList = null;
        if (sessionList != null) {
            resultList = new ArrayList<>();
            boolean isLogin = false;
            String[] userCannotViewArray = null,userPrivateViewArray=null;

            // Any non-null user counts as signed in; the user's cannotView and privateView must be
            // non-null here, as they are trimmed without a check.
            if (((MainHome_Activity) m_activity).util.user != null) {
                isLogin = true;
                userCannotViewArray = ((MainHome_Activity) m_activity).util.user.cannotView
                        .trim().split(",");
                userPrivateViewArray=((MainHome_Activity) m_activity).util.user.privateView.trim().split(",");
            }

            for (Session session : sessionList) {
                if (!session.isPrivate.trim().equalsIgnoreCase("true")) {
                    if (isLogin) {
                        boolean iscannot = false;
                        boolean hasPrivateViewPermission=false;
                        if (session.cannotView != null
                                && session.cannotView.trim().length() > 0
                                && userCannotViewArray != null) {

                            // Example: user cannotView "guest, staff" and session cannotView
                            // "Staff" match after trimming, so the session is dropped.
                            for (String s : userCannotViewArray) {
                                if (s.trim().equalsIgnoreCase(session.cannotView.trim())) {
                                    iscannot = true;
                                    break;
                                }
                            }
                        }
                        if (!iscannot) {
                            if(session.privateView!=null
                                    && session.privateView.trim().length()>0
                                    && userPrivateViewArray !=null){
                                // Example: user privateView "VIP, Press" and session privateView
                                // "press" match, so the session is kept.
                                for(String s:userPrivateViewArray){
                                    if(s.trim().equalsIgnoreCase(session.privateView.trim())){
                                        hasPrivateViewPermission=true;
                                        break;
                                    }
                                }
                            }else{
                                hasPrivateViewPermission=true;
                            }
                            if(hasPrivateViewPermission){
                                resultList.add(session);
                            }
                        }
                    } else {
                        // A signed-out user sees a public session only when it carries no
                        // privateView value.
                        if(session.privateView==null
                                || session.privateView.trim().isEmpty()){
                            resultList.add(session);
                        }
                    }
                }else{
                    // Private sessions are never added for a signed-out user; for a signed-in one
                    // there is no else branch below, so a blank privateView leaves
                    // hasPrivateViewPermission false.
                    if(isLogin){
                        boolean iscannot = false;
                        boolean hasPrivateViewPermission=false;
                        if (session.cannotView != null
                                && session.cannotView.trim().length() > 0
                                && userCannotViewArray != null) {

                            for (String s : userCannotViewArray) {
                                if (s.trim().equalsIgnoreCase(session.cannotView.trim())) {
                                    iscannot = true;
                                    break;
                                }
                            }
                        }
                        if (!iscannot) {
                            if(session.privateView!=null
                                    && session.privateView.trim().length()>0
                                    && userPrivateViewArray !=null){
                                for(String s:userPrivateViewArray){
                                    if(s.trim().equalsIgnoreCase(session.privateView.trim())){
                                        hasPrivateViewPermission=true;
                                        break;
                                    }
                                }
                            }

                            if(hasPrivateViewPermission){
                                resultList.add(session);

                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }
    /**
     * Case-insensitive substring search on session titles, so "key" matches "Keynote Address".
     * Blank or null text returns originaList itself, which may be null; otherwise a new list is
     * returned, empty when originaList is null. Titles must be non-null.
     */
    ArrayList<Session> getSearchResult(ArrayList<Session> originaList,String searchText) {
        if(!UtilClass.isNullOrBlank(searchText)) {

            ArrayList<Session> searchList = new ArrayList<Session>();
            searchText=searchText.toLowerCase();
            if (originaList != null) {
                for (int i = 0; i < originaList.size(); i++) {
                    Session composerObj = originaList.get(i);
                    String searchValue = composerObj.title.toLowerCase();
                    int index = searchValue.indexOf(searchText);

                    if (index > -1) {

                        searchList.add(composerObj);
                    }
                }
            }
            return searchList;
        }
        else {
            return originaList;
        }
    }

            /**
             * Current tab: 1 time, 2 tracks, 3 agenda, 0 when no tab is enabled. The text watcher,
             * scroll listener, onPause and filter dialog all read it, so it must be set before
             * setTab or populateList is called.
             */
            int selectedTab = 1;

    /**
     * Styles the tab bar for tabIndex and shows a list for it. All three buttons get the
     * header-bar colour in every case; the selected tab is marked by hiding its own back view
     * while the other two stay visible. Then a saved date or track filter is reapplied, or else
     * the given list becomes dataObject and is narrowed by the current search text.
     */
    void setTab(int tabIndex, ArrayList<Session> session,
                ArrayList<LayoutChild> layoutChild, ArrayList<Session> tracksession) {

        if (m_activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

        btnCatBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        btnDateBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        btnTypeBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

        if (tabIndex == 1) {

            btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnType.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnDateBackView.setVisibility(View.GONE);
            btnCatBackView.setVisibility(View.VISIBLE);
            btnTypeBackView.setVisibility(View.VISIBLE);
        } else if (tabIndex == 2) {

            btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnType.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnDateBackView.setVisibility(View.VISIBLE);
            btnCatBackView.setVisibility(View.GONE);
            btnTypeBackView.setVisibility(View.VISIBLE);
        } else if (tabIndex == 3) {

            btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnType.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnDateBackView.setVisibility(View.VISIBLE);
            btnCatBackView.setVisibility(View.VISIBLE);
            btnTypeBackView.setVisibility(View.GONE);
        }

        // On tab 1 filterSession ignores the session argument and reads sessionObjList, and
        // filterIndex decides the result, so once a tab switch has reset it to 0 the saved date
        // shows all sessions. The agenda tab always takes the last branch.
        if (tabIndex == 1 && !UtilClass.isNullOrBlank(selectedfilterdate)) {
            filterSession(null, selectedfilterdate, filterIndex);
        } else if (tabIndex == 2 && selectedTrack != null) {
            filterSession(selectedTrack, selectedfilterdate, filterIndex);
        } else {
            dataObject=session;
            String searchText = edtxt_search.getText().toString();
            ArrayList<Session> list = getSearchResult(dataObject, searchText);

            populateList(tabIndex, list, layoutChild, tracksession);
        }

    }

    /**
     * Draws one tab: picks which list view is visible, toggles ll_no_result for an empty list,
     * builds the adapter and sets the scroll position. A null list is treated as empty. The search
     * box container shows for every tab except 2, where only track headings are listed and the
     * session list argument is not displayed.
     */
    void populateList(int tabIndex, ArrayList<Session> session,
                      ArrayList<LayoutChild> layoutChild, ArrayList<Session> tracksession) {
        if (session == null)
            session = new ArrayList<Session>();
        ll_include_search_cont.setVisibility(View.VISIBLE);
        if (session != null) {
            if (tabIndex == 1) {
                listView.setVisibility(View.VISIBLE);
                listViewCategory.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.GONE);
                listViewType.setVisibility(View.GONE);
                if(!session.isEmpty()) {
                    ll_no_result.setVisibility(View.GONE);
                    rl_amaz_listview_cont.setVisibility(View.VISIBLE);
                }
                else{
                    ll_no_result.setVisibility(View.VISIBLE);
                    rl_amaz_listview_cont.setVisibility(View.GONE);

                }

                // Pinned section header in the event's header-bar colour. DataCatalog builds
                // sections from the same arguments as the adapter, as pairs of heading and
                // sessions, and getCurrentSessionPosition picks a position from them, -1 when
                // none.
                View view = LayoutInflater.from(m_activity).inflate(
                        R.layout.item_composer_header, listView, false);
                view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                listView.setPinnedHeaderView(view);
                CatalogAdapter mAdapter = new CatalogAdapter(m_activity, session, tabIndex, layoutChild, tracksession, null);
                listView.setAdapter(mAdapter);
                DataCatalog mData=new DataCatalog(session,tabIndex,layoutChild,tracksession);
                List<Pair<String, List<Session>>> list=mData.getAllData();
                int position=util.getCurrentSessionPosition(list,dbHandler);
                // Unless returning from a details page, a found position is scrolled to 500 ms
                // later: the row's view is measured unconstrained and
                // smoothScrollToPositionFromTop leaves a gap above it equal to its own height, 80
                // px for an 80 px row. Otherwise the time tab's position saved in onPause is
                // restored.
                if(!UtilClass.ISDETAIL_CLICKED){
                    if(position>-1){
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View v = listView.getAdapter().getAmazingView(position, null, listView);
                                v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                int offest=v.getMeasuredHeight();

                                listView.smoothScrollToPositionFromTop(position,offest);
                            }
                        },500);

                    }else{
                        listView.setSelectionFromTop(timescrollindex, timetop);
                    }
                }else{
                listView.setSelectionFromTop(timescrollindex, timetop);
                }
            } else if (tabIndex == 2) {
                listView.setVisibility(View.GONE);
                listViewCategory.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.VISIBLE);
                listViewType.setVisibility(View.GONE);
                ll_include_search_cont.setVisibility(View.GONE);
                // Drops the "no-Track" heading and orders the rest by numeric titleDisplayOrder
                // then title, as in onCreateView. The work is done on a new list, so callers may
                // clear the list they passed afterwards; tracksession itself must be non-null.
                ArrayList<Session> temptracksession = new ArrayList<>();
                // An empty track list shows the no-result panel; the track adapter is still set,
                // with an empty list.
                if (!tracksession.isEmpty()){
                    for (int i = 0; i < tracksession.size(); i++) {
                        Session track = tracksession.get(i);

                        if (!track.title.equalsIgnoreCase("no-Track")) {
                            temptracksession.add(track);
                        }
                    }

                    if (temptracksession != null) {
                        Collections.sort(temptracksession, new Comparator<Session>() {
                            public int compare(Session a, Session b) {

                                int a1 = Integer.parseInt(a.titleDisplayOrder);
                                int b1 = Integer.parseInt(b.titleDisplayOrder);
                                if(a1==b1)
                                {
                                    return a.title.toLowerCase().compareToIgnoreCase(b.title.toLowerCase());
                                }
                                else
                                {
                                    return a1 - b1;
                                }
                            }
                        });
                    }
                    ll_no_result.setVisibility(View.GONE);
                    rl_amaz_listview_cont.setVisibility(View.VISIBLE);
                }else{
                    ll_no_result.setVisibility(View.VISIBLE);
                    rl_amaz_listview_cont.setVisibility(View.GONE);

                }
                TrackAdapter mAdapter = new TrackAdapter(this,
                        android.R.layout.simple_list_item_1, temptracksession);
                lv_track_list.setAdapter(mAdapter);
                lv_track_list.setSelectionFromTop(trackcrollindex, tracktop);
            } else if (tabIndex == 3) {
                listView.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.GONE);
                listViewCategory.setVisibility(View.GONE);
                listViewType.setVisibility(View.VISIBLE);
                if(!session.isEmpty()) {
                    ll_no_result.setVisibility(View.GONE);
                    rl_amaz_listview_cont.setVisibility(View.VISIBLE);
                }
                else{
                    ll_no_result.setVisibility(View.VISIBLE);
                    rl_amaz_listview_cont.setVisibility(View.GONE);

                }

                // Same steps as the time tab, using listViewType and the agenda's saved position
                // scrollindex/top.
                View view = LayoutInflater.from(m_activity).inflate(
                        R.layout.item_composer_header, listViewType, false);
                view.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
                listViewType.setPinnedHeaderView(view);
                CatalogAdapter mAdapter = new CatalogAdapter(m_activity, session, tabIndex, layoutChild, tracksession, null);
                listViewType.setAdapter(mAdapter);
                DataCatalog mData=new DataCatalog(session,tabIndex,layoutChild,tracksession);
                List<Pair<String, List<Session>>> list=mData.getAllData();
                int position=util.getCurrentSessionPosition(list, dbHandler);
                if(!UtilClass.ISDETAIL_CLICKED){
                    if(position>-1){
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View v = listViewType.getAdapter().getAmazingView(position, null, listViewType);
                                v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                int offest=v.getMeasuredHeight();
                                listViewType.smoothScrollToPositionFromTop(position,offest);
                            }
                        },500);

                    }else{
                        listViewType.setSelectionFromTop(scrollindex, top);
                    }
                }else{
                    listViewType.setSelectionFromTop(scrollindex, top);
                }
            }
        }
    }

    /**
     * On a tablet in landscape (orientation 2 is Configuration.ORIENTATION_LANDSCAPE), opens the
     * first row of the time list through callDetailsPage, but only when the activity's back stack
     * is empty; the time list's adapter must be set by then.
     */
    void showFirstItem() {
        if (((MainHome_Activity) m_activity).util.isTablet) {
            if (getResources().getConfiguration().orientation == 2) {
                new Handler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        int count = ((MainHome_Activity) m_activity).getSupportFragmentManager().getBackStackEntryCount();
                        System.out.println("-----ABC--COUNT------" + count);
                        if (count == 0) {
                            if (listView.getAdapter().getCount() > 0) {
                                Session session = (Session) listView.getAdapter().getItem(0);
                                callDetailsPage(session);
                            }

                        }


                    }

                }, 1000);
            }
        }
    }

    /**
     * Row checked in the filter dialog and the active filter: 0 is "All", k is the k-th date or
     * track in the dialog's order. Tab switches and init on the agenda tab reset it to 0.
     */
    int filterIndex = 0;

    /**
     * Set when a details page is opened; onCreateView reads and clears it to restore the tab on
     * return.
     */
    boolean isDetailClick = false;

    /**
     * Clearing the search box fires the text watcher, which redraws the current tab from
     * dataObject. The agenda tab is then rebuilt from the database each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (edtxt_search != null)
            edtxt_search.setText("");
        if (selectedTab == 3) {
            populateBookMarkListView();
        }
    }

    /**
     * Bookmarks are synced from the server when online, and the local copy is shown otherwise.
     * They are the user's own, so with no user the login dialog comes first.
     */
    private void getBookMarkSessions() {
        // After the login dialog finishes, the method calls itself again and goes on once
        // util.user is set.
        if (((MainHome_Activity) m_activity).util.user == null) {
            ((MainHome_Activity) m_activity).showLoginDialog(new ProcessTask() {
                @Override
                public void completeTask() {
                    getBookMarkSessions();
                }
            });
            return;
        }
        if (UtilClass.isNetworkAvailable(m_activity)) {
            // The token is read only for a user with a non-blank userID; the task is given userID,
            // eventID and "1" and reports back through completeTask.
            String accessToken = ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0 ? ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;

            new GetBookmarkTask(m_activity, accessToken, ((MainHome_Activity) m_activity).databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    // The callback may arrive after the fragment has left its activity; isAdded
                    // skips the redraw then.
                    if (isAdded()) {
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        populateBookMarkListView();
                    }
                }
            }).execute(new String[]{((MainHome_Activity) m_activity).util.user.userID, ((MainHome_Activity) m_activity).util.currentevents.eventID, "1"});
        } else {
            populateBookMarkListView();
        }
    }

    /**
     * Builds the agenda list from three sources: sessions bookmarked under the attending ID from
     * getBookmarkByEntityID, sessions flagged as added to the device calendar after
     * removeDataFromCalender refreshes those flags, and sessions the attendee has checked into.
     * Online, the checked-in part, de-duplication, sorting and drawing happen in getOnlineAttende
     * after it refreshes attendees; offline they happen here from the stored attendee. util.user
     * must be non-null.
     */
    private void populateBookMarkListView() {
        dbHandler.open();
        bookmarkSessionObjList = new ArrayList<>();

        String attendingID = dbHandler.getBookmarkByEntityID(
                ((MainHome_Activity) m_activity).util.currentevents.eventID, "2",
                ((MainHome_Activity) m_activity).util.user.userID);

        // Without an attending ID the list starts empty and only calendar-added and checked-in
        // sessions can fill it.
        if (attendingID != null && attendingID.trim().length() > 0)
            bookmarkSessionObjList = dbHandler.getBookmarkSession(
                    ((MainHome_Activity) m_activity).util.currentevents.eventID,
                    ((MainHome_Activity) m_activity).util.user.userID, attendingID);


        removeDataFromCalender();
        // Calendar-added sessions are read after their flags are refreshed and appended; the
        // bookmark read can return null, so the list is recreated before appending.
        ArrayList<Session> tempSessions = dbHandler
                .getAddedCalenderSession(((MainHome_Activity) m_activity).util.currentevents.eventID);
        if (tempSessions != null && !tempSessions.isEmpty()) {
            if (bookmarkSessionObjList == null)
                bookmarkSessionObjList = new ArrayList<>();
            bookmarkSessionObjList.addAll(tempSessions);
        }


        boolean isnetwork = UtilClass.isNetworkAvailable(m_activity);
        if (isnetwork) {
            getOnlineAttende();
        } else {
            // Offline, checked-in sessions come from the stored attendee record's attending value.
            Attendee a = dbHandler.getAttendeeByID(
                    ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID);
            if (a != null) {

                String attending = a.attending;
                if (a != null && attending != null && attending.trim().length() > 0) {
                    ArrayList<Session> checkedinSession = dbHandler.getAllCheckedInSession(((MainHome_Activity) m_activity).util.currentevents.eventID, attending, "");
                    if (checkedinSession != null && !checkedinSession.isEmpty())
                        bookmarkSessionObjList.addAll(checkedinSession);
                }
            }
            // Duplicates from the three sources are removed before sorting, because
            // removeDuplicateValue leaves the list in HashMap order.
            removeDuplicateValue();
            if (bookmarkSessionObjList != null && !bookmarkSessionObjList.isEmpty()) {
                // Sorts by start date and time parsed with DATE_FORMAT, so on the same day "09:30"
                // comes before "14:00"; a pair where either side fails to parse compares equal.
                Collections.sort(bookmarkSessionObjList, new Comparator<Session>() {
                    public int compare(Session a, Session b) {

                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, new Locale("en"));
                        try {

                            Date d1 = sdf.parse(a.startDate + " " + a.startTime);
                            Date d2 = sdf.parse(b.startDate + " " + b.startTime);
                            return d1.compareTo(d2);
                        } catch (Exception e) {
                            return 0;
                        }

                    }
                });
            }
            // The offline path closes the database opened at the start of this method; the online
            // path leaves closing to getOnlineAttende.
            dbHandler.close();
            setTab(selectedTab, bookmarkSessionObjList, layoutChildObjList,
                    trackSessionObjList);
            if (selectedTab == 3) {
                if (listViewType != null) {
                    listViewType.setSelectionFromTop(scrollindex, top);
                }
            }

        }
    }

    /**
     * Refreshes the stored calendar flag of every session recorded as added: 1 when
     * checkSessionExists finds a matching event in the device calendar, 0 otherwise.
     * populateBookMarkListView calls this just before reading getAddedCalenderSession again.
     */
    public void removeDataFromCalender() {


        ArrayList<Session> tempSessions = dbHandler.getAddedCalenderSession(((MainHome_Activity) m_activity).util.currentevents.eventID);
        if (tempSessions != null && !tempSessions.isEmpty()) {
            for (int i = 0; i < tempSessions.size(); i++) {
                if (checkSessionExists(m_activity.getContentResolver(), tempSessions.get(i))) {
                    dbHandler.addorremoveFromCalender(tempSessions.get(i).instanceId, 1);
                } else {
                    dbHandler.addorremoveFromCalender(tempSessions.get(i).instanceId, 0);
                }
            }
        }
    }

    /**
     * Pattern for a startDate and startTime joined by a space, used in checkSessionExists and when
     * sorting the agenda.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Looks for a device calendar event matching the session. Every event not marked deleted is
     * read from CalendarContract.Events; a row matches when its title equals the session title
     * ignoring case, its dtstart and dtend equal the session's UTC start and end converted by
     * util.convertUTCtoLocal, and its location equals the session location ignoring case. Returns
     * false for a null cursor or when no row matches. Reading the calendar provider needs the
     * READ_CALENDAR permission.
     */
    @SuppressLint("NewApi")
    private boolean checkSessionExists(ContentResolver cr, Session session) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        try {
            if (session.startTime.contains(".")) {
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            } else {
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.trim());
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.trim());
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        String[] selectionArgs = null;

        Cursor cursor1 = cr.query(CalendarContract.Events.CONTENT_URI,
                new String[]{"calendar_id", "title", "description",
                        "dtstart", "dtend", "eventLocation"},
                "( (deleted != 1) )", selectionArgs, null);
        if (cursor1 == null)
            return false;
        cursor1.moveToFirst();

        // The array is used only for its length, which bounds the loop to the cursor's row count;
        // an empty cursor gives no iterations and false.
        String[] CalNames = new String[cursor1.getCount()];
        boolean isExist = false;
        String utcSTime = session.UtcstartTime.trim();
        String utcETime = session.UtcendTime.trim();
        if (session.startTime.contains("."))
            session.startTime.replace(".", ":");
        if (session.endTime.contains("."))
            session.endTime.replace(".", ":");
        // Expected dtstart and dtend in milliseconds, compared as exact values by isMillis.
        long sd = util.convertUTCtoLocal(session.UtcstartDate + " " + utcSTime);
        long ed = util.convertUTCtoLocal(session.UtcendDate + " " + utcETime);

        for (int i = 0; i < CalNames.length; i++) {
            System.out.println("Session Name:-" + cursor1.getString(1));
            // Column indexes follow the projection above: 1 title, 3 dtstart, 4 dtend, 5
            // eventLocation; a null or blank title or a null location never matches.
            if (cursor1.getString(1) != null
                    && cursor1.getString(1).trim().length() > 0
                    && cursor1.getString(1).equalsIgnoreCase(session.title)
                    && isMillis(cursor1.getString(3), sd)
                    && isMillis(cursor1.getString(4), ed)
                    && cursor1.getString(5) != null
                    && cursor1.getString(5).equalsIgnoreCase(session.location)) {
                isExist = true;
                break;
            }
            cursor1.moveToNext();
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        return isExist;
    }

    /**
     * True when value is the decimal text of exactly the expected millisecond count: "1000"
     * against 1000 is true, while null or "abc" gives false instead of throwing.
     */
    static boolean isMillis(String value, long expected) {
        try {
            return value != null && Long.parseLong(value) == expected;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Hides the keyboard and clears ISDETAIL_CLICKED, so the next draw of tabs 1 and 3 may scroll
     * to the current session. A tap on the tab already selected does nothing.
     */
    @Override
    public void onClick(View v) {

        if (m_activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
        UtilClass.ISDETAIL_CLICKED = false;
        switch (v.getId()) {
            // Switching to tracks resets the filter and the tracks tab's saved scroll. The search
            // box is cleared after selectedTab changes, so its watcher briefly draws the new tab
            // from the old dataObject; setTab then replaces that with the full session list.
            case R.id.btnCategory:
                if (selectedTab != 2) {

                    MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Session-Tracks");
                    selectedTab = 2;
                    trackcrollindex = 0;
                    tracktop = 0;
                    filterIndex = 0;

                    if (edtxt_search != null)
                        edtxt_search.setText("");
                    setTab(selectedTab, sessionObjList,
                            layoutChildObjList, trackSessionObjList);
                }
                break;

            // The time tab resets the same way; setTab reapplies a saved date only with a non-zero
            // filterIndex, so after this reset all sessions show.
            case R.id.btnDate:

                if (selectedTab != 1) {

                    MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Session-Time");
                    selectedTab = 1;
                    filterIndex = 0;
                    timescrollindex = 0;
                    timetop = 0;

                    if (edtxt_search != null)
                        edtxt_search.setText("");
                    setTab(selectedTab, sessionObjList,
                            layoutChildObjList, trackSessionObjList);
                }
                break;

            // The agenda tab loads through getBookMarkSessions instead of setTab, which may first
            // show the login dialog.
            case R.id.btnType:
                if (selectedTab != 3) {

                    MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + ": Session-MyAgenda");
                    selectedTab = 3;
                    filterIndex = 0;
                    scrollindex = 0;
                    top = 0;

                    if (edtxt_search != null)
                        edtxt_search.setText("");

                    getBookMarkSessions();
                }
                break;
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;

            // Opens MyNewScheduleList_Fragment for the signed-in user's ID, so util.user must be
            // non-null; the case has no break and falls into default, which only breaks.
            case R.id.tv_addComment:
                Bundle bundle_argument_1 = new Bundle();
                bundle_argument_1.putString("ATTENDEEID", ((MainHome_Activity) m_activity).util.user.userID);
                ((MainHome_Activity) m_activity).util.startFragment(this,
                        new MyNewScheduleList_Fragment(), "MyNewScheduleList_Fragment",
                        bundle_argument_1);
            default:
                break;
        }
    }

    /**
     * Maps each date label shown in the filter dialog ("MMM d, yyyy" in the default locale) to the
     * raw "yyyy-MM-dd" startDate it came from. It is rebuilt when the dialog opens on tab 1 or 3
     * and read when a date is picked; sessions on the same day share one key.
     */
    HashMap<String, String> filterKeyMap;

    /**
     * Builds and shows the filter dialog for the current tab: dates of the sessions on tab 1,
     * track headings on tab 2, dates of the agenda sessions on tab 3, each list headed by an "All"
     * row at position 0. Picking a row dismisses the dialog and redraws through filterSession, or
     * inline for the agenda tab; position 0 restores the whole list.
     */
    void openFilterDialog() {
        String filter = "";
        // Title is "Filter by " plus the tab's caption setting; the agenda tab uses the fixed text
        // "Filter by Date".
        if (selectedTab == 1) {
            filter = "Filter by "+dbHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID);
        } else if (selectedTab == 2) {
            filter = "Filter by "+dbHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID);
        } else if (selectedTab == 3) {
            filter = "Filter by Date";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        LayoutInflater inflate = m_activity.getLayoutInflater();
        View convertView = inflate.inflate(R.layout.filter_dialog,
                null);
        builder.setView(convertView);

        final ListView lv = (ListView) convertView
                .findViewById(R.id.listView);

        Button cancelBtn = (Button) convertView.findViewById(R.id.btn_csdialog_cancel);
        cancelBtn.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        View bottomline = convertView.findViewById(R.id.view_bottom);
        bottomline.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        TextView tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvtitle.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        View separator = convertView.findViewById(R.id.view_sep);
        separator.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position>-1) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    // The picked label is kept in selectedfilterdate so setTab can reapply it
                    // later; filterSession translates it back to a raw date through filterKeyMap.
                    if (selectedTab == 1) {
                        selectedfilterdate = (String) lv.getAdapter().getItem(
                                position);
                        filterSession(null, selectedfilterdate, position);
                    } else if (selectedTab == 2) {
                        // The picked LayoutChild's key is a track's instanceId, or "-1" for "All"
                        // at position 0, where filterSession does not read the key.
                        selectedTrack = (LayoutChild) lv.getAdapter()
                                .getItem(position);
                        if (selectedTrack != null) {

                            filterSession(selectedTrack, null, position);

                        }
                    } else if (selectedTab == 3) {
                        ArrayList<Session> filterSessionList = new ArrayList<>();
                        filterIndex = position;
                        // Position 0 shows all agenda sessions by reusing bookmarkSessionObjList
                        // itself; other positions keep sessions whose startDate equals the raw
                        // date the label maps to.
                        if (position == 0) {
                            filterSessionList = bookmarkSessionObjList;
                        } else {
                            if (bookmarkSessionObjList != null) {
                                String selectedSDate = (String) lv.getAdapter().getItem(position);
                                String dateKeyValue = filterKeyMap.get(selectedSDate);
                                for (Session s : bookmarkSessionObjList) {

                                    if (s.startDate.equalsIgnoreCase(dateKeyValue)) {
                                        filterSessionList.add(s);
                                    }
                                }
                            }
                        }
                        // The result becomes dataObject so later search text narrows the filtered
                        // agenda.
                        dataObject = filterSessionList;
                        String searchText = edtxt_search.getText().toString();
                       ArrayList<Session>list=getSearchResult(dataObject,searchText);
                        populateList(selectedTab, list, layoutChildObjList, trackSessionObjList);
                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
        tv.setText(filter);

        // Date labels are collected from sessionObjList; start dates that are blank or fail
        // "yyyy-MM-dd" parsing are left out after the stack trace is printed.
        if (selectedTab == 1) {

            //Date filter

            if (filterKeyMap == null) {

                filterKeyMap = new HashMap<>();
            }

            filterKeyMap.clear();
            final SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy");

            if (sessionObjList != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                for (Session s : sessionObjList) {
                    String key = s.startDate.trim();

                    if (key != null && key.length() > 0) {
                        try {
                            Date date = sdf.parse(key);
                            filterKeyMap.put(sdfDest.format(date), key);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Labels are sorted by parsing them back with the same formatter, so they order by
            // date rather than alphabetically; "All" is inserted at 0 afterwards so each row's
            // position matches filterIndex. Sessions on two distinct days give three rows: All,
            // the earlier day, the later day.
            ArrayList<String> keyList = new ArrayList<>(filterKeyMap.keySet());

            Collections.sort(keyList, new Comparator<String>() {
                public int compare(String a, String b) {
                    try {
                        Date date1 = sdfDest.parse(a);
                        Date date2 = sdfDest.parse(b);
                        return date1.compareTo(date2);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            keyList.add(0, "All");
            StringAdapter adapter = new StringAdapter(this,
                    android.R.layout.simple_list_item_single_choice, keyList);
            lv.setAdapter(adapter);
            // Checks the row of the active filter; after a tab switch filterIndex is 0 and "All"
            // is checked.
            if (filterIndex > -1)
                lv.setItemChecked(filterIndex, true);
        } else if (selectedTab == 2) {
            //Track Filter
            ArrayList<LayoutChild> tracfilterobjList = new ArrayList<>();

            // The first row "All" has key "-1"; each track heading follows in trackSessionObjList
            // order with its trimmed instanceId as key, matching how filterSession compares
            // parentID.
            LayoutChild child = new LayoutChild();
            child.key = "-1";
            child.value = "All";
            tracfilterobjList.add(child);
            if (trackSessionObjList != null) {

                for (Session session : trackSessionObjList) {
                    LayoutChild filterObj = new LayoutChild();
                    filterObj.key = session.instanceId.trim();
                    filterObj.value = session.title;
                    tracfilterobjList.add(filterObj);
                }
            }

            FilterAdapter filterAdapter = new
                    FilterAdapter(this, android.R.layout.simple_list_item_single_choice, tracfilterobjList);
            lv.setAdapter(filterAdapter);
            if (filterIndex > -1)
                lv.setItemChecked(filterIndex, true);
        } else if (selectedTab == 3) {
            // Same date list as tab 1, built from the agenda sessions instead of sessionObjList.
            if (filterKeyMap == null) {

                filterKeyMap = new HashMap<>();
            }

            filterKeyMap.clear();
            final SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy");

            if (bookmarkSessionObjList != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                for (Session s : bookmarkSessionObjList) {
                    String key = s.startDate.trim();

                    if (key != null && key.length() > 0) {
                        try {
                            Date date = sdf.parse(key);
                            filterKeyMap.put(sdfDest.format(date), key);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ArrayList<String> keyList = new ArrayList<>(filterKeyMap.keySet());

            Collections.sort(keyList, new Comparator<String>() {
                public int compare(String a, String b) {
                    try {
                        Date date1 = sdfDest.parse(a);
                        Date date2 = sdfDest.parse(b);
                        return date1.compareTo(date2);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
            keyList.add(0, "All");
            StringAdapter adapter = new StringAdapter(this,
                    android.R.layout.simple_list_item_single_choice, keyList);
            lv.setAdapter(adapter);
            if (filterIndex > -1)
                lv.setItemChecked(filterIndex, true);
        }

        // The dialog opens only when there is at least one option besides "All"; otherwise nothing
        // is shown.
        dialog = builder.create();
        if (lv.getCount() > 1) {
            dialog.show();
            final int finalTrackHeight = 20;

            // Posted to the main thread's queue so it runs after show() returns. The window height
            // is list + cancel button + twice its top and bottom padding + title + 20 px, with
            // width left as wrap-content: a 300 px list, a 48 px button with 8 px padding on each
            // side and a 40 px title give 300 + 80 + 40 + 20 = 440 px.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    int height = lv.getHeight() +
                            (cancelBtn.getHeight() + cancelBtn.getTotalPaddingTop() * 2 + cancelBtn.getTotalPaddingBottom() * 2)
                            + tv.getHeight() + finalTrackHeight;
                    dialog.getWindow().setLayout(
                            ViewGroup.LayoutParams.WRAP_CONTENT, height);
                }
            });

        }
    }

    /**
     * Applies the chosen filter for the current tab and redraws it; filterbtnIndex becomes
     * filterIndex and 0 means "All". Tab 1 keeps sessions whose startDate equals the raw date
     * timeFilter maps to in filterKeyMap, so openFilterDialog must have built the map for any
     * index other than 0. Tab 2 keeps sessions whose trimmed parentID equals the track key
     * ignoring case. In both, the result becomes dataObject and the current search text is
     * applied; other tabs do nothing here.
     */
    private void filterSession(LayoutChild track, String timeFilter,
                               int filterbtnIndex) {
        if (selectedTab == 1) {
            ArrayList<Session> filterSessionList = new ArrayList<>();
            filterIndex = filterbtnIndex;
            if (filterbtnIndex == 0) {

                // Index 0 shares sessionObjList itself rather than a copy.
                filterSessionList = sessionObjList;
            } else {
                if (sessionObjList != null) {

                    String dateKeyValue = filterKeyMap.get(timeFilter);
                    for (Session s : sessionObjList) {

                        if (s.startDate.equalsIgnoreCase(dateKeyValue)) {
                            filterSessionList.add(s);
                        }
                    }
                }
            }
            dataObject = filterSessionList;
            String searchText = edtxt_search.getText().toString();
           ArrayList<Session>list=getSearchResult(dataObject,searchText);
            populateList(selectedTab, list, layoutChildObjList,
                    trackSessionObjList);

        } else if (selectedTab == 2) {
            ArrayList<Session> filterSessionList = new ArrayList<>();
            ArrayList<Session> filterTrackSessionList = new ArrayList<>();

            filterIndex = filterbtnIndex;
            if (filterbtnIndex == 0) {
                filterSessionList = sessionObjList;
                // All tracks are copied, so the clear at the end does not empty
                // trackSessionObjList.
                filterTrackSessionList
                        .addAll(trackSessionObjList);
            } else {
                if (sessionObjList != null) {

                    for (Session s : sessionObjList) {
                        if (s.parentID.trim().equalsIgnoreCase(track.key)) {
                            filterSessionList.add(s);
                        }
                    }
                    // A new Session carrying only the picked track's key and title becomes the one
                    // heading passed on; a one-element list is never handed to the comparator in
                    // populateList, so its titleDisplayOrder is not parsed.
                    Session s = new Session();
                    s.instanceId = track.key;
                    s.title = track.value;

                    filterTrackSessionList.add(s);
                }
            }
            dataObject = filterSessionList;
            String searchText = edtxt_search.getText().toString();

            ArrayList<Session>list=getSearchResult(dataObject,searchText);

            populateList(selectedTab, list,
                    layoutChildObjList, filterTrackSessionList);

            // Clearing after the draw does not change the shown tracks, because populateList
            // copied them into its own list.
            filterTrackSessionList.clear();
        }
    }

    /**
     * Refreshes the event's attendee records from the server, then finishes the agenda list. A
     * non-cancellable progress dialog covers the screen during the request. The background step
     * posts the request, stores the returned attendees, deletes those listed as deleted and saves
     * the last-modified time; onPostExecute then adds the user's checked-in sessions to
     * bookmarkSessionObjList, removes duplicates, sorts by start and draws the current tab.
     * onPostExecute runs even if the request failed, using whatever attendee record is stored.
     */
    private void getOnlineAttende() {
        new AsyncTask<Object, Object, Object>() {
            private ProgressDialog progdialog;
            // encKey is a fresh random 16-character string per task, passed to getCustomHeader
            // together with the preferences and the user's e-mail.
            String webstring = "", encKey = EncryptionDecryption.RandomString(16);
            AppPreferences pref = new AppPreferences(m_activity);

            @Override
            public void onPreExecute() {
                progdialog = new ProgressDialog(m_activity,
                        R.style.CustomDialogTheme);
                progdialog.show();
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false);

                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    HttpManager Http_Mgr = new HttpManager();
                    String eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
                    dbHandler.open();
                    dbHandler.getLastUpdateTime("ATTENDEES", eventID, "0");
                    try {
                        JSONObject jsonobj = new JSONObject();
                        // Request body: the event ID encrypted into both parentID and id, "0"
                        // encrypted into strVar, an empty attr2 and requestID "default".
                        jsonobj.put("parentID", EncryptionDecryption.encryptString(eventID, ""));
                        jsonobj.put("id", EncryptionDecryption.encryptString(eventID, ""));
                        jsonobj.put("strVar", EncryptionDecryption.encryptString("0", ""));
                        jsonobj.put("attr2", "");
                        jsonobj.put("requestID", "default");
                        Http_Mgr.setRequestEntity(jsonobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty e-mail is sent when no user is signed in.
                    String userMailID = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email
                            : "";
                    String customerKey = "YOUR_CUSTOMER_KEY";
                    Http_Mgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(m_activity, encKey, pref, userMailID, eventID, customerKey));
                    String server_add = "/E2MService.svc/Attendees";
                    try {
                        webstring = Http_Mgr.sendHttpRequest(server_add, 1);

                        // Only a non-blank response is parsed; the database opened above is closed
                        // at the end of this block or in the CS_Exception handler.
                        if (!UtilClass.isNullOrBlank(webstring)) {
                            // A non-empty RefreshToken response header replaces the stored
                            // WF_ACCESSTOKEN.
                            String refreshToken = Http_Mgr.getResponseHeader().get("RefreshToken");

                            if (refreshToken != null && !refreshToken.isEmpty())
                                pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
                            ParseAttendee parserObj = new ParseAttendee();
                            parserObj.doParse(webstring, "5", eventID, eventID,
                                    "Default");

                            if (!UtilClass.isNullOrBlank(parserObj.deleted)) {
                                // Deleted attendee IDs arrive as one comma-separated string;
                                // toSqlValueList turns them into escaped SQL literals and the
                                // event ID is escaped too, so both enter the statement as quoted
                                // literals.
                                String query = "DELETE FROM Attendee WHERE EventID=" + DatabaseUtils.sqlEscapeString(parserObj.eventID)
                                        + " AND AttendeeID IN (" + toSqlValueList(parserObj.deleted) + ")";
                                dbHandler.ExecuteRequest(query);
                            }

                            if (parserObj.attendeList != null) {

                                // Each parsed attendee is written with insertAttendee.
                                for (Attendee a : parserObj.attendeList) {
                                    dbHandler.insertAttendee(a);
                                }
                            }


                            // The last-modified value is stored under "ATTENDEES" for this event.
                            if (!UtilClass.isNullOrBlank(parserObj.lastModifiedDate))
                                dbHandler.insertLastUpdateTime("ATTENDEES", parserObj.lastModifiedDate, parserObj.eventID, null);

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
                // Dismisses the progress dialog before rebuilding the list.
                if (progdialog != null
                        && progdialog.isShowing()) {
                    progdialog.cancel();
                }
                Attendee a = null;
                dbHandler.open();


                // The user's stored attendee record supplies the attending value used to find
                // checked-in sessions; util.user must be non-null.
                if ((MainHome_Activity) m_activity != null) {
                    a = dbHandler.getAttendeeByID(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID);
                }

                if (a != null) {

                    String attending = a.attending;
                    if (a != null && attending != null && attending.trim().length() > 0) {
                        ArrayList<Session> checkedinSession = dbHandler
                                .getAllCheckedInSession(
                                        ((MainHome_Activity) m_activity).util.currentevents.eventID,
                                        attending, "");

                        if (checkedinSession != null && !checkedinSession.isEmpty()) {
                            if (bookmarkSessionObjList == null)
                                bookmarkSessionObjList = new ArrayList<>();
                            bookmarkSessionObjList.addAll(checkedinSession);
                        }
                    }
                }
                // Same de-duplicate-then-sort order as the offline branch of
                // populateBookMarkListView.
                removeDuplicateValue();
                if (bookmarkSessionObjList != null && !bookmarkSessionObjList.isEmpty()) {
                    Collections.sort(bookmarkSessionObjList, new Comparator<Session>() {
                        public int compare(Session a, Session b) {

                            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, new Locale("en"));
                            try {

                                Date d1 = sdf.parse(a.startDate + " " + a.startTime);
                                Date d2 = sdf.parse(b.startDate + " " + b.startTime);
                                return d1.compareTo(d2);
                            } catch (Exception e) {
                                return 0;
                            }

                        }
                    });
                }
                dbHandler.close();
                if ((MainHome_Activity) m_activity != null) {
                    setTab(selectedTab, bookmarkSessionObjList,
                            layoutChildObjList, trackSessionObjList);
                    if (selectedTab == 3) {
                        if (listViewType != null) {
                            listViewType.setSelectionFromTop(scrollindex, top);
                        }
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Turns a comma-separated ID string into SQL string literals for an IN clause: each item is
     * trimmed, one surrounding pair of matching single or double quotes is removed, empty items
     * are skipped, and the rest are escaped with DatabaseUtils.sqlEscapeString. For example the
     * input 'a', "b",, c gives 'a','b','c'.
     */
    private static String toSqlValueList(String values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values.split(",")) {
            String item = value.trim();
            // A lone quote character both starts and ends with a quote; requiring length above 1
            // keeps substring(1, 0) from throwing.
            if (item.length() > 1
                    && ((item.startsWith("'") && item.endsWith("'"))
                    || (item.startsWith("\"") && item.endsWith("\"")))) {
                item = item.substring(1, item.length() - 1);
            }
            if (item.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(',');
            sb.append(DatabaseUtils.sqlEscapeString(item));
        }
        return sb.toString();
    }

    /**
     * Keeps one session per instanceId: HashMap.put lets a later duplicate replace an earlier one,
     * so the last occurrence wins. The list is rewritten in place in the map's iteration order,
     * which callers fix by sorting afterwards.
     */
    public void removeDuplicateValue() {
        if (bookmarkSessionObjList != null && !bookmarkSessionObjList.isEmpty()) {
            HashMap<String, Session> map = new HashMap<>();

            for (int i = 0; i < bookmarkSessionObjList.size(); i++) {

                map.put(bookmarkSessionObjList.get(i).instanceId, bookmarkSessionObjList.get(i));
            }

            if (!map.isEmpty()) {
                bookmarkSessionObjList.clear();
                bookmarkSessionObjList.addAll(map.values());
            }
        }
    }

    /**
     * Adapter for the date rows of the filter dialog, showing each string in black text.
     */
    class StringAdapter extends ArrayAdapter<String> {
        private ArrayList<String> objects;
        private Activity context;

        StringAdapter(Fragment sessionfragment, int textViewResourceId,
                      ArrayList<String> objects) {
            // Both the superclass and the layout inflater use the fragment's activity, so the
            // fragment must be attached when the adapter is built and used.
            super(sessionfragment.getActivity(), textViewResourceId, objects);
            this.objects = objects;
            this.context = sessionfragment.getActivity();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // first check to see if the view is null. if so, we have to
            // inflate it.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row layout is the platform single-choice layout whatever textViewResourceId
                // the constructor received; the holder caches its text1 view for recycled rows.
                convertView = inflater.inflate(
                        android.R.layout.simple_list_item_single_choice, null);
                holder.tv_text = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String testdata = objects.get(position);
            holder.tv_text.setText(testdata);
            holder.tv_text.setTextColor(Color.BLACK);

            return convertView;
        }

        private class ViewHolder {
            TextView tv_text;
        }

    }

    /**
     * Applies the event's top-bar colour to the header in both the fragment view and the activity,
     * assigns the tab button and search box fields that onCreateView uses afterwards, and tints
     * the bell with the icon-back colour. bell must already be found, as onCreateView does before
     * calling this.
     */
    @Override
    public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) m_activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        btnDate = (TextView) view.findViewById(R.id.btnDate);
        btnCategory = (TextView) view.findViewById(R.id.btnCategory);
        btnType = (TextView) view.findViewById(R.id.btnType);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);

        bell.setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
    }


    /**
     * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
     * null through reflection. If the field is absent or cannot be written, the checked exception
     * is rethrown as RuntimeException, so the detach itself fails.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears ISDETAIL_CLICKED so the redraw may scroll to the current session, then reloads
     * through init when online; an exception thrown while init starts its work stops the spinner.
     * Offline, init is not called: a toast is shown and the spinner is stopped.
     */
    @Override
    public void onRefresh() {
        UtilClass.ISDETAIL_CLICKED = false;
        final boolean isnetwork = UtilClass.isNetworkAvailable(m_activity);
        if (isnetwork) {
            try {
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
}
