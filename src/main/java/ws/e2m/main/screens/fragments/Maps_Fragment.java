/*
 * Shows the current event's floor maps as a list read from the local database, with
 * pull-to-refresh and a header button that opens the wayfinder form. onCreateView, and on tablets
 * each configuration change, wires the host activity's shared header views and this fragment's
 * layout, then calls populateListView, which reads the maps for eventID and opens a lone map
 * automatically. A refresh either reloads from the database or, through init, runs a network task
 * whose callback reloads the list. onResume and onPause show and hide the activity-owned wayfinder
 * and bell views, and the host must be a MainHome_Activity because every method casts to it.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MapsAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshFloorMapTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Maps_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
	
	Activity m_activity;

	//Database
	DataBaseHandler dbHandler;
	
	private ImageView homebtn, rightbtn;
	private TextView tv_title,tv_nodata,tv_taplink,tv_webview;
	private LayoutInflater layoutInflater;
	private View footer;
	private ListView lv_maps_list;
	private TextView tv_topheading;	
	/**
	 * Event whose maps are listed; both view-building paths assign it before calling
	 * populateListView, and onResume reads the route setting with it.
	 */
	String eventID;
	public AppPreferences pref;
	private SwipeRefreshLayout swipeLayout;
	private ArrayList<DynamicFloorMap> maps_list;
	private RelativeLayout bell_rell;
	/**
	 * Set once the single-map auto-open has fired, so later reloads in this instance (refresh,
	 * tablet rebuild, returning to the screen) do not open the same map again while only one map
	 * exists.
	 */
	private boolean isSingleItemDetailsView = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		m_activity=activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Phones are held in portrait; tablets may rotate, and onConfigurationChanged rebuilds the
		// layout for them.
		if (!((MainHome_Activity) m_activity).util.isTablet) {
			m_activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			m_activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		View root = inflater.inflate(R.layout.maps_list, container, false);

		// The home, heading, right and bell views are looked up on the activity rather than on
		// root because they belong to the activity's shared header, so the listeners and
		// visibility set here outlive this fragment, which is why onPause hides them again.
		homebtn=((ImageView)m_activity.findViewById(R.id.btn_home));
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		tv_topheading=(TextView)m_activity.findViewById(R.id.txt_topHeading);
		tv_topheading.setVisibility(View.VISIBLE);

		RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.rl_main_maps_list);
		((MainHome_Activity)m_activity).setBackground(rl);

		tv_title=(TextView)root.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);

		tv_nodata=(TextView)root.findViewById(R.id.tv_nodata);
		lv_maps_list=(ListView)root.findViewById(R.id.lv_maps_list);	

		tv_nodata.setVisibility(View.GONE);
		lv_maps_list.setVisibility(View.VISIBLE);

		rightbtn=(ImageView)m_activity.findViewById(R.id.btn_right);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setContentDescription("Wayfinder");
		rightbtn.setImageResource(R.drawable.wayfinder);
		rightbtn.setOnClickListener(this);

		bell_rell= (RelativeLayout)m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity)m_activity).setNotificationStatus();

		dbHandler=DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		// The caption is read for the current event with the connection opened only around the
		// query and closed right after, the same pattern populateListView follows.
		tv_topheading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity)m_activity).util.currentevents.eventID, 
				String.valueOf(30)));
		dbHandler.close();

		// On tablets the fragment's own header is hidden and the activity header shows instead.
		if (((MainHome_Activity)m_activity).util.isTablet) {
			RelativeLayout toplayout = (RelativeLayout)root.findViewById(R.id.include_header);
			toplayout.setVisibility(View.GONE);
		}

		layoutInflater=LayoutInflater.from(m_activity);
		footer = layoutInflater.inflate(R.layout.footer,null);
		tv_taplink=(TextView)footer.findViewById(R.id.tv_taplink);
		tv_webview=(TextView)footer.findViewById(R.id.tv_webview);

		//getting current eventID
		eventID = ((MainHome_Activity)m_activity).util.currentevents.eventID;

		// eventID must already be assigned here because the list query is keyed on it.
		populateListView();

		// Add code for swipe refresh
		swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		branding(root);

		//Adding screen name for GA - MAPS
		MyApplication.setScreenNameGa(((MainHome_Activity)m_activity), "Floor Map");

		return root;
	}

	/**
	 * Only tablets rebuild: the current root view is emptied and refilled by
	 * populateViewForOrientation so the layout is inflated again for the new configuration, while
	 * phones just re-request portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Handling Tablet orientation changes
		if(!((MainHome_Activity)m_activity).util.isTablet){
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			LayoutInflater layoutinflator = LayoutInflater.from(m_activity);
			ViewGroup rootgroup = (ViewGroup) getView();
			populateViewForOrientation(layoutinflator, rootgroup);
		}
	};

	/**
	 * Repeats the onCreateView setup inside the existing root; because inflate attaches to
	 * viewGroup it returns viewGroup itself, so each lookup searches the newly added children, and
	 * every view field is reassigned to the new layout.
	 */
	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {

		// Old children must be removed first, or the new layout would sit beside the old one and
		// findViewById could return the old views.
		viewGroup.removeAllViewsInLayout();
		View root = inflater.inflate(R.layout.maps_list, viewGroup);

		homebtn=((ImageView)m_activity.findViewById(R.id.btn_home));
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		tv_topheading=(TextView)m_activity.findViewById(R.id.txt_topHeading);
		tv_topheading.setVisibility(View.VISIBLE);

		RelativeLayout rl = (RelativeLayout) root.findViewById(R.id.rl_main_maps_list);
		((MainHome_Activity)m_activity).setBackground(rl);

		tv_title=(TextView)root.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);	

		tv_nodata=(TextView)root.findViewById(R.id.tv_nodata);
		lv_maps_list=(ListView)root.findViewById(R.id.lv_maps_list);	

		tv_nodata.setVisibility(View.GONE);
		lv_maps_list.setVisibility(View.VISIBLE);

		rightbtn=(ImageView)m_activity.findViewById(R.id.btn_right);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setImageResource(R.drawable.wayfinder);
		rightbtn.setOnClickListener(this);

		bell_rell= (RelativeLayout)m_activity.findViewById(R.id.bell_rell);
		((MainHome_Activity)m_activity).setNotificationStatus();

		dbHandler=DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		tv_topheading.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity)m_activity).util.currentevents.eventID, 
				String.valueOf(30)));
		dbHandler.close();

		if (((MainHome_Activity)m_activity).util.isTablet) {
			RelativeLayout toplayout = (RelativeLayout)root.findViewById(R.id.include_header);
			toplayout.setVisibility(View.GONE);
		}

		layoutInflater=LayoutInflater.from(m_activity);
		footer = layoutInflater.inflate(R.layout.footer,null);
		tv_taplink=(TextView)footer.findViewById(R.id.tv_taplink);
		tv_webview=(TextView)footer.findViewById(R.id.tv_webview);

		//getting current eventID
		eventID = ((MainHome_Activity)m_activity).util.currentevents.eventID;

		populateListView();

		// Add code for swipe refresh
		swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		branding(root);

		//Adding screen name for GA - MAPS
		MyApplication.setScreenNameGa(((MainHome_Activity)m_activity), "Floor Map");
	};

	/**
	 * Fetches fresh floor maps when online and falls back to the database otherwise; it is only
	 * reached from onRefresh when the optimized-service flag is off.
	 */
	private void init() {

		String access_token = null;

		// A token is read only for a user with a non-blank id; otherwise the task receives null.
		if(((MainHome_Activity)m_activity).util.user !=null &&
				!UtilClass.isNullOrBlank(((MainHome_Activity)m_activity).util.user.userID)){

			access_token = ((MainHome_Activity)m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		}

		//here check for internet connection, and load data
		if(UtilClass.isNetworkAvailable(m_activity)){

			RefreshFloorMapTask refreshFloorMapTask = new RefreshFloorMapTask(m_activity,access_token ,
					dbHandler,new ProcessTask() {

				@Override
				public void completeTask() {

					// The task completes asynchronously, so the fragment may already be detached;
					// isAdded guards the view work, and the spinner is stopped here because
					// onRefresh leaves it running on this path.
					if(isAdded()){
						if(swipeLayout.isRefreshing())
							swipeLayout.setRefreshing(false);
						populateListView(); 
					}
				}
			}, false);

			refreshFloorMapTask.execute(null, null, null);


		}else{
			//  get the floor maps from database and add to list
			populateListView();

		}
	}


	/**
	 * Re-shows the notification area and shows the wayfinder button only when the event setting
	 * floormap_route_enabled equals "true" ignoring case, so "TRUE" shows it and "false" or any
	 * other text hides it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity)m_activity).setNotificationStatus();
		((MainHome_Activity)m_activity).setNotificationLayout(28);

		String isfloormapenable=((MainHome_Activity)m_activity).databaseHandler
				.getSettingValuebyName(String.valueOf("floormap_route_enabled"),eventID);

		if(isfloormapenable.equalsIgnoreCase("true")){
			rightbtn.setVisibility(View.VISIBLE);	
		}else{
			//dont show the wayfinder icon
			rightbtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes onResume on the shared header so the next screen does not inherit the wayfinder
	 * button or the bell.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity)m_activity).setNotificationLayout(0);
		rightbtn.setVisibility(View.GONE);
		bell_rell.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the list from the database on every call with a new MapsAdapter; with no rows the
	 * no-data text replaces the list.
	 */
	private void populateListView() {

		//get the Adapter and set to list
		dbHandler.open();
		maps_list=dbHandler.getDynamicFloorMap(eventID);
		dbHandler.close();

		if(!maps_list.isEmpty()){

			tv_nodata.setVisibility(View.GONE);
			lv_maps_list.setVisibility(View.VISIBLE);
			MapsAdapter adapter=new MapsAdapter(this,R.layout.row_maps,maps_list);
			lv_maps_list.setAdapter(adapter);

		}else{

			tv_nodata.setVisibility(View.VISIBLE);
			lv_maps_list.setVisibility(View.GONE);
		}

		// a single floor map is opened directly
		if(maps_list != null && maps_list.size() == 1 && !isSingleItemDetailsView){
			// After 500 ms, row 0 is built straight from the adapter and clicked, so the click
			// reaches whatever listener the adapter sets on its row view, not the ListView's item
			// listener.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isSingleItemDetailsView = true;
					View v = lv_maps_list.getAdapter().getView(0, null, null);
					v.performClick();
				}
			}, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity)m_activity).toggle();
			break;

		case R.id.btn_right:

			// The wayfinder form is added to the list pane on tablets and started as a regular
			// fragment on phones.
			WayFinderForm_Fragment1 fragment = new WayFinderForm_Fragment1();

			if (((MainHome_Activity)m_activity).util.isTablet) {
				((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(
						(MainHome_Activity)m_activity, fragment,
						"WayFinderForm_Fragment1", false, null, null);
			}else{
				((MainHome_Activity)m_activity).util.startFragment(
						m_activity,fragment,"WayFinderForm_Fragment1",Boolean.TRUE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Paints both the fragment's header and the activity's header with the event's top-bar color,
	 * since on tablets the fragment header is hidden and the activity one is the one visible.
	 */
	@Override
	public void branding(View view) {
		RelativeLayout toplayout=(RelativeLayout)view.findViewById(R.id.include_header);
		toplayout.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());

		RelativeLayout toplayout2=(RelativeLayout)m_activity.findViewById(R.id.include_header);
		toplayout2.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());

		TextView topheading=(TextView)view.findViewById(R.id.tv_title);
		topheading.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());

	}

	/**
	 * Three outcomes: offline shows a toast and stops the spinner; with the optimized-service flag
	 * the list is reloaded locally; otherwise init starts a network fetch whose callback stops the
	 * spinner.
	 */
	@Override
	public void onRefresh() {

		if(UtilClass.isNetworkAvailable(m_activity)){
			try{
				// With this flag set no network fetch is made: the spinner stops at once and the
				// list is reloaded from the database.
				if(UtilClass.IS_OPTIMIZED_SERVICE){
					if(swipeLayout.isRefreshing())
						swipeLayout.setRefreshing(false);
					populateListView();
				}else{
					init();
				}
			}catch(Exception e){
				// An exception thrown while starting the reload only stops the spinner; the list
				// keeps its previous contents.
				if(swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		}else{
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if(swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Clears the support Fragment's private child manager by reflection after detach, so a later
	 * use creates a new one instead of reusing the one bound to the previous host; reflection
	 * failures surface as RuntimeException.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		try
		{
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
