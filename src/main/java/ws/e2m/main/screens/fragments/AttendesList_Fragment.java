/*
 * Shows an event's attendees in three tabs: everyone, attendees with a match percentage, and
 * attendee groups. The data is read from the local database through DataBaseHandler, and the
 * screen adds a search box, letter jump controls and pull-to-refresh. onCreateView wires the views
 * and listeners, then either builds the lists straight from the database or calls init, which may
 * first run a network refresh task and rebuild when it completes. The build methods fill shared
 * fields (attenData, attenDataPagination, matchID, the group lists and the activity's quicKScroll
 * letter index) that the search watcher, click handlers and letter controls read later.
 * selectedTab decides what setTab and the search watcher show, while isAnotherTab and
 * isDetailClick carry state across a trip to a detail screen.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendesGroupListAdapter;
import ws.e2m.main.adapters.DataAttende;
import ws.e2m.main.adapters.GroupAttendeAdapter;
import ws.e2m.main.adapters.PaginationAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshAttendeTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AttendeeGroup;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click listener for the home, tab, filter and letter buttons, applies event
 * colors through branding, and answers pull-to-refresh through onRefresh.
 */
public class AttendesList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

	int Devheight;
	int Devwidth;
	/**
	 * The host activity after a cast in onCreateView; the code reaches util, databaseHandler,
	 * currentevents and currentAttendee through it, so the host must be a MainHome_Activity.
	 */
	MainHome_Activity activity;
	private RelativeLayout mLayout_Main;

	private ImageView iv_filter;
	private ImageView homebtn;
	private TextView txt_topHeading, txt_abc;
	/**
	 * lstattendView shows the all tab, lv_attendes_group_list the matching tab and
	 * lv_attendeesgroup_list the group names of tab 3; lv_attendes_by_group_list is hidden by the
	 * search watcher and its adapter is read by the group-section click handler.
	 */
	private ListView lstattendView, lv_attendes_group_list, lv_attendes_by_group_list, lv_attendeesgroup_list;
	private InputMethodManager imm;
	private AmazingListView amaze_attendes_group_list;
	private LinearLayout ll_no_result;
	private EditText edtxt_search;
	private RelativeLayout bell_rell;

	RelativeLayout include_search;
	private DataBaseHandler databaseHandler;
	/**
	 * attenData holds every attendee of the event and is loaded on a background thread;
	 * attenDataPagination holds one page read at offset and is what tab 1 shows when the search
	 * box is empty.
	 */
	ArrayList<Attendee> attenData;
	ArrayList<Attendee> attenDataPagination;
	ArrayList<Attendee> attenGroupData;
	ArrayList<Attendee> attenGroupDataPagination;
	/**
	 * Raw matching rows for the signed-in user; matchID below is the lookup built from them.
	 */
	ArrayList<MatchingAttendees> attenMatchData;
	ArrayList<AttendeeGroup> attengroupData;

	/**
	 * Bottom sheet holding the A to Z buttons; it is created once in onCreateView and refilled by
	 * openSlidingFilter every time it opens.
	 */
	Dialog discoverDialog;
	Fragment currentfrag;
	private TextView tv_All;
	private LinearLayout ll_filtercontainer;
	private LinearLayout ll_all, ll_tabs, ll_matct_tab, ll_group_tab;
	TextView btnDate, btnCategory, btnGroup;
	View btnCatBackView, btnDateBackView, btnGroupView;

	/**
	 * 1 shows all attendees, 2 the matching attendees and 3 the groups; setTab, the search
	 * watcher, onClick and canChildScrollUp all branch on this value.
	 */
	int selectedTab = 1;
	/**
	 * Set when the user leaves a tab for a detail screen, so the rebuild on return keeps
	 * selectedTab instead of resetting it to 1.
	 */
	boolean isAnotherTab = false;
	/**
	 * Position, group id and group name chosen in openFilterDialog; "All" means no group filter,
	 * and the group tab button resets all three.
	 */
	int selectedfilterIndex = 0;
	String selectedfilterIndexString = "All";
	String selectedfilterIndexStringGpNm = "All";
	/**
	 * Saved in onPause and reapplied in onResume, so lstattendView returns to the same row and
	 * pixel offset.
	 */
	int scrollindex = 0;
	int top = 0;
	/**
	 * Maps attendeeID to its match percentage string; createAttendeGroupList fills it and the
	 * search watcher reads it to build the matching list.
	 */
	HashMap<String, String> matchID = new HashMap<String, String>();
	/**
	 * The event's groups, read once in onCreateView; they back the group tab, its search and the
	 * filter dialog.
	 */
	private ArrayList<GroupAttendee> tempsectionLettersList;
	ArrayList<Attendee> groupedAttende;
	Activity m_activity;
	AlertDialog dialog;
	private ViewGroup mViewGroup;

	// stores the user's logged in access token
	String accessToken = null;
	// Refresh Attendee List
	private GeneralSwipeRefreshLayout swipeLayout;

	/**
	 * Set to true after a tap opens an attendee screen, which makes init rebuild from the local
	 * database instead of running a network refresh; onRefresh clears it again.
	 */
	boolean isDetailClick = false;

	/**
	 * Row offset for the paginated queries; nothing in this class changes it, so each page query
	 * starts from the first row.
	 */
	private int offset = 0;

	public AppPreferences pref;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			m_activity = (Activity) context;

		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.attendes_amaze_list_screen, container, false);
		// start Setup UI to Close Softkeyboard on Touch
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
		// end setup touch
		mLayout_Main = (RelativeLayout) view.findViewById(R.id.LAYOUT_MAIN);

		// The home button belongs to the activity's layout, so it is found on m_activity; it is
		// shown only when the sliding side menu is enabled.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		// NAVIGATE_MEETING makes attendee taps open Meeting_Fragment instead of a profile, and the
		// flag is passed on to the grouped attendee screen.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("NAVIGATE_MEETING")) {
			to_meeting = bundle.getBoolean("NAVIGATE_MEETING");
		}
		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

		LinearLayout ll_main_attendees_list = (LinearLayout) view.findViewById(R.id.ll_main_attendees_list);
		((MainHome_Activity) m_activity).setBackground(ll_main_attendees_list);

		activity = (MainHome_Activity) m_activity;
		// The letter index is cleared so the letter controls treat every letter as empty until
		// createAttendeList fills it for this event.
		activity.util.quicKScroll.clear();
		lstattendView = (ListView) view.findViewById(R.id.amazlv_attendelist);
		lv_attendeesgroup_list = (ListView) view.findViewById(R.id.lv_attendeesgroup_list);
		amaze_attendes_group_list = (AmazingListView) view.findViewById(R.id.amaze_attendes_group_list);
		include_search = (RelativeLayout) view.findViewById(R.id.include_search);
		ll_filtercontainer = (LinearLayout) view.findViewById(R.id.ll_filtercontainer);

		btnDate = (TextView) view.findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);
		btnDateBackView = view.findViewById(R.id.btnDateBackView);

		btnGroup = (TextView) view.findViewById(R.id.btnGroup);
		btnGroup.setOnClickListener(this);
		btnGroupView = view.findViewById(R.id.btnGroupView);

		btnCategory = (TextView) view.findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		btnCatBackView = view.findViewById(R.id.btnCatBackView);

		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);

		((MainHome_Activity) m_activity).setNotificationStatus();

		lv_attendes_group_list = (ListView) view.findViewById(R.id.lv_attendes_group_list);
		lv_attendes_by_group_list = (ListView) view.findViewById(R.id.lv_attendes_by_group_list);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
		// mutate gives the search field its own background drawable state, so the black tint does
		// not spread to other views sharing that drawable.
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
		iv_filter.setContentDescription("Filter");
		// The filter icon starts hidden, and the letter button txt_abc is shown in its place for
		// tab 1.
		iv_filter.setVisibility(View.GONE);
		iv_filter.setOnClickListener(this);
		txt_abc = (TextView) view.findViewById(R.id.txt_abc);
		txt_abc.setVisibility(View.VISIBLE);
		txt_abc.setOnClickListener(this);

		tv_All = (TextView) view.findViewById(R.id.tv_All);
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
		ll_matct_tab = (LinearLayout) view.findViewById(R.id.ll_matct_tab);
		ll_group_tab = (LinearLayout) view.findViewById(R.id.ll_group_tab);

		// Tab visibility comes from per-event settings. A "False" value hides that tab and drops
		// the weight sum to 2 so the two remaining tabs share the bar; when both are "False" the
		// whole tab bar is hidden.
		tempsectionLettersList = activity.databaseHandler.getAllGroupAttendeData(activity.util.currentevents.eventID);
		String isGrpMap = activity.databaseHandler.getSettingValuebyName(String.valueOf("grpmap_enabled"), activity.util.currentevents.eventID);
		if (isGrpMap.equalsIgnoreCase("False")) {
			ll_tabs.setWeightSum(2.0f);
			ll_group_tab.setVisibility(View.GONE);
		}
		String isMatch = activity.databaseHandler.getSettingValuebyName(String.valueOf("mtch_enabled"), activity.util.currentevents.eventID);
		if (isMatch.equalsIgnoreCase("False")) {
			ll_tabs.setWeightSum(2.0f);
			ll_matct_tab.setVisibility(View.GONE);
		}
		if (isMatch.equalsIgnoreCase("False") && isGrpMap.equalsIgnoreCase("False")) {
			ll_tabs.setVisibility(View.GONE);
		}
		// The group tab caption is read from the event settings rather than being fixed text.
		String attendeeTab = activity.databaseHandler.getSettingValuebyName(String.valueOf("grpmap_enabled_caption"), activity.util.currentevents.eventID);
		btnGroup.setText(attendeeTab);

		// Letter picker dialog with no title bar; back or a touch outside it closes it.
		discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
		discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		discoverDialog.setContentView(R.layout.demo);
		discoverDialog.setCancelable(true);
		discoverDialog.setCanceledOnTouchOutside(true);

		m_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-All");
		displayFormat = ((MainHome_Activity) m_activity).databaseHandler
				.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
		// Search stays disabled until the background load in createAttendeList has filled
		// attenData and re-enables the box on the UI thread.
		edtxt_search.setEnabled(false);

		// A touch on the search box first closes the letter picker if it is open, then focuses the
		// box and forces the keyboard; returning false lets the EditText handle the touch as
		// usual.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {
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

		// The keyboard's search action only hides the keyboard, because results already update
		// while typing; returning true consumes the action.
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
		currentfrag = this;
		// Filters on every change, including the programmatic setText("") calls elsewhere, which
		// rerun it with a blank query. Tab 3 matches the lowercase, trimmed query against group
		// names. Other tabs match it against attendee name, company or designation in attenData.
		edtxt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String mTextSearch = s.toString();
				ArrayList<GroupAttendee> tempGrpAttde = new ArrayList<GroupAttendee>();
				if (selectedTab == 3) {
					if (selectedTab == 3) {
						if (!UtilClass.isNullOrBlank(mTextSearch)) {
							mTextSearch = mTextSearch.toLowerCase().trim();
							if (tempsectionLettersList != null) {
								lv_attendeesgroup_list.setVisibility(View.VISIBLE);
								ll_no_result.setVisibility(View.GONE);
								for (int i = 0; i < tempsectionLettersList.size(); i++) {
									GroupAttendee grpAttedGrupName = tempsectionLettersList.get(i);
									// Case-insensitive substring match, so the query "des" finds
									// the group "Designers" as well as "Web Design".
									if (grpAttedGrupName.groupName.toLowerCase().indexOf(mTextSearch) > -1) {
										tempGrpAttde.add(grpAttedGrupName);
									}
								}
							}
						} else {
							// A blank query shows every group again.
							if (tempsectionLettersList != null)
								tempGrpAttde.addAll(tempsectionLettersList);
						}
						if (!tempGrpAttde.isEmpty()) {
							ll_no_result.setVisibility(View.GONE);
							lv_attendeesgroup_list.setVisibility(View.VISIBLE);
							lv_attendeesgroup_list.setAdapter(new StringAdapter(m_activity, android.R.layout.simple_list_item_single_choice, tempGrpAttde, false));
						} else {
							lv_attendeesgroup_list.setVisibility(View.GONE);
							ll_no_result.setVisibility(View.VISIBLE);
						}
					}
				} else {
					ArrayList<Attendee> tempAttde = new ArrayList<Attendee>();
					ArrayList<Attendee> tempMatchingAttde = new ArrayList<Attendee>();
					if (!UtilClass.isNullOrBlank(mTextSearch)) {
						mTextSearch = mTextSearch.toLowerCase().trim();
						if (attenData != null) {
							lstattendView.setVisibility(View.VISIBLE);
							lv_attendes_group_list.setVisibility(View.VISIBLE);
							ll_no_result.setVisibility(View.GONE);
							for (int i = 0; i < attenData.size(); i++) {
								Attendee attDetail = attenData.get(i);
								// Any of the three fields may match; for example, "eng" finds an
								// attendee whose designation is "Senior Engineer" even if the name
								// and company do not contain it.
								if (attDetail.attendeeName.toLowerCase().indexOf(mTextSearch) > -1 || attDetail.company.toLowerCase().indexOf(mTextSearch) > -1
										|| attDetail.designation.toLowerCase().indexOf(mTextSearch) > -1) {
									tempAttde.add(attDetail);
								}
							}
						}
					} else {
						// With a blank query, tab 2 needs the whole attendee list because matching
						// attendees can sit on any page, so attenData is loaded here if the
						// background load has not set it yet; tab 1 shows only the current page.
						if (selectedTab == 2) {
							if (attenData != null) {
								tempAttde.addAll(attenData);
							} else {
								attenData = databaseHandler.getAllOfflineAttendee(activity.util.currentevents.eventID);
								if (attenData != null) {
									tempAttde.addAll(attenData);
								}
							}
						} else {
							if (attenDataPagination != null)
								tempAttde.addAll(attenDataPagination);
						}
					}
					if (!tempAttde.isEmpty()) {
						// Tab 1 shows lstattendView; the other tabs show lv_attendes_group_list
						// and hide the full list.
						if (selectedTab == 1) {
							lstattendView.setVisibility(View.VISIBLE);
							lv_attendes_by_group_list.setVisibility(View.GONE);
							amaze_attendes_group_list.setVisibility(View.GONE);
							lv_attendes_group_list.setVisibility(View.GONE);
						} else {
							lstattendView.setVisibility(View.GONE);
							lv_attendes_by_group_list.setVisibility(View.GONE);
							amaze_attendes_group_list.setVisibility(View.GONE);
							lv_attendes_group_list.setVisibility(View.VISIBLE);
						}
						ll_no_result.setVisibility(View.GONE);
						// With a query, the adapter's count is the number of results; with a blank
						// query it is attendeeCount, the total row count from fetchAttendeesCount,
						// rather than the size of the loaded page.
						if (!UtilClass.isNullOrBlank(mTextSearch))
							lstattendView.setAdapter(new PaginationAdapter(m_activity, tempAttde, tempAttde.size(), selectedTab, displayFormat));
						else
							lstattendView.setAdapter(new PaginationAdapter(m_activity, tempAttde, attendeeCount, selectedTab, displayFormat));

						// The matching list is rebuilt from the same results. An attendee goes in
						// only if matchID has it, it is not the signed-in user, and its percentage
						// is neither "0" nor "0.00"; that percentage is copied onto the Attendee
						// for the adapter.
						tempMatchingAttde.clear();
						for (int i = 0; i < tempAttde.size(); i++) {
							if (matchID.containsKey(tempAttde.get(i).attendeeID)) {
								if (!tempAttde.get(i).attendeeID.equalsIgnoreCase(activity.util.currentevents.userId) && !matchID.get(tempAttde.get(i).attendeeID)
										.equalsIgnoreCase("0") && !matchID.get(tempAttde.get(i).attendeeID).equalsIgnoreCase("0.00")) {
									tempAttde.get(i).percentage = matchID.get(tempAttde.get(i).attendeeID);
									tempMatchingAttde.add(tempAttde.get(i));
								}
							}
						}
						if (!tempMatchingAttde.isEmpty()) {
							// Two passes: first by the last word of the name, then by percentage,
							// highest first. Collections.sort is stable, so equal percentages keep
							// the name order. For example, Ann Lee 80, Bob Kay 80 and Cy Dunn 90
							// end up as Cy Dunn, Bob Kay, Ann Lee.
							Collections.sort(tempMatchingAttde, new Comparator<Object>() {
								@Override
								public int compare(Object lhs, Object rhs) {
									Attendee l = ((Attendee) lhs);
									Attendee r = ((Attendee) rhs);
									String firstLetterL = l.attendeeName.substring(l.attendeeName.lastIndexOf(" ") + 1).toLowerCase();
									String firstLetterR = r.attendeeName.substring(r.attendeeName.lastIndexOf(" ") + 1).toLowerCase();
									return (firstLetterL.compareToIgnoreCase(firstLetterR));
								}
							});
							Collections.sort(tempMatchingAttde, new Comparator<Object>() {
								@Override
								public int compare(Object lhs, Object rhs) {
									Attendee l = ((Attendee) lhs);
									Attendee r = ((Attendee) rhs);
									Float g1 = Float.parseFloat(l.percentage);
									Float g2 = Float.parseFloat(r.percentage);
									// Comparing g2 to g1 instead of g1 to g2 gives descending
									// order.
									return (g2.compareTo(g1));
								}
							});
						}
						lv_attendes_group_list.setAdapter(new AttendesGroupListAdapter(m_activity, tempMatchingAttde, matchID, displayFormat));
					} else {
						// No result on any tab hides both attendee lists and shows the no-result
						// panel.
						lstattendView.setVisibility(View.GONE);
						lv_attendes_group_list.setVisibility(View.GONE);
						ll_no_result.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Tapping a group opens GroupedAttendeFragment with the group id, name and
		// NAVIGATE_MEETING flag. Tablets show it through startTabletDetailsFragment; phones start
		// it with startFragment.
		lv_attendeesgroup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					// The item comes from the adapter currently set, which after a search holds
					// the filtered groups, so the position matches the row the user sees.
					GroupAttendee grpAttedGrupName = (GroupAttendee) (lv_attendeesgroup_list.getAdapter()).getItem(position);
					String mGrpID = grpAttedGrupName.groupID;
					String mgrpName = grpAttedGrupName.groupName;
					// Marks that the user left from a tab, so the rebuild on return restores tab
					// 3.
					isAnotherTab = true;
					GroupedAttendeFragment grpAttendees = new GroupedAttendeFragment();
					Bundle fragArguments = new Bundle();
					fragArguments.putString("GRPID", mGrpID);
					fragArguments.putString("GRPNAME", mgrpName);
					fragArguments.putBoolean("NAVIGATE_MEETING", to_meeting);
					grpAttendees.setArguments(fragArguments);
					if (((MainHome_Activity) m_activity).util.isTablet)
						((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), grpAttendees, "mGroupedAttendeFragment", true,
								true);
					else
						activity.util.startFragment(AttendesList_Fragment.this, grpAttendees, "mGroupedAttendeFragment");
				}
			}
		});

		// Routing for a tap in the all list: the signed-in user's own row opens
		// MyProfile_Fragment. Otherwise to_meeting opens Meeting_Fragment. Otherwise the profile
		// opens only if hasAttendeeProfileViewPrivilege allows it for this event and user, and
		// nothing happens when it refuses.
		lstattendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (discoverDialog != null && discoverDialog.isShowing()) {
					discoverDialog.dismiss();
				}
				if (position > -1) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					Attendee currentAttendee = (Attendee) (lstattendView.getAdapter()).getItem(position);
					if (currentAttendee != null) {
						// The chosen attendee is handed over through activity.currentAttendee
						// rather than fragment arguments, so the next screen reads it from the
						// activity.
						activity.currentAttendee = currentAttendee;
						MyApplication.setGATracking(m_activity, "Attendee", currentAttendee.attendeeName, "View attendee", null);
						System.out.println("----------ATTENDEE ID:-----" + currentAttendee.toString());
						// Makes the next init skip the network refresh, so coming back from the
						// detail screen does not reload from the server.
						isDetailClick = true; // for swipe refrsh view
						// The user must exist and have a non-blank id before it is compared with
						// the row's attendeeID, ignoring case.
						if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(currentAttendee.attendeeID)) {
							if (((MainHome_Activity) m_activity).util.isTablet)
								((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), new MyProfile_Fragment(), "MyProfile_Fragment",
										true, true);
							else
								activity.util.startFragment(AttendesList_Fragment.this, new MyProfile_Fragment(), "MyProfile_Fragment");
						} else {
							if (to_meeting) {
								Meeting_Fragment meetFrag = new Meeting_Fragment();
								if (((MainHome_Activity) m_activity).util.isTablet)
									((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetFrag, "AttendesDetail_Fragment",
											true, true);
								else
									activity.util.startFragment(AttendesList_Fragment.this, meetFrag, "AttendesDetail_Fragment");
							} else {
								if (((MainHome_Activity) m_activity).databaseHandler
										.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID,
												((MainHome_Activity) m_activity).util.user != null ? ((MainHome_Activity) m_activity).util.user.userID : "")) {
									AttendeeProfileFragment attendeeProfileFrag = new AttendeeProfileFragment();
									if (((MainHome_Activity) m_activity).util.isTablet)
										((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), attendeeProfileFrag,
												"AttendesDetail_Fragment", true, true);
									else
										activity.util.startFragment(AttendesList_Fragment.this, attendeeProfileFrag, "AttendesDetail_Fragment");

								}
							}
						}
					}
				}
			}
		});

		// Group-section taps follow the same routing as the all list without the meeting branch
		// and set isAnotherTab on navigation. The attendee is read from
		// lv_attendes_by_group_list's adapter at the tapped position.
		amaze_attendes_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (discoverDialog != null && discoverDialog.isShowing()) {
					discoverDialog.dismiss();
				}
				if (position > -1) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					Attendee currentAttendee = (Attendee) (lv_attendes_by_group_list.getAdapter()).getItem(position);
					if (currentAttendee != null) {
						activity.currentAttendee = currentAttendee;
						System.out.println("----------ATTENDEE ID:-----" + currentAttendee.toString());
						isDetailClick = true; // for swipe refrsh view

						if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(currentAttendee.attendeeID)) {
							isAnotherTab = true;
							if (((MainHome_Activity) m_activity).util.isTablet)
								((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), new MyProfile_Fragment(), "MyProfile_Fragment",
										true, true);
							else
								activity.util.startFragment(AttendesList_Fragment.this, new MyProfile_Fragment(), "MyProfile_Fragment");
						} else {
							if (((MainHome_Activity) m_activity).databaseHandler
									.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID,
											((MainHome_Activity) m_activity).util.user != null ? ((MainHome_Activity) m_activity).util.user.userID : "")) {
								AttendeeProfileFragment attendeeProfileFrag = new AttendeeProfileFragment();
								isAnotherTab = true;
								if (((MainHome_Activity) m_activity).util.isTablet)
									((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), attendeeProfileFrag, "AttendesDetail_Fragment",
											true, true);
								else
									activity.util.startFragment(AttendesList_Fragment.this, attendeeProfileFrag, "AttendesDetail_Fragment");

							}
						}
					}
				}
			}
		});

		// Matching list taps follow the same routing. The profile is always started with
		// startFragment, tablets included, and a bundle carrying the attendee id under
		// FROM_MAtching plus tabSeleted set to 2.
		lv_attendes_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					Attendee currentAttendee = (Attendee) (lv_attendes_group_list.getAdapter()).getItem(position);
					if (currentAttendee != null) {
						activity.currentAttendee = currentAttendee;
						isDetailClick = true; // for swipe refrsh view
						System.out.println("----------ATTENDEE ID:-----" + currentAttendee.toString());
						if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(currentAttendee.attendeeID)) {
							isAnotherTab = true;
							if (((MainHome_Activity) m_activity).util.isTablet)
								((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), new MyProfile_Fragment(), "MyProfile_Fragment",
										true, true);
							else
								activity.util.startFragment(AttendesList_Fragment.this, new MyProfile_Fragment(), "MyProfile_Fragment");
						} else {
							if (to_meeting) {
								Meeting_Fragment meetFrag = new Meeting_Fragment();
								if (((MainHome_Activity) m_activity).util.isTablet)
									((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetFrag, "AttendesDetail_Fragment",
											true, true);
								else
									activity.util.startFragment(AttendesList_Fragment.this, meetFrag, "AttendesDetail_Fragment");
							} else {
								if (((MainHome_Activity) m_activity).databaseHandler
										.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID,
												((MainHome_Activity) m_activity).util.user != null ? ((MainHome_Activity) m_activity).util.user.userID : "")) {
									AttendeeProfileFragment attendeeProfileFrag = new AttendeeProfileFragment();
									isAnotherTab = true;
									Bundle bundle = new Bundle();
									bundle.putString("FROM_MAtching", currentAttendee.attendeeID);
									bundle.putInt("tabSeleted", 2);
									activity.util.startFragment(AttendesList_Fragment.this, attendeeProfileFrag, "AttendesDetail_Fragment", bundle);
								}
							}
						}
					}
				}
			}
		});

		// The shared handler is opened and closed around the single header caption query.
		databaseHandler = DataBaseHandler.getInstance(m_activity);
		databaseHandler.open();
		txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(12)));
		databaseHandler.close();
		// With IS_SERVICE_BACKGROUND set, the lists are built straight from the local database,
		// and the group list is loaded only if it is still empty; otherwise init decides whether
		// to refresh over the network first. Any exception here is caught, so the view is still
		// returned.
		try {
			if (UtilClass.IS_SERVICE_BACKGROUND) {
				createAttendeList();
				createAttendeGroupList();
				if (dataAttnGroupList == null || dataAttnGroupList.isEmpty()) {
					createGroupList();
				}
				mViewGroup = createAlphabetTrackNew();
				mViewGroup.setVisibility(View.GONE);
				// A fresh screen starts on tab 1 unless the user is coming back from another tab.
				if (isAnotherTab) {
					setTab(selectedTab);
				} else {
					selectedTab = 1;
					setTab(selectedTab);
				}
			} else {
				init();
			}
		} catch (Exception e) {
		}

		// swipeRefresh TO refresh the attendee list
		swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// Pull-to-refresh calls onRefresh; the listener below tells the layout whether the visible
		// list can still scroll up, which decides whether a pull starts a refresh.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// Returns false, allowing the pull, only when the visible list is at position 0
				// and its first child's top is at or below the list top. For example, a first
				// child with top -12 is partly scrolled off, so the result is true. With no child
				// view the result is also true, so an empty list does not start a refresh.
				if (selectedTab == 1) {
					return !(lstattendView.getFirstVisiblePosition() <= 0 && lstattendView.getChildAt(0) != null && lstattendView.getChildAt(0).getTop() >= 0);
				} else if (selectedTab == 2) {
					return !(lv_attendes_group_list.getFirstVisiblePosition() <= 0 && lv_attendes_group_list.getChildAt(0) != null && lv_attendes_group_list.getChildAt(0).getTop() >= 0);
				} else {
					return !(lv_attendeesgroup_list.getFirstVisiblePosition() <= 0 && lv_attendeesgroup_list.getChildAt(0) != null && lv_attendeesgroup_list.getChildAt(0)
							.getTop() >= 0);
				}
			}
		});
		displayFormat = ((MainHome_Activity) m_activity).databaseHandler
				.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
		branding(view);
		return view;
	}

	/**
	 * Finds the first row in attenData whose last name (when the sort setting is "1") or first
	 * name starts with the letter, ignoring case and leading spaces. It returns 0 when nothing
	 * matches or attenData is null or empty. The sort setting is queried again for each attendee
	 * in the loop.
	 */
	private int getSelectedPosition(String section) {
		if (attenData != null && !attenData.isEmpty()) {
			for (Attendee attendee : attenData) {
				String sortBy = ((MainHome_Activity) m_activity).databaseHandler
						.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
				if (sortBy.equalsIgnoreCase("1")) {
					if (attendee.lastName.trim().toUpperCase().startsWith(section.toUpperCase()))
						return attenData.indexOf(attendee);
				} else {
					if (attendee.firstName.trim().toUpperCase().startsWith(section.toUpperCase()))
						return attenData.indexOf(attendee);
				}
			}
		}
		return 0;
	}

	/**
	 * Groups handed to the group-section adapter; the filter dialog either reloads all of them or
	 * narrows the list to the one chosen group.
	 */
	ArrayList<GroupAttendee> dataAttnGroupList = null;

	@SuppressLint("NewApi")
	protected void openSlidingFilter() {
		// Fills the letter picker with 26 circular letter buttons plus a clear button, each a
		// square of one twelfth of the device width; for example, 1080 px wide gives 90 px
		// squares.
		String alpha[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

		RowLayoutFilter rowMain = (RowLayoutFilter) discoverDialog.findViewById(R.id.row_main);
		// Old buttons are removed first so repeated opens do not stack a second set.
		rowMain.removeAllViews();
		int size = UtilClass.getDeviceWidth(m_activity.getApplicationContext()) / 12;

		LinearLayout.LayoutParams rowImgParam = new LinearLayout.LayoutParams(size, size);
		ImageView imgView = new ImageView(m_activity);
		imgView.setLayoutParams(rowImgParam);
		imgView.setImageResource(R.drawable.clear_filter);
		imgView.setColorFilter(activity.util.currentevents.Branding.getIconback());
		imgView.setContentDescription("Clear filter");
		// Clear jumps back to the top of the all list and closes the picker.
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lstattendView.setSelection(0);
				discoverDialog.dismiss();
			}
		});
		// i and j advance together, so both always index the same letter.
		for (int i = 0, j = 0; i < alpha.length; i++, j++) {
			LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(size, size);
			final TextView alphaText = new TextView(m_activity);
			alphaText.setLayoutParams(rowParam);
			alphaText.setGravity(Gravity.CENTER);
			GradientDrawable gDrawable = new GradientDrawable();
			gDrawable.setCornerRadius(270);
			gDrawable.setStroke(5, activity.util.currentevents.Branding.getIconback());
			// A letter with no entry in quicKScroll has no attendees: it gets the faded circle and
			// grey text, and its tap does nothing. The other letters get a ring and text in the
			// event icon color.
			if (activity.util.quicKScroll.get(alpha[j]) == null) {
				alphaText.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.circullar_fade));
				alphaText.setText(alpha[j]);
				alphaText.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
			} else {
				alphaText.setBackground(gDrawable);
				alphaText.setText(alpha[j]);
				alphaText.setTextColor(activity.util.currentevents.Branding.getIconback());
			}
			alphaText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The jump target comes from getSelectedPosition, the first matching row in
					// attenData, rather than from the quicKScroll value.
					if (activity.util.quicKScroll.get(alphaText.getText()) != null) {
						String selectedSection = alphaText.getText().toString();
						lstattendView.setSelection(getSelectedPosition(selectedSection));
						discoverDialog.dismiss();
					}
				}
			});
			rowMain.addView(alphaText);
		}

		rowMain.addView(imgView);
		// Clicking cancel will Cancel the dialog.
		TextView filter_cancel = (TextView) discoverDialog.findViewById(R.id.filter_cancel);

		filter_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				discoverDialog.dismiss();
			}
		});
		// Discovery Dialog Appearance settings only for dialog window
		Window window = discoverDialog.getWindow();
		// The dialog window sits at the bottom, full width and content height, with no dimming
		// behind it.
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wlp.dimAmount = 0;
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		// Provide the	custom animation for the Dialog every time it opens.
		discoverDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		discoverDialog.show();
	}

	/**
	 * Builds a dialog listing tempsectionLettersList as single-choice rows, with an "All" entry
	 * placed at index 0 of that shared list first. The title, cancel button and separators take
	 * the event font color.
	 */
	private void openFilterDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_activity);
		LayoutInflater inflater = m_activity.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.filter_dialog, null);
		alertDialog.setView(convertView);
		final ListView lv = (ListView) convertView.findViewById(R.id.listView);
		final Button cancelButton = (Button) convertView.findViewById(R.id.btn_csdialog_cancel);
		cancelButton.setTextColor(activity.util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_bottom).setBackgroundColor(activity.util.currentevents.Branding.getFont());
		final TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
		textView.setTextColor(activity.util.currentevents.Branding.getFont());
		convertView.findViewById(R.id.view_sep).setBackgroundColor(activity.util.currentevents.Branding.getFont());
		GroupAttendee grp = new GroupAttendee();
		grp.groupName = "All";
		grp.groupID = "All";
		grp.eventID = activity.util.currentevents.eventID;
		tempsectionLettersList.add(0, grp);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				// A pick stores the position, group id and name. "All" reloads every group; any
				// other choice keeps just that group in dataAttnGroupList. Then the attendees are
				// loaded for that id and the dialog closes.
				if (position > -1) {
					selectedfilterIndex = position;
					selectedfilterIndexString = tempsectionLettersList.get(position).groupID;
					selectedfilterIndexStringGpNm = tempsectionLettersList.get(position).groupName;
					tv_All.setText(tempsectionLettersList.get(position).groupName);
					if (selectedfilterIndexString.equalsIgnoreCase("All")) {
						createGroupList();
					} else {
						dataAttnGroupList = new ArrayList<>();
						dataAttnGroupList.add(tempsectionLettersList.get(position));
					}
					createAttendeByGroupList(selectedfilterIndexString);
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		textView.setText("Filter by Group");
		lv.setAdapter(new StringAdapter(m_activity, android.R.layout.simple_list_item_single_choice, tempsectionLettersList, true));
		// Resize the Dialog according to the length of the listview
		if (selectedfilterIndex > -1) {
			lv.setItemChecked(selectedfilterIndex, true);
		}
		dialog = alertDialog.create();
		// The dialog is only shown when it has more than one row, that is at least one group
		// besides "All".
		if (lv.getCount() > 1) {
			dialog.show();
			// The two nested posts wait until the shown dialog has been laid out, so the views
			// report real heights. The height is list + cancel button + twice its top and bottom
			// padding + title + 20; for example, 400 + 48 + 16 + 16 + 40 + 20 gives 540 px.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							int height = lv.getHeight() + (cancelButton.getHeight() + (cancelButton.getTotalPaddingTop() * 2) + (cancelButton.getTotalPaddingBottom() * 2))
									+ textView.getHeight() + 20;
							dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
						}
					});
				}
			});
		}
	}

	/**
	 * Three paths. When online and no detail tap came first, RefreshAttendeTask runs and
	 * completeTask rebuilds the lists. When online after a detail tap, or when offline, the lists
	 * are rebuilt from local data at once. Every path ends on the right tab and clears the search
	 * box.
	 */
	public void init() {
		if (UtilClass.isNetworkAvailable(activity)) {
			if (!isDetailClick) {
				if (activity.util.user != null) {
					if (!UtilClass.isNullOrBlank(activity.util.user.userID)) {
						// The access token is loaded only for a signed-in user with a non-blank
						// id; otherwise the task receives null.
						accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
					}
				}
				RefreshAttendeTask refresh = new RefreshAttendeTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {
					@Override
					public void completeTask() {
						// The task can finish after the fragment has been removed, so the rebuild
						// runs only while it is still added.
						if (isAdded()) {
							createAttendeList();
							createAttendeGroupList();
							mViewGroup = createAlphabetTrackNew();
							mLayout_Main.addView(mViewGroup);
							mViewGroup.setVisibility(View.GONE);
							// A pull-to-refresh keeps the current tab and stops the spinner; a
							// first load falls back to tab 1 unless the user came back from
							// another tab.
							if (swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
								setTab(selectedTab);
							} else {
								if (isAnotherTab) {
									setTab(selectedTab);
								} else {
									selectedTab = 1;
									setTab(selectedTab);
								}
							}
							edtxt_search.setText("");
						}
					}
				}, true);
				refresh.execute();

			} else {
				createAttendeList();
				createAttendeGroupList();
				mViewGroup = createAlphabetTrackNew();
				mLayout_Main.addView(mViewGroup);
				mViewGroup.setVisibility(View.GONE);
				if (isAnotherTab) {
					setTab(selectedTab);
				} else {
					selectedTab = 1;
					setTab(selectedTab);
				}
				edtxt_search.setText("");
			}
		} else {
			createAttendeList();
			createAttendeGroupList();
			mViewGroup = createAlphabetTrackNew();
			mViewGroup.setVisibility(View.GONE);
			if (isAnotherTab) {
				setTab(selectedTab);
			} else {
				selectedTab = 1;
				setTab(selectedTab);
			}
			edtxt_search.setText("");
		}
	}

	/**
	 * Total attendee rows for the event; PaginationAdapter receives it when the search box is
	 * empty.
	 */
	private long attendeeCount = 0;

	/**
	 * The full list and the letter index load on a new thread, while this thread reads the first
	 * page and the total count. Clearing the search box at the end reruns the watcher, so the new
	 * page is shown. A SQLException is caught, and the handler is closed in finally.
	 */
	private void createAttendeList() {
		try {
			attenData = null;
			databaseHandler.open();
			if (activity != null && activity.util != null && activity.util.currentevents != null) {
				Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						attenData = databaseHandler.getAllOfflineAttendee(activity.util.currentevents.eventID);
						String sortBy = databaseHandler
								.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), activity.util.currentevents.eventID);

						if (attenData != null) {
							DataAttende mAttendesObj = new DataAttende(attenData, sortBy);
							List<Pair<String, ArrayList<Attendee>>> dataObjAttnde = mAttendesObj.getAllData();

							// quick scroll menu code here
							activity.util.quicKScroll.clear();
							// quicKScroll maps each section key to the row where that section
							// starts, which is the sum of the sizes of the sections before it. For
							// example, sections A(3), B(2) and D(4) give A:0, B:3 and D:5.
							int total = 0;
							for (int prog = 0; prog < dataObjAttnde.size(); prog++) {
								if (prog == 0) {
									activity.util.quicKScroll.put(dataObjAttnde.get(prog).first, prog);
								} else {
									total += dataObjAttnde.get(prog - 1).second.size();
									activity.util.quicKScroll.put(dataObjAttnde.get(prog).first, total);
								}
							}
						}
						// Views may only be changed on the main thread, so the search box is
						// re-enabled through runOnUiThread once the data is ready.
						if (m_activity != null) {
							m_activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									edtxt_search.setEnabled(true);
								}
							});
						}
					}
				};
				Thread mThread = new Thread(mRunnable);
				mThread.start();
				// Fetch Attendee List for pagination
				attenDataPagination = databaseHandler.getAllOfflineAttendeeForPagination(activity.util.currentevents.eventID, offset);
				attendeeCount = databaseHandler.fetchAttendeesCount(activity.util.currentevents.eventID);
				edtxt_search.setText("");
			}
		} catch (SQLException ex) {
		} finally {
			if (databaseHandler != null)
				databaseHandler.close();
		}
	}

	/**
	 * Gives the group-section list a pinned header in the header bar color. With attendees, it
	 * builds a GroupAttendeAdapter using the sort and name format settings; with none, it shows
	 * the no-result panel. The list is left hidden in both cases.
	 */
	private void populateByGroupList(ArrayList<Attendee> attenData, ArrayList<GroupAttendee> gridViewArray) {
		Context mContext = m_activity;
		View mPinnedHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_composer_header, amaze_attendes_group_list, false);
		mPinnedHeaderView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
		amaze_attendes_group_list.setPinnedHeaderView(mPinnedHeaderView);
		if (attenData != null && !attenData.isEmpty()) {
			amaze_attendes_group_list.setVisibility(View.GONE);
			String sortBy = activity.databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), activity.util.currentevents.eventID);
			String displayFormat = activity.databaseHandler
					.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);
			GroupAttendeAdapter mAdapter = new GroupAttendeAdapter(AttendesList_Fragment.this, attenData, 3, gridViewArray, sortBy, displayFormat);
			amaze_attendes_group_list.setAdapter(mAdapter);
		} else {
			ll_no_result.setVisibility(View.VISIBLE);
			amaze_attendes_group_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads every attendee of the event into attenGroupDataPagination, opening and closing the
	 * handler around the query.
	 */
	private void createAttendeByGroupList() {
		databaseHandler.open();
		attenGroupDataPagination = databaseHandler.getAllOfflineAttendee(activity.util.currentevents.eventID);
		databaseHandler.close();
	}

	/**
	 * Attendee count of the selected group, set in createAttendeByGroupList.
	 */
	private long attenGroupDataCount = 0;

	/**
	 * Same split as createAttendeList, but for one group: the group's full list loads on a new
	 * thread, while its first page and count load on the calling thread.
	 */
	private void createAttendeByGroupList(final String grpID) {
		try {
			attenGroupData = null;
			databaseHandler.open();
			if (activity != null && activity.util != null && activity.util.currentevents != null) {
				Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						attenGroupData = databaseHandler.getAllOfflineGroupAttendee(activity.util.currentevents.eventID, grpID);
						m_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								edtxt_search.setEnabled(true);
							}
						});
					}
				};
				Thread mThread = new Thread(mRunnable);
				mThread.start();
				// Fetch Attendee List for pagination
				attenGroupDataPagination = databaseHandler.getAllOfflineGroupAttendeeForPagination(activity.util.currentevents.eventID, offset, grpID);
				attenGroupDataCount = databaseHandler.fetchGroupAttendeesCount(activity.util.currentevents.eventID, grpID);
				edtxt_search.setText("");
			}
		} catch (SQLException ex) {
		} finally {
			if (databaseHandler != null)
				databaseHandler.close();
		}
	}

	/**
	 * Reloads all groups of the event into dataAttnGroupList; if the query throws a SQLException,
	 * the newly created empty list stays in place.
	 */
	private void createGroupList() {
		try {
			databaseHandler.open();
			dataAttnGroupList = new ArrayList<>();
			dataAttnGroupList = databaseHandler.getAllGroupAttendeData(activity.util.currentevents.eventID);
		} catch (SQLException ex) {
		} finally {
			if (databaseHandler != null)
				databaseHandler.close();
		}
	}

	/**
	 * Rebuilds matchID from the matching rows for the signed-in user. The map is cleared first so
	 * attendees who no longer match drop out, and a repeated attendeeID keeps the last percentage
	 * read.
	 */
	private void createAttendeGroupList() {
		try {
			attenMatchData = null;
			databaseHandler.open();
			attenMatchData = databaseHandler.getAllMatchingAttendee(activity.util.currentevents.eventID, activity.util.user.userID);
			matchID.clear();
			for (int i = 0; i < attenMatchData.size(); i++) {
				matchID.put(attenMatchData.get(i).attendeeID, attenMatchData.get(i).percentage);
			}
		} catch (SQLException ex) {
		} finally {
			if (databaseHandler != null)
				databaseHandler.close();
		}
	}

	@Override
	public void onClick(View v) {

		// The all and matching tab buttons act only when the tab actually changes. They clear the
		// search box first, so the watcher reruns for the new tab. The group button always resets
		// the filter to "All" and reloads the groups.
		switch (v.getId()) {
		case R.id.btn_home:
			activity.toggle();
			discoverDialog.dismiss();
			break;
		case R.id.btnCategory:
			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			if (selectedTab != 2) {
				selectedTab = 2;
				edtxt_search.setText("");
				setTab(selectedTab);
				iv_filter.setVisibility(View.GONE);
				discoverDialog.dismiss();
			}
			break;
		case R.id.btnDate:
			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			if (selectedTab != 1) {
				selectedTab = 1;
				edtxt_search.setText("");
				setTab(selectedTab);
				iv_filter.setVisibility(View.GONE);
			}
			break;
		case R.id.btnGroup:
			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			selectedTab = 3;
			selectedfilterIndexString = "All";
			selectedfilterIndexStringGpNm = "All";
			selectedfilterIndex = 0;
			lv_attendes_group_list.setVisibility(View.GONE);
			createGroupList();
			setTab(selectedTab);
			break;
		case R.id.iv_filter:
			openFilterDialog();
			break;
		case R.id.txt_abc:
			openSlidingFilter();
			edtxt_search.setText("");
			imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the controls of the chosen tab and reports its screen name through MyApplication. The
	 * underline view below the chosen tab is hidden and the other two are shown, all in the header
	 * bar color. The letter button appears only on tab 1.
	 */
	void setTab(int selectedTab) {
		if (selectedTab == 1) {
			ll_all.setVisibility(View.GONE);
			txt_abc.setVisibility(View.VISIBLE);
			mViewGroup.setVisibility(View.GONE);
			ll_filtercontainer.setVisibility(View.VISIBLE);
			lv_attendeesgroup_list.setVisibility(View.GONE);
			btnDate.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroup.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCatBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroupView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroupView.setVisibility(View.VISIBLE);
			btnDateBackView.setVisibility(View.GONE);
			btnCatBackView.setVisibility(View.VISIBLE);
			MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-All");
		} else if (selectedTab == 2) {
			txt_abc.setVisibility(View.GONE);
			ll_all.setVisibility(View.GONE);
			lv_attendeesgroup_list.setVisibility(View.GONE);
			ll_filtercontainer.setVisibility(View.VISIBLE);
			if (discoverDialog.isShowing()) {
				discoverDialog.dismiss();
			}
			mViewGroup.setVisibility(View.GONE);
			btnDate.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroup.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroupView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroupView.setVisibility(View.VISIBLE);
			btnDateBackView.setVisibility(View.VISIBLE);
			btnCatBackView.setVisibility(View.GONE);
			MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-Matching");
		} else if (selectedTab == 3) {
			ll_all.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			txt_abc.setVisibility(View.GONE);
			txt_abc.setVisibility(View.GONE);
			mViewGroup.setVisibility(View.GONE);
			iv_filter.setVisibility(View.VISIBLE);
			tv_All.setVisibility(View.GONE);
			iv_filter.setVisibility(View.GONE);
			ll_filtercontainer.setVisibility(View.VISIBLE);
			lstattendView.setVisibility(View.GONE);
			// Tab 3 shows the group names in plain rows, or the no-result panel when there are no
			// groups.
			StringAdapter adapterStr = new StringAdapter(m_activity, android.R.layout.simple_list_item_single_choice, tempsectionLettersList, false);
			lv_attendeesgroup_list.setAdapter(adapterStr);
			lv_attendeesgroup_list.setVisibility(View.GONE);
			if (tempsectionLettersList != null && !tempsectionLettersList.isEmpty()) {
				lv_attendeesgroup_list.setVisibility(View.VISIBLE);
			} else {
				ll_no_result.setVisibility(View.VISIBLE);
			}
			btnGroup.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnDate.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCatBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnGroupView.setVisibility(View.GONE);
			btnDateBackView.setVisibility(View.VISIBLE);
			btnCatBackView.setVisibility(View.VISIBLE);
			MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-Group");
		}
	}

	/**
	 * Set from the NAVIGATE_MEETING argument in onCreateView.
	 */
	private boolean to_meeting = false;

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();
		// Restores the list position saved in onPause.
		lstattendView.setSelectionFromTop(scrollindex, top);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the activity's bell view and clears the search, so the screen comes back
		// unfiltered.
		bell_rell.setVisibility(View.GONE);
		edtxt_search.setText("");
		scrollindex = lstattendView.getFirstVisiblePosition();
		View v = lstattendView.getChildAt(0);
		// top is the first visible child's offset from the list's content top; for example, child
		// top 40 with padding 16 gives 24. With no child it is 0.
		top = (v == null) ? 0 : v.getTop() - lstattendView.getPaddingTop();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// create alphabet track
	private ViewGroup createAlphabetTrackNew() {
		// Builds a vertical letter strip 30 dp wide at the right edge, below tv_title; for
		// example, density 2 gives 60 px.
		LinearLayout rel = new LinearLayout(m_activity);
		RelativeLayout.LayoutParams pframeTrackParam = new RelativeLayout.LayoutParams((int) (30 * (getResources().getDisplayMetrics().density)), RelativeLayout.LayoutParams.MATCH_PARENT);
		pframeTrackParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pframeTrackParam.addRule(RelativeLayout.BELOW, R.id.tv_title);
		rel.setLayoutParams(pframeTrackParam);
		rel.setOrientation(LinearLayout.VERTICAL);

		int increment = 1;
		LinearLayout.LayoutParams rowTrackParam = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		rowTrackParam.weight = 1;
		// Screens at least 1024 px tall get all 26 letters. Shorter ones step by 2 (A, C, E up to
		// Y) for 13 rows. Each row has weight 1 against the matching weight sum, so the rows fill
		// the strip evenly.
		if ((getResources().getDisplayMetrics().heightPixels) >= 1024) {
			rel.setWeightSum(26);
			increment = 1;

		} else {
			rel.setWeightSum(13);
			increment = 2;
		}

		for (char alpha = 'a'; alpha <= 'z'; alpha += increment) {
			final TextView alphaText = new TextView(m_activity);
			alphaText.setLayoutParams(rowTrackParam);
			alphaText.setGravity(Gravity.CENTER_HORIZONTAL);
			alphaText.setText(Character.toString(alpha).toUpperCase());
			alphaText.setTextColor(activity.util.currentevents.Branding.getFont());
			alphaText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a letter jumps to its section start from quicKScroll and shows the
					// letter in a centered toast; letters missing from the index do nothing.
					if (activity.util.quicKScroll.get(alphaText.getText()) != null) {
						int index = activity.util.quicKScroll.get(alphaText.getText());
						lstattendView.setSelection(index);
						Toast toast = Toast.makeText(m_activity, alphaText.getText().toString().trim(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
			rel.addView(alphaText);
		}
		return rel;
	}

	// apply branding for this page
	@Override
	public void branding(View view) {
		RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
		include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		RelativeLayout include_header_ROOT = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		include_header_ROOT.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title_container);
		rl_title.setBackgroundColor(activity.util.currentevents.Branding.getFont());
		Button btn_search = (Button) view.findViewById(R.id.btn_search);
		btn_search.setBackgroundColor(activity.util.currentevents.Branding.getFont());
		iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
		iv_filter.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		txt_abc = (TextView) view.findViewById(R.id.txt_abc);
		txt_abc.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public void onRefresh() {
		isDetailClick = false;
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				if (UtilClass.IS_OPTIMIZED_SERVICE) {
					createAttendeList();
					createAttendeGroupList();
					createAttendeByGroupList(selectedfilterIndexString);
					if (mViewGroup != null)
						mLayout_Main.removeView(mViewGroup);
					mViewGroup = createAlphabetTrackNew();
					mLayout_Main.addView(mViewGroup);
					mViewGroup.setVisibility(View.GONE);
					if (swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
						setTab(selectedTab);
					} else {
						if (isAnotherTab) {
							setTab(selectedTab);
						} else {
							selectedTab = 1;
							setTab(selectedTab);
						}
					}
					edtxt_search.setText("");

					if (swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
					}
				} else {
					init();
				}
			} catch (Exception e) {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		} else {
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// reset the child fragment manager so it is not reused after detach
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// Refresh Attendee List
	public void doUpdateBookmarkList() {
		init();
	}

	// custom adapter for filter dialog
	class StringAdapter extends ArrayAdapter<GroupAttendee> {
		private ArrayList<GroupAttendee> objects;
		private boolean isRadio = false;
		private Activity context;

		StringAdapter(Activity context, int fieldId, ArrayList<GroupAttendee> objects, boolean isRadio) {
			super(context, fieldId, objects);
			this.objects = objects;
			this.isRadio = isRadio;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated once and then reused through its ViewHolder. The bold text in the
			// event font color is set only at inflation because it is the same for every row.
			if (v == null) {
				holder = new ViewHolder();
				if (!isRadio) {
					v = inflater.inflate(android.R.layout.simple_list_item_1, null);
				} else {
					v = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);

				}
				holder.tv_text = (TextView) v.findViewById(android.R.id.text1);
				holder.tv_text.setTextColor(activity.util.currentevents.Branding.getFont());
				holder.tv_text.setTypeface(null, Typeface.BOLD);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final String groupName = objects.get(position).groupName;
			holder.tv_text.setText(groupName);
			return v;
		}

		private class ViewHolder {
			TextView tv_text;
		}
	}

	/**
	 * Name display format setting, read in onCreateView and handed to PaginationAdapter and
	 * AttendesGroupListAdapter.
	 */
	String displayFormat = "";
}
