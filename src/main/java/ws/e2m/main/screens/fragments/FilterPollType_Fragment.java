/*
 * Lets the user pick which poll categories (sessions, event, meeting) to filter by, keeping the
 * choice in the host's shared util.filterPollType list. onCreateView looks up the host's banner,
 * header and footer, then initData builds the list from three per-event settings and the earlier
 * selection and hands it to PollFilterAdapter. Done copies the selected items back into
 * util.filterPollType and leaves by back press; cancel leaves without touching it. onResume hides
 * the host's banner, header and footer and onPause restores them, so the list fills the screen
 * only while this fragment is in front.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.PollFilterAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PollFilterType;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class FilterPollType_Fragment extends Fragment implements OnClickListener, ChangeBrand {

	private Activity m_activity;
	private UtilClass util;
	private RelativeLayout include_banner;
	private RelativeLayout include_header;
	private LinearLayout include_footer;
	private RelativeLayout rl_filter_poll_list;
	private ListView lv_filter_poll;
	private RelativeLayout rl_title;
	private LinearLayout ll_cross;
	private LinearLayout ll_done;
	private DataBaseHandler databaseHandler;
	private ArrayList<PollFilterType> pollFilterTypes;
	/**
	 * Same object as m_activity, typed as MainHome_Activity; onCreateView reads util and
	 * databaseHandler from it, so the host must be that class.
	 */
	private MainHome_Activity activity;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
			this.activity = (MainHome_Activity) this.getActivity();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.filter_poll_list, container, false);
		util = activity.util;
		databaseHandler = activity.databaseHandler;
		// These three views belong to the host activity's layout, not to rootView; onResume and
		// onPause toggle them.
		include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
		include_header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
		include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
		rl_filter_poll_list = (RelativeLayout) rootView.findViewById(R.id.rl_filter_poll_list);
		ll_cross = (LinearLayout) rootView.findViewById(R.id.ll_cross);
		ll_done = (LinearLayout) rootView.findViewById(R.id.ll_done);
		ll_cross.setContentDescription("Cancel");
		ll_done.setContentDescription("Done");
		ll_cross.setOnClickListener(this);
		ll_done.setOnClickListener(this);
		rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);
		lv_filter_poll = (ListView) rootView.findViewById(R.id.lv_filter_poll);		
		activity.setBackground(rl_filter_poll_list);
		// branding dereferences rl_title and initData needs util, so both calls must stay after
		// those assignments above.
		branding(rootView);
		initData();
		return rootView;
	}

	private void initData() {
		String eventpollDB = "poll_EventMappedPolls_Enable";
		// Each setting is looked up by name for the current event; only a value equal to "true"
		// ignoring case enables that category, so null, blank or any other text leaves it out.
		String eventpollENBLE = activity.databaseHandler.getSettingValuebyName(String.valueOf(eventpollDB), util.currentevents.eventID);

		String sesionpollDB = "poll_SessionMappedPolls_Enable";
		String sessionpollENBLE = activity.databaseHandler.getSettingValuebyName(String.valueOf(sesionpollDB), util.currentevents.eventID);

		String meetingpollDB = "poll_MeetingMappedPolls_Enable";
		String meetingpollENBLE = activity.databaseHandler.getSettingValuebyName(String.valueOf(meetingpollDB), util.currentevents.eventID);

		pollFilterTypes = new ArrayList<>();	

		// The ids 1, 2 and 3 are what a saved filter is matched against below. Example: session
		// "true", event "false", meeting "TRUE" gives the list Sessions (1), Meeting (3), in that
		// order.
		PollFilterType pollFilterSession = new PollFilterType();
		pollFilterSession.entityTypeId = "1";
		pollFilterSession.entityTypeName = "Sessions";	
		if (!UtilClass.isNullOrBlank(sessionpollENBLE) && sessionpollENBLE.equalsIgnoreCase("true")){
			pollFilterTypes.add(pollFilterSession);
		}
		
		PollFilterType pollFilterEvent = new PollFilterType();
		pollFilterEvent.entityTypeId = "2";
		pollFilterEvent.entityTypeName = "Event";
		if (!UtilClass.isNullOrBlank(eventpollENBLE) && eventpollENBLE.equalsIgnoreCase("true")){
			pollFilterTypes.add(pollFilterEvent);
		}
		
		PollFilterType pollFilterMeeting = new PollFilterType();
		pollFilterMeeting.entityTypeId = "3";
		pollFilterMeeting.entityTypeName = "Meeting";
		if (!UtilClass.isNullOrBlank(meetingpollENBLE) && meetingpollENBLE.equalsIgnoreCase("true")){
			pollFilterTypes.add(pollFilterMeeting);
		}

		// Re-checks categories chosen earlier by matching ids; with a saved filter holding only id
		// 3, Meeting is marked selected and Sessions is not. A saved id whose category is now
		// disabled matches nothing and is dropped when Done rebuilds the list.
		if(util.filterPollType!= null && !util.filterPollType.isEmpty()){
			for (PollFilterType pollType : util.filterPollType) {
				for (PollFilterType pollType2 : pollFilterTypes) {
					if(pollType.entityTypeId.equalsIgnoreCase(pollType2.entityTypeId)) {
						pollType2.selected = "true";
					}
				}
			}
		}

		PollFilterAdapter pollAdapter = new PollFilterAdapter(this, android.R.layout.simple_list_item_multiple_choice, pollFilterTypes, util.currentevents.Branding.getFont());
		lv_filter_poll.setAdapter(pollAdapter);
		// Multiple choice lets several categories be checked at once.
		lv_filter_poll.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_cross:
			activity.onBackPressed();
			break;

		case R.id.ll_done :
			// A fresh list replaces the old one, so confirming with nothing checked leaves an
			// empty list rather than the previous filter.
			util.filterPollType = new ArrayList<>();
			int count = lv_filter_poll.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				PollFilterType filterType = (PollFilterType) lv_filter_poll.getAdapter().getItem(i);
				// Keeps only items whose selected flag reads "true" ignoring case; null items are
				// skipped.
				if (filterType != null && filterType.selected.equalsIgnoreCase("true")) {
					util.filterPollType.add(filterType);
				}
			}
			activity.onBackPressed();
			break;
		default:
			break;

		}

	}

	@Override
	public void branding(View rootView) {
		rl_title.setBackgroundColor(util.currentevents.Branding.getTopBar());		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The banner returns only if globally enabled, while header and footer always come back.
		if (UtilClass.isShowBanner) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}
		include_header.setVisibility(View.VISIBLE);
		include_footer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		include_footer.setVisibility(View.GONE);
	}
}
