/*
 * Shows the current event's attendees from the local database in a list. The user can narrow the
 * list by typing a search, by saved group or match-tag filters shown as removable chips, or by
 * jumping to a letter, and can pull down to refresh. onCreateView wires views from both the
 * fragment layout and the host activity's header, which must be a MainHome_Activity. It then
 * starts fetchData, which loads CSV download options from the server in the background, and calls
 * initdb, which fills the list and chips. Saved filter state lives in shared util fields:
 * populateList reads them and chip clicks rewrite them. onPause records the scroll position and
 * onResume restores it.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.easydialog.EasyDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FilteredAttendesListAdapter;
import ws.e2m.main.asynctask.DownloadCSVFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.AttendeeCSVOption;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * This <code>Fragment</code> will display all App attendees list Listing.
 */
public class AttendeeListFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    //To display the listing of all attendees.
    private ListView lstattendView;

    /**
     * Header view owned by the activity; this fragment only hides it in onPause.
     */
    private RelativeLayout bell_rell;
    private ImageView iv_filter;
    /**
     * Shared right-hand header button of the activity, used here as the CSV download button; it is
     * shown only while UtilClass.IS_NIC is set, and onResume and onPause toggle it again.
     */
    private ImageView csv_btn;

    private ImageView homebtn;
    private View view;

    /**
     * Set in onAttach only when the context is an Activity; every other use casts it to
     * MainHome_Activity, so the fragment must be hosted by that activity.
     */
    Activity m_activity;

    /**
     * Last database result for the saved filter; the search watcher and the letter jump read it,
     * and typing a search builds a new adapter from a subset without replacing this list.
     */
    private ArrayList<FilteredAttendee> attenData;
    private List<Pair<String, List<MatchCategoryCollection>>> pList;
    /**
     * Settings read in initdb; an entry with option code 36 or 37 makes the filter icon visible.
     */
    private ArrayList<AppSettings> alltabSettings;
    private Dialog mFilterDialog;

    private EditText edtxt_search;
    private EasyDialog mEasyDialog;
    private LinearLayout ll_no_result;
    private HashMap<String, String> type;
    private InputMethodManager imm;
    private TextView txt_abc;

    /**
     * Name display format setting for the current event, passed into every
     * FilteredAttendesListAdapter built here.
     */
    String displayFormat = "";
    private TextView txt_topHeading;
    private GeneralSwipeRefreshLayout swipeLayout;

    private String filterBygroup = "";
    private String filterMatchingTags = "";
    private LinearLayout ll_filtercontainer;
    private LinearLayout ll_horizontal;
    private HorizontalScrollView hoizontal_filter;
    private DataBaseHandler databaseHandler;
    /**
     * Set to true when a row is opened so that the next initdb, run when this view is rebuilt on
     * return, skips the jump to the top and leaves the position restored by onResume; initdb
     * resets it.
     */
    boolean isDetailClick = false;
    private UtilClass util;
    private MainHome_Activity activity;
    /**
     * Taken from the NAVIGATE_MEETING argument when present, otherwise false.
     */
    private boolean to_meeting = false;

    /**
     * Filled on the background thread in fetchData and stays null until a reply with a ResultSet
     * object is parsed; the download popup builds one row per entry.
     */
    private ArrayList<AttendeeCSVOption> attendeeCSVOptions;
    /**
     * Position of the first visible row and its pixel offset, saved in onPause and passed to
     * setSelectionFromTop in onResume.
     */
    int scrollindex = 0;
    int top = 0;
    private boolean hasFilterTabs = false;
    private boolean isSingleItemDetailsView = false;
    /**
     * Read in initdb; "1" makes the letter jump compare last names, and any other value compares
     * first names.
     */
    String mSortBy;

    @Override
    public void onAttach(Context context) {
        // Only an Activity context is kept; with any other context m_activity stays null and the
        // casts in onCreateView fail.
        super.onAttach(context);
        if (context instanceof Activity) {
            this.m_activity = (Activity) context;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendes_list_fragment, container, false);
        // Used to hide the soft keyboard when the search action is pressed and when a row is
        // clicked.
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (MainHome_Activity) m_activity;
        databaseHandler = activity.databaseHandler;
        util = activity.util;
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("NAVIGATE_MEETING")) {
            to_meeting = bundle.getBoolean("NAVIGATE_MEETING");
        }

        // The heading lives in the activity's header, not in this fragment's layout, so it is
        // looked up on m_activity and filled later from a database caption.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        lstattendView = (ListView) view.findViewById(R.id.amazlv_attendelist);
        LinearLayout ll_main_attendees_list = (LinearLayout) view.findViewById(R.id.ll_main_attendees_list);
        ((MainHome_Activity) m_activity).setBackground(ll_main_attendees_list);

        // side menu button
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The side menu button follows a static flag shared across screens.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        ll_filtercontainer = (LinearLayout) view.findViewById(R.id.ll_filtercontainer);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);

        // mutate() gives this EditText its own copy of the background drawable, so the black tint
        // does not spread to other views that load the same resource.
        edtxt_search.getBackground().mutate().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        // Shown here, but initdb hides it again unless a tab setting with option code 36 or 37
        // exists.
        iv_filter.setVisibility(View.VISIBLE);
        iv_filter.setContentDescription("Filter");
        iv_filter.setOnClickListener(this);
        hoizontal_filter = (HorizontalScrollView) view.findViewById(R.id.hoizontal_filter);
        ll_horizontal = (LinearLayout) view.findViewById(R.id.ll_horizontal);

        csv_btn = (ImageView) m_activity.findViewById(R.id.btn_right);
        // Starts hidden and is shown only for IS_NIC; a tap goes through onClick to
        // createAttendeeOptionsPopup.
        csv_btn.setVisibility(View.GONE);
        csv_btn.setImageResource(R.drawable.download_csv);
        csv_btn.setContentDescription("Download CSV file");
        csv_btn.setOnClickListener(this);
        csv_btn.setColorFilter(Color.WHITE);
        txt_abc = (TextView) view.findViewById(R.id.txt_abc);
        // Hidden here and again in initdb; a tap goes to abcFiltering.
        txt_abc.setVisibility(View.GONE);
        txt_abc.setOnClickListener(this);
        if (UtilClass.IS_NIC) {
            csv_btn.setVisibility(View.VISIBLE);
        }

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        // For GA
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-All");
        displayFormat = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) m_activity).util.currentevents.eventID);
        // Returning false lets the EditText still handle the touch itself, so focus and the cursor
        // work as usual.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The search key only hides the keyboard and consumes the event; the filtering itself
        // already happens on each keystroke in the TextWatcher below.
        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                                .getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        // Rebuilds the adapter on every keystroke from attenData: a row stays when the lowered,
        // trimmed text is a substring of the lowered attendeeName, company or designation. For
        // example, typing "ann" keeps an attendee named "Joanne". Blank text restores every
        // attendee. attendeeName, company and designation must be non-null, because each is
        // lowered without a check.
        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String newText = s.toString();
                ArrayList<FilteredAttendee> mFilterAttendee = new ArrayList<FilteredAttendee>();

                /************ Data filter conditions started **************/

                if (attenData != null && !attenData.isEmpty()) {

                    if (!UtilClass.isNullOrBlank(newText)) {

                        // Trimming means " ann " matches exactly as "ann" does.
                        newText = newText.toLowerCase().trim();

                        if (attenData != null && !attenData.isEmpty()) {

                            for (int i = 0; i < attenData.size(); i++) {

                                FilteredAttendee obj = attenData.get(i);
                                if (obj.attendeeName.toLowerCase().indexOf(newText) > -1
                                        || obj.company.toLowerCase().indexOf(newText) > -1
                                        || obj.designation.toLowerCase().indexOf(newText) > -1) {
                                    mFilterAttendee.add(obj);
                                }
                            }
                        }

                        if (UtilClass.isNullOrBlank(newText)) {
                            mFilterAttendee.addAll(attenData);
                        }

                    } else {
                        mFilterAttendee.addAll(attenData);
                    }
                }

                // Both views are hidden first, then exactly one is shown: the no-result panel for
                // an empty match or empty source data, otherwise the list with a fresh adapter.
                lstattendView.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.GONE);
                if (mFilterAttendee == null || mFilterAttendee.isEmpty()) {

                    ll_no_result.setVisibility(View.VISIBLE);

                } else {

                    lstattendView.setVisibility(View.VISIBLE);
                    lstattendView.setAdapter(new FilteredAttendesListAdapter(m_activity, mFilterAttendee, displayFormat));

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

        // Heading text is the database caption for list type "12" of the current event.
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(
                activity.util.currentevents.eventID, String.valueOf(12)));

        swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Reports that the list can still scroll up when its first visible position is above 0,
        // when no row view is attached, or when the first row's top sits above the list edge. For
        // example, position 0 with top -12 gives true, and position 0 with top 0 gives false.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // for list view
                return lstattendView.getFirstVisiblePosition() > 0 || lstattendView.getChildAt(0) == null || lstattendView.getChildAt(0).getTop() < 0;
            }
        });


        displayFormat = databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", util.currentevents.eventID);

        // Opens the profile of the tapped attendee: the user's own record opens
        // MyProfile_Fragment, and any other record opens AttendeeProfileFragment when the viewer
        // has the profile-view privilege.
        lstattendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position > -1) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    }
                    // The item comes from the list's current adapter, so while a search is active
                    // the position refers to the filtered rows, not to attenData.
                    FilteredAttendee attendeeDetail = (FilteredAttendee) lstattendView.getAdapter().getItem(position);
                    if (attendeeDetail != null) {
                        // The full attendee record is stored on the activity before any fragment
                        // is started.
                        activity.currentAttendee = util.getAttendeDetail(attendeeDetail.attendeeID, databaseHandler);
                        MyApplication.setGATracking(m_activity, "Attendee", attendeeDetail.attendeeName, "View attendee", null);
                        System.out.println("----------ATTENDEE ID:-----" + attendeeDetail.toString());
                        isDetailClick = true;


                        // The own-record case is chosen by a case-insensitive match of the
                        // logged-in userID with the row's attendeeID, and only when the userID is
                        // non-blank.
                        if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(attendeeDetail.attendeeID)) {
                            //Load profile details fragment
                            if (activity.util.isTablet == true) {
                                // On tablets the whole back stack is cleared before the detail
                                // pane is shown.
                                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                activity.util.startTabletDetailsFragment(activity, new MyProfile_Fragment(),
                                        "MyProfileFragment", true, true);
                            } else {
                                activity.util.startFragment(AttendeeListFragment.this, new MyProfile_Fragment(), "MyProfileFragment");
                            }
                        } else {

                            Bundle b = new Bundle();
                            // The braceless if governs the whole tablet/phone choice, so without
                            // the privilege the click opens nothing; currentAttendee and
                            // isDetailClick are still set. The Bundle passed on is empty.
                            if (activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", activity.util.currentevents.eventID, activity.util.user != null ? activity.util.user.userID : ""))
                                if (activity.util.isTablet == true) {
                                    AttendeeProfileFragment mAttendesDetail_Fragment = new AttendeeProfileFragment();
                                    mAttendesDetail_Fragment.setArguments(b);

                                    activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    activity.util.startTabletDetailsFragment(activity, mAttendesDetail_Fragment,
                                            "AttendesDetail_Fragment", true, true);


                                } else {
                                    activity.util.startFragment(AttendeeListFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", b);
                                }
                        }
                    }
                }
            }

        });
        // fetchData only starts the background request; initdb then fills the list at once from
        // the database, and branding runs last because it colours txt_abc, which is assigned
        // above.
        fetchData();
        initdb();
        branding(view);
        return view;
    }

    //main menu option ,download and choose the csv file
    private void createAttendeeOptionsPopup() {

        //show the  choose_csv_dialog for user selected CSV type details
        mDialog = new Dialog(getActivity());
        // Builds a popup with one row per entry in attendeeCSVOptions, in the order the server
        // gave, with a one-pixel divider between rows but not after the last. For example, three
        // options give rows 0, 1 and 2 with dividers after rows 0 and 1. show() is called only
        // inside the loop, so with no options loaded the dialog is built but never appears.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.choose_csv_dialog);
        dialog_upload = (LinearLayout) mDialog.findViewById(R.id.dialog_upload);
        // The shared choose_csv_dialog layout carries its own children in this container; they are
        // removed so only the generated rows remain.
        if (dialog_upload.getChildCount() > 0) {
            dialog_upload.removeAllViews();
        }
        if (attendeeCSVOptions != null && !attendeeCSVOptions.isEmpty()) {
            for (final AttendeeCSVOption attendeeCSVOption : attendeeCSVOptions) {
                LinearLayout.LayoutParams linearParamsParent = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParamsParent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                LinearLayout ll_parent = new LinearLayout(getActivity());
                ll_parent.setPadding(5, 5, 5, 5);
                LinearLayout.LayoutParams linearParamsChild = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView filterText = new TextView(getActivity());
                filterText.setBackgroundColor(getResources().getColor(R.color.white));
                filterText.setPadding(10, 30, 10, 30);
                filterText.setText(attendeeCSVOption.displayName);
                filterText.setGravity(Gravity.CENTER);
                filterText.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                filterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bgn_btn_font));
                ll_parent.addView(filterText, linearParamsChild);
                // The option rides on the row as its tag and is read back in the click listener.
                ll_parent.setTag(attendeeCSVOption);
                LinearLayout.LayoutParams ViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                View view = new View(getActivity());
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.cs_grey_dark));
                int pos = attendeeCSVOptions.indexOf(attendeeCSVOption);
                dialog_upload.addView(ll_parent, linearParamsParent);
                if (attendeeCSVOptions.size() - 1 != pos) {
                    dialog_upload.addView(view, ViewParams);
                }
                mDialog.show();
                ll_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AttendeeCSVOption tag = (AttendeeCSVOption) v.getTag();
                        if (tag != null) {
                            mDialog.dismiss();

                            // Both branches store the choice only in static UtilClass fields and
                            // pass an empty Bundle. An option with a splash URL goes through
                            // downloadCSV(true) to the banner screen; one without goes to
                            // CSVDownloadScreenFragment.
                            if (!UtilClass.isNullOrBlank(tag.splashurl)) {

                                UtilClass.defaultCSVImagePath = tag.splashurl;
                                UtilClass.downloadCSVURLPath = tag.fileurl;
                                // Example: displayName "Attendees" and filetype "csv" give
                                // "Attendees.csv".
                                UtilClass.CSVFileType = tag.displayName + "." + tag.filetype;
                                UtilClass.fileExtension = tag.filetype;
                                downloadCSV(true);
                            } else {
                                CSVDownloadScreenFragment mCSVDownloadScreenFragment = new CSVDownloadScreenFragment();
                                // The splash path is cleared so that a splash from an earlier
                                // choice is not left set.
                                UtilClass.defaultCSVImagePath = "";
                                UtilClass.downloadCSVURLPath = tag.fileurl;
                                UtilClass.CSVFileType = tag.displayName + "." + tag.filetype;
                                UtilClass.fileExtension = tag.filetype;

                                if (((MainHome_Activity) m_activity).util.isTablet == true) {
                                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mCSVDownloadScreenFragment,
                                            "mCSVDownloadScreenFragment", false, null, null);
                                } else {

                                    Bundle b = new Bundle();
                                    activity.util.startFragment(AttendeeListFragment.this, mCSVDownloadScreenFragment, "mCSVDownloadScreenFragment", b);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Show PopUp view anchored to the CSV download button.
     */
    private void showDialog() {

        // This will generate EasyDialog
        mEasyDialog = new EasyDialog(getActivity())
                .setLayoutResourceId(R.layout.dialog_csv_filter).setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setLocationByAttachedView(csv_btn).setTouchOutsideDismiss(true)
                .setMatchParent(false).setMarginLeftAndRight(380, 180)
                .setOutsideColor(
                        getResources().getColor(R.color.translucent))
                .setOnEasyDialogDismissed(new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        mEasyDialog.dismiss();
                    }
                }).show();
        // The dialog_csv_filter buttons are relabelled: "Attendee" calls downloadCSV(true), which
        // opens the banner screen, and "Capital Sponsor" calls downloadCSV(false), which downloads
        // the attendee CSV directly.
        Button btn_sort_A_Z, btn_sort_Z_A;

        btn_sort_A_Z = (Button) mEasyDialog.getDialog().findViewById(
                R.id.btn_sort_A_Z);
        btn_sort_Z_A = (Button) mEasyDialog.getDialog().findViewById(
                R.id.btn_sort_Z_A);

        btn_sort_A_Z.setText("Attendee");
        btn_sort_Z_A.setText("Capital Sponsor");

        btn_sort_A_Z.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mEasyDialog.dismiss();
                downloadCSV(true);
            }

        });
        btn_sort_Z_A.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mEasyDialog.dismiss();
                downloadCSV(false);

            }

        });

    }


    /**
     * Shared by createAttendeeOptionsPopup and showDialogChooseCSV; each call replaces it, and the
     * click handlers dismiss whichever dialog is current.
     */
    public Dialog mDialog;
    Button upld_lib;
    Button upld_vid_take;
    LinearLayout dialog_upload;

    /**
     * Offers two fixed choices, attendee CSV and capital providers CSV, each built from the
     * current eventID.
     */
    public void showDialogChooseCSV() {
        //show the  choose_csv_dialog for Attendee And Sponsor CSV
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.choose_csv_dialog);

        // dialog buttons
        upld_vid_take = (Button) mDialog.findViewById(R.id.upld_vid_take);
        upld_lib = (Button) mDialog.findViewById(R.id.upld_vid_lib);

        upld_vid_take.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        upld_lib.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        // The setOnClickListener calls further down replace these, so the anonymous listeners are
        // the ones that run.
        upld_vid_take.setOnClickListener(this);
        upld_lib.setOnClickListener(this);
        mDialog.show();

        upld_vid_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // The attendee choice appends the eventID as a path segment and opens
                // CSVDownloadScreenFragment directly.
                UtilClass.defaultCSVImagePath = "https://eventservices.example/write/NICImages/CSV_attendees_splash/attendees_phone_all.jpg";
                UtilClass.downloadCSVURLPath = "https://eventservices.example/special/file/nic/csv/attendee/" + activity.util.currentevents.eventID;
                UtilClass.CSVFileType = "Attendee CSV";

                CSVDownloadScreenFragment mCSVDownloadScreenFragment = new CSVDownloadScreenFragment();
                if (((MainHome_Activity) m_activity).util.isTablet == true) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mCSVDownloadScreenFragment,
                            "mCSVDownloadScreenFragment", false, null, null);
                } else {

                    Bundle b = new Bundle();
                    activity.util.startFragment(AttendeeListFragment.this, mCSVDownloadScreenFragment, "mCSVDownloadScreenFragment", b);
                }

            }
        });
        upld_lib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                UtilClass.defaultCSVImagePath = "https://eventservices.example/write/NICImages/CSV_sponsors_splash/sponsor_phone_all.jpg";
                // The capital providers choice passes the eventID as the query parameter E and
                // goes through downloadCSV(true) to the banner screen.
                UtilClass.downloadCSVURLPath = "https://eventservices.example/special/file/nic/csv/capital?E=" + activity.util.currentevents.eventID;
                UtilClass.CSVFileType = "Capital Providers CSV";

                downloadCSV(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainHome_Activity) m_activity).setNotificationStatus();
        // Clearing the text fires the TextWatcher, which rebuilds the adapter with all of
        // attenData; this runs before the scroll restore so that the restore applies to the full
        // list.
        edtxt_search.setText("");
        lstattendView.setSelectionFromTop(scrollindex, top);
        if (UtilClass.IS_NIC) {
            csv_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
        // The offset is taken relative to the list padding so setSelectionFromTop lands on the
        // same pixel. For example, first visible row 14, child top 30 and padding 8 give
        // scrollindex 14 and top 22.
        scrollindex = lstattendView.getFirstVisiblePosition();
        View v = lstattendView.getChildAt(0);
        top = (v == null) ? 0 : v.getTop() - lstattendView.getPaddingTop();
        if (UtilClass.IS_NIC) {
            csv_btn.setVisibility(View.GONE);
        }
    }


    //open the filter dialog
    private void openFilterDialog() {
        // Opens the filter screen as a full fragment with an empty Bundle; nothing is returned
        // here directly, and the list reflects whatever the saved util filter fields hold when
        // initdb next runs.
        FilterAttendee_Fragment mFilterAttendee_Fragment = new FilterAttendee_Fragment();
        final Bundle b = new Bundle();
        activity.util.startFragment(this, mFilterAttendee_Fragment, "mFilterAttendee_Fragment", b);
    }

    void populateList() {

        // Precedence is group filter, then match keywords, then everything: if both saved strings
        // are set, only the group filter is used. Each query passes an empty string for the unused
        // criterion, along with the mode "GROUP", "MATCH" or "ALL".
        if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {

            attenData = databaseHandler.getAllFilteredAttendee(activity.util.currentevents.eventID, "", util.filterGroupSave,"GROUP");
        } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {

            attenData = databaseHandler.getAllFilteredAttendee(activity.util.currentevents.eventID, util.filterMatchKeywordSave, "","MATCH");
        } else {
            attenData = databaseHandler.getAllFilteredAttendee(activity.util.currentevents.eventID, "", "","ALL");
        }

        // Either the no-result panel or the list is visible afterwards, never both; the adapter is
        // replaced only when there is data.
        ll_no_result.setVisibility(View.GONE);
        lstattendView.setVisibility(View.GONE);
        if (attenData == null || attenData.isEmpty()) {
            ll_no_result.setVisibility(View.VISIBLE);

        } else {
            lstattendView.setVisibility(View.VISIBLE);
            lstattendView.setAdapter(new FilteredAttendesListAdapter(m_activity, attenData, displayFormat));
        }

    }

    private void initdb() {

        // Fills the list first, then rebuilds the chips for whichever saved filter populateList
        // used: type 1 for groups and type 2 for match tags. With neither saved, the chip strip is
        // left untouched.
        populateList();
        if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
            setSearchedKeywordTab(1);
        } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
            setSearchedKeywordTab(2);
        }

        // sorting settings
        mSortBy = activity.databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", activity.util.currentevents.eventID);

        // The type and flag arguments "5", "1", "1" select the tab settings scanned below for
        // option codes 36 and 37.
        alltabSettings = activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID,
                "5", "1", "1");

        hasFilterTabs = false;
        txt_abc.setVisibility(View.GONE);
        iv_filter.setVisibility(View.GONE);
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings settings : alltabSettings) {
                if (settings != null && (settings.optionCode.equalsIgnoreCase("36") || settings.optionCode.equalsIgnoreCase("37"))) {
                    hasFilterTabs = true;
                    iv_filter.setVisibility(View.VISIBLE);
                }

            }
        }

        if (hasFilterTabs) {
            iv_filter.setVisibility(View.VISIBLE);
        } else {
            txt_abc.setVisibility(View.GONE);
        }

        if (!isDetailClick) {
            // Unless the user is returning from a row click, the list moves to its first row after
            // 500 ms; the Handler is created on the UI thread, so the runnable runs there. The
            // flag is consumed either way, so only the first initdb after a click skips the jump.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lstattendView.setSelectionAfterHeaderView();
                }
            }, 500);
        } else {
            isDetailClick = false;
        }

    }

    //setting the searched result in tab
    private void setSearchedKeywordTab(int tabType) {

        // Old chips are removed and the strip hidden; createSearchKeywordTab shows it again once a
        // chip is added, so with no chips it stays hidden.
        hoizontal_filter.setVisibility(View.GONE);
        if (ll_horizontal.getChildCount() > 0) {
            ll_horizontal.removeAllViews();
        }

        // create the tabs
        if (tabType == 1) {
            // When every group or tag was selected, a single chip with key "-1" is made; its null
            // text makes createSearchKeywordTab label it "All".
            if (util.selectAllGroupSave) {
                LayoutChild obj = new LayoutChild();
                obj.key = "-1";
                obj.value = "All";
                createSearchKeywordTab(null, obj, tabType);
            } else if (util.filterGroupSaveObject != null && !util.filterGroupSaveObject.isEmpty()) {
                for (GroupAttendee o : util.filterGroupSaveObject) {
                    LayoutChild obj = new LayoutChild();
                    obj.key = o.groupID;
                    obj.value = o.groupName;
                    createSearchKeywordTab(obj.value, obj, tabType);
                }
            }
        } else if (tabType == 2) {
            if (util.selectAllTagsSave) {
                LayoutChild obj = new LayoutChild();
                obj.key = "-1";
                obj.value = "All";
                createSearchKeywordTab(null, obj, tabType);
            } else if (util.filterMatchObjectSave != null && !util.filterMatchObjectSave.isEmpty()) {
                // The category list with headers is loaded once per call and used only to look up
                // tag names for the saved IDs.
                List<Pair<String, List<MatchCategoryCollection>>> pList = databaseHandler.getAllAttendeeCatWithHeader(
                        util.currentevents.eventID);

                for (String id : util.filterMatchObjectSave) {
                    LayoutChild obj = new LayoutChild();
                    obj.key = id;
                    obj.value = getKeyWordName(pList, id);
                    createSearchKeywordTab(obj.value, obj, tabType);
                }
            }
        }

    }

    /**
     * Scans every category's keyword list and returns the Keyword of the first entry whose ID
     * matches case-insensitively, or "" when pList is null or nothing matches; each Pair's second
     * list must be non-null.
     */
    String getKeyWordName(List<Pair<String, List<MatchCategoryCollection>>> pList, String keywordID) {

        if (pList != null) {
            int size = pList.size();
            for (int i = 0; i < size; i++) {
                int size1 = pList.get(i).second.size();
                for (int j = 0; j < size1; j++) {
                    MatchCategoryCollection obj = pList.get(i).second.get(j);
                    if (obj.ID.equalsIgnoreCase(keywordID)) {
                        return obj.Keyword;
                    }
                }
            }
        }

        return "";
    }

    /**
     * This method will create the tabs dynamically for the matching keywords in search view
     *
     * @param txtData : the text shown on the tab
     * @param obj     : it contains either the group id and group name of the tag and tag id and tag name
     * @param tabtype : 1 for group tabs, 2 for matching tag tabs
     */

    public void createSearchKeywordTab(String txtData, final LayoutChild obj, final int tabtype) {
        // Adds one chip with a rounded outline in the header bar colour (radius 8, stroke 5 px)
        // and 10 px side margins. Tapping its remove control edits the saved util filter and
        // reloads the list.
        hoizontal_filter.setVisibility(View.VISIBLE);

        final View row = (m_activity.getLayoutInflater().inflate(
                R.layout.row_filter, hoizontal_filter, false));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8f);
        drawable.setStroke(5, (
                (MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        row.setBackground(drawable);

        row.setTag(obj);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(10, 0, 10, 0);

        TextView tv_Category = (TextView) row.findViewById(R.id.tv_Category);

        // Blank or null text shows "All".
        if (!UtilClass.isNullOrBlank(txtData)) {
            tv_Category.setText(txtData);
        } else {
            tv_Category.setText("All");
        }
        tv_Category.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                .getHeaderBar());

        ll_horizontal.addView(row, linearParams);
        row.findViewById(R.id.relativeFilter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The remove control of this chip is hidden at once; the chip strip itself
                        // is rebuilt only when initdb runs again, since populateList does not
                        // touch it.
                        row.findViewById(R.id.relativeFilter).setVisibility(View.GONE);
                        LayoutChild tag = (LayoutChild) v.getTag();

                        // For a group chip, the first saved group with the same ID is removed and
                        // the rest rejoined with commas. For example, [g1, g2, g3] minus g2 gives
                        // "g1,g3". The match-tag filter is cleared as well, so only one kind of
                        // saved filter is active. Removing the last group leaves "", so
                        // populateList falls back to all attendees.
                        if (tabtype == 1) {
                            if (!tag.key.equalsIgnoreCase("-1")) {
                                int selectedCategories = util.filterGroupSaveObject.size();
                                int pos = -1;

                                for (int i = 0; i < selectedCategories; i++) {
                                    GroupAttendee obj = util.filterGroupSaveObject.get(i);
                                    if (obj.groupID.equalsIgnoreCase(tag.key)) {
                                        pos = i;
                                        break;
                                    }
                                }
                                if (pos > -1) {
                                    util.filterGroupSaveObject.remove(pos);
                                }

                                String temp = "";
                                selectedCategories = util.filterGroupSaveObject.size();
                                for (int i = 0; i < selectedCategories; i++) {
                                    GroupAttendee obj = util.filterGroupSaveObject.get(i);
                                    if (i > 0) {
                                        temp += ",";
                                    }
                                    temp = temp + obj.groupID;
                                }
                                util.filterGroupSave = temp;
                                util.selectAllGroupSave = false;

                                util.filterMatchObjectSave = new ArrayList<>();
                                util.filterMatchKeywordSave = "";
                                util.selectAllTagsSave = false;

                            } else {
                                util.filterGroupSave = "";
                                util.filterGroupSaveObject = new ArrayList<>();
                                util.selectAllGroupSave = false;

                                util.filterMatchKeywordSave = "";
                                util.filterMatchObjectSave = new ArrayList<>();
                                util.selectAllTagsSave = false;

                            }

                            populateList();

                        } else if (tabtype == 2) {
                            // Same as for groups: the tag ID is dropped, the remaining IDs are
                            // rejoined with commas, and the group filter is reset. For example,
                            // ["5", "9"] minus "5" gives "9".
                            if (!tag.key.equalsIgnoreCase("-1")) {
                                int selectedCategories = util.filterMatchObjectSave.size();
                                int pos = -1;

                                for (int i = 0; i < selectedCategories; i++) {
                                    String obj = util.filterMatchObjectSave.get(i);
                                    if (obj.equalsIgnoreCase(tag.key)) {
                                        pos = i;
                                        break;
                                    }
                                }
                                if (pos > -1) {
                                    util.filterMatchObjectSave.remove(pos);
                                }

                                String temp = "";
                                selectedCategories = util.filterMatchObjectSave.size();
                                for (int i = 0; i < selectedCategories; i++) {
                                    String obj = util.filterMatchObjectSave.get(i);
                                    if (i > 0) {
                                        temp += ",";
                                    }
                                    temp = temp + obj;
                                }
                                util.filterMatchKeywordSave = temp;
                                util.selectAllTagsSave = false;

                                util.filterGroupSave = "";
                                util.filterGroupSaveObject = new ArrayList<>();
                                util.selectAllGroupSave = false;

                            } else {
                                util.filterGroupSave = "";
                                util.filterGroupSaveObject = new ArrayList<>();
                                util.selectAllGroupSave = false;
                                util.filterMatchKeywordSave = "";
                                util.filterMatchObjectSave = new ArrayList<>();
                                util.selectAllTagsSave = false;

                            }

                            populateList();

                        }
                    }
                });

    }

    @Override
    public void branding(View view) {
        // Colours the activity header and this view's filter icon and letter button from the event
        // branding; iv_filter is looked up again on the given view, and txt_abc must already be
        // assigned.
        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        ImageView iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        txt_abc.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
    }

    /**
     * true opens the banner download screen, which clears the back stack on tablets; false
     * downloads the attendee CSV straight away and opens it in another app.
     */
    private void downloadCSV(boolean isAttendee) {
        if(isAttendee){
            CSVDownladBannerScreenFragment mCSVDownladBannerScreenFragment = new CSVDownladBannerScreenFragment();
            if ((activity).util.isTablet) {
                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                activity.util.startTabletDetailsFragment(activity, mCSVDownladBannerScreenFragment,
                        "mCSVDownladBannerScreenFragment", true, true);
            } else {
                Bundle b = new Bundle();
                activity.util.startFragment(AttendeeListFragment.this, mCSVDownladBannerScreenFragment, "mCSVDownladBannerScreenFragment", b);
            }
        }else {
            if (activity.util.currentevents != null) {
                // Without a network connection the method returns and nothing happens.
                final String url = "https://eventservices.example/special/file/nic/csv/attendee/" + activity.util.currentevents.eventID;
                if (!UtilClass.isNetworkAvailable(m_activity) || UtilClass.isNullOrBlank(url)) {
                    return;
                }
                // Each directory level is created in turn, giving <CS
                // dir><eventID>/5/<millis>attendefile.csv. For example, event "77" at millis
                // 123456 gives ".../77/5/123456attendefile.csv".
                String dir = UtilClass.getInstance().getCSDirpath("") + activity.util.currentevents.eventID;
                UtilClass.getInstance().createDir(dir);
                dir = dir + "/5";
                UtilClass.getInstance().createDir(dir);
                String filename = (System.currentTimeMillis() + "attendefile.csv");
                final String path =dir+ "/" + filename;
                // Runs on the thread-pool executor, so the download does not wait behind tasks
                // started with plain execute(), such as the one in fetchData.
                new DownloadCSVFileFromURL(activity, url, dir, filename, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        File file = new File(path);
                        // The viewer opens only if a file exists at the computed path when the
                        // task reports completion.
                        if(file.exists()){
                            String mimeType = UtilClass.getMimeType(path);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, mimeType);
                            // Checking resolveActivity first avoids ActivityNotFoundException when
                            // no installed app handles the MIME type; the user sees a toast
                            // instead.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }else {
                                Toast.makeText(getActivity(),"There's no compatible app in your device to open the file.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the activity header buttons and the in-fragment controls; btn_right
        // opens the server-driven CSV options popup.
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.btn_right:// Download csv file
                createAttendeeOptionsPopup();
                break;
            case R.id.iv_filter:
                openFilterDialog();
                break;
            case R.id.txt_abc:
                abcFiltering();
                break;

        }

    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once and the list reloaded synchronously from the local
        // database; no network request is made here.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        initdb();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager by reflection after
            // detach. This depends on that exact field name, and a missing field or denied access
            // is rethrown as an unchecked RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void abcFiltering() {
        // Builds a bottom-anchored, full-width, undimmed dialog with one cell per letter A to Z
        // plus a clear button. Each cell is square with a side of one twelfth of the device width;
        // for example, 1080 px gives 90 px cells.
        mFilterDialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
        mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFilterDialog.setContentView(R.layout.demo);
        mFilterDialog.setCancelable(true);
        mFilterDialog.setCanceledOnTouchOutside(true);
        String letters[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q",
                "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z"};
        RowLayoutFilter row_main = (RowLayoutFilter) mFilterDialog.findViewById(R.id.row_main);

        row_main.removeAllViews();
        int height = UtilClass.getDeviceWidth(getActivity().getApplicationContext()) / 12;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
        ImageView clearFilter=new ImageView(getActivity());
        clearFilter.setLayoutParams(layoutParams);
        clearFilter.setImageResource(R.drawable.clear_filter);
        clearFilter.setContentDescription("Clear filter");
        clearFilter.setColorFilter(activity.util.currentevents.Branding.getIconback());
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button only scrolls back to the first row and closes the dialog; it
                // changes no filter.
                lstattendView.smoothScrollToPosition(0);
                mFilterDialog.dismiss();
            }
        });
        for (int i = 0; i < letters.length; i++) {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(height, height);
            final TextView button = new TextView(getActivity());
            button.setLayoutParams(layoutParams1);
            button.setGravity(Gravity.CENTER);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(270);
            drawable.setStroke(5, activity.util.currentevents.Branding.getIconback());
            // Letters found in UtilClass.quicKScroll get a branded circular outline; the others
            // are drawn faded and grey, and tapping them does nothing.
            if (UtilClass.quicKScroll.get(letters[i]) != null) {
                button.setBackground(drawable);
                button.setText(letters[i]);
                button.setTextColor(activity.util.currentevents.Branding.getIconback());
            } else {
                button.setBackground(activity.getResources().getDrawable(R.drawable.circullar_fade));
                button.setText(letters[i]);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UtilClass.quicKScroll.get(button.getText()) != null) {
                        String alphabet=button.getText().toString();
                        // Scrolls so the first attendee starting with that letter sits 20 px below
                        // the list top.
                        lstattendView.smoothScrollToPositionFromTop(getSelectedPositionforFilter(alphabet),20);
                        mFilterDialog.dismiss();

                    }
               }
            });

            row_main.addView(button);
        }

        // The clear button is added after Z, so it is the last cell.
        row_main.addView(clearFilter);
        Window window = mFilterDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        mFilterDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        mFilterDialog.show();
    }

    /**
     * Returns the index of the first attendee in attenData whose trimmed last name (mSortBy "1")
     * or first name starts with the letter, ignoring case, or 0 when none does. For example,
     * [Adams, Baker, Brown] with "B" gives 1. The index counts attenData, which lines up with the
     * list rows only while no search text has narrowed the adapter. mSortBy must already be set by
     * initdb.
     */
    private int getSelectedPositionforFilter(String alphabet) {
        if (attenData != null && !attenData.isEmpty()) {
            for (FilteredAttendee obj : attenData) {
                if (mSortBy.equalsIgnoreCase("1")) {
                    if (obj.lastName.trim().toUpperCase().startsWith(alphabet.toUpperCase())) {
                        return attenData.indexOf(obj);
                    }
                } else {
                    if (obj.firstName.trim().toUpperCase().startsWith(alphabet.toUpperCase())) {
                        return attenData.indexOf(obj);
                    }
                }
            }
        }
        return 0;
    }

    public void fetchData() {
        // Shows a blocking progress dialog, requests "/write/NICcsv.json" on a worker thread, and
        // parses ResultSet.Data into a new attendeeCSVOptions list. Request and JSON errors are
        // shown as toasts through runOnUiThread. A reply without a ResultSet object leaves the
        // previous list in place.
        new AsyncTask<Void, String, Void>() {
            private ProgressDialog progdialog;
            HttpManager httpManager;

            @Override
            public void onPreExecute() {
                progdialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                progdialog.show();
                // The custom layout is set after show() because ProgressDialog installs its own
                // layout when it is first shown, which would replace an earlier setContentView.
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false);
                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);

            }

            @Override
            protected Void doInBackground(Void... params) {
                httpManager = new HttpManager();
                try {
                    String result = httpManager.sendHttpRequest("/write/NICcsv.json", 0);
                    if (!UtilClass.isNullOrBlank(result)) {
                        try {

                            JSONObject jsonObject = new JSONObject(result).optJSONObject("ResultSet");
                            if (jsonObject != null) {
                                JSONArray dataList = jsonObject.optJSONArray("Data");
                                // The list is replaced only after a ResultSet object is found;
                                // entries that are not JSON objects are skipped, and missing keys
                                // become "" through optString.
                                attendeeCSVOptions = new ArrayList<>();
                                if (dataList != null) {
                                    int length = dataList.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject jsonObject1 = dataList.optJSONObject(i);
                                        if (jsonObject1 != null) {
                                            AttendeeCSVOption attendeeCSVOption = new AttendeeCSVOption();
                                            attendeeCSVOption.displayOrder = jsonObject1.optString("displayorder");
                                            attendeeCSVOption.displayName = jsonObject1.optString("displayName");
                                            String splash = jsonObject1.optString("splashurl");
                                            if (!UtilClass.isNullOrBlank(splash)) {
                                                String[] split = splash.split(",");
                                                if (split != null && split.length > 0) {
                                                    String s = split[0];
                                                    if (!s.startsWith("https://eventservices.example")) {
                                                        attendeeCSVOption.splashurl = ("https://eventservices.example" + s);
                                                    } else {
                                                        attendeeCSVOption.splashurl = s;
                                                    }
                                                }
                                            }

                                            attendeeCSVOption.filetype = jsonObject1.optString("filetype");
                                            String fileurl = jsonObject1.optString("fileurl");
                                            // The file URL gets HttpManager.baseUrl prefixed when
                                            // it does not already start with it, then every
                                            // "<eventid>" placeholder is replaced with the current
                                            // event ID. For example, "/csv/<eventid>/all" with
                                            // event "77" becomes baseUrl + "/csv/77/all".
                                            if (!fileurl.startsWith(HttpManager.baseUrl)) {
                                                attendeeCSVOption.fileurl = (HttpManager.baseUrl + fileurl).replace("<eventid>", util.currentevents.eventID);
                                            } else {
                                                attendeeCSVOption.fileurl = fileurl.replace("<eventid>", util.currentevents.eventID);
                                            }
                                            attendeeCSVOptions.add(attendeeCSVOption);
                                        }
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            final String jsonError = e.toString();
                            m_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(m_activity, jsonError, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } catch (CS_Exception e) {
                    e.printStackTrace();
                    final String requestError = e.getMessage();
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(m_activity, requestError, Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The progress dialog closes here on every path, since doInBackground catches its
                // own errors and always returns null.
                if (progdialog != null && progdialog.isShowing()) {
                    progdialog.dismiss();
                }
            }

        }.execute(null, null, null);
    }
}
