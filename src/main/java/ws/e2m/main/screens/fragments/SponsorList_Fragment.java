/*
 * Shows the current event's sponsors in a list with a pinned section header, built from the local
 * database. onAttach stores the host activity, and every later step depends on it: header widgets,
 * the event id, branding colours and navigation all come from the activity cast to
 * MainHome_Activity. onCreateView sets up the header, reads the caption, applies branding, builds
 * the list once and then wires swipe-to-refresh. A refresh runs a background task when the network
 * is up and rebuilds the list through createSponsorList when that task completes.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.SponsorListAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSponserTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SponsorList_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Rebuilt from scratch by each createSponsorList call: the sponsors of every layout child
	 * merged into one list, then sorted.
	 */
	ArrayList<Sponsor> sponsorData;
	/**
	 * Set in onAttach; lookups outside this fragment's own layout and every MainHome_Activity cast
	 * go through it.
	 */
	Activity m_activity;
	UtilClass util = UtilClass.getInstance();
	private View footerView;
	private TextView txt_topHeading;

	private LayoutInflater li;
	private DataBaseHandler databaseHandler;
	private AmazingListView lstsponsorView;
	private LinearLayout ll_no_result;
	private ImageView homebtn;
	public AppPreferences pref;
	private GeneralSwipeRefreshLayout swipeLayout;

	@Override
	public void onAttach(Activity m_activity) {
		super.onAttach(m_activity);
		this.m_activity = m_activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sponsors_list, container, false);

		// The home button belongs to the activity's header, not to this layout, so it is looked up
		// on the activity; the global side-menu flag decides whether it shows.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(ImageView.VISIBLE);
		} else {
			homebtn.setVisibility(ImageView.GONE);
		}
		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);
		RelativeLayout rl_exhibitors_list = (RelativeLayout) v
				.findViewById(R.id.rl_main_sponsor_list);
		((MainHome_Activity) m_activity).setBackground(rl_exhibitors_list);
		lstsponsorView = (AmazingListView) v
				.findViewById(R.id.amazlv_sponsorlist);
		li = LayoutInflater.from(m_activity);
		this.footerView = li.inflate(R.layout.footer, null);
		lstsponsorView.setVisibility(View.VISIBLE);
		ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
		ll_no_result.setVisibility(View.GONE);
		lstsponsorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row opens WebFragment and passes a source tag, the sponsor's name as
				// title and its website as URL.
				if (position > -1) {
					Sponsor mSponsor = (Sponsor) lstsponsorView.getAdapter()
							.getItem(position);
					String title = mSponsor.sponsorname;
					String url = mSponsor.website;

					MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Sponser Info");
					MyApplication.setGATracking(m_activity, "Sponsors", mSponsor.sponsorname, "Sponsor Catagory", null);
					
					Bundle bundle = new Bundle();
					bundle.putString("CAMEFROM", "SPONSORS");
					bundle.putString("TITLE", title);
					bundle.putString("URL", url);
					((MainHome_Activity) m_activity).util.startFragment(
							SponsorList_Fragment.this, new WebFragment(),
							"SponsorList_Fragment", bundle);

				}
			}
		});
		// The database is opened only for the caption query and closed again before
		// createSponsorList, which opens and closes it on its own.
		databaseHandler = DataBaseHandler.getInstance(m_activity);
		databaseHandler.open();
		txt_topHeading
				.setText(databaseHandler
						.getHeaderCaptionforList(
								((MainHome_Activity) m_activity).util.currentevents.eventID,
								String.valueOf(8)));
		databaseHandler.close();
		branding(v);
		createSponsorList();
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Sponsers");
		swipeLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        
        // Reports that the list can still scroll up unless its first row is fully at the top. For
        // example, first visible position 2 gives true, and position 0 with its top at -15 also
        // gives true. With no child views, when the list is empty or hidden, it returns true as
        // well, so the refresh gesture does not start.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			
			@Override
			public boolean canChildScrollUp() {
				return (lstsponsorView.getFirstVisiblePosition() > 0 || lstsponsorView.getChildAt(0) == null || lstsponsorView.getChildAt(0).getTop() < 0);
			}
		});
		return v;
	}

	/**
	 * Asks for the layout children of type "10" and fetches the sponsors for each child's key and
	 * value. It merges them, sorts them and sets the adapter. When there are no children or no
	 * sponsors, the list is hidden and the no-result panel is shown.
	 */
	private void createSponsorList() {
		sponsorData = new ArrayList<Sponsor>();
		try {
			databaseHandler.open();
			ArrayList<LayoutChild> layoutchild = databaseHandler
					.getMultipleLayoutChild(
							((MainHome_Activity) m_activity).util.currentevents.eventID,
							"10", null);
			if (layoutchild != null && !layoutchild.isEmpty()) {
				for (int i = 0; i < layoutchild.size(); i++) {
					LayoutChild child = layoutchild.get(i);
					ArrayList<Sponsor> sponser_ad_list = databaseHandler
							.getSponsorBySponsortype(
									((MainHome_Activity) m_activity).util.currentevents.eventID,
									child.key, child.value);
					if (sponser_ad_list != null) {
						sponsorData.addAll(sponser_ad_list);
					}
				}
				// sponsorData is never null here; the emptiness check covers children that all
				// returned no sponsors.
				if (sponsorData != null && !sponsorData.isEmpty()) {
					LayoutInflater inflaterheader = LayoutInflater
							.from(m_activity);
					View itemView = inflaterheader.inflate(
							R.layout.item_section_header, lstsponsorView,
							false);
					itemView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
							.getHeaderBar());
					lstsponsorView.setPinnedHeaderView(itemView);
					// Sorts by layoutDisplayorder as integers, so "10" comes after "9". Every
					// value must parse as a decimal integer. The sort is stable, so sponsors with
					// equal orders keep their merge order.
					Collections.sort(sponsorData, new Comparator() {
						public int compare(Object o1, Object o2) {
							Integer id1 = Integer
									.valueOf(Integer
											.parseInt(((Sponsor) o1).layoutDisplayorder));
							Integer id2 = Integer
									.valueOf(Integer
											.parseInt(((Sponsor) o2).layoutDisplayorder));

							return id1.compareTo(id2);
						}
					});
					lstsponsorView.setAdapter(new SponsorListAdapter(this,
							sponsorData));
					lstsponsorView.setVisibility(View.VISIBLE);
					ll_no_result.setVisibility(View.GONE);
				} else {

					lstsponsorView.setVisibility(View.GONE);
					ll_no_result.setVisibility(View.VISIBLE);
				}
			} else {
				lstsponsorView.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		} catch (SQLException e) {
			// the database is closed in the finally block
		} finally {
			// Runs both on success and after an SQLException, so the database never stays open.
			if (databaseHandler != null)
				databaseHandler.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Paints both this layout's include_header and the activity's include_header with the event's
	 * top-bar colour.
	 */
	@Override
	public void branding(View view) {

		RelativeLayout br = (RelativeLayout) view
				.findViewById(R.id.include_header);
		br.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());

	}

	/**
	 * An access token is loaded only when a user with a non-blank userID exists; otherwise null
	 * goes to the task. Without a network, the list is simply rebuilt from local data.
	 */
	private void init() {
		String accessToken = null;
		if (((MainHome_Activity) m_activity).util.user != null
				&& !UtilClass
						.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
			accessToken = ((MainHome_Activity) m_activity).pref
					.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		}
		if (UtilClass.isNetworkAvailable(m_activity)) {
			new RefreshSponserTask(m_activity, accessToken, databaseHandler,
					new ProcessTask() {
						@Override
						public void completeTask() {
							// The callback may arrive after the fragment has left its activity;
							// isAdded keeps it from touching views or the database in that case.
							if (isAdded()) {
								if (swipeLayout.isRefreshing()) {
									swipeLayout.setRefreshing(false);
								}
								createSponsorList();
							}
						}
					}, false).execute(new Void[]{null, null, null});
		} else {
			createSponsorList();
		}
	}

	/**
	 * When init throws or there is no network, the spinner is stopped here; a toast is shown only
	 * in the no-network case. Otherwise the task's completion callback stops it.
	 */
	@Override
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(m_activity)) {
			try {
				init();
			} catch (Exception ee) {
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

	      // Reset the support library's child fragment manager after detaching
	      try {
	          // Clears the support Fragment's private child fragment manager, so the next attach
	          // does not reuse the one from this attachment. If the field cannot be found or set,
	          // the RuntimeException makes that show at once.
	          Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	          childFragmentManager.setAccessible(true);
	          childFragmentManager.set(this, null);

	      } catch (NoSuchFieldException e) {
	          throw new RuntimeException(e);
	      } catch (IllegalAccessException e) {
	          throw new RuntimeException(e);
	      }
	  }
}
