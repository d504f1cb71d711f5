/*
 * Builds and runs the two-pane side menu of MainHome_Activity: a left list of group headers and a
 * right list of entries for the selected header. populateData reads groups and sub-menus for the
 * current event from the database and rebuilds listDataHeader and listDataChild, which both inner
 * adapters share. mainContent holds the highlighted header index, and ListSubAdapter swaps in that
 * header's entry list. Header clicks change the highlight and the entry list; entry clicks hand a
 * menu id to the host activity. A pull-to-refresh runs a chain of tasks: user check, event list,
 * event data, splash media, then refreshEventBranding, which rebuilds the menu.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MainMoreItem;
import ws.e2m.main.adapters.MoreItemNew;
import ws.e2m.main.asynctask.CheckUserAvailiablityTask;
import ws.e2m.main.asynctask.DataDownloadTask;
import ws.e2m.main.asynctask.DownloadSplashTaskNew;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.Menu;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SSOAuthenticationActivity;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The Class ExpandableMenuListFragment used for all left side menu
 * functionality.
 */
@SuppressLint("NewApi")
public class ExpandableMenuListFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	// / ListAdapter var.
	public ListMainAdapter listMainAdapter;
	/**
	 * Created once for the first header. Header clicks and expandMenu then replace its
	 * _listDataChild in place instead of making a new adapter. It stays null when the menu had no
	 * headers at view creation, until refreshEventBranding creates it.
	 */
	public ListSubAdapter listSubAdapter;

	// / SQLite DataBaseHandler object reference.
	DataBaseHandler dbHandler;

	// / listView variable initialization.
	List<MainMoreItem> listDataHeader = new ArrayList<MainMoreItem>();
	/**
	 * Keyed by the header's TabText, which the adapters use to find a header's entries. A second
	 * header with the same title replaces the earlier entry list in the map, while both headers
	 * stay in listDataHeader.
	 */
	HashMap<String, List<MoreItemNew>> listDataChild = new HashMap<String, List<MoreItemNew>>();

	// / Menu list views.
	public ListView lv_myMainContent, lv_mySubContent;

	// / UtilClass class instance.
	UtilClass util = UtilClass.getInstance();

	// / Activity reference context.
	Activity m_activity;

	int lastExpandedPosition = -1;

	/**
	 * Holds the stored login token only when a user with a non-blank ID is present; otherwise it
	 * stays null and is passed to the download tasks as null.
	 */
	String accessToken = null;

	/**
	 * Label that shows "LAST UPDATED: …", written on view creation and again after an optimized
	 * refresh.
	 */
	TextView dt;

	SearchView globalSearch;

	ImageView nav_logo;
	/**
	 * Number of splash assets of types 1, 2, 3 or 5 in the last downloadEventMedia call; the
	 * shared download counter is compared against it.
	 */
	int mediasize = 0;
	/**
	 * onRefresh sets this to false before its chain starts, and refreshEventBranding sets it to
	 * true. Media callbacks call refreshEventBranding only while it is false, so the branding
	 * rebuild runs at most once per refresh cycle.
	 */
	boolean isRefresh = false;
	int counter = 0;
	/**
	 * Index into listDataHeader of the highlighted header. It defaults to 0, matching the first
	 * header's entries shown at creation.
	 */
	int mainContent = 0;

	/**
	 * Instantiates a new expandable menu list fragment.
	 */
	public ExpandableMenuListFragment() {

	}

	/**
	 * Attach the current activity.
	 *
	 * @param activity
	 *            the activity
	 */
	@Override
	public void onAttach(Context activity) {
		// The context is kept only when it is an Activity; later code casts m_activity to
		// MainHome_Activity to toggle the sliding menu.
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}
	}

	/**
	 * OnCreateView.
	 *
	 * @param inflater
	 *            the inflater
	 * @param container
	 *            the container
	 * @param savedInstanceState
	 *            the saved instance state
	 * @return the vIew
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false; the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.frag_expandablelistview,
				container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
		rl_main_menu = (RelativeLayout) view.findViewById(R.id.rl_main_menu);
		nav_logo = (ImageView) view.findViewById(R.id.nav_logo);
		// The database singleton is fetched before populateData, which opens and closes it.
		dbHandler = DataBaseHandler.getInstance(getActivity());
		lv_myMainContent = (ListView) view.findViewById(R.id.lv_myMainContent);
		lv_mySubContent = (ListView) view.findViewById(R.id.lv_mySubContent);
		dt = (TextView) view.findViewById(R.id.dt);

		// The host must be a MainHome_Activity; any other host makes these casts throw
		// ClassCastException. Top-bar and font colours come from the current event's branding.
		dt.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		dt.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

		// Must run after rl_main_menu and dbHandler are assigned, because populateData uses both;
		// it fills the shared header and entry collections before the adapters are built.
		populateData();
		// The adapter binds to the fragment's own listDataHeader instance. Later in-place
		// clear-and-refill by populateData then shows after a notify, without a new adapter.
		listMainAdapter = new ListMainAdapter(getActivity(), listDataHeader); // listDataHeader contains the list of headers in the menu.
		lv_myMainContent.setAdapter(listMainAdapter);
		rl_main_menu.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		// The first header's entries are shown initially, which agrees with mainContent starting
		// at 0; with no headers no entry adapter is created.
		if(listDataHeader!=null && !listDataHeader.isEmpty()){
			listSubAdapter = new ListSubAdapter(getActivity(), listDataChild.get(listDataHeader.get(0).arr_name));
			lv_mySubContent.setAdapter(listSubAdapter);
		}

		// Both stored values are read from preferences; if either is null or empty, both are
		// restamped with the current time.
		String lastDate = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name());
		String lastTime = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME.name());
		if (lastDate == null || lastTime == null || lastDate.isEmpty() || lastTime.isEmpty()) {
			Date now = Calendar.getInstance().getTime();
			// The date pattern is the event's own date format followed by hour, minute and AM/PM,
			// so the stored "date" also carries the time; the time value holds only hour, minute
			// and AM/PM.
			SimpleDateFormat dateFormat = new SimpleDateFormat(util.currentevents.dateFormat
					+ " hh:mm a");
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
			lastDate = dateFormat.format(now);
			lastTime = timeFormat.format(now);
			((MainHome_Activity) getActivity()).pref
					.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name(),lastDate);
			((MainHome_Activity) getActivity()).pref
					.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME.name(), lastTime);
			// The label shows the date value, which already includes the time, upper-cased so
			// month names and the AM/PM marker appear in capitals.
			dt.setText("LAST UPDATED: "
					+ lastDate.toUpperCase());
		} else {
			dt.setText("LAST UPDATED: "
					+ lastDate.toUpperCase());
		}
		// Tapping the logo opens an in-app web view through the host and then toggles the sliding
		// menu.
		nav_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainHome_Activity) getActivity()).showInAppWebView("Vendor", "http://vendor.example/", "ExpadableLeftMenu");
				((MainHome_Activity) m_activity).toggle();
			}
		});

		// The logo shows only when the static flag equals "1" in any case; null or any other value
		// hides it.
		if(UtilClass.ShowVerticalImage!=null && UtilClass.ShowVerticalImage.equalsIgnoreCase("1")){
			nav_logo.setVisibility(View.VISIBLE);
		}else{
			nav_logo.setVisibility(View.GONE);
		}


		// The adapters were just created over freshly filled data, so these notifies only force
		// the lists to redraw.
		if (listMainAdapter != null) {
			listMainAdapter.notifyDataSetChanged();
		}
		if (listSubAdapter != null) {
			listSubAdapter.notifyDataSetChanged();
		}
		swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// Pulling down calls onRefresh on this fragment, which starts the server refresh chain.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Decides whether the pull gesture belongs to the entry list instead of the refresh
		// layout.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// True when the entry list is scrolled: the first visible row is past 0 or its top
				// is above the list edge. It is also true when the list has no child views, so an
				// empty entry list blocks the refresh gesture.
				return lv_mySubContent.getFirstVisiblePosition() > 0 || lv_mySubContent.getChildAt(0) == null || lv_mySubContent.getChildAt(0).getTop() < 0;
			}
		});

		// The token is loaded only for a user whose trimmed ID is non-empty; a null user skips it,
		// leaving accessToken null.
		if(((MainHome_Activity) getActivity()).util.user!= null && ((MainHome_Activity)getActivity()).util.user.userID.trim().length()>0){
			accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		}
		return view;
	}

	/**
	 * Expand menu.
	 *
	 * @param menuName
	 *            : String menu name which we'd like to expand programmatically
	 */
	public void expandMenu(String menuName) {
		// Linear search over headers comparing titles without regard to case. The first match sets
		// the highlight, refreshes the header list and swaps the entry list. No match leaves
		// everything unchanged.
		for(int i=0;i<listDataHeader.size();i++){
			if(listDataHeader.get(i).arr_name.equalsIgnoreCase(menuName)){
				mainContent = i;
				listMainAdapter.notifyDataSetChanged();
				// The entry adapter can be null when the menu had no headers at creation; then
				// only the header highlight changes.
				if(listSubAdapter!=null){
					listSubAdapter._listDataChild = listDataChild.get(menuName);
					listSubAdapter.buttonClick();
				}
				break;
			}
		}
	}

	/**
	 * Expand submenu.
	 *
	 * @param menuId
	 *            : integer value of menu id which we'd like to expand.
	 */
	public void expandSubMenu(int menuId) {
		// Looks for the entry with this id under every header and expands the header that holds
		// it.
		for (String key : listDataChild.keySet()) {
			List<MoreItemNew> moreItem = listDataChild.get(key);
			for(int i=0;i<moreItem.size();i++){
				if(moreItem.get(i).id == menuId){
					expandMenu(key);
					// The break leaves only the inner loop, so the scan goes on through the
					// remaining headers. When the id appears under more than one header, the last
					// match in HashMap iteration order ends up selected.
					break;
				}
			}
		}
	}

	/**
	 * This method set data to footer tabs.
	 */
	public void refreshFooterTab() {
		((MainHome_Activity) getActivity()).setFooterTab();
	}

	/**
	 * This method will set the menu based on configured Child and Group menus.
	 */
	public void populateData() {

		try {

			// Repainted here as well because refreshEventBranding calls populateData again after
			// the branding may have changed.
			rl_main_menu.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

			 // Opened for all the reads below and closed at the end of the try block.
			 dbHandler.open();

			// The returned setting string decides in the default branch whether menu id 54 is
			// listed, by comparing it case-insensitively with "true".
			showSideMenuMore = dbHandler.getSettingValuebyName("event_Menu_IsShowMoreMenuInSideMenu",
					((MainHome_Activity) getActivity()).util.currentevents.eventID);

			// With no logged-in user the unread count is 0, so no message badge appears in the
			// entry list.
			unreadMessageCount = ((MainHome_Activity) getActivity()).util.user == null ? 0 : dbHandler.getAllMsgUnReadCount(
					((MainHome_Activity) getActivity()).util.currentevents.eventID,
					((MainHome_Activity) getActivity()).util.user.userID);
			List<Child> headerList_children = dbHandler
					.populateGroup(util.currentevents.eventID);
			ArrayList<Menu> SUBMENUs = null;



			// In this mode an extra header for menu id 45 is appended, named and iconed from that
			// menu's row. It is skipped if the menu row or the group list is null.
			if (util.ISANZICS) {

				Menu parent_menu = dbHandler.getMenubyID(
						util.currentevents.eventID, "45");

				if (parent_menu != null && headerList_children != null) {

					Child child = new Child("200");
					// String concatenation, not addition: with four headers already present the
					// display order becomes "41".
					child.DisplayOrder = "" + headerList_children.size() + "1";
					child.ID = "45";
					child.TabText = parent_menu.menuName;
					child.MenuLocalPath = parent_menu.MenuLocalPath;

					headerList_children.add(child);
				}
			}


			// Rebuilding happens only when groups exist. A null or empty group list leaves the
			// previous headers and entries untouched, so the menu keeps its old contents.
			if (headerList_children != null && !headerList_children.isEmpty()) {
				listDataHeader.clear();
				listDataChild.clear();

				for (int j = 0; j < headerList_children.size(); j++) {

					Child headerModel = headerList_children.get(j);
					Bitmap bitmap3;
					// BitmapFactory returns null for a missing or undecodable file; the header
					// then shows no icon.
					bitmap3 = BitmapFactory
							.decodeFile(headerModel.MenuLocalPath);

					// fill children items
					SUBMENUs = dbHandler.populateSubMenu(util.currentevents.eventID,
							headerModel.ID);
					// A header whose sub-menu query returns null is skipped before any entry list
					// is built, so it never appears.
					if (SUBMENUs == null) {
						continue;
					}

					List<MoreItemNew> children = new ArrayList<MoreItemNew>(SUBMENUs.size());
					int i = 0;

					while (i < SUBMENUs.size()) {

						Menu childModel = SUBMENUs.get(i);


						Bitmap bitmap4 = BitmapFactory.decodeFile(childModel.MenuLocalPath );
						// A non-numeric menu id throws NumberFormatException; it is not an
						// SQLException, so it leaves populateData and the catch below does not
						// handle it.
						int menuID = Integer.parseInt(childModel.menuID);

						// Entries are chosen by id. Most listed ids add one entry carrying the
						// same id and child id. Id 5 may add a second admin entry. Ids 9, 10, 24
						// and 25 are dropped. Id 17 depends on the video-wall flag. Unlisted ids
						// go to the default branch.
						switch (menuID) {
							case 5:

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

								// A second agenda entry with id 500 is added only for a logged-in
								// user whose attendee row has a non-blank agendaViewType other
								// than "1". For example, type "2" adds "<name> (Admin View)" after
								// the normal entry.
								Attendee myAttendee = util.user == null ? null : dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
								if(myAttendee!=null && !UtilClass.isNullOrBlank(myAttendee.agendaViewType) && !myAttendee.agendaViewType.equalsIgnoreCase("1")){
									children.add(new MoreItemNew(
											childModel.menuName + " (Admin View)",
											bitmap4,
											500,Integer.parseInt(childModel.ChildID)));
								}
								break;

							// These menu ids are never listed in the side menu.
							case 9:
							case 10:
							case 24:
							case 25:
								break;

							case 98:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;

							case 12:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 7:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 17:
							{
								// The video-wall entry is listed only when the static flag is set;
								// otherwise id 17 is dropped like the ids above.
								if(UtilClass.isVideoWallIncluded) {
									children.add(new MoreItemNew(
											childModel.menuName,
											bitmap4,
											Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
								}
							}
							break;
							case 15:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 18:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}
							break;


							case 16:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}
							break;


							case 14:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 8:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;

							case 6:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}
							break;

							case 13:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 27:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 29:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 33:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 36:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 39:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 28:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 30:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 32:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 31:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;
							case 26:
							{

								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));

							}

							break;

							case 34:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;

							case 37:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;

								case 40:
								{
									children.add(new MoreItemNew(
											childModel.menuName,
											bitmap4,
											Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
								}
								break;
							case 38:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 41:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 42:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 43:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 44:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 46:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 48:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 49:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 50:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 51:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 52:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 53:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 56:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;
							case 57:
							{
								children.add(new MoreItemNew(
										childModel.menuName,
										bitmap4,
										Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
							}
							break;


							// Ids without their own case are listed too, except 54, which is gated
							// by the setting read at the top.
							default:
								if (Integer.parseInt(childModel.menuID) == 54) {// More menu, shown only when enabled in the settings
									if (showSideMenuMore.equalsIgnoreCase("true")) {
										children.add(new MoreItemNew(
												childModel.menuName,
												bitmap4,
												Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
									}
								} else{
									children.add(new MoreItemNew(
											childModel.menuName,
											bitmap4,
											Integer.parseInt(childModel.menuID),Integer.parseInt(childModel.ChildID)));
								}
								break;
						}

						i++;
					}
					// A header whose sub-menus are all filtered out, for example only ids 9 and
					// 24, ends with an empty entry list and is dropped, so no header appears with
					// nothing under it.
					if (SUBMENUs == null || SUBMENUs.isEmpty() || children == null || children.isEmpty()) {
						continue;
					}
					// add header only when it has visible children
					listDataHeader.add(new MainMoreItem(headerModel.TabText,
							bitmap3, Integer.parseInt(headerModel.ID)));
					// Keyed by title, so ListMainAdapter and expandMenu find the entries through
					// the header's arr_name.
					listDataChild.put(headerModel.TabText, children);
				}
			}
			dbHandler.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for the header column. Each row shows the icon and bold title and is highlighted
	 * when its position equals mainContent. A click changes the selection and the entry column.
	 */
	public  class ListMainAdapter extends BaseAdapter {

		private Context _context;
		private List<MainMoreItem> _listDataHeader;

		public ListMainAdapter(Context context,
							   List<MainMoreItem> listDataHeader) {
			this._context = context;
			// The constructor argument is not stored; the adapter reads the fragment's
			// listDataHeader field directly, which is the same object onCreateView passes.
			this._listDataHeader = ExpandableMenuListFragment.this.listDataHeader;
		}

		/**
		 * Re-renders the header rows, for instance after mainContent changes.
		 */
		public void buttonClick() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// A null list counts as zero rows.
			return this._listDataHeader != null ? this._listDataHeader.size()
					: 0;

		}

		@Override
		public Object getItem(int position) {
			return this._listDataHeader.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			// Captured as final for the click listener set below.
			final MainHome_Activity activity = (MainHome_Activity) getActivity();
			String headerTitle = ((MainMoreItem) this
					.getItem(position)).arr_name;

			final ViewHolder holder;
			View view;

			// Standard holder pattern: a new row caches its child views in a tag, and recycled
			// rows reuse them.
			if (convertView == null) {
				LayoutInflater lay = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				view = lay.inflate(R.layout.row_expandablelistmenu_group, null);
				holder.imageView = (ImageView) view
						.findViewById(R.id.header_icon);
				holder.header_selected = (ImageView) view.findViewById(R.id.header_selected);

				holder.lblListHeader = (TextView) view
						.findViewById(R.id.tv1);
				holder.emptylblListHeader = (TextView) view
						.findViewById(R.id.tv2);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}


			holder.imageView.setImageBitmap(_listDataHeader.get(position).arr_img);
			holder.imageView.setContentDescription("" + headerTitle);
			holder.lblListHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

			// Cleared first so a recycled row does not keep a filter after the theme flag turns
			// off; with the flag on, icons are tinted white.
			holder.imageView.clearColorFilter();
			if(UtilClass.isApplyMenuTheme)
				holder.imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
			holder.lblListHeader.setText(headerTitle);

			holder.lblListHeader.setTypeface(null, Typeface.BOLD);
			// The second label is always hidden; the first label and icon are forced visible on
			// every bind.
			holder.emptylblListHeader.setVisibility(View.GONE);
			holder.lblListHeader.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);

			// The selected header shows its marker at full opacity; every other header is dimmed
			// to 65% alpha with no marker.
			if(mainContent == position){
				holder.header_selected.setVisibility(View.VISIBLE);
				holder.lblListHeader.setAlpha(1);
				holder.imageView.setAlpha(1f);
			}else{
				holder.header_selected.setVisibility(View.GONE);
				holder.lblListHeader.setAlpha(0.65f);
				holder.imageView.setAlpha(0.65f);
			}
			// The listener is set on every bind so it captures this row's current position.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In this mode a header titled "HOME" in any case does not show entries. It
					// highlights itself, dispatches menu id 45 straight to the host and toggles
					// the drawer.
					if (UtilClass.ISANZICS) {
						if (_listDataHeader.get(position).arr_name
								.equalsIgnoreCase("HOME")) {
							mainContent = position;
							buttonClick();
							listSubAdapter.buttonClick();
							activity.setSelectedIndex(45);
							activity.onOptionsItemSelectedForDynamicMenu(45, false);
							activity.toggle();
						} else {
							// Any other header swaps the entry column to its own list, becomes the
							// highlighted header and re-renders both columns.
							listSubAdapter._listDataChild = listDataChild
									.get(_listDataHeader.get(position).arr_name);
							mainContent = position;
							buttonClick();
							listSubAdapter.buttonClick();

						}
					} else {
						listSubAdapter._listDataChild = listDataChild
								.get(_listDataHeader.get(position).arr_name);
						mainContent = position;
						buttonClick();
						listSubAdapter.buttonClick();

					}
				}
			});
			return view;
		}

		private class ViewHolder {
			TextView emptylblListHeader;
			ImageView header_selected;
			ImageView imageView;
			TextView lblListHeader;
		}
	}

	/**
	 * Set to true only while a regular entry click is being dispatched, and cleared when the host
	 * call returns.
	 */
	boolean isMenuClicked = false;
	/**
	 * Adapter for the entry column. It renders icon, title, unread badge and selection styling,
	 * and turns a click into a host action chosen by the entry's id.
	 */
	public class ListSubAdapter extends BaseAdapter{

		private Context _context;
		private List<MoreItemNew> _listDataChild;

		public ListSubAdapter(Context context, List<MoreItemNew> listChildData) {
			this._context = context;
			// The list may be null when a title has no map entry; getCount then reports no rows.
			this._listDataChild = listChildData;
		}

		public void buttonClick() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return this._listDataChild != null ? this._listDataChild.size()
					: 0;

		}

		@Override
		public Object getItem(int position) {
			return this._listDataChild.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Needed for branding colours in the selection styling below.
			MainHome_Activity activity = (MainHome_Activity) getActivity();
			MoreItemNew childModel = (MoreItemNew) getItem(position);

			final ViewHolder holder;
			View v = null;
			String childtitle = null;
			childtitle = childModel.arr_name;

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater lay = (LayoutInflater) this._context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = lay.inflate(R.layout.row_expandablelistmenu_item, null);

				holder.imageView = (ImageView) v
						.findViewById(R.id.img_icon);
				holder.txtListChild = (TextView) v.findViewById(R.id.tv1);
				holder.tv_badge1 = (TextView) v.findViewById(R.id.tv_badge1);
				holder.tv_badge2 = (TextView) v.findViewById(R.id.tv_badge2);
				v.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				v = convertView;
			}

			// With left-menu icons disabled, the icon is hidden and the title takes a fixed row
			// height, centred vertically.
			if (!UtilClass.isShowLeftMenu) {
				holder.imageView.setVisibility(View.GONE);
				holder.txtListChild.setHeight(getResources().getDimensionPixelSize(R.dimen.sub_menu_width));
				holder.txtListChild.setGravity(Gravity.CENTER_VERTICAL);
			}

			// Visibility is set again on every bind so recycled rows follow the current flag
			// either way.
			holder.imageView.setVisibility(View.VISIBLE);
			if (!UtilClass.isShowLeftMenu)
				holder.imageView.setVisibility(View.GONE);

			// Cleared first so a recycled row does not keep a tint; with the theme flag on, the
			// normal icon colour is applied.
			holder.imageView.clearColorFilter();
			if(UtilClass.isApplyMenuTheme)
				holder.imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.menu_normal_icon_color));

			holder.imageView.setContentDescription(childtitle);
			holder.txtListChild.setText(childtitle);
			holder.txtListChild.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_normal_text_color));

			// One rounded shape in the branding icon-background colour is shared by both badge
			// views; radius 270 px rounds the small badge into a pill or circle.
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(270);
			shape.setColor(util.currentevents.Branding.getIconback());
			holder.tv_badge1.setBackground(shape);
			holder.tv_badge2.setBackground(shape);

			if (!UtilClass.SHOW_BELL) {
				holder.tv_badge1.setVisibility(View.GONE);
				holder.tv_badge2.setVisibility(View.GONE);
			}
			// Only the messages entry, id 14, shows a count, and only when unreadMessageCount is
			// positive.
			if(childModel.id ==  14 && unreadMessageCount > 0) {
				holder.tv_badge1.setVisibility(View.VISIBLE);
				holder.tv_badge1.setText(""+unreadMessageCount);
			} else {
				holder.tv_badge1.setVisibility(View.GONE);
			}

			// With icons hidden, the count moves from the first badge to the second. For example,
			// id 14 with 3 unread shows "3" in tv_badge2 while tv_badge1 is hidden.
			if (!UtilClass.isShowLeftMenu) {
				holder.tv_badge1.setVisibility(View.GONE);
				if(childModel.id ==  14 && unreadMessageCount > 0) {
					holder.tv_badge2.setVisibility(View.VISIBLE);
					holder.tv_badge2.setText(""+unreadMessageCount);
				} else {
					holder.tv_badge2.setVisibility(View.GONE);
				}
			} else {
				holder.tv_badge2.setVisibility(View.GONE);
			}

			if (UtilClass.selectedMenuIndex == 0 && childModel.id == 5 ) { // nothing selected yet: highlight the agenda item.

				holder.imageView.setImageBitmap(childModel.arr_img);
				v.setBackgroundColor(
						ContextCompat.getColor(getContext(), R.color.white));

				if (UtilClass.isApplyMenuTheme)
					holder.imageView.setColorFilter(activity.util.currentevents.Branding.getIconback());
				holder.txtListChild.setTypeface(null, Typeface.BOLD);
				holder.txtListChild.setTextColor(activity.util.currentevents.Branding.getIconback());
			}else if (UtilClass.selectedMenuIndex > -1
					&& childModel.id == UtilClass.selectedMenuIndex) {

				holder.imageView.setImageBitmap(childModel.arr_img);
				v.setBackgroundColor(
						ContextCompat.getColor(getContext(), R.color.white));

				if (UtilClass.isApplyMenuTheme)
					holder.imageView.setColorFilter(activity.util.currentevents.Branding.getIconback());
				holder.txtListChild.setTypeface(null, Typeface.BOLD);
				holder.txtListChild.setTextColor(activity.util.currentevents.Branding.getIconback());
			}
			else {

				// Unselected rows keep the normal text colour set above; they get bold text and
				// the branding tint only when theming is on.
				if (UtilClass.isApplyMenuTheme)
					holder.imageView.setColorFilter(activity.util.currentevents.Branding.getIconback());
				v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
				holder.txtListChild.setTypeface(null, Typeface.BOLD);
				holder.imageView.setImageBitmap(childModel.arr_img);
			}

			// Actions by id: 55 opens the tutorial, 26 clears the current event and goes to the
			// event list, and 39 asks to confirm logout. Every other id is passed to the host
			// while no dispatch is in progress.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v1) {
					// The item is read again at click time, so it comes from whatever list the
					// adapter holds then, which may have been swapped since this row was bound.
					final MoreItemNew childModel = (MoreItemNew) getItem(position);
					if (childModel.id == 55) {
						Bundle b = new Bundle();
						Intent intent = new Intent(getContext(),TutorialActivity.class);
						intent.putExtra("bnd",b);
						// The tutorial activity gets an empty bundle under the "bnd" extra.
						startActivity(intent);
					} else if (childModel.id == 26) {
						((MainHome_Activity) getActivity()).pref
								.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
						((MainHome_Activity) getActivity()).shutDownUpdateService();
						// Clearing the stored current event before leaving means the next start
						// has no event selected.
						endActivity();
					}  else if (childModel.id == 39) {
							onlogout();
					}else if (!isMenuClicked) {

						isMenuClicked = true;
						activity.setSelectedIndex(childModel.id);
						activity.onOptionsItemSelectedForDynamicMenu(childModel.id, false);
						isMenuClicked = false;
					}

					// Any non-zero id re-renders the column and toggles the drawer, including ids
					// 55, 26 and 39.
					if (childModel.id != 0) {
						buttonClick();
						activity.toggle();
					}
				}
			});

			super.notifyDataSetChanged();
			return v;
		}
		/**
		 * Shows a custom confirmation dialog without a title; only the confirm button logs out.
		 */
		public void onlogout() {
			final Dialog alertDialog = new Dialog(getActivity());
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.custom_alert_dialog);
			TextView tv_cancel, tv_yes, tv_message, tv_app_name;
			View v_sep;
			tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
			tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
			tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);
			tv_message.setText("Are you sure you want to log-out?");
			tv_cancel.setTextColor(((MainHome_Activity) getActivity()).getResources().getColor(R.color.black));
			tv_yes.setTextColor(((MainHome_Activity) getActivity()).getResources().getColor(R.color.black));
			tv_app_name = (TextView) alertDialog.findViewById(R.id.tv_app_name);
			tv_app_name.setTextColor(((MainHome_Activity) getActivity()).getResources().getColor(R.color.black));
			v_sep = alertDialog.findViewById(R.id.v_sep);
			// The separator takes the branding font colour, while the texts use fixed black.
			v_sep.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
			tv_yes.setEnabled(true);

			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			tv_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before logging out, so it is not left attached to an
					// activity the logout may close.
					if (alertDialog.isShowing())
						alertDialog.dismiss();
					util.doLogout(getActivity(), dbHandler);

				}
			});
			// Guards against showing the same dialog twice.
			if (alertDialog != null && !alertDialog.isShowing())
				alertDialog.show();
		}
		/**
		 * Downloads the current event's data again and reloads the menu
		 * settings.
		 */
		private void updateEventData() {
			// Stays null for guests or a blank user ID, and is passed as null to the download
			// tasks.
			String userID = null;

			if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
				userID = ((MainHome_Activity) getActivity()).util.user.userID;
			}

			MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Updating Date");
			String accessToken = null;
			if(((MainHome_Activity) getActivity()).util.user!= null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length()>0){
				accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}

			// The static flag chooses between the two download task types; only the first branch
			// re-reads menu settings afterwards.
			if (UtilClass.IS_OPTIMIZED_SERVICE){
				new GenericDataDownloadTask((MainHome_Activity) getActivity(), true, accessToken
						,
						((MainHome_Activity) getActivity()).databaseHandler,
						((MainHome_Activity) getActivity()).util.currentevents.eventID, userID,
						new ProcessTask() {

							@Override
							public void completeTask() {
								// The callback can arrive after the fragment is detached, when
								// getActivity would be null, so all work is skipped unless the
								// fragment is still added.
								if (isAdded()) {
									MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Updating Date");

									String prefKey = ((MainHome_Activity) getActivity()).util.currentevents.eventID;
									// The current event's ID is the preference key, and the value
									// is the current time in "MMM d, yyyy h:mm a" form.
									String prefValue = ""+new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date(System.currentTimeMillis()));

									((MainHome_Activity) getActivity()).pref
											.SavePreferences(prefKey, prefValue);


									((MainHome_Activity) getActivity()).setSelectedIndex(1);
									((MainHome_Activity) getActivity()).onOptionsItemSelectedForDynamicMenu(
											R.drawable.icon_agenda, false);

                                    // Each setting updates one static flag: "true" in any case
                                    // sets it, any other non-blank value clears it, and a blank or
                                    // null value leaves it unchanged.
                                    String value = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsShowHumburger", util.currentevents.eventID);
                                    if (!UtilClass.isNullOrBlank(value)) {
                                        if (value.equalsIgnoreCase("true"))
                                            UtilClass.isShowSlidingSideMenu = true;
                                        else
                                            UtilClass.isShowSlidingSideMenu = false;
                                    }

									String value3 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsShowleftMenu", UtilClass.getInstance().currentevents.eventID);
									if (!UtilClass.isNullOrBlank(value3)) {
										if (value3.equalsIgnoreCase("true")) {
											UtilClass.isShowLeftMenu = true;
										} else {
											UtilClass.isShowLeftMenu = false;
										}
									}
									String value4 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsApplyThemeOnMenuIcon", UtilClass.getInstance().currentevents.eventID);
									if (!UtilClass.isNullOrBlank(value4)) {
										if (value4.equalsIgnoreCase("true")) {
											UtilClass.isApplyMenuTheme = true;
										} else {
											UtilClass.isApplyMenuTheme = false;
										}
									}

									String value5 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsApplyThemeOnActionButton", UtilClass.getInstance().currentevents.eventID);
									if (!UtilClass.isNullOrBlank(value5)) {
										if (value5.equalsIgnoreCase("true")) {
											UtilClass.isApplyActionIconTheme = true;
										} else {
											UtilClass.isApplyActionIconTheme = false;
										}
									}

									String value6 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_SessionList_Theme", UtilClass.getInstance().currentevents.eventID);
									// Unlike the flags above, this one is cleared first, so a
									// blank setting turns it off; only the value "2" turns it on.
									UtilClass.isMilleniumTheme = false;
									if (!UtilClass.isNullOrBlank(value6)) {
										if (value6.equalsIgnoreCase("2")) {
											UtilClass.isMilleniumTheme = true;
										} else {
											UtilClass.isMilleniumTheme = false;
										}
									}

									// Also reset first, then set only when the event's own banner
									// field is "true".
									UtilClass.isShowBanner = false;
									if (util.currentevents.isShowBanner.equalsIgnoreCase("true"))
										UtilClass.isShowBanner = true;

									// Swiping the side menu open follows the flag just read.
									if (UtilClass.isShowSlidingSideMenu)
										((MainHome_Activity) m_activity).sm.setSlidingEnabled(true);
									else
										((MainHome_Activity) m_activity).sm.setSlidingEnabled(false);


									// Only tablets notify the update listener, passing the
									// fragment currently on screen.
									if (((MainHome_Activity) getActivity()).util.isTablet) {
										((MainHome_Activity) getActivity()).newUpdateListener
												.onDataUpdated(((MainHome_Activity) getActivity()).onScreenFrag);
									}
								}
							}
						}).execute();

			}else{
				new DataDownloadTask((MainHome_Activity) getActivity(), true, accessToken
						,
						((MainHome_Activity) getActivity()).databaseHandler,
						((MainHome_Activity) getActivity()).util.currentevents.eventID, userID,
						new ProcessTask() {

							// This branch records the update time and reopens the same screen, but
							// does not re-read the menu settings.
							@Override
							public void completeTask() {

								MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Updating Date");

								String prefKey = ((MainHome_Activity) getActivity()).util.currentevents.eventID;
								String prefValue = ""+new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date(System.currentTimeMillis()));

								((MainHome_Activity) getActivity()).pref
										.SavePreferences(prefKey, prefValue);


								((MainHome_Activity) getActivity()).setSelectedIndex(1);
								((MainHome_Activity) getActivity()).onOptionsItemSelectedForDynamicMenu(
										R.drawable.icon_agenda, false);

								if (((MainHome_Activity) getActivity()).util.isTablet) {
									((MainHome_Activity) getActivity()).newUpdateListener
											.onDataUpdated(((MainHome_Activity) getActivity()).onScreenFrag);
								}
							}

						}).execute();
			}
		}
		/**
		 * Caches the entry row's views so recycled rows skip the lookups.
		 */
		private  class ViewHolder {
			TextView txtListChild;
			ImageView imageView;
			TextView tv_badge1, tv_badge2;
		}


	}
	/**
	 * Refreshes the event list from the server when the network is available.
	 */
	@SuppressWarnings("unused")
	private void getEventList() {

		// Runs only with a network connection and needs a logged-in user, since util.user.userID
		// is read for the first task argument.
		if (util.isNetworkAvailable(getActivity())) {

			new EventTask(getActivity(), dbHandler,
					new ProcessTask() {
						@Override
						public void completeTask() {

						}
					}, true, "").execute(
					new String[] { util.user.userID, "", "", "", "0", "" });
		}

	}

	/**
	 * Opens the event list screen and closes the current one.
	 */
	void goToEventList() {
		// Footer tab and menu index are both set to 5 before leaving.
		MainHome_Activity activity = (MainHome_Activity) this.getActivity();
		activity.setSelectedFooterTab(5);
		activity.setSelectedIndex(5);
		// Both branches start EventListActivity; the host is then finished so Back does not return
		// to it.
		if (util.isAnyEventAvailiable(dbHandler)) {
			Intent intent = new Intent(activity, EventListActivity.class);
			activity.startActivity(intent);
		} else {
			Intent in = new Intent(activity, EventListActivity.class);
			activity.startActivity(in);
		}
		activity.finish();
	}

	/**
	 * Used by the entry id 26 click to leave the current event.
	 */
	public void endActivity() {
		goToEventList();
	}

	/**
	 * Gets the formatted date.
	 *
	 * @param inputDate
	 *            the input date
	 * @param inputDateFomat
	 *            the input date fomat
	 * @return the formatted date
	 */
	private String getFormattedDate(String inputDate, String inputDateFomat) {

		// The input is parsed with the given pattern and formatted with the event's date pattern.
		// For example, pattern "yyyy-MM-dd" to event pattern "dd/MM/yyyy" reorders the fields. Any
		// parse failure is printed and an empty string is returned.
		SimpleDateFormat dateFormatToConvert = new SimpleDateFormat(util.currentevents.dateFormat);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputDateFomat);

		Date date = null;
		String outPutDate = "";

		try {
			date = simpleDateFormat.parse(inputDate);
			outPutDate = dateFormatToConvert.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return outPutDate;
	}

	private GeneralSwipeRefreshLayout swipeLayout;
	RelativeLayout rl_main_menu;
	String showSideMenuMore = "";
	int unreadMessageCount = 0;

	@Override
	public void onRefresh() {

		// Without a network connection the host shows its connectivity check and the spinner is
		// stopped at once.
		if (UtilClass.isNetworkAvailable(getActivity())) {
			try {
				// Acts only while the layout reports a refresh in progress, that is, after a pull
				// gesture.
				if (swipeLayout.isRefreshing()) {

					if(((MainHome_Activity) getActivity()).util != null && ((MainHome_Activity) getActivity()).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) getActivity()).util.user.userID)){
						String userId = ((MainHome_Activity) getActivity()).util.user.userID;
					}

					// Reloaded so the download tasks get the token stored for the current login.
					if(((MainHome_Activity) getActivity()).util!= null && ((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity)getActivity()).util.user.userID.trim().length()>0){
						accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
					}

					// Allows exactly one branding rebuild at the end of this refresh cycle.
					isRefresh = false;
					// First step: the server checks that the user is still valid. Status "1" shows
					// the server's message and logs out; any other status goes on to refresh the
					// event list.
					new CheckUserAvailiablityTask((MainHome_Activity) getActivity(), new ProcessTask() {
						@Override
						public void completeTask() {
							if (isAdded()){
								if (((MainHome_Activity) getActivity()).util.uservalidityStatus.equalsIgnoreCase("1")) {
									Toast.makeText(getActivity(), ((MainHome_Activity) getActivity()).util.uservalidityMessage, Toast.LENGTH_SHORT).show();
									util.doLogout(getActivity(), dbHandler);
								} else
									new EventTask(((MainHome_Activity) getActivity()), dbHandler, new ProcessTask() {

										@Override
										public void completeTask() {
											if (isAdded()){
												// With no events left, the current event is cleared
												// and the app goes to SSO sign-in or the event list,
												// depending on the static flag.
												if (!util.isAnyEventAvailiable(dbHandler)) {
													((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");

													Intent intent;
                                                    if (UtilClass.ISSSODIRECT)
                                                        intent = new Intent(getActivity(), SSOAuthenticationActivity.class);
                                                    else
                                                        intent = new Intent(getActivity(), EventListActivity.class);
                                                    startActivity(intent);
													((MainHome_Activity) getActivity()).finish();
												} else if (!util.isCurrentEventAvailiable(dbHandler, ((MainHome_Activity) getActivity()).pref)) {

													((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
													Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.curr_event_no_access), Toast.LENGTH_LONG)
															.show();

													((MainHome_Activity) getActivity()).pref.
															SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
													Intent intent = new Intent(getActivity(), EventListActivity.class);
													startActivity(intent);
													((MainHome_Activity) getActivity()).finish();
												}else
                                                {

                                                    // Otherwise the current event's data is downloaded;
                                                    // the optimized path also reloads settings, counts
                                                    // and media afterwards.
                                                    if (UtilClass.IS_OPTIMIZED_SERVICE) {
                                                        new GenericDataDownloadTask((MainHome_Activity) getActivity(), false, accessToken
                                                                ,
                                                                ((MainHome_Activity) getActivity()).databaseHandler,
                                                                ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                                                                ((MainHome_Activity) getActivity()).util.user.userID,
                                                                new ProcessTask() {

                                                                    @Override
                                                                    public void completeTask() {
                                                                        if (isAdded()) {
                                                                            AppPreferences pref = new AppPreferences(getActivity());

                                                                            // The current event is reloaded from the database
                                                                            // first, so the settings below are read for its
                                                                            // fresh ID.
                                                                            util.currentevents = ((MainHome_Activity) getActivity()).util.getSelectedEvent(((MainHome_Activity) getActivity()).databaseHandler, pref);

                                                                            String value = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsShowHumburger", util.currentevents.eventID);
                                                                            // Same parsing rule as in updateEventData: "true"
                                                                            // sets, another non-blank value clears, and blank
                                                                            // leaves the flag as it was.
                                                                            if (!UtilClass.isNullOrBlank(value)) {
                                                                                if (value.equalsIgnoreCase("true")) {
                                                                                    UtilClass.isShowSlidingSideMenu = true;
                                                                                } else {
                                                                                    UtilClass.isShowSlidingSideMenu = false;
                                                                                }
                                                                            }

                                                                            String value3 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsShowleftMenu", UtilClass.getInstance().currentevents.eventID);
                                                                            if (!UtilClass.isNullOrBlank(value3)) {
                                                                                if (value3.equalsIgnoreCase("true")) {
                                                                                    UtilClass.isShowLeftMenu = true;
                                                                                } else {
                                                                                    UtilClass.isShowLeftMenu = false;
                                                                                }
                                                                            }
                                                                            String value4 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsApplyThemeOnMenuIcon", UtilClass.getInstance().currentevents.eventID);
                                                                            if (!UtilClass.isNullOrBlank(value4)) {
                                                                                if (value4.equalsIgnoreCase("true")) {
                                                                                    UtilClass.isApplyMenuTheme = true;
                                                                                } else {
                                                                                    UtilClass.isApplyMenuTheme = false;
                                                                                }
                                                                            }

                                                                            String value5 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_Menu_IsApplyThemeOnActionButton", UtilClass.getInstance().currentevents.eventID);
                                                                            if (!UtilClass.isNullOrBlank(value5)) {
                                                                                if (value5.equalsIgnoreCase("true")) {
                                                                                    UtilClass.isApplyActionIconTheme = true;
                                                                                } else {
                                                                                    UtilClass.isApplyActionIconTheme = false;
                                                                                }
                                                                            }

                                                                            String value6 = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("event_SessionList_Theme", UtilClass.getInstance().currentevents.eventID);
                                                                            UtilClass.isMilleniumTheme = false;
                                                                            if (!UtilClass.isNullOrBlank(value6)) {
                                                                                if (value6.equalsIgnoreCase("2")) {
                                                                                    UtilClass.isMilleniumTheme = true;
                                                                                } else {
                                                                                    UtilClass.isMilleniumTheme = false;
                                                                                }
                                                                            }

                                                                            UtilClass.isShowBanner = false;
                                                                            if (util.currentevents.isShowBanner.equalsIgnoreCase("true"))
                                                                                UtilClass.isShowBanner = true;

                                                                            // Stamps the last-update values in the same formats
                                                                            // as onCreateView; here the label shows them without
                                                                            // upper-casing.
                                                                            Date now = Calendar.getInstance().getTime();
                                                                            SimpleDateFormat dateFormat = new SimpleDateFormat(util.currentevents.dateFormat
                                                                                    + " hh:mm a");
                                                                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                                                                            String firstLineDate = dateFormat.format(now);
                                                                            String secondLineDate = timeFormat.format(now);

                                                                            ((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name(), firstLineDate);
                                                                            ((MainHome_Activity) getActivity()).pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME.name(), secondLineDate);

                                                                            dt.setText("LAST UPDATED: "
                                                                                    + firstLineDate);

                                                                            // Message and note totals are recalculated for the
                                                                            // logged-in user after the download.
                                                                            UtilClass.MSG_COUNT = ((MainHome_Activity) getActivity()).databaseHandler.getAllMsgCount(((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID);
                                                                            UtilClass.NTS_COUNT = ((MainHome_Activity) getActivity()).databaseHandler.getAllNoteCount(((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID);

                                                                            // Media download ends by calling
                                                                            // refreshEventBranding, which rebuilds the menu and
                                                                            // stops the spinner.
                                                                            downloadEventMedia(((MainHome_Activity) getActivity()).databaseHandler, ((MainHome_Activity) getActivity()).util.currentevents);
                                                                            ((MainHome_Activity) getActivity()).util.downloadTutorialAssets((MainHome_Activity) getActivity(), ((MainHome_Activity) getActivity()).databaseHandler, ((MainHome_Activity) getActivity()).util.currentevents, false);
                                                                            ((MainHome_Activity) getActivity()).callCustomAnimator();
                                                                            ((MainHome_Activity) getActivity()).setFooterTab();

                                                                            ((MainHome_Activity) m_activity).sm.toggle();

                                                                            if (UtilClass.isShowSlidingSideMenu)
                                                                                ((MainHome_Activity) m_activity).sm.setSlidingEnabled(true);
                                                                            else
                                                                                ((MainHome_Activity) m_activity).sm.setSlidingEnabled(false);
                                                                        }
                                                                    }
                                                                }).execute();

                                                    } else {
                                                        // The plain download path fetches media and runs the
                                                        // animation, but does not re-read settings or
                                                        // restamp the label.
                                                        new DataDownloadTask((MainHome_Activity) getActivity(), true, accessToken
                                                                ,
                                                                ((MainHome_Activity) getActivity()).databaseHandler,
                                                                ((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID,
                                                                new ProcessTask() {

                                                                    @Override
                                                                    public void completeTask() {
                                                                        if (isAdded()) {
                                                                            downloadEventMedia(((MainHome_Activity) getActivity()).databaseHandler, ((MainHome_Activity) getActivity()).util.currentevents);
                                                                            ((MainHome_Activity) getActivity()).callCustomAnimator();
                                                                        }
                                                                    }
                                                                }).execute();
                                                    }
                                                }

											}}
									}, false, "").execute(new String[]{util.user.userID, "", "", "", "0",""});

							}
						}
					}, false).execute(new String[]{});
				}
			} catch (Exception e) {
				// Only exceptions thrown while starting the chain reach this handler, which stops
				// the spinner; the task callbacks run later, outside this try.
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		} else {
			((MainHome_Activity) getActivity()).checkInternetConnection();
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}


	/**
	 * Makes sure the current event's splash assets are stored and downloaded, then triggers one
	 * branding refresh once every qualifying asset is accounted for.
	 */
	private void downloadEventMedia(final DataBaseHandler mDbHandler, Event currentEvent) {

		mDbHandler.open();
		// The lookup first uses the exact device size, such as "1080px" by "1920px", and falls
		// back to the configured screen size when nothing matches.
		ArrayList<EventMediaInfo> splashInfoList = mDbHandler.getSplashInfo(UtilClass.devicesize.x + "px",
				UtilClass.devicesize.y + "px", currentEvent.eventID);
		if (splashInfoList == null || (splashInfoList != null && splashInfoList.isEmpty()))
			splashInfoList = mDbHandler.getSplashInfo(UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL, currentEvent.eventID);
		mDbHandler.close();
		// Both fields are reset on each call; the shared util.downloadCount is reset only when it
		// reaches mediasize or in refreshEventBranding.
		mediasize =0;
		counter = 0;
		if (splashInfoList != null && !splashInfoList.isEmpty()) {
			mediasize = 0;
			// Only types 1, 2, 3 and 5 count. For example, a list with types 1, 4 and 5 gives
			// mediasize 2.
			for (EventMediaInfo m : splashInfoList) {
				if (m.Type.equalsIgnoreCase("1") || m.Type.equalsIgnoreCase("2") || m.Type.equalsIgnoreCase("3") || m.Type.equalsIgnoreCase("5"))
					mediasize++;
			}
			for (int i = 0; i < splashInfoList.size(); i++) {
				counter = i;
				EventMediaInfo obj = splashInfoList.get(i);
				if (obj.Type.equalsIgnoreCase("1") || obj.Type.equalsIgnoreCase("2") || obj.Type.equalsIgnoreCase("3") || obj.Type.equalsIgnoreCase("5")) {

						// An asset with no BrandingAsset row for its URI, type and event is new:
						// older rows of that type for the event are deleted, the new one is
						// recorded and its download starts.
						if (mDbHandler.getAllBrandingAsset(obj.URI, obj.Type, obj.EventID).size() == 0) {
							// escape quotes so the event id stays inside the SQL literal
							String eventId = obj.EventID == null ? null : obj.EventID.replace("'", "''");
							String query = "DELETE FROM BrandingAsset WHERE type='" + obj.Type + "' AND EventId='"
									+ eventId + "'";

							//delete existing previous splash assets
							System.out.println("------DELETED-"+query);

							// Deletion runs before the insert, so only the newest asset of each
							// type stays recorded for the event.
							mDbHandler.ExecuteRequest(query);
							DataBaseHandler.insertorupdateBrandingAsset(obj.URI, obj.Type, obj.EventID);
							new DownloadSplashTaskNew((MainHome_Activity) getActivity(), obj, new ProcessTask() {
								@Override
								public void completeTask() {
									if (isAdded()){
										util.downloadCount++;
										System.out.println("UtilClass.getInstance().downloadCount:"+util.downloadCount);
										// Each finished download adds one. For example, with 3
										// qualifying assets of which 1 was already stored, the
										// else branch brings the count to 1 and two downloads
										// bring it to 3, which triggers the refresh.
										if (util.downloadCount == mediasize) {
											util.downloadCount = 0;
											if (!isRefresh){
												refreshEventBranding();
												if (swipeLayout.isRefreshing())
													swipeLayout.setRefreshing(false);

											}
										}}
								}
							},true).execute();
						} else {
							// An asset that is already stored counts as done at once, and the
							// spinner is stopped here even if other downloads are still running.
							util.downloadCount++;
							System.out.println("UtilClass.getInstance().downloadCount:"+util.downloadCount);
							if (util.downloadCount == mediasize) {
								util.downloadCount = 0;
								if (!isRefresh){
									refreshEventBranding();

								}}
							if (swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
							}
						}

					}
			}
			// Reached when the list had assets but none of the counted types, so no callback would
			// ever trigger the refresh.
			if (mediasize == 0) {
				if (!isRefresh)
					refreshEventBranding();
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		}
		else{
			// With no assets for either size, branding is refreshed directly and the spinner
			// stopped.
			System.out.println("No Splash Image found for Size:"+"\n Width:"+UtilClass.devicesize.x+"\n Height:"+UtilClass.devicesize.y);
			if (!isRefresh){
				refreshEventBranding();

			}
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}

		}
	}

	/**
	 * Marks the cycle done, records the update time under the event ID key, reloads the footer and
	 * the current event, and rebuilds the side menu.
	 */
	private void refreshEventBranding() {
		// Reset so a later cycle starts counting downloads from zero.
		util.downloadCount = 0;
		isRefresh = true;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
		Date date = new Date(System.currentTimeMillis());
		String lastUpdatedDate = "" + dateFormat.format(date);
		((MainHome_Activity)getActivity()).pref
				.SavePreferences(((MainHome_Activity)getActivity()).util.currentevents.eventID, lastUpdatedDate);
		((MainHome_Activity) getActivity()).populateFooterData();
		((MainHome_Activity) getActivity()).setFooterTab();
		((MainHome_Activity) getActivity()).databaseHandler.open();
		// The current event is replaced by the first row returned for its ID and the user; an
		// empty result keeps the existing object.
		if (!((MainHome_Activity) getActivity()).databaseHandler.getAllEvent(((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID).isEmpty()) { // populate
			// events.
			((MainHome_Activity) getActivity()).util.currentevents = ((MainHome_Activity) getActivity()).databaseHandler.getAllEvent(
					((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID).get(0);// Get Event with currentEventId
		}
		((MainHome_Activity) getActivity()).databaseHandler.close();

		int i = 0;
		((MainHome_Activity) getActivity()).databaseHandler.open();
		List<Child> headerList = ((MainHome_Activity) getActivity()).databaseHandler
				.populateGroup(((MainHome_Activity) getActivity()).util.currentevents.eventID);
		ArrayList<Menu> SUBMENUs = null;
		// Walks the headers until the first one that has sub-menu rows.
		while (i < headerList.size()) {
			Child headerModel = headerList.get(i);

			SUBMENUs = ((MainHome_Activity) getActivity()).databaseHandler.populateSubMenu(
					((MainHome_Activity) getActivity()).util.currentevents.eventID, headerModel.ID);

			if (SUBMENUs.size() > 0) {
				break;
			}

			i++;

		}
		// Rebuilds the header and entry collections in place; the header adapter shares the header
		// list, so a notify shows the change.
		populateData();
		listMainAdapter.buttonClick();
		// Creates the entry adapter when none existed, for example when the menu was empty at
		// creation, and shows the first header's entries.
		if (listSubAdapter == null && !listDataHeader.isEmpty()) {
			mainContent = 0;
			listSubAdapter = new ListSubAdapter(getActivity(), listDataChild.get(listDataHeader.get(0).arr_name));
			lv_mySubContent.setAdapter(listSubAdapter);
		}
		if (listSubAdapter != null)
			listSubAdapter.buttonClick();

	}

	/**
	 * After the normal detach, the support Fragment's private child fragment manager field is set
	 * to null through reflection.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// If that field name does not exist in the Fragment class in use, the reflection
			// failure is rethrown as a RuntimeException during detach.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

}
