/*
 * Shows the current event's exhibitors from the local database in one of two lists: tab 1 groups
 * them by exhibitor type and tab 2 lists them by name. initDB loads the exhibitors and sorted type
 * rows and hands them to setTab, which picks the visible tabs from event settings and calls
 * populateList, and populateList builds a fresh ExhibitorAdapterNew each time. The search box, the
 * type filter dialog and its chip row all update shared state (dataObject, dataexhibitortypeList,
 * selectedTypeCategory, selectedTab) and then run populateFilteredList or populateList again.
 * Scroll offsets are saved in onPause and restored in onResume. Pull-to-refresh either reloads the
 * database or runs a server refresh task that calls initDB when it finishes.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import ws.e2m.main.adapters.ExhibitorAdapterNew;
import ws.e2m.main.adapters.ExhibitorFilterAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshExhibitorSponserTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Fragment showing the exhibitor list, by type or by name.
 */

@TargetApi(16)
public class Exhibitor_Fragment extends Fragment implements OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The host cast to MainHome_Activity, assigned in onCreateView from m_activity; used for util,
     * databaseHandler, settings and branding.
     */
    private MainHome_Activity activity;
    /**
     * 1 shows the type list with the filter icon, 2 shows the name list with the alphabet button;
     * onCreateView may override this default from event settings.
     */
    private int selectedTab = 1;
    private TextView tv_name_tab, tv_type_tab;
    private EditText edtxt_search;
    private ImageView iv_filter;
    private TextView txt_topHeading, txt_abc;
    private DataBaseHandler dbHandler;
    /**
     * dataObject is the unfiltered list last passed to setTab, and every search starts from it;
     * exhibitorlist is the last database load.
     */
    ArrayList<Exhibitor> dataObject, exhibitorlist;
    /**
     * exhibitortypeList holds every type row loaded by initDB, sorted by value;
     * dataexhibitortypeList is the subset handed to the type adapter after a filter is applied.
     */
    ArrayList<LayoutChild> dataexhibitortypeList, exhibitortypeList;
    private LinearLayout ll_exhibitorlist;
    private GeneralSwipeRefreshLayout swipeLayout;
    private RelativeLayout bell_rell;
    private AmazingListView amazlv_namelist, amazlv_typelist;
    private ImageView homebtn;
    private InputMethodManager imm;
    /**
     * Bottom sheet with the A–Z jump letters, created once in onCreateView and refilled on each
     * openSlidingFilter call.
     */
    Dialog discoverDialog;
    /**
     * Set in onAttach; every later lifecycle method and callback reads the host through it.
     */
    Activity m_activity;
    /**
     * Type keys chosen in the filter dialog; the key "-1" stands for All, and populateFilteredList
     * treats an empty list the same way.
     */
    private ArrayList<String> selectedTypeCategory = new ArrayList<>();
    public LinearLayout linear_horizontal;

    private LinearLayout ll_tabs, ll_ex_category, ll_ex_name, ll_no_result;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    AlertDialog dialog;
    /**
     * Saved scroll position per list: the first visible row index and the pixel offset of that
     * row's top below the list padding, written in onPause and reapplied in onResume.
     */
    int scrollTypeindex = 0;
    int typetop = 0;
    int scrollNamesindex = 0;
    int nametop = 0;
    private View vw_name, vw_type;
    /**
     * Latest search result, rebuilt from dataObject on each keystroke or filter change.
     */
    private ArrayList<Exhibitor> tempList = new ArrayList<>();
    /**
     * Rows of the filter dialog; index 0 is a synthetic All row with key "-1", followed by the
     * public types that have exhibitors.
     */
    private ArrayList<LayoutChild> tmpexhibitortypeList = null;
    /**
     * Set just before opening the detail page so the next onCreateView keeps the current tab and
     * filter instead of resetting them from settings.
     */
    boolean isDetailClick = false;
    /**
     * Becomes true once the filter dialog has been applied; setTab then rebuilds the chip row from
     * selectedTypeCategory.
     */
    boolean isFilterClicked = false;
    public HorizontalScrollView hoizontal_filter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; onCreate and onCreateView cast m_activity to
        // MainHome_Activity, so the host must be that activity.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display options shared by every adapter built in populateList: blank drawable when the
        // URI is empty or loading fails, memory and disk caching, RGB_565 bitmaps downsampled by
        // powers of two, EXIF orientation honoured, and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // Initialises the ImageLoader singleton with a default configuration; this depends on
        // onAttach having already set m_activity, which the fragment lifecycle guarantees before
        // onCreate.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) m_activity)));
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.exhibitor_fragment_view,
                container, false);


        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (MainHome_Activity) m_activity;
        // Shared database handler; each query below is bracketed by open() and close().
        dbHandler = DataBaseHandler.getInstance(m_activity);
        ll_exhibitorlist = (LinearLayout) rootView
                .findViewById(R.id.ll_exhibitorlist);
        // The host applies its own background to the list container.
        activity.setBackground(ll_exhibitorlist);

        ll_ex_category = (LinearLayout) rootView.findViewById(R.id.ll_ex_category);
        ll_ex_name = (LinearLayout) rootView.findViewById(R.id.ll_ex_name);

        // Both tab containers start hidden; setTab shows them according to the tab-visibility
        // settings.
        ll_ex_category.setVisibility(View.GONE);
        ll_ex_name.setVisibility(View.GONE);


        // The home button belongs to the activity layout, not the fragment view, so it is found
        // through m_activity; its visibility follows UtilClass.isShowSlidingSideMenu.
        homebtn = (ImageView) m_activity
                .findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) m_activity
                .findViewById(R.id.txt_topHeading);
        dbHandler.open();
        // Header caption comes from the database for the current event; the literal 7 is the same
        // value initDB passes to getLayoutChild.
        txt_topHeading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(7)));
        dbHandler.close();
        // Clears the letter-to-position map kept on activity.util before the list is rebuilt, so
        // entries from a previous list are not carried over.
        activity.util.quicKScroll.clear();
        tv_type_tab = (TextView) rootView.findViewById(R.id.tv_type_tab);
        vw_type = rootView.findViewById(R.id.vw_type);
        tv_type_tab.setOnClickListener(this);
        tv_name_tab = (TextView) rootView.findViewById(R.id.tv_name_tab);
        vw_name = rootView.findViewById(R.id.vw_name);
        tv_name_tab.setOnClickListener(this);
        iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);
        iv_filter.setVisibility(View.GONE);
        iv_filter.setOnClickListener(this);
        txt_abc = (TextView) rootView.findViewById(R.id.txt_abc);
        txt_abc.setVisibility(View.VISIBLE);
        txt_abc.setOnClickListener(this);
        edtxt_search = (EditText) rootView.findViewById(R.id.edtxt_search);
        // mutate() gives this field its own copy of the background drawable, so the black tint
        // does not spread to other views sharing the same drawable.
        edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
        ll_tabs = (LinearLayout) rootView.findViewById(R.id.ll_tabs);

        edtxt_search.setFocusable(true);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        hoizontal_filter = (HorizontalScrollView) rootView.findViewById(R.id.hoizontal_filter);
        linear_horizontal = (LinearLayout) rootView.findViewById(R.id.linear_horizontal);

        // Touching the search field while the alphabet sheet is open closes the sheet and forces
        // the keyboard up; returning false lets the EditText still handle the touch itself.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (discoverDialog != null && discoverDialog.isShowing()) {
                    discoverDialog.dismiss();
                    edtxt_search.requestFocus();
                    edtxt_search.setFocusableInTouchMode(true);
                    imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
                }
                return false;
            }
        });
        // The keyboard's search action only hides the keyboard and consumes the event; filtering
        // already happens on every keystroke in the TextWatcher below.
        edtxt_search.setOnEditorActionListener(new OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each change searches dataObject, the full list, rather than the previous result,
                // so deleting characters widens the results again; the current type subset is
                // passed along so a chosen filter stays in effect.
                String word = edtxt_search.getText().toString();
                tempList = getSearchResult(dataObject, word);
                populateList(selectedTab, tempList, dataexhibitortypeList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The sheet's layout must provide row_main and filter_cancel, which openSlidingFilter
        // looks up; it closes on back press or on a touch outside.
        discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
        discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        discoverDialog.setContentView(R.layout.demo);
        discoverDialog.setCancelable(true);
        discoverDialog.setCanceledOnTouchOutside(true);

        // Lets the activity window receive notice of touches outside its bounds.
        m_activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        amazlv_typelist = (AmazingListView) rootView.findViewById(R.id.amazlv_typelist);
        amazlv_namelist = (AmazingListView) rootView.findViewById(R.id.amazlv_namelist);


        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
        ll_no_result.setVisibility(View.GONE);


        // Items are read back from the adapter and cast to Exhibitor, so the adapter's getItem
        // must return an Exhibitor for every clickable row; the i > -1 check skips negative
        // positions.
        amazlv_typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > -1) {
                    Exhibitor ex = (Exhibitor) amazlv_typelist.getAdapter().
                            getItem(i);
                    callDetailsPage(ex);
                }
            }
        });

        amazlv_namelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > -1) {
                    Exhibitor ex = (Exhibitor) amazlv_namelist.getAdapter().
                            getItem(i);
                    callDetailsPage(ex);
                }
            }
        });
        swipeLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // The refresh spinner cycles through these four colours.
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The swipe layout starts a refresh only when this returns false, meaning the visible list
        // is scrolled to its very top. Example: first visible position 0 and child top 0 gives
        // false, so pulling refreshes; a child top of -12 gives true, so the gesture scrolls the
        // list instead.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {

                // Starts true, so an empty list with no child at index 0 also reports it can
                // scroll, and a pull on an empty list does not trigger a refresh.
                boolean reslt = true;
                if (selectedTab == 1) {
                    // The list is at its top only if the first child is fully visible
                    if (amazlv_typelist.getFirstVisiblePosition() <= 0 && amazlv_typelist.getChildAt(0) != null && amazlv_typelist.getChildAt(0).getTop() >= 0) {
                        reslt = false;
                    }
                } else {
                    if (amazlv_namelist.getFirstVisiblePosition() <= 0 && amazlv_namelist.getChildAt(0) != null && amazlv_namelist.getChildAt(0).getTop() >= 0) {
                        reslt = false;
                    }
                }
                return reslt;
            }
        });
        // Coming back from the detail page keeps selectedTab and selectedTypeCategory as they were
        // and only reloads the data.
        if (isDetailClick) {
            isDetailClick = false;
            initDB();
        } else {
            // Values are upper-cased and compared ignoring case: both tabs TRUE or only the name
            // tab TRUE selects tab 2, only the type tab TRUE selects tab 1, and any other
            // combination leaves selectedTab unchanged.
            if (activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Typetab_visible"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE") &&
                    activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Nametab_visible"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE")) {
                selectedTab = 2;
            } else if (activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Typetab_visible"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("FALSE") &&
                    activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Nametab_visible"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE")) {

                selectedTab = 2;
            } else if (activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Typetab_visible"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("TRUE") &&
                    activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Nametab_visible"), activity.util.currentevents.eventID).toUpperCase().equalsIgnoreCase("FALSE")) {
                selectedTab = 1;
            }
            // A fresh entry resets the type filter to the single All key and clears the applied
            // flag before loading.
            isFilterClicked = false;
            selectedTypeCategory = new ArrayList<>();
            selectedTypeCategory.add("-1");
            initDB();
        }
        branding(rootView);
        // Cleared on each view creation, after branding is applied.
        UtilClass.CURRENT_EXHIBITOR_NAME = "";
        return rootView;

    }

    private void initService() {
        // An access token is loaded only when a user with a non-blank ID is present; otherwise the
        // refresh task receives null.
        String accessToken = null;
        if (((MainHome_Activity) m_activity).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
            accessToken =
                    ((MainHome_Activity) m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        }

        // When the task completes, isAdded() keeps a detached fragment from touching its views;
        // otherwise the spinner is stopped and the lists are reloaded from the refreshed database.
        new RefreshExhibitorSponserTask(m_activity, accessToken, dbHandler, new ProcessTask() {
            @Override
            public void completeTask() {
                if (Exhibitor_Fragment.this.isAdded()) {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    initDB();
                }
            }
        }, false).execute(new Void[]{null, null, null});
    }

    private void callDetailsPage(Exhibitor ex) {
        // A null exhibitor is ignored. Otherwise the keyboard is hidden, isDetailClick is set so
        // the return trip keeps the current state, and the detail fragment receives the instanceId
        // under EXHIBITORID.
        if (ex != null) {
            if (m_activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
            }
            isDetailClick = true;
            Bundle args = new Bundle();
            args.putString("EXHIBITORID", ex.instanceId);
            activity.util.startFragment(this, new Exhibitor_Sponsor_Details_Fragment_new(), "exhibitor_Sponsor_Details_Fragment", args);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the notification bell in the activity header while this fragment is paused;
        // onResume calls setNotificationStatus to update it again.
        bell_rell.setVisibility(View.GONE);
        // Saves the scroll of the active list only. Example: first visible row 5 whose top is at
        // -30 px with zero padding stores index 5 and offset -30, and setSelectionFromTop(5, -30)
        // restores that exact view.
        if (selectedTab == 1) {
            scrollTypeindex = amazlv_typelist.getFirstVisiblePosition();
            View v = amazlv_typelist.getChildAt(0);
            typetop = (v == null) ? 0 : (v.getTop() - amazlv_typelist.getPaddingTop());
        } else if (selectedTab == 2) {
            scrollNamesindex = amazlv_namelist.getFirstVisiblePosition();
            View v = amazlv_namelist.getChildAt(0);
            nametop = (v == null) ? 0 : (v.getTop() - amazlv_namelist.getPaddingTop());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        if (edtxt_search != null) {
            // Clearing the text goes through the TextWatcher, which repopulates the active list
            // with the unfiltered data before the saved scroll position is reapplied below.
            edtxt_search.setText("");
        }
        if (selectedTab == 1) {
            amazlv_typelist.setSelectionFromTop(scrollTypeindex, typetop);
        } else if (selectedTab == 2) {
            amazlv_namelist.setSelectionFromTop(scrollNamesindex, nametop);
        }
    }

    private void initDB() {
        // Loads every exhibitor for the event (null type) and the type rows for layout value 7,
        // closing the handler before any view work.
        dbHandler.open();
        exhibitorlist = dbHandler.getAllExhibitorByType(activity.util.currentevents.eventID, null);
        exhibitortypeList = dbHandler.getLayoutChild(activity.util.currentevents.eventID, "" + 7, null, "");
        dbHandler.close();

        if (exhibitortypeList != null && !exhibitortypeList.isEmpty()) {
            // Sorts the type rows by display value, ignoring case, so "apparel", "Booths" and
            // "catering" stay in that order whatever their capitalisation.
            Collections.sort(exhibitortypeList, new Comparator<LayoutChild>() {
                @Override
                public int compare(final LayoutChild a, final LayoutChild b) {
                    return a.value.compareToIgnoreCase(b.value);
                }
            });
        }

        // Hands over the full sorted type list; setTab replaces the shared type subset only when
        // no specific filter is chosen.
        setTab(selectedTab, exhibitorlist, exhibitortypeList);

        // With no exhibitors for the event, both lists stay hidden and the no-result panel is
        // shown.
        if (exhibitorlist == null || exhibitorlist.isEmpty()) {
            amazlv_typelist.setVisibility(View.GONE);
            amazlv_namelist.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies event branding: the search button gets the font colour, and the filter icon and
     * alphabet button get the header-bar colour.
     */
    @Override
    public void branding(View v) {
        ((Button) v.findViewById(R.id.btn_search)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        ((ImageView) v.findViewById(R.id.iv_filter)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        TextView txt_abc = (TextView) v.findViewById(R.id.txt_abc);

        txt_abc.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type_tab:
                if (m_activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                }
                // Switching tabs happens only when the tab actually changes. The search text is
                // cleared after selectedTab is updated, so the TextWatcher already populates the
                // new tab; setTab then applies the tab layout. The type tab receives the filtered
                // type subset so an earlier filter survives the switch.
                if (selectedTab != 1) {
                    selectedTab = 1;
                    edtxt_search.setText("");
                    iv_filter.setVisibility(View.VISIBLE);

                    discoverDialog.dismiss();
                    setTab(selectedTab, exhibitorlist, dataexhibitortypeList);
                }
                break;
            case R.id.tv_name_tab:
                if (m_activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                }
                // The name tab receives the full type list and hides the filter icon.
                if (selectedTab != 2) {
                    selectedTab = 2;
                    edtxt_search.setText("");
                    iv_filter.setVisibility(View.GONE);

                    setTab(selectedTab, exhibitorlist, exhibitortypeList);
                }
                break;
            case R.id.iv_filter:
                // The filter dialog opens only on the type tab; with no type rows loaded, a toast
                // is shown instead.
                if (selectedTab == 1) {
                    if (exhibitortypeList != null && !exhibitortypeList.isEmpty()) {
                        openFilterDialog();
                    } else {
                        Toast.makeText(m_activity, R.string.no_filter, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_home:
                // Toggles the host's side menu and closes the alphabet sheet if it is open.
                activity.toggle();
                discoverDialog.dismiss();
                break;
            case R.id.txt_abc:
                // Opens the alphabet sheet, clears any search so jump positions refer to the
                // unfiltered list, and hides the keyboard.
                openSlidingFilter();
                edtxt_search.setText("");
                imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(), 0);
                break;
        }
    }

    private void openFilterDialog() {
        String title = "";
        if (m_activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
        }
        if (selectedTab == 1) {
            // Title is "Filter by " followed by the name-tab caption setting; on any other tab it
            // stays empty.
            title = "Filter by " + activity.databaseHandler.getSettingValuebyName("exhibitor_Nametab_caption", activity.util.currentevents.eventID);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_activity);

        final LayoutInflater inflater = m_activity.getLayoutInflater();

        View filterView = inflater.inflate(R.layout.filter_dialog, null);
        alertDialog.setView(filterView);


        ((Button) filterView.findViewById(R.id.btn_csdialog_cancel)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        filterView.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        ((TextView) filterView.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        filterView.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        final TextView textView = ((TextView) filterView.findViewById(R.id.tv_title));
        textView.setText(title);

        final ListView lv = (ListView) filterView.findViewById(R.id.listView);

        // Handles multi-choice clicks on the type tab, where row 0 is the All row.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LayoutChild itemValue = (LayoutChild) lv.getAdapter().getItem(i);

                if (selectedTab == 1) {
                    if (itemValue != null && i == 0) {
                        // "All" toggles every entry
                        SparseBooleanArray checked = lv.getCheckedItemPositions();
                        // Every row, All included, takes the new checked state of row 0, so
                        // clicking All checks or clears everything.
                        for (int j = 0; j < tmpexhibitortypeList.size(); j++) {
                            lv.setItemChecked(j, checked.get(0));
                        }
                    } else {
                        if (itemValue != null) {
                            SparseBooleanArray checked = lv.getCheckedItemPositions();
                            // Counts checked entries from index 1 up to the number of recorded
                            // positions; when that equals the row count minus one, the All row is
                            // checked. Example: All plus three types, with positions 0–3 recorded
                            // and 1–3 checked, gives 3 == 4 - 1, so All is checked; unchecking one
                            // gives 2, so All is cleared.
                            int cnt = lv.getAdapter().getCount();
                            int totalSelect = 0;
                            for (int ii = 1; ii < checked.size(); ii++) {
                                if (checked.get(ii)) {
                                    totalSelect++;
                                }
                            }
                            if (totalSelect == cnt - 1) {
                                lv.setItemChecked(0, true);
                            } else {
                                lv.setItemChecked(0, false);
                            }
                            System.out.println(checked.size());
                        }
                    }
                }
            }
        });
        dialog = alertDialog.create();


        if (selectedTab == 1) {
            // Builds the dialog rows: the All row first, then each public type that has at least
            // one exhibitor for the event. Each candidate type costs one getExhibitorByType query.
            tmpexhibitortypeList = new ArrayList<>();
            LayoutChild tmp = new LayoutChild();
            tmp.key = "-1";
            tmp.value = "All";
            tmpexhibitortypeList.add(tmp);
            for (LayoutChild childelist : exhibitortypeList) {
                if (childelist.isPrivate.equalsIgnoreCase("false")) {
                    activity.databaseHandler.open();
                    ArrayList<Exhibitor> data = dbHandler.getExhibitorByType(activity.util.currentevents.eventID, childelist.key);
                    activity.databaseHandler.close();
                    if (data != null && data.size() > 0) {
                        tmpexhibitortypeList.add(childelist);
                    }
                }
            }
            lv.setAdapter(new ExhibitorFilterAdapter(Exhibitor_Fragment.this, android.R.layout.simple_list_item_multiple_choice, tmpexhibitortypeList));
            lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Restores the earlier choice: an All key, or an empty selection, checks every row;
            // otherwise each saved key is mapped to its row index in the dialog list.
            if (selectedTypeCategory != null && !selectedTypeCategory.isEmpty()) {
                if (selectedTypeCategory.contains("-1")) {
                    for (LayoutChild child : tmpexhibitortypeList) {
                        lv.setItemChecked(tmpexhibitortypeList.indexOf(child), true);
                    }
                } else {
                    for (String key : selectedTypeCategory) {
                        int selectedIndex = getExhibitorTypePosition(tmpexhibitortypeList, key);
                        lv.setItemChecked(selectedIndex, true);
                    }
                }
            } else if (selectedTypeCategory.isEmpty()) {
                for (LayoutChild child : tmpexhibitortypeList) {
                    lv.setItemChecked(tmpexhibitortypeList.indexOf(child), true);
                }
            }
        }
        // This button applies the choice. It closes the dialog, rebuilds selectedTypeCategory from
        // the checked positions in adapter order (so a checked All row adds "-1"), marks the
        // filter as applied, and redraws the chips and the list. Example: with only rows 2 and 3
        // checked, the selection becomes the keys of those two types.
        final Button button = ((Button) filterView.findViewById(R.id.btn_csdialog_cancel));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (selectedTab == 1) {
                    selectedTypeCategory.clear();
                }
                SparseBooleanArray checked = lv.getCheckedItemPositions();
                for (int j = 0; j < checked.size(); j++) {
                    int position = checked.keyAt(j);
                    if (position != -1) {
                        if (checked.valueAt(j)) {
                            LayoutChild child = (LayoutChild) lv.getAdapter().getItem(position);
                            if (selectedTab == 1) {
                                selectedTypeCategory.add(child.key);
                            }
                        }
                    }
                }
                hoizontal_filter.setVisibility(View.GONE);
                isFilterClicked = true;
                setSearchedKeywordTab();
                populateFilteredList();
            }
        });

        dialog = alertDialog.create();
        // On the type tab the All row guarantees at least one row, so the dialog is shown there.
        if (lv.getCount() >= 1) {
            dialog.show();
            // Posted so that it runs after the dialog has been laid out and the view heights are
            // known. The window height becomes the list height plus the button height plus twice
            // its top and bottom padding, plus the title height and 20 px. Example: 600 + 96 + 24
            // + 24 + 60 + 20 = 824.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int height = lv.getHeight();
                    height = height + (button.getHeight() + button.getTotalPaddingTop() * 2 + button.getTotalPaddingBottom() * 2) + textView.getHeight() + 20;
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                }
            });
        }
    }


    /**
     * Rebuilds the chip row from selectedTypeCategory: old chips are removed, an All selection
     * becomes a single All chip, and otherwise each public selected type gets its own chip. An
     * empty selection hides the row.
     */
    private void setSearchedKeywordTab() {
        if (selectedTypeCategory != null && !selectedTypeCategory.isEmpty()) {
            if (linear_horizontal.getChildCount() > 0)
                linear_horizontal.removeAllViews();
            if (selectedTypeCategory.contains("-1")) {
                LayoutChild childExhibitorType = new LayoutChild();
                childExhibitorType.key = "-1";
                childExhibitorType.value = "All";
                setSearchKeywordTab(null, childExhibitorType);
            } else {
                for (String key : selectedTypeCategory) {
                    LayoutChild childExhibitorType = getSelectedExhibitorTypeById(key);
                    if (childExhibitorType.isPrivate.equalsIgnoreCase("false")) {
                        setSearchKeywordTab(childExhibitorType.value, childExhibitorType);
                    }
                }
            }
        } else {
            hoizontal_filter.setVisibility(View.GONE);
        }
    }

    private void populateFilteredList() {
        // Reapplies the current search text to the full list, then on the type tab derives the
        // type subset: an empty selection or All means every type, otherwise the selected types in
        // selection order. On tab 2 the subset is left unchanged.
        String keyword = edtxt_search.getText().toString();
        tempList = getSearchResult(dataObject, keyword);
        if (selectedTab == 1) {
            dataexhibitortypeList = new ArrayList<>();
            if (selectedTypeCategory.isEmpty()) {
                hoizontal_filter.setVisibility(View.GONE);
                dataexhibitortypeList.addAll(exhibitortypeList);
            } else {
                if (selectedTypeCategory.contains("-1")) {
                    dataexhibitortypeList.addAll(exhibitortypeList);
                } else {
                    for (String key : selectedTypeCategory) {
                        LayoutChild childExhibitorType = getSelectedExhibitorTypeById(key);
                        dataexhibitortypeList.add(childExhibitorType);
                    }
                }
            }

        }
        populateList(selectedTab, tempList, dataexhibitortypeList);
    }

    /**
     * Linear search over the full type list using a case-insensitive key match; returns the first
     * match, or null if none is found.
     */
    private LayoutChild getSelectedExhibitorTypeById(String typeid) {
        for (LayoutChild childExhibitorType : exhibitortypeList) {
            if (childExhibitorType != null) {
                if (childExhibitorType.key.equalsIgnoreCase(typeid)) {
                    return childExhibitorType;
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the first row whose key matches case-insensitively, or -1 when the list
     * is null, empty or has no match.
     */
    private int getExhibitorTypePosition(ArrayList<LayoutChild> typeList, String typeid) {
        if (typeList != null && !typeList.isEmpty()) {
            for (LayoutChild childExhibitorType : typeList) {
                if (childExhibitorType != null) {
                    if (childExhibitorType.key.equalsIgnoreCase(typeid)) {
                        return typeList.indexOf(childExhibitorType);
                    }
                }
            }
        }
        return -1;
    }

    private void setTab(int selectedTabvalue, ArrayList<Exhibitor> data, ArrayList<LayoutChild> dataexhibitortypeList) {
        if (m_activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
        }
        // The tab strip is hidden first and shown again only when both tab settings parse as true.
        // Boolean.parseBoolean accepts only "true" in any case, so null or other text counts as
        // false. If neither tab is enabled, the strip stays hidden and the tab containers keep
        // their current visibility.
        ll_tabs.setVisibility(View.GONE);

        String showTypeTab = activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Typetab_visible"), activity.util.currentevents.eventID);
        String showNameTab = activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Nametab_visible"), activity.util.currentevents.eventID);
        if (Boolean.parseBoolean(showTypeTab) && Boolean.parseBoolean(showNameTab)) {
            ll_tabs.setVisibility(View.VISIBLE);
            ll_ex_category.setVisibility(View.VISIBLE);
            ll_ex_name.setVisibility(View.VISIBLE);
            tv_type_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Typetab_caption"), activity.util.currentevents.eventID));
            tv_name_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Nametab_caption"), activity.util.currentevents.eventID));
        } else if (Boolean.parseBoolean(showTypeTab)) {
            tv_type_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Typetab_caption"), activity.util.currentevents.eventID));
            ll_ex_category.setVisibility(View.VISIBLE);
            ll_ex_name.setVisibility(View.GONE);
        } else if (Boolean.parseBoolean(showNameTab)) {
            tv_name_tab.setText(activity.databaseHandler.getSettingValuebyName(String.valueOf("exhibitor_Nametab_caption"), activity.util.currentevents.eventID));
            ll_ex_name.setVisibility(View.VISIBLE);
            ll_ex_category.setVisibility(View.GONE);
        }


        vw_type.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        vw_name.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

        tv_type_tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        tv_name_tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

        // Both marker views are shown, and then the one under the active tab is hidden.
        vw_type.setVisibility(View.VISIBLE);
        vw_name.setVisibility(View.VISIBLE);
        if (selectedTabvalue == 1) {
            txt_abc.setVisibility(View.GONE);
            iv_filter.setVisibility(View.VISIBLE);

            vw_type.setVisibility(View.GONE);
        } else if (selectedTabvalue == 2) {
            txt_abc.setVisibility(View.VISIBLE);
            iv_filter.setVisibility(View.GONE);
            vw_name.setVisibility(View.GONE);
        }

        // The shared type subset is replaced only when no specific types are chosen, so a reload
        // keeps a chosen subset in place.
        if (selectedTypeCategory.isEmpty() || selectedTypeCategory.contains("-1")) {
            this.dataexhibitortypeList = dataexhibitortypeList;
        }

        // Keeps the new full list as the search base and applies the current search text to it
        // before populating.
        this.dataObject = data;
        String keyword = edtxt_search.getText().toString();
        ArrayList<Exhibitor> rsltList = getSearchResult(this.dataObject, keyword);
        // The type tab redraws the filter chips once a filter has been applied and uses the shared
        // subset; the name tab hides the chips and passes the full type list.
        if (selectedTab == 1) {
            if (isFilterClicked) {
                setSearchedKeywordTab();
            }
            MyApplication.setScreenNameGa(activity, "Exhibitor by Name");
            populateList(selectedTabvalue, rsltList, this.dataexhibitortypeList);
        } else {
            hoizontal_filter.setVisibility(View.GONE);
            MyApplication.setScreenNameGa(activity, "Exhibitor by Type");
            populateList(selectedTabvalue, rsltList, exhibitortypeList);
        }
    }

    private ArrayList<Exhibitor> getSearchResult(ArrayList<Exhibitor> data, String typedText) {
        // Blank search text returns the same list object passed in, not a copy. Otherwise the text
        // is lower-cased and trimmed, and an item is kept when its name, its comma-joined category
        // names or its "Booth # n" label contains it.
        if (!UtilClass.isNullOrBlank(typedText)) {
            ArrayList<Exhibitor> tmpList = new ArrayList<>();
            typedText = typedText.toLowerCase().trim();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    Exhibitor item = data.get(i);
                    String name = item.exhibitorName;
                    String type = "";
                    String booth = "";
                    if (!UtilClass.isNullOrBlank(item.exhibitorType)) {
                        // The comma-separated type keys are turned into display names through
                        // getCategory. Example: keys "3,5" mapped to "Food Court" and "Drinks"
                        // give "Food Court,Drinks", so typing "food" on tab 1 matches this
                        // exhibitor.
                        String[] typsarr = item.exhibitorType.split(",");
                        if (typsarr.length > 0) {
                            for (int j = 0; j < typsarr.length; j++) {
                                if (UtilClass.isNullOrBlank(type)) {
                                    type = getCategory(typsarr[j]);
                                } else {
                                    type = type + "," + getCategory(typsarr[j]);
                                }
                            }
                        }
                    }
                    if (!UtilClass.isNullOrBlank(item.boothNo)) {
                        booth = "Booth # " + item.boothNo;
                    }

                    // Tab 1 searches the name, type names and booth label; tab 2 searches only the
                    // name and booth. A blank name never matches. Example: typing "12" matches
                    // booth label "Booth # 12", and typing "booth" matches every exhibitor that
                    // has a booth number.
                    if (selectedTab == 1) {
                        if (!UtilClass.isNullOrBlank(name) && !UtilClass.isNullOrBlank(type) && !UtilClass.isNullOrBlank(booth)) {
                            if (name.toLowerCase().indexOf(typedText) > -1 || type.toLowerCase().indexOf(typedText) > -1 ||
                                    booth.toLowerCase().indexOf(typedText) > -1) {
                                tmpList.add(item);
                            }
                        } else if (!UtilClass.isNullOrBlank(name) && !UtilClass.isNullOrBlank(type)) {
                            if (name.toLowerCase().indexOf(typedText) > -1 || type.toLowerCase().indexOf(typedText) > -1) {
                                tmpList.add(item);
                            }
                        } else if ((!UtilClass.isNullOrBlank(name) && !UtilClass.isNullOrBlank(booth))) {
                            if (name.toLowerCase().indexOf(typedText) > -1 || booth.toLowerCase().indexOf(typedText) > -1) {
                                tmpList.add(item);
                            }
                        } else if (!UtilClass.isNullOrBlank(name)) {
                            if (name.toLowerCase().indexOf(typedText) > -1) {
                                tmpList.add(item);
                            }
                        }
                    } else {
                        if (!UtilClass.isNullOrBlank(name) && !UtilClass.isNullOrBlank(booth)) {
                            if (name.toLowerCase().indexOf(typedText) > -1 || booth.toLowerCase().indexOf(typedText) > -1) {
                                tmpList.add(item);
                            }
                        } else if (!UtilClass.isNullOrBlank(name)) {
                            if (name.toLowerCase().indexOf(typedText) > -1) {
                                tmpList.add(item);
                            }
                        }
                    }
                }
            }
            return tmpList;
        } else {
            return data;
        }
    }

    private String getCategory(String value) {
        // Returns the display value of a type whose key matches case-insensitively and whose
        // isPrivate is not "true"; a private match is skipped and the search continues. Returns
        // null when nothing qualifies.
        if (exhibitortypeList != null && !exhibitortypeList.isEmpty()) {
            for (LayoutChild childExhibitorType : exhibitortypeList) {
                if (childExhibitorType != null) {
                    if (childExhibitorType.key.equalsIgnoreCase(value)) {
                        if (!childExhibitorType.isPrivate.equalsIgnoreCase("true")) {
                            return childExhibitorType.value;
                        }
                    }
                }
            }
        }
        return null;
    }


    private void populateList(int tab, ArrayList<Exhibitor> exhibitorlist, ArrayList<LayoutChild> dataexhibitortypeList) {
        // Everything is hidden first, then exactly one list is shown with a new adapter, or the
        // no-result panel when the list is null or empty. A tab value other than 1 or 2 with data
        // shows nothing.
        amazlv_typelist.setVisibility(View.GONE);
        amazlv_namelist.setVisibility(View.GONE);
        ll_no_result.setVisibility(View.GONE);
        if (exhibitorlist != null && !exhibitorlist.isEmpty()) {
            if (tab == 1) {
                amazlv_typelist.setVisibility(View.VISIBLE);
                amazlv_typelist.setAdapter(new ExhibitorAdapterNew(
                        activity, exhibitorlist, tab, dataexhibitortypeList, imageLoader, options));
            } else if (tab == 2) {
                amazlv_namelist.setVisibility(View.VISIBLE);
                amazlv_namelist.setAdapter(new ExhibitorAdapterNew(
                        activity, exhibitorlist, tab, dataexhibitortypeList, imageLoader, options));
            }
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }


    public void setSearchKeywordTab(String value, LayoutChild childExhibitorType) {
        // Adds one chip to the horizontal row: a rounded border 5 px wide in the header-bar
        // colour, the type row stored as its tag, and 10 px side margins. A blank value is shown
        // as "All".
        hoizontal_filter.setVisibility(View.VISIBLE);
        View myListItemView = m_activity.getLayoutInflater().inflate(R.layout.row_filter, hoizontal_filter, false);

        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(8);
        g.setStroke(5, ((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        myListItemView.setBackground(g);
        myListItemView.setTag(childExhibitorType);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        TextView textView = (TextView) myListItemView.findViewById(R.id.tv_Category);
        if (!UtilClass.isNullOrBlank(value)) {
            textView.setText(value);
        } else {
            textView.setText("All");
        }
        textView.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        linear_horizontal.addView(myListItemView, params);
        // Tapping the chip's close area hides it and removes its key. Removing the All chip clears
        // the whole selection and hides the row; otherwise the row is hidden once no specific key
        // remains, and then the list is refiltered. Example: selection of keys k2 and k5, tapping
        // k5 leaves only k2 and shows only that type.
        myListItemView.findViewById(R.id.relativeFilter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myListItemView.findViewById(R.id.relativeFilter).setVisibility(View.GONE);
                LayoutChild child = (LayoutChild) v.getTag();
                selectedTypeCategory.remove(child.key);
                if (child != null && child.key.equalsIgnoreCase("-1")) {
                    selectedTypeCategory.clear();
                    hoizontal_filter.setVisibility(View.GONE);
                } else {
                    if (selectedTypeCategory.contains("-1") || selectedTypeCategory.isEmpty()) {
                        hoizontal_filter.setVisibility(View.GONE);
                    }
                }
                populateFilteredList();
            }

        });

    }


    protected void openSlidingFilter() {
        // Letter cells and the clear icon are squares one twelfth of the device width, e.g. 90 px
        // on a 1080 px screen. removeAllViews keeps a reopened sheet from stacking a second set of
        // cells.
        String string[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        RowLayoutFilter layoutFilter = (RowLayoutFilter) discoverDialog.findViewById(R.id.row_main);
        layoutFilter.removeAllViews();
        int size = UtilClass.getDeviceWidth(m_activity.getApplicationContext()) / 12;
        LinearLayout.LayoutParams childparam = new LinearLayout.LayoutParams(size, size);

        ImageView img = new ImageView(m_activity);
        img.setLayoutParams(childparam);
        img.setImageResource(R.drawable.clear_filter);
        img.setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
        // The clear icon scrolls the name list back to its first row and closes the sheet.
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                amazlv_namelist.setSelection(0);
                discoverDialog.dismiss();

            }
        });
        int position = 0;
        for (int i = 0; i < string.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            final TextView tv = new TextView(m_activity);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            GradientDrawable g = new GradientDrawable();
            g.setCornerRadius(270);
            g.setStroke(5, ((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
            position = i;
            // Letters without a matching exhibitor are shown faded
            if (UtilClass.quicKScroll.get(string[i]) != null) {
                tv.setBackground(g);
                tv.setText(string[position]);
                tv.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
            } else {
                tv.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.circullar_fade));
                tv.setText(string[position]);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }
            position++;
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UtilClass.quicKScroll.get(tv.getText()) != null) {
                        amazlv_namelist.setSelection(UtilClass.quicKScroll.get(tv.getText()));
                        discoverDialog.dismiss();

                    }

                }
            });
            layoutFilter.addView(tv);

        }
        layoutFilter.addView(img);
        TextView tv = (TextView) discoverDialog.findViewById(R.id.filter_cancel);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                discoverDialog.dismiss();

            }
        });
        // Shows the sheet pinned to the bottom at full width with its content height, without
        // dimming the screen behind it, using the dialog animation style.
        Window window = discoverDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        discoverDialog.show();

    }

    @Override
    public void onRefresh() {
        // Without a network, a toast is shown and the spinner stops at once. With
        // IS_OPTIMIZED_SERVICE, only the local database is reloaded; otherwise initService stops
        // the spinner when its task completes. Any exception thrown while starting the refresh
        // also stops the spinner.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                if (UtilClass.IS_OPTIMIZED_SERVICE) {
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    initDB();
                } else {
                    initService();
                }
            } catch (Exception e) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet,
                    Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager so a re-attached fragment does not reuse a stale one
        try {
            // The name must match the support library's private field; if it cannot be found or
            // set, the reflection exception is rethrown as a RuntimeException during detach.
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
     * Public entry point that reapplies the current search text and type filter, rebuilding the
     * list adapter.
     */
    public void doUpdateBookmarkList() {
        populateFilteredList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
