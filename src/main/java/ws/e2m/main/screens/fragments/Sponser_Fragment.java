/*
 * Lists an event's sponsors from the local database in either a category list or a name list,
 * shows the tabs that per-event settings enable, and narrows the rows by search text, a
 * multi-select category dialog and removable filter chips. Loading runs initDB, then setTab, which
 * stores the lists in fields and filters them through getSearchResult, and finally populateList,
 * which puts a new SponsorAdapter on the active list. Search edits, the filter dialog's OK button
 * and chip removal all re-run that filter against the stored dataObject and datasponsortypeList.
 * Shared state is selectedTab (1 for categories, 2 for names) and selectedCategory, where "-1"
 * stands for every type. Tapping a row opens a detail or web page and sets isDetailClick, so a
 * recreated view keeps its tab and filter while onPause and onResume carry the scroll position
 * across.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SponsorAdapter;
import ws.e2m.main.adapters.SponsorFilterAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSponserTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class Sponser_Fragment extends Fragment implements OnClickListener,
        ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Same object as m_activity, cast once in onCreateView; it supplies util, databaseHandler and
     * the event branding colours used throughout.
     */
    private MainHome_Activity activity;
    /**
     * The category list is the one shown when selectedTab is 1 and the name list when it is 2;
     * populateList hides both and then reveals only the active one.
     */
    private AmazingListView amazlv_catlist, amazlv_namelist;
    private ImageView homebtn, iv_filter;
    private TextView txt_topHeading, txt_abc;
    private RelativeLayout bell_rell;
    private DataBaseHandler dbHandler;
    /**
     * Full, unfiltered sponsor list from the last initDB; tab switches pass it to setTab so each
     * tab starts from every sponsor.
     */
    ArrayList<Sponsor> sponsorlist;
    /**
     * The sponsor list setTab last received; every search, including the TextWatcher and
     * populateFilteredList, filters this list rather than sponsorlist.
     */
    ArrayList<Sponsor> dataObject;
    /**
     * Every sponsor type for the event, sorted by value ignoring case; the filter dialog and type
     * lookups by key read from it.
     */
    ArrayList<LayoutChildSponsor> sponsortypeList;
    /**
     * Types handed to the category adapter; populateFilteredList narrows it to the selected
     * categories, and setTab only replaces it when no narrowing selection is active.
     */
    ArrayList<LayoutChildSponsor> datasponsortypeList;
    private EditText edtxt_search;
    /**
     * A–Z jump dialog built once per onCreateView; openSlidingFilter refills its letter row each
     * time it is opened.
     */
    Dialog discoverDialog;
    private TextView tv_cat_tab, tv_name_tab;
    private LinearLayout ll_sp_category, ll_sp_name;
    private InputMethodManager imm;
    private GeneralSwipeRefreshLayout swipeLayout;
    private LinearLayout ll_tabs;
    private View vw_name, vw_type;
    /**
     * 1 means the category tab and 2 the name tab; onCreateView may overwrite it from the
     * settings, and onPause/onResume use it to pick which list's scroll to save and restore.
     */
    private int selectedTab = 1;
    private LinearLayout ll_no_result;
    /**
     * Keys of the chosen sponsor types; "-1" stands for All, and populateFilteredList also treats
     * an empty list as all types.
     */
    private ArrayList<String> selectedCategory = new ArrayList<String>();
    public HorizontalScrollView hoizontal_filter;
    public LinearLayout linear_horizontal;
    Activity m_activity;
    /**
     * Scroll index and pixel offset of the category list saved in onPause and restored in
     * onResume; the next two fields do the same for the name list.
     */
    int scrollTypeindex = 0;
    int typetop = 0;
    int scrollNamesindex = 0;
    int nametop = 0;
    /* -- Universal image loader --- */
    DisplayImageOptions options;
    /**
     * Shared universal-image-loader instance passed with options to every SponsorAdapter.
     */
    ImageLoader imageLoader;
    /* ------ End ----- */
    private ArrayList<Sponsor> tempList = new ArrayList<Sponsor>();
    /**
     * Rows of the filter dialog: an "All" entry at position 0, then each non-private type that has
     * at least one sponsor; the item click listener reads its size.
     */
    private ArrayList<LayoutChildSponsor> tmpsponsortypeList = null;
    /**
     * Filter dialog currently built; the OK listener dismisses whatever instance this field holds
     * when it is clicked.
     */
    AlertDialog dialog;
    /**
     * Set by callDetailsPage; when the view is recreated after returning from a detail page,
     * onCreateView skips choosing the tab and resetting the category selection.
     */
    boolean isDetailClick = false;
    /**
     * Becomes true once the filter dialog's OK button applies a selection, after which setTab
     * rebuilds the filter chips on tab 1.
     */
    boolean isFilterClicked = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onCreate and onCreateView can reach the hosting activity; both cast it to
        // MainHome_Activity.
        m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* -- Universal image loader --- */
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // The display options built above use a blank drawable for empty or failed URIs, cache in
        // memory and on disk, decode as RGB_565 with power-of-two subsampling to cut bitmap
        // memory, and fade images in over 300 ms; the loader singleton is initialised here with
        // the default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(((MainHome_Activity) m_activity)));
        /* ------ End ----- */
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.sponser_fragment_view, container,
                false);
        imm = (InputMethodManager) m_activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Later methods use this typed reference; it must be set before branding, setTab and
        // callDetailsPage run.
        activity = (MainHome_Activity) m_activity;
        dbHandler = DataBaseHandler.getInstance(m_activity);
        /* --- Setting Background --- */
        LinearLayout background1 = (LinearLayout) view
                .findViewById(R.id.ll_sponsorlist);
        activity.setBackground(background1);

        ll_sp_category = (LinearLayout) view.findViewById(R.id.ll_sp_category);
        ll_sp_name = (LinearLayout) view.findViewById(R.id.ll_sp_name);
        ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
        // Both tab containers start hidden; setTab reveals one or both according to the
        // spon_Categorytab_Enable and spon_Nametab_Enable settings.
        ll_sp_category.setVisibility(View.GONE);
        ll_sp_name.setVisibility(View.GONE);
        /* --- Home --- */
        homebtn = (ImageView) (m_activity.findViewById(R.id.btn_home));
        // The home button belongs to the activity layout, so it is shown only when the sliding
        // side menu is enabled and toggles that menu through onClick.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);
        /* --- Top Header Text ---- */
        txt_topHeading = (TextView) (m_activity
                .findViewById(R.id.txt_topHeading));
        // The bell container also lives in the activity layout; onPause hides it and
        // setNotificationStatus is called here and in onResume.
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        // The database is opened only for the header caption query and closed again straight
        // after.
        dbHandler.open();
        /* --- set Title ---- */
        txt_topHeading.setText(dbHandler.getHeaderCaptionforList(
                ((MainHome_Activity) m_activity).util.currentevents.eventID,
                String.valueOf(8)));
        dbHandler.close();
        /** Clearing quick scroll **/
        UtilClass.quicKScroll.clear();

        // Both tab labels route to onClick; vw_type and vw_name are the underline views setTab
        // colours and hides for the selected tab.
        tv_cat_tab = (TextView) view.findViewById(R.id.tv_cat_tab);
        vw_type = view.findViewById(R.id.vw_type);
        tv_cat_tab.setOnClickListener(this);
        tv_name_tab = (TextView) view.findViewById(R.id.tv_name_tab);
        vw_name = view.findViewById(R.id.vw_name);
        tv_name_tab.setOnClickListener(this);

        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        // Filter icon starts hidden and setTab shows it only on the category tab; the A–Z button
        // starts visible and setTab shows it only on the name tab.
        iv_filter.setVisibility(View.GONE);
        iv_filter.setOnClickListener(this);
        txt_abc = (TextView) view.findViewById(R.id.txt_abc);
        txt_abc.setVisibility(View.VISIBLE);
        txt_abc.setOnClickListener(this);

        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        // mutate gives the search field its own drawable state so the black tint does not leak to
        // other views sharing the same background drawable.
        edtxt_search
                .getBackground()
                .mutate()
                .setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.black),
                        PorterDuff.Mode.SRC_ATOP);
        edtxt_search.setFocusable(true);

        hoizontal_filter = (HorizontalScrollView) view
                .findViewById(R.id.hoizontal_filter);
        linear_horizontal = (LinearLayout) view
                .findViewById(R.id.linear_horizontal);

        // Touching the search field while the A–Z dialog is open closes the dialog and forces the
        // keyboard up; returning false lets the EditText still handle the touch normally.
        edtxt_search.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (discoverDialog != null) {
                    if (discoverDialog.isShowing()) {
                        discoverDialog.dismiss();
                        edtxt_search.requestFocus();
                        edtxt_search.setFocusableInTouchMode(true);
                        imm.showSoftInput(edtxt_search,
                                InputMethodManager.SHOW_FORCED);
                    }
                }
                return false;
            }
        });
        /** Search action key **/
        edtxt_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The search key only hides the keyboard and consumes the action;
                        // filtering has already happened on each keystroke.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (m_activity.getCurrentFocus() != null)
                                imm.hideSoftInputFromWindow(m_activity
                                        .getCurrentFocus().getWindowToken(), 0);
                            return true;
                        }
                        return false;
                    }
                });

        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke re-filters dataObject and rebuilds the adapter for the current
                // tab, so the list always matches the field's full text.
                String text = s.toString();
                tempList = getSearchResult(dataObject, text);
                populateList(selectedTab, tempList, datasponsortypeList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The dialog can be cancelled by back or by touching outside it; its layout must contain
        // the row_main and filter_cancel views openSlidingFilter looks up.
        discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
        discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        discoverDialog.setContentView(R.layout.demo);
        discoverDialog.setCancelable(true);
        discoverDialog.setCanceledOnTouchOutside(true);
        // Lets the activity window receive outside-touch events while the A–Z dialog floats over
        // it.
        m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        amazlv_catlist = (AmazingListView) view
                .findViewById(R.id.amazlv_catlist);
        amazlv_namelist = (AmazingListView) view
                .findViewById(R.id.amazlv_namelist);

        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        ll_no_result.setVisibility(View.GONE);

        amazlv_catlist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Only non-negative positions are looked up, and each adapter item is cast to
                // Sponsor before callDetailsPage opens it.
                if (position > -1) {
                    Sponsor row = (Sponsor) (amazlv_catlist.getAdapter()
                            .getItem(position));
                    callDetailsPage(row);
                }
            }
        });

        amazlv_namelist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                if (position > -1) {
                    Sponsor row = (Sponsor) (amazlv_namelist.getAdapter()
                            .getItem(position));
                    callDetailsPage(row);
                }
            }
        });

        swipeLayout = (GeneralSwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout
                .setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
                    @Override
                    public boolean canChildScrollUp() {
                        // The refresh gesture is allowed only when the active list is at its very
                        // top: first visible position 0 and first child's top at or below 0. For
                        // example, a first child at top -12 means the list can still scroll up, so
                        // the swipe goes to the list; an empty list has no child and keeps
                        // canScroll true, which blocks refresh.
                        boolean canScroll = true;
                        if (selectedTab == 1) {
                            if (amazlv_catlist.getFirstVisiblePosition() <= 0
                                    && amazlv_catlist.getChildAt(0) != null
                                    && amazlv_catlist.getChildAt(0).getTop() >= 0) {
                                canScroll = false;
                            }
                        } else {
                            if (amazlv_namelist.getFirstVisiblePosition() <= 0
                                    && amazlv_namelist.getChildAt(0) != null
                                    && amazlv_namelist.getChildAt(0).getTop() >= 0) {
                                canScroll = false;
                            }
                        }
                        return canScroll;
                    }
                });

        // Returning from a detail page keeps the previous tab and category selection and only
        // reloads the data.
        if (isDetailClick) {
            initDB();
        } else {
            // Settings are compared case-insensitively: both tabs enabled opens the name tab,
            // category only opens tab 1, name only opens tab 2; any other combination leaves
            // selectedTab at its current value, 1 by default.
            if(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_Enable"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE") && activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_Enable"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE")) {
                // showFirstItem is called before initDB but only posts a runnable, so on tablets
                // the first-row click happens after the lists have adapters.
                selectedTab = 2;
                showFirstItem();
            }
            else if(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_Enable"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE") && activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_Enable"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("FALSE")) {
                selectedTab = 1;
                showFirstItem();
            }
            else if(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_Enable"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("FALSE") && activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_Enable"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE")) {
                selectedTab = 2;
                showFirstItem();
            }
            // A fresh open resets the filter to All, so the chips stay hidden until the user
            // applies a filter.
            isFilterClicked = false;
            selectedCategory = new ArrayList<String>();
            selectedCategory.add("-1");
        /* Init of DB creation */
            initDB();
        }
        // Branding runs after the data load and recolours the search button, filter icon and A–Z
        // button in this view.
        branding(view);
        return view;
    }

    /**
     * Rebuilds the visible list from the current search text and category selection without
     * reloading the database.
     */
    public void doUpdateBookmarkList(){
       populateFilteredList();
    }

    private void initService() {
        String accessToken = null;
        // An access token is loaded from preferences only for a logged-in user with a non-blank
        // userID; otherwise the task receives null.
        if (((MainHome_Activity) m_activity).util.user != null
                && !UtilClass
                .isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
            accessToken = ((MainHome_Activity) m_activity).pref
                    .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                            .name());
        }
        // The task's completion callback runs initDB, so the lists refresh only after the task has
        // written its data.
        new RefreshSponserTask(m_activity, accessToken, dbHandler,
                new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // isAdded guards the callback because the task can finish after the
                        // fragment has been removed, when the swipe layout and lists no longer
                        // belong to a live screen.
                        if (isAdded()) {
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            /* Init of DB creation */
                            initDB();
                        }
                    }
                }, false).execute(null, null, null);
    }

    /**
     * Hides the keyboard, logs an analytics event, then routes by viewType: "1" opens the sponsor
     * detail fragment with the instanceId under SPONSORID, any other value opens the sponsor's
     * website in a WebFragment, and a blank website opens nothing.
     */
    private void callDetailsPage(Sponsor row) {
        if (row != null) {
            if (m_activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                        .getWindowToken(), 0);
            MyApplication.setGATracking(m_activity, "Sponsors", row.sponsorname,
                    "Sponsors viewed", null);

            // Set before navigating so that onCreateView, run again on return, keeps the tab and
            // filter instead of resetting them.
            isDetailClick = true;
            Bundle bundle = new Bundle();
            bundle.putString("SPONSORID", row.instanceId);

            if (row.viewType.equalsIgnoreCase("1")) {
                // On tablets the whole back stack is popped first so the details pane holds only
                // this sponsor's fragment; phones push the detail fragment on top of this list.
                if (activity.util.isTablet) {

                    ((MainHome_Activity) m_activity)
                            .getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Exhibitor_Sponsor_Details_Fragment_new sponsorDetailsFragment = new Exhibitor_Sponsor_Details_Fragment_new();
                    sponsorDetailsFragment.setArguments(bundle);
                    activity.util.startTabletDetailsFragment(
                            ((MainHome_Activity) m_activity),
                            sponsorDetailsFragment,
                            Exhibitor_Sponsor_Details_Fragment_new.class.getSimpleName(),
                            true, true);
                } else {
                    activity.util.startFragment(this,
                            new Exhibitor_Sponsor_Details_Fragment_new(),
                            Exhibitor_Sponsor_Details_Fragment_new.class.getSimpleName(),
                            bundle);
                }
            } else {
                // The web page receives the sponsor name as TITLE and the website as URL; on
                // tablets an AttendeBlank_Fragment is passed along with the web fragment.
                if (!UtilClass.isNullOrBlank(row.website)) {
                    Bundle bd = new Bundle();
                    bd.putString("TITLE", row.sponsorname);
                    bd.putString("URL", row.website);
                    WebFragment wf = new WebFragment();
                    wf.setArguments(bd);
                    if (activity.util.isTablet) {
                        AttendeBlank_Fragment at = new AttendeBlank_Fragment();
                        activity.util.startTabletListFragmentAdd(activity, wf,
                                "new WebFragment()",
                                false, at,
                                AttendeBlank_Fragment.class.getSimpleName());
                    } else
                        activity.util.startFragment(m_activity, wf,
                                "new WebFragment()", true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bell icon is hidden whenever the list leaves the foreground; onResume calls
        // setNotificationStatus again.
        bell_rell.setVisibility(View.GONE);

        // Only the active tab's position is saved. The offset subtracts the list's top padding so
        // setSelectionFromTop restores the same pixel position: first visible row 7 with top 20
        // and padding 8 stores index 7 and offset 12.
        if (selectedTab == 1) {
            scrollTypeindex = amazlv_catlist.getFirstVisiblePosition();
            View v = amazlv_catlist.getChildAt(0);
            typetop = (v == null) ? 0 : (v.getTop() - amazlv_catlist.getPaddingTop());
        } else if (selectedTab == 2) {
            scrollNamesindex = amazlv_namelist.getFirstVisiblePosition();
            View v1 = amazlv_namelist.getChildAt(0);
            nametop = (v1 == null) ? 0 : (v1.getTop() - amazlv_namelist
                    .getPaddingTop());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        // When the field held text, clearing it goes through the TextWatcher and rebuilds the
        // adapter with the unfiltered list.
        if (edtxt_search != null)
            edtxt_search.setText("");

        // The scroll restore runs after the text is cleared, because a rebuilt adapter would
        // otherwise reset the restored position.
        if (selectedTab == 1) {
            amazlv_catlist.setSelectionFromTop(scrollTypeindex, typetop);
        } else if (selectedTab == 2) {
            amazlv_namelist.setSelectionFromTop(scrollNamesindex, nametop);
        }
    }

    private void initDB() {
        // All sponsors are loaded without type filters, together with the type list for the "10"
        // argument; the handler is closed before any UI work.
        dbHandler.open();
        sponsorlist = dbHandler.getAllSponsorByType(
                activity.util.currentevents.eventID, null, null);
        sponsortypeList = dbHandler.getLayoutChildSponsor(
                activity.util.currentevents.eventID, "10", null,"");
        dbHandler.close();
        // Types are sorted by display value ignoring case, so "gold", "Bronze" and "silver" become
        // Bronze, gold, silver in the dialog and the adapters.
        if(sponsortypeList != null && !sponsortypeList.isEmpty())
            Collections.sort(sponsortypeList,new Comparator<LayoutChildSponsor>() {

				@Override
				public int compare(LayoutChildSponsor lhs, LayoutChildSponsor rhs) {
					return lhs.value.compareToIgnoreCase(rhs.value);
				}
			});

        // setTab stores these lists in dataObject and datasponsortypeList and applies any search
        // text still in the field.
        setTab(selectedTab, sponsorlist, sponsortypeList);
        // With no sponsors at all, the no-result panel replaces both lists regardless of what
        // setTab showed.
        if (sponsorlist == null || sponsorlist.isEmpty()) {
            amazlv_catlist.setVisibility(View.GONE);
            amazlv_namelist.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void branding(View view) {
        Button btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setBackgroundColor(activity.util.currentevents.Branding
                .getFont());
        ImageView iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setBackgroundColor(activity.util.currentevents.Branding
                .getHeaderBar());

        TextView txt_abc = (TextView) view.findViewById(R.id.txt_abc);
        txt_abc.setBackgroundColor(activity.util.currentevents.Branding
                .getHeaderBar());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_home:
                // The home button toggles the side menu and also closes the A–Z dialog if it is
                // open.
                activity.toggle();
                discoverDialog.dismiss();
                break;
            case R.id.iv_filter:
                // The filter dialog opens only on the category tab and only when at least one
                // sponsor type exists; otherwise a toast reports that no filter is available.
                if (selectedTab == 1) {
                    if (sponsortypeList != null && !sponsortypeList.isEmpty()) {
                        MyApplication.setScreenNameGa(activity, "Sponsors by Filter");
                        openFilterDialog();
                    } else {
                        Toast.makeText(m_activity,
                                "No Filter Found", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.tv_cat_tab:
                if (m_activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                            .getWindowToken(), 0);
                // Reselecting the current tab does nothing; selectedTab is updated before the
                // search text is cleared so any TextWatcher rebuild already targets the new tab.
                if (selectedTab != 1) {
                    selectedTab = 1;
                    edtxt_search.setText("");
                    iv_filter.setVisibility(View.VISIBLE);
                    discoverDialog.dismiss();
                    // The category tab gets datasponsortypeList so a narrowed category selection
                    // survives the tab switch.
                    setTab(selectedTab, sponsorlist, datasponsortypeList);
                }
                break;

            case R.id.tv_name_tab:
                if (m_activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                            .getWindowToken(), 0);
                if (selectedTab != 2) {
                    selectedTab = 2;
                    edtxt_search.setText("");
                    iv_filter.setVisibility(View.GONE);
                    // The name tab always gets the full sorted type list.
                    setTab(selectedTab, sponsorlist, sponsortypeList);
                }
                break;

            case R.id.txt_abc:

                // Opens the A–Z dialog and clears the search so the jump positions refer to the
                // full name list.
                openSlidingFilter();
                edtxt_search.setText("");
                imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(), 0);
                break;
        }
    }

    private void openFilterDialog() {
        // Only the category tab gets a title, "Filter by" followed by the configured category
        // caption; on other tabs it stays empty.
        String title = "";

        if (m_activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                    .getWindowToken(), 0);

        if (selectedTab == 1)
            title = "Filter by "
                    + activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_caption"), activity.util.currentevents.eventID);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(m_activity);
        View viewInflated = m_activity.getLayoutInflater().inflate(
                R.layout.filter_dialog, null);
        mBuilder.setView(viewInflated);

        Button btn_csdialog_cancel = (Button) viewInflated
                .findViewById(R.id.btn_csdialog_cancel);
        // The button, the bottom line, the title and the separator all take the event font colour.
        btn_csdialog_cancel
                .setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getFont());

        View view_bottom = viewInflated.findViewById(R.id.view_bottom);
        view_bottom
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getFont());
        TextView tv_title = ((TextView) viewInflated.findViewById(R.id.tv_title));
        tv_title.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getFont());
        View view_sep = viewInflated.findViewById(R.id.view_sep);
        view_sep.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getFont());
        final TextView textView = (TextView) viewInflated.findViewById(R.id.tv_title);
        textView.setText(title);

        final ListView lv = ((ListView) viewInflated
                .findViewById(R.id.listView));
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // The row at position 0 is the "All" entry built below, so the click logic treats
                // it specially.
                LayoutChildSponsor sponsortype = (LayoutChildSponsor) lv.getAdapter()
                        .getItem(position);
                if (selectedTab == 1) {
                    // Clicking All copies its new checked state to every row, checking or clearing
                    // the whole list at once.
                    if (sponsortype != null && position == 0) {
                        SparseBooleanArray checked = lv.getCheckedItemPositions();
                        for (int i = 0; i < tmpsponsortypeList.size(); i++)
                            lv.setItemChecked(i, checked.get(0));
                    } else if (sponsortype != null) {
                        final SparseBooleanArray checked = lv.getCheckedItemPositions();
                        int count = lv.getAdapter().getCount();

                        // After a type row changes, checked rows from position 1 up to
                        // checked.size() - 1 are counted; All is checked only when that count
                        // equals the number of type rows. With All plus three types, all three
                        // checked gives 3 == 4 - 1, so All is ticked too.
                        int selectedCount = 0;
                        for (int i = 1; i < checked.size(); i++) {
                            if (checked.get(i))
                                selectedCount++;
                        }

                        if (selectedCount == count - 1) {
                            lv.setItemChecked(0, true);
                        } else {
                            lv.setItemChecked(0, false);
                        }
                        System.out.println(checked.size());
                    }
                }
            }
        });

        dialog = mBuilder.create();

        // The dialog rows are rebuilt on every opening: "All" with key "-1" first, then each type
        // whose isPrivate is "false" and which has at least one sponsor, each checked with its own
        // database query.
        if (selectedTab == 1) {
            /* ------ Taking FILTER data using "ALL" option-- ---- */

            tmpsponsortypeList = new ArrayList<LayoutChildSponsor>();
            LayoutChildSponsor firstElement = new LayoutChildSponsor();
            firstElement.key = "-1";
            firstElement.value = "All";
            tmpsponsortypeList.add(firstElement);
            for (LayoutChildSponsor sponsorType : sponsortypeList) {
                if (sponsorType.isPrivate.equalsIgnoreCase("false")) {
                    activity.databaseHandler.open();
                    ArrayList<Sponsor> sponsorlist = activity.databaseHandler
                            .getSponsorByType(
                                    activity.util.currentevents.eventID, sponsorType.key);
                    activity.databaseHandler.close();
                    if (sponsorlist != null && sponsorlist.size() > 0) {
                        tmpsponsortypeList.add(sponsorType);
                    }
                }
            }
            // Multiple choice mode lets the ListView track the checked rows that the OK listener
            // reads back.
            lv.setAdapter(new SponsorFilterAdapter(this,
                    android.R.layout.simple_list_item_multiple_choice,
                    tmpsponsortypeList));

            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            if (selectedCategory != null && !selectedCategory.isEmpty()) {
                // A selection containing "-1" checks every row; otherwise each saved key is looked
                // up, and a key no longer among the rows yields -1, which the OK listener later
                // skips.
                if (selectedCategory.contains("-1")) {
                    for (LayoutChildSponsor lcs : tmpsponsortypeList) {
                        lv.setItemChecked(tmpsponsortypeList.indexOf(lcs), true);
                    }
                } else {
                    for (String sponsorTypeId : selectedCategory) {
                        int pos = getSponsorTypePosition(
                                tmpsponsortypeList, sponsorTypeId);
                        lv.setItemChecked(pos, true);
                    }
                }
            } else if (selectedCategory.isEmpty()) {
                // select all when no type is selected
                for (LayoutChildSponsor lcs : tmpsponsortypeList) {
                    lv.setItemChecked(tmpsponsortypeList.indexOf(lcs), true);
                }
            }
        }

        // The dialog's single button applies the selection; it is the same view whose text colour
        // was set above.
        final Button okButton = ((Button) viewInflated
                .findViewById(R.id.btn_csdialog_cancel));
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // The old selection is replaced by the keys of all checked rows; when All is
                // checked its "-1" key is added too, so the selection then means every type.
                if (selectedTab == 1)
                    selectedCategory.clear();

                SparseBooleanArray checked = lv.getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    int key = checked.keyAt(i);
                    // Key -1 can appear in the checked states when a saved selection was not found
                    // among the rows; it is ignored here.
                    if (key != -1 && checked.valueAt(i)) {
                        LayoutChildSponsor sponsortype = (LayoutChildSponsor) lv
                                .getAdapter().getItem(key);
                        if (selectedTab == 1)
                            selectedCategory.add(sponsortype.key);
                    }
                }

                // The chip bar is hidden and then rebuilt by setSearchedKeywordTab, which makes it
                // visible again when chips are added.
                hoizontal_filter.setVisibility(View.GONE);
                isFilterClicked = true;
                setSearchedKeywordTab();
                populateFilteredList();
            }
        });

        // This instance is the one shown, and the OK listener dismisses it through the dialog
        // field.
        dialog = mBuilder.create();

        // When the only row is "All", no dialog is shown.
        if (lv.getCount() > 1) {
            dialog.show();

            // Posting to the main thread defers the size calculation until the shown dialog has
            // laid out. The height adds the list, the button with its top and bottom padding
            // counted twice, the title and 20 px: 400 + (48 + 16 + 16) + 40 + 20 = 540.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    int height = lv.getHeight()
                            + (okButton.getHeight() + okButton.getTotalPaddingTop()
                            * 2 + okButton.getTotalPaddingBottom() * 2)
                            + textView.getHeight()
                            + 20;
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);

                }
            });
        }
    }

    /**
     * Rebuilds the filter chips from selectedCategory: a single "All" chip when "-1" is present,
     * otherwise one chip per key that resolves to a non-private type; keys with no matching type
     * get no chip.
     */
    private void setSearchedKeywordTab() {
        if (selectedCategory != null && !selectedCategory.isEmpty()) {
            if (linear_horizontal.getChildCount() > 0) {
                linear_horizontal.removeAllViews();
            }
            if (selectedCategory.contains("-1")) {
                LayoutChildSponsor lcs = new LayoutChildSponsor();
                lcs.key = "-1";
                lcs.value = "All";
                setSearchKeywordTab(null, lcs);
            } else {
                for (String sponsorTypeId : selectedCategory) {
                    LayoutChildSponsor sponsorType = getSelectedSponsorTypeById(sponsorTypeId);
                    if (sponsorType != null
                            && sponsorType.isPrivate
                            .equalsIgnoreCase("false")) {
                        setSearchKeywordTab(sponsorType.value, sponsorType);
                    }
                }
            }
        } else {
            // With nothing selected the chip bar stays hidden.
            hoizontal_filter.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the search text to dataObject and, on the category tab, rebuilds
     * datasponsortypeList: an empty selection or one containing "-1" copies every type, otherwise
     * only the selected types in selection order.
     */
    private void populateFilteredList() {
        String text = edtxt_search.getText().toString();
        tempList = getSearchResult(dataObject, text);
        if (selectedTab == 1) {
            datasponsortypeList = new ArrayList<LayoutChildSponsor>();
            if (selectedCategory.isEmpty()) {
                // An empty selection also hides the chip bar, which can happen after the last chip
                // is removed.
                hoizontal_filter.setVisibility(View.GONE);
                datasponsortypeList.addAll(sponsortypeList);
            } else if (selectedCategory.contains("-1")) {
                datasponsortypeList.addAll(sponsortypeList);
            } else {
                for (String t : selectedCategory) {
                    LayoutChildSponsor sponsorType = getSelectedSponsorTypeById(t);
                    if (sponsorType != null)
                        datasponsortypeList.add(sponsorType);
                }
            }
        }

        // On the name tab datasponsortypeList is passed unchanged.
        populateList(selectedTab, tempList, datasponsortypeList);
    }


    /**
     * Linear search of sponsortypeList for the first type whose key matches ignoring case; returns
     * null when none matches or the list is not loaded.
     */
    private LayoutChildSponsor getSelectedSponsorTypeById(String t) {
        if (sponsortypeList != null) {
            for (LayoutChildSponsor ses : sponsortypeList) {
                if (ses != null && ses.key.equalsIgnoreCase(t)) {
                    return ses;
                }
            }
        }
        return null;
    }

    /**
     * Returns the position of the first row whose key matches ignoring case, or -1 when there is
     * none or the list is null or empty.
     */
    private int getSponsorTypePosition(
            ArrayList<LayoutChildSponsor> sponsortypeList2, String t) {
        if (sponsortypeList2 != null && !sponsortypeList2.isEmpty()) {
            for (LayoutChildSponsor ses : sponsortypeList2) {
                if (ses != null && ses.key.equalsIgnoreCase(t)) {
                    return sponsortypeList2.indexOf(ses);
                }
            }
        }
        return -1;
    }

    private void setTab(int selectedPosition, ArrayList<Sponsor> dataObject2,
                        ArrayList<LayoutChildSponsor> datasponsortypeList) {

        // Every tab change or reload first hides the keyboard.
        if (m_activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                    .getWindowToken(), 0);

        // The tab strip is shown only when both tabs are enabled. Boolean.parseBoolean is true
        // only for "true" in any case, so a missing setting counts as disabled; with neither
        // enabled, the containers keep their previous visibility.
        ll_tabs.setVisibility(View.GONE);
        if(Boolean.parseBoolean(
                activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_Enable"), activity.util.currentevents.eventID))
            && Boolean.parseBoolean(
                activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_Enable"), activity.util.currentevents.eventID))){
            ll_sp_category.setVisibility(View.VISIBLE);
            ll_sp_name.setVisibility(View.VISIBLE);
            ll_tabs.setVisibility(View.VISIBLE);
            tv_cat_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_caption"), activity.util.currentevents.eventID));
            tv_name_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_caption"), activity.util.currentevents.eventID));
        }
        else if (Boolean.parseBoolean(
                activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_Enable"), activity.util.currentevents.eventID))){
            tv_cat_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Categorytab_caption"), activity.util.currentevents.eventID));
            ll_sp_category.setVisibility(View.VISIBLE);
            ll_sp_name.setVisibility(View.GONE);
        }
        else if(Boolean.parseBoolean(
                activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_Enable"), activity.util.currentevents.eventID))){
            tv_name_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("spon_Nametab_caption"), activity.util.currentevents.eventID));
            ll_sp_name.setVisibility(View.VISIBLE);
            ll_sp_category.setVisibility(View.GONE);
        }

        // Both underlines and both labels take the header bar colour, then the selected tab's
        // underline is hidden to mark it active.
        vw_type.setBackgroundColor(activity.util.currentevents.Branding
                .getHeaderBar());
        vw_name.setBackgroundColor(activity.util.currentevents.Branding
                .getHeaderBar());

        tv_cat_tab
                .setBackgroundColor(activity.util.currentevents.Branding
                        .getHeaderBar());
        tv_name_tab
                .setBackgroundColor(activity.util.currentevents.Branding
                        .getHeaderBar());
        vw_type.setVisibility(View.VISIBLE);
        vw_name.setVisibility(View.VISIBLE);

        // Tab 1 shows the filter icon and hides the A–Z button; tab 2 does the reverse.
        if (selectedPosition == 1) {
            txt_abc.setVisibility(View.GONE);
            iv_filter.setVisibility(View.VISIBLE);
            vw_type.setVisibility(View.GONE);
        } else if (selectedPosition == 2) {
            txt_abc.setVisibility(View.VISIBLE);
            iv_filter.setVisibility(View.GONE);
            vw_name.setVisibility(View.GONE);
        }

        // A narrowed category selection keeps the current datasponsortypeList, so reloading does
        // not undo the user's filter.
        if(selectedCategory.isEmpty() || selectedCategory.contains("-1")) {
            this.datasponsortypeList = datasponsortypeList;
        }
        // The search runs on the newly stored list; callers always pass selectedTab as
        // selectedPosition, so the field check below and the parameter agree.
        this.dataObject = dataObject2;
        String text = edtxt_search.getText().toString();
        ArrayList<Sponsor> searchResult = getSearchResult(dataObject, text);
        if (selectedTab == 1) {
            // Chips are rebuilt only after the filter dialog has been applied at least once.
            if(isFilterClicked){
                setSearchedKeywordTab();
            }
            MyApplication.setScreenNameGa(activity, "Sponsors by Category");
            populateList(selectedPosition, searchResult, this.datasponsortypeList);
        }
        else{
            // The name tab hides the chip bar and uses the full type list.
            hoizontal_filter.setVisibility(View.GONE);
            MyApplication.setScreenNameGa(activity, "Sponsors by Name");
            populateList(selectedPosition, searchResult, sponsortypeList);
        }
    }

    /**
     * Blank text returns the input list itself, which may be null; otherwise a new list of matches
     * is built, and a null input gives an empty list.
     */
    private ArrayList<Sponsor> getSearchResult(ArrayList<Sponsor> list,
                                               String text) {
        if (!UtilClass.isNullOrBlank(text)) {
            ArrayList<Sponsor> filteredList = new ArrayList<Sponsor>();
            // The query is lowercased and trimmed, so " Gol" searches for "gol".
            String s = text.toLowerCase().trim();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Sponsor session = list.get(i);
                    String track = "";
                    // A sponsor's comma-separated type ids are mapped to type names and joined
                    // into one text; ids with no matching type are skipped. Sponsor "Acme" with
                    // types "3,7", where only 3 maps to "Gold", gets the text "Gold" and matches
                    // "gol".
                    if (!UtilClass.isNullOrBlank(session.sponsortype)) {
                        String[] sessionTypeIdArray = session.sponsortype
                                .split(",");
                        if (sessionTypeIdArray.length > 0) {
                            for (int j = 0; j < sessionTypeIdArray.length; j++) {
                                LayoutChildSponsor childSession = getSelectedSponsorTypeById(sessionTypeIdArray[j]);
                                if (childSession != null) {
                                    if (UtilClass.isNullOrBlank(track)) {
                                        track = childSession.value;
                                    } else {
                                        track = track + "," + childSession.value;
                                    }
                                }
                            }
                        }
                    }
                    // A match on either the name or the joined type names keeps the sponsor;
                    // sponsors with a blank name are never kept, even if their types match.
                    if (!UtilClass.isNullOrBlank(session.sponsorname)
                            && !UtilClass.isNullOrBlank(track)) {
                        if (session.sponsorname.toLowerCase().indexOf(s) > -1
                                || track.toLowerCase().indexOf(s) > -1) {
                            filteredList.add(session);
                        }
                    } else if (!UtilClass.isNullOrBlank(session.sponsorname)
                            && session.sponsorname.toLowerCase().indexOf(s) > -1) {
                        filteredList.add(session);
                    }
                }
            }
            return filteredList;
        }
        return list;
    }

    private void populateList(int selectedPosition, ArrayList<Sponsor> list,
                              ArrayList<LayoutChildSponsor> datasponsortypeList) {

        // Everything is hidden first so that exactly one list, or the no-result panel, ends up
        // visible.
        amazlv_catlist.setVisibility(View.GONE);
        amazlv_namelist.setVisibility(View.GONE);
        ll_no_result.setVisibility(View.GONE);
        // A null or empty list shows the no-result panel; otherwise a new adapter replaces the old
        // one on the list for the requested tab.
        if (list != null && !list.isEmpty()) {
            if (selectedPosition == 1) {
                amazlv_catlist.setVisibility(View.VISIBLE);
                SponsorAdapter sponsorAdapter = new SponsorAdapter(activity,
                        list, selectedPosition, datasponsortypeList, imageLoader,
                        options);
                amazlv_catlist.setAdapter(sponsorAdapter);
            } else if (selectedPosition == 2) {
                amazlv_namelist.setVisibility(View.VISIBLE);
                SponsorAdapter sponsorAdapter = new SponsorAdapter(activity,
                        list,selectedPosition, datasponsortypeList, imageLoader,
                        options);
                amazlv_namelist.setAdapter(sponsorAdapter);
            }
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one chip to the horizontal bar and makes the bar visible; the chip has an 8 px rounded
     * border of width 5 in the header bar colour, 10 px side margins, and reads "All" when the
     * title is blank.
     */
    public void setSearchKeywordTab(String title, final LayoutChildSponsor sponsorType) {

        hoizontal_filter.setVisibility(View.VISIBLE);
        final View row = m_activity.getLayoutInflater().inflate(R.layout.row_filter, hoizontal_filter, false);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8f);
        drawable.setStroke(5, activity.util.currentevents.Branding.getHeaderBar());
        row.setBackground(drawable);

        // The chip's type is stored as a tag so the remove handler knows which key to drop.
        row.setTag(sponsorType);
        TextView tv_cat = null;
        LayoutParams Lparam = new LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Lparam.setMargins(10, 0, 10, 0);
        tv_cat = (TextView) row.findViewById(R.id.tv_Category);
        if (!UtilClass.isNullOrBlank(title)) {
            tv_cat.setText(title);
        }else{
         tv_cat.setText("All");
        }
        tv_cat.setTextColor(activity.util.currentevents.Branding.getHeaderBar());
        linear_horizontal.addView(row, Lparam);
        row.findViewById(R.id.relativeFilter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a chip drops its key from the selection; removing the All chip clears
                // the selection entirely. The bar is hidden when the selection becomes empty or
                // still contains "-1", and the list is rebuilt.
                row.findViewById(R.id.relativeFilter).setVisibility(View.GONE);
                LayoutChildSponsor sponsorType = (LayoutChildSponsor) v.getTag();

                selectedCategory.remove(sponsorType.key);
                if (sponsorType != null
                        && sponsorType.key.equalsIgnoreCase("-1")) {
                    selectedCategory.clear();
                    hoizontal_filter.setVisibility(View.GONE);
                } else if (selectedCategory.contains("-1") || selectedCategory.isEmpty()) {
                    hoizontal_filter.setVisibility(View.GONE);
                }
                populateFilteredList();
            }
        });
    }

    /**
     * Fills the A–Z dialog with 26 letter cells and a clear icon, then shows it full width at the
     * bottom without dimming.
     */
    protected void openSlidingFilter() {

        String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
                "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        RowLayoutFilter rowLayoutFilter = (RowLayoutFilter) (discoverDialog.findViewById(R.id.row_main));
        rowLayoutFilter.removeAllViews();

        // Each cell is a square one twelfth of the device width, so a 1080 px screen gives 90 px
        // cells.
        int width = (int) (UtilClass.getDeviceWidth(m_activity.getApplicationContext()) / 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

        ImageView imgView = new ImageView(m_activity);
        imgView.setLayoutParams(params);
        imgView.setImageResource(R.drawable.clear_filter);
        imgView.setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getIconback());
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clear icon scrolls the name list back to its first row and closes the
                // dialog.
                amazlv_namelist.setSelection(0);
                discoverDialog.dismiss();
            }
        });
        for (int i = 0; i < letters.length; i++) {

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    width, width);
            TextView tv = new TextView(m_activity);
            tv.setLayoutParams(params1);
            tv.setGravity(Gravity.CENTER);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(270f);
            drawable.setStroke(5, ((MainHome_Activity) m_activity).util.currentevents.Branding
                    .getIconback());

            // Letters with an entry in UtilClass.quicKScroll get a circle outlined in the event
            // icon colour; other letters are drawn greyed on a faded background.
            if (UtilClass.quicKScroll.get(letters[i]) != null) {

                tv.setBackground(drawable);
                tv.setText(letters[i]);
                tv.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getIconback());

            } else {

                tv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circullar_fade));
                tv.setText(letters[i]);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a letter jumps the name list to the position stored for it; letters
                    // without an entry do nothing and leave the dialog open.
                    if (UtilClass.quicKScroll.get(tv.getText()) != null) {

                        amazlv_namelist.setSelection(UtilClass.quicKScroll
                                .get(tv.getText()));
                        discoverDialog.dismiss();
                    }
                }
            });

            rowLayoutFilter.addView(tv);
        }
        rowLayoutFilter.addView(imgView);
        TextView txt_cancel = (TextView) discoverDialog
                .findViewById(R.id.filter_cancel);
        txt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                discoverDialog.dismiss();
            }
        });
        Window window = discoverDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dim flag is cleared and dimAmount set to 0 so the list stays fully visible behind
        // the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        wlp.dimAmount = 0.0f; // no dimming behind the dialog
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        discoverDialog.show();
    }

    @Override
    public void onRefresh() {

        // Without a network the spinner is stopped at once and a toast is shown; nothing is
        // reloaded.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                // In optimized-service mode the data is reloaded straight from the database and
                // the spinner stops immediately; otherwise initService starts the background task,
                // whose callback stops the spinner.
                if (UtilClass.IS_OPTIMIZED_SERVICE) {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
					/* Init of DB creation */
                    initDB();
                } else{
                    initService();
                }
            } catch (Exception ee) {
                // Any exception while starting the refresh only stops the spinner so it does not
                // stay stuck.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
                    .show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private child fragment manager to null through reflection,
        // so getChildFragmentManager creates a new one on the next attach; a missing or
        // inaccessible field is rethrown as a RuntimeException.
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
     * On tablets only, clicks the first row of the active list so the details pane shows that
     * sponsor. postAtTime takes an absolute uptime, so 1000 is already past and the runnable runs
     * on the message queue's next pass, after onCreateView has returned.
     */
    void showFirstItem() {
        if(((MainHome_Activity) m_activity).util.isTablet){
            if(isAdded()) {
                Handler handler = new Handler();
                handler.postAtTime(new Runnable() {
                    public void run() {
                        boolean isaddBlank = false;
                        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
                        System.out.println("-----ABC--COUNT------" + count);
                        // With an empty back stack, an empty list is left as is; performItemClick
                        // goes through the list's click listener, so callDetailsPage opens the
                        // row.
                        if (count == 0) {
                            if (selectedTab == 1) {
                                if (amazlv_catlist.getAdapter() != null && amazlv_catlist.getAdapter().getCount() > 0) {
                                    // getView builds a throwaway row view only to satisfy
                                    // performItemClick.
                                    View view = amazlv_catlist.getAdapter().getView(0, null, null);
                                    amazlv_catlist.performItemClick(view, 0, amazlv_catlist.getItemIdAtPosition(0));
                                }
                            } else if (selectedTab == 2) {
                                if (amazlv_namelist.getAdapter() != null && amazlv_namelist.getAdapter().getCount() > 0) {
                                    View view = amazlv_namelist.getAdapter().getView(0, null, null);
                                    amazlv_namelist.performItemClick(view, 0, amazlv_namelist.getItemIdAtPosition(0));
                                }
                            }
                        } else {
                            if (selectedTab == 1) {
                                if (amazlv_catlist.getAdapter() != null && amazlv_catlist.getAdapter().getCount() != 0) {
                                    View view = amazlv_catlist.getAdapter().getView(0, null, null);
                                    amazlv_catlist.performItemClick(view, 0, amazlv_catlist.getItemIdAtPosition(0));
                                } else {
                                    // With entries on the back stack and an empty active list,
                                    // isaddBlank is set so the stale details are cleared.
                                    isaddBlank = true;
                                }
                            } else if (selectedTab == 2) {
                                if (amazlv_namelist.getAdapter() != null && amazlv_namelist.getAdapter().getCount() != 0) {
                                    View view = amazlv_namelist.getAdapter().getView(0, null, null);
                                    amazlv_namelist.performItemClick(view, 0, amazlv_namelist.getItemIdAtPosition(0));
                                } else {
                                    isaddBlank = true;
                                }
                            }

                            // The back stack is popped and an AttendeBlank_Fragment fills the
                            // details pane in place of the previous sponsor's page.
                            if (isaddBlank) {
                                (((MainHome_Activity) m_activity))
                                        .getSupportFragmentManager().popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                AttendeBlank_Fragment frag = new AttendeBlank_Fragment();
                                activity.util.startTabletDetailsFragment(
                                        ((MainHome_Activity) m_activity), frag,
                                        AttendeBlank_Fragment.class.getSimpleName(), true, false);
                            }
                        }
                    }
                }, 1000);
            }

        }
    }
}
