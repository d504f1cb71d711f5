/*
 * Shows the signed-in user's message conversations for the current event, read from the local
 * database and sorted newest first, and opens a conversation's detail when a row is tapped.
 * onCreateView wires the list, pull-to-refresh and the activity's shared header views, then either
 * loads rows straight from the database or runs a network refresh first when a sender ID arrived
 * in the arguments. init and populateListView form the load path: init refreshes and then calls
 * populateListView, which fills the adapter and may open the pushed sender's detail once. On
 * tablets, showFirstItem auto-selects row 0 until the user has tapped a row.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MessageAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Message_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set in onAttach and used by onClick and showFirstItem; the separate activity field is only
	 * set inside onCreateView.
	 */
	Activity m_activity;
	private ListView listview;
	private RelativeLayout bell_rell;

	/**
	 * Pattern that DateTime strings must match; anything else makes parseDateTime return null, and
	 * the comparator then sorts that row last.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Becomes true on the first row tap and stays true, which stops the tablet auto-selection of
	 * row 0 from overriding the user's choice.
	 */
	public boolean isDetailClick = false;
	private TextView txt_topHeading;
	private ImageView iv_message,homebtn;
	MainHome_Activity activity;
	public AppPreferences pref;
	private SwipeRefreshLayout swipeLayout;
	private LinearLayout ll_no_result;

	/**
	 * Filled only from a non-empty "SenderID" argument; its presence makes onCreateView refresh
	 * first and populateListView open that sender's detail.
	 */
	String newSenderID = null;
	/**
	 * Cleared the first time populateListView handles newSenderID, so later reloads do not reopen
	 * the same detail.
	 */
	boolean isforPush = true;
	private TextView tv_taplink;
	private TextView tv_webview;
	/**
	 * Rows from the last load; onCreateView reads it to decide whether to auto-open a lone
	 * conversation.
	 */
	private ArrayList<MessageList> dataObject = null;
	/**
	 * Instance field, so it outlives a recreated view: the lone-conversation auto-open happens
	 * once per fragment instance.
	 */
	private boolean isSingleItemDetailsView = false;

	public Message_Fragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.message_fragment, container, false);

		// Home, right and bell views belong to the activity's shared header, not to this layout,
		// which is why onStop and onPause hide them again.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		}else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		RelativeLayout rl_main_message = (RelativeLayout) rootView.findViewById(R.id.rl_main_message_list);
		((MainHome_Activity) getActivity()).setBackground(rl_main_message);


		// header
        txt_topHeading=(TextView)getActivity().findViewById(R.id.txt_topHeading);

		iv_message = (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_message.setImageResource(R.drawable.new_post);
		iv_message.setContentDescription("Write a message");
		iv_message.setVisibility(View.GONE);

		// The write button is shown only when the user holds this privilege for the current event;
		// onResume repeats the check.
		if (((MainHome_Activity) getActivity()).databaseHandler.hasAppPrivilege("201805249",
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				((MainHome_Activity) getActivity()).util.user.userID)){
			iv_message.setVisibility(View.VISIBLE);
		}

		iv_message.setOnClickListener(this);

		// Must run before the databaseHandler calls below and before init or populateListView,
		// which all go through this field.
		activity = (MainHome_Activity) getActivity();
		bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
		bell_rell.setVisibility(View.VISIBLE);
		((MainHome_Activity)getActivity()).setNotificationLayout(28);
		((MainHome_Activity)getActivity()).setNotificationStatus();

		LayoutInflater inflate2 = LayoutInflater.from(getActivity());
		View footerView =  inflate2.inflate(R.layout.footer,null);



		Bundle bundle = getArguments();
		if (bundle != null) {
			// Sender ID is taken only when the key exists with a non-null, non-empty value.
			if (bundle.containsKey("SenderID") && bundle.getString("SenderID") != null && bundle.getString("SenderID").length() > 0) {
				newSenderID = bundle.getString("SenderID");
			}
		}

		listview = (ListView) rootView.findViewById(R.id.lv_forumlist);
		ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
		activity.databaseHandler.open();
		txt_topHeading.setText(activity.databaseHandler
				.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(14)));
		activity.databaseHandler.open();

		tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

		branding(rootView);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
									long id) {
				if (position > -1) {
					// Only the position matters here; the passed view is ignored, which lets
					// performItemClick elsewhere pass a freshly built row.
					MessageList selectedObject = (MessageList) listview.getAdapter().getItem(position);
					if (selectedObject != null) {
						System.out.println("----------MSG ID:-----" + selectedObject.SenderID+"  "+selectedObject.toString());
						isDetailClick = true;

						final MessageDetail_Fragment fragment = new MessageDetail_Fragment();
						Bundle bundle1 = new Bundle();

						Attendee senderObject;
						// Database is opened just for this lookup and closed right after.
						activity.databaseHandler.open();
						senderObject = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
								selectedObject.SenderID);
						activity.databaseHandler.close();
						// The row's sender must exist as an attendee of the current event;
						// otherwise a toast is shown and nothing opens.
						if (senderObject != null) {
							bundle1.putString("SenderID", senderObject.attendeeID);
							bundle1.putString("SenderName", senderObject.attendeeName);
							bundle1.putString("SenderImage", senderObject.attendeeImage);
							bundle1.putString("DateTime", senderObject.lastUpdatedDate);
							bundle1.putString("SenderType", senderObject.designation);
							bundle1.putString("Company", senderObject.company);
							fragment.setArguments(bundle1);
							// Tablets put the detail in the side pane; phones replace this
							// fragment.
							if (((MainHome_Activity) getActivity()).util.isTablet) {
								((MainHome_Activity) getActivity()).util
										.startTabletDetailsFragment(
												(MainHome_Activity) getActivity(),
												fragment, "MsgDetail_Fragment",
												true, true);
							} else {
								((MainHome_Activity) getActivity()).util
										.startFragment(Message_Fragment.this,
												fragment, "MsgDetail_Fragment");
							}
						} else {

							Toast.makeText(activity,
									R.string.no_attendee,
									Toast.LENGTH_SHORT).show();

						}
					}
				}
			}
		});

		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// A pending push sender means refresh from the network first; in every other case the list
		// is filled synchronously from the database.
		if (!UtilClass.isNullOrBlank(newSenderID) && isforPush)
			init();
		else
			populateListView();

		MyApplication.setScreenNameGa(activity, "Messages");

		if (((MainHome_Activity) getActivity()).util.isTablet) {
			((MainHome_Activity) getActivity()).setListVisibility(true);
		}

		// When init started an asynchronous refresh, populateListView makes this call again once
		// data arrives.
		if (isAdded() && ((MainHome_Activity) getActivity()).util.isTablet && !isDetailClick) {
			showFirstItem();
		}

        // a single conversation is opened directly
        if (dataObject != null && dataObject.size() == 1  && !isSingleItemDetailsView){
            // dataObject here reflects only a synchronous load, or an earlier load; after an
            // asynchronous refresh it may still be null, and no auto-open happens.
            Handler handler = new Handler();
            // The click is queued on the main looper so it runs after the view has been returned
            // and attached.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    isSingleItemDetailsView = true;
                    listview.performItemClick(listview.getAdapter().getView(0, null, null), 0, listview.getItemIdAtPosition(0));
                }
            }, 500);
        }
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Write button is hidden while stopped; onResume shows it again if the privilege still
		// holds.
		iv_message.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden first so that a privilege lost since the last check leaves it hidden.
		iv_message.setVisibility(View.GONE);

		if (((MainHome_Activity) getActivity()).databaseHandler.hasAppPrivilege("201805249",
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				((MainHome_Activity) getActivity()).util.user.userID)){
			iv_message.setVisibility(View.VISIBLE);
		}


		((MainHome_Activity)getActivity()).setNotificationLayout(28);
		((MainHome_Activity)getActivity()).setNotificationStatus();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Bell and write button are reset as this screen leaves, since they are shared with other
		// screens.
		bell_rell.setVisibility(View.GONE);
		iv_message.setVisibility(View.GONE);
		((MainHome_Activity)getActivity()).setNotificationLayout(0);

	}

	private void init() {
		// Without a user, nothing is loaded and the list keeps its current contents.
		if(activity.util.user==null)
        {
            return;
        }

		if (UtilClass.isNetworkAvailable(activity)) {
			new RefreshTask(getActivity(), new ProcessTask() {

				@Override
				public void completeTask() {
					// The task can finish after the fragment is detached; views are only touched
					// while it is added, and any exception here is swallowed.
					if (isAdded()) {
						try {
							if (swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
							}
							populateListView();
						} catch (Exception e) {
						}
					}
				}

			}, false, "2").execute();

		}else
			populateListView();

	}

	/**
	 * Public entry that reruns the full refresh-then-populate path.
	 */
	public void doUpdateMsgList() {
		init();
	}

	/**
	 * Returns null for null, blank or unparsable input instead of throwing, so the comparator can
	 * rank such rows.
	 */
	private Date parseDateTime(String value) {
		if (value == null || value.trim().length() == 0)
			return null;
		try {
			return sdf.parse(value);
		} catch (Exception e) {
			return null;
		}
	}

	void populateListView() {


		activity.databaseHandler.open();
		// Loads every conversation row for the current event and user; a null result becomes an
		// empty list below.
		dataObject = activity.databaseHandler.getAllMsgLsit(
				activity.util.currentevents.eventID, activity.util.user.userID);
		activity.databaseHandler.close();

		// Clears the pull-to-refresh spinner on every load, whichever path triggered it.
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}

		if(dataObject==null)
			dataObject=new ArrayList<MessageList>();
		if (dataObject != null) {
			System.out.println("dataObject size: " + dataObject.size());

			// newest messages first
			Collections.sort(dataObject, new Comparator<MessageList>() {

				@Override
				public int compare(MessageList lhs, MessageList rhs) {
					// A blank or missing time, or a parse failure, sorts after dated rows.
					// Such rows keep their relative order because Collections.sort is
					// stable. Otherwise the later time sorts ahead.
					Date msgDate1 = parseDateTime(lhs.DateTime);
					Date msgDate2 = parseDateTime(rhs.DateTime);
					if (msgDate1 == null || msgDate2 == null) {
						// Example: lhs unparsable and rhs dated gives 1, so lhs moves after rhs;
						// lhs dated and rhs unparsable gives -1; both unparsable gives 0.
						return msgDate1 == null ? (msgDate2 == null ? 0 : 1) : -1;
					}
					return msgDate2.compareTo(msgDate1);
				}
			});
			// Event setting for how attendee names are formatted, passed on to the adapter.
			String  navNameFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(
					String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
					((MainHome_Activity) getActivity()).util.currentevents.eventID);

			listview.setAdapter(new MessageAdapter(
					Message_Fragment.this, android.R.layout.simple_list_item_1,
					dataObject,navNameFormat));

			if (isAdded() && ((MainHome_Activity) getActivity()).util.isTablet && !isDetailClick) {
				showFirstItem();
			}

			if (!dataObject.isEmpty()) {
				// Only reached when at least one conversation exists; an empty list leaves the
				// push sender pending for the next load.
				if (newSenderID != null && isforPush) {
					// Cleared before the lookup, so a sender missing from the attendee table is
					// not retried on the next load.
					isforPush = false;
					final MessageDetail_Fragment fragment = new MessageDetail_Fragment();
					Bundle bundle1 = new Bundle();

					Attendee senderObject;
					activity.databaseHandler.open();
					senderObject = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
							newSenderID);
					activity.databaseHandler.close();
					if (senderObject != null) {
						bundle1.putString("SenderID", senderObject.attendeeID);
						bundle1.putString("SenderName", senderObject.attendeeName);
						bundle1.putString("SenderImage", senderObject.attendeeImage);
						bundle1.putString("DateTime", senderObject.lastUpdatedDate);
						bundle1.putString("SenderType", senderObject.designation);
						bundle1.putString("Company", senderObject.company);
						// The only argument that differs from the tap path in onCreateView.
						bundle1.putString("isforPush", "1");
						fragment.setArguments(bundle1);
						if (((MainHome_Activity) getActivity()).util.isTablet) {
							((MainHome_Activity) getActivity()).util
									.startTabletDetailsFragment(
											(MainHome_Activity) getActivity(),
											fragment, "MsgDetail_Fragment",
											true, true);
						} else {
							((MainHome_Activity) getActivity()).util
									.startFragment(
											Message_Fragment.this,
											fragment, "MsgDetail_Fragment");
						}
					} else {
						Toast.makeText(activity,
								R.string.no_attendee,
								Toast.LENGTH_SHORT).show();
					}
				}
				// The list and the empty-state layout are toggled so exactly one of them is
				// visible.
				listview.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			} else {
				listview.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				((MainHome_Activity) m_activity).toggle();
				break;
			case R.id.btn_right:

				Handler pendingHandler = new Handler();
				// Work is posted to run after the click returns, and the privilege is checked
				// again at that moment.
				pendingHandler.post(new Runnable() {

					@Override
					public void run() {

						if (((MainHome_Activity) getActivity()).databaseHandler.hasAppPrivilege("201805249",
								((MainHome_Activity) getActivity()).util.currentevents.eventID, ((MainHome_Activity) getActivity()).util.user.userID)) {
							if (((MainHome_Activity) getActivity()).util.isTablet) {
								// On tablets the attendee picker fills the list pane and a blank
								// fragment fills the detail pane.
								final Message_Attendee_Fragment fragment = new Message_Attendee_Fragment();
								((MainHome_Activity) getActivity()).util
										.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment,
												"message_Attendee_Fragment", true,
												new AttendeBlank_Fragment(),
												"AttendeBlank_Fragment");
							} else {
								final Message_Attendee_Fragment fragment = new Message_Attendee_Fragment();
								activity.util.startFragment(Message_Fragment.this, fragment, "message_Attendee_Fragment");
							}
						}
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void branding(View rootView) {
		// Top bar colour is applied both to this layout's header and to the activity's header with
		// the same ID.
		int topbar_color = ((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar();
		RelativeLayout header = (RelativeLayout) rootView
				.findViewById(R.id.include_header);
		header.setBackgroundColor(topbar_color);
		header = (RelativeLayout) getActivity().findViewById(
				R.id.include_header);
		header.setBackgroundColor(topbar_color);
		RelativeLayout act_title = (RelativeLayout) rootView
				.findViewById(R.id.rl_title_container);

		// Font colour serves as the background of the title container and title text.
		int tab_color = ((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getFont();
		act_title.setBackgroundColor(tab_color);

		TextView titleView = (TextView) rootView
				.findViewById(R.id.tv_title);
		titleView.setBackgroundColor(tab_color);

	}

	@Override
	public void onRefresh() {
		if (UtilClass.isNetworkAvailable(getActivity())) {
			try {
				// Any exception from starting the refresh still clears the spinner, so it does not
				// keep spinning.
				init();

			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}
		} else {
			// Offline refresh shows a toast and stops the spinner without reloading.
			Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private child manager field to null by reflection; a
			// missing field or denied access is rethrown as a RuntimeException during detach.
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

	void showFirstItem() {
		// Tablet only; on phones a detail would replace the whole list.
		if (isAdded() && ((MainHome_Activity) getActivity()).util.isTablet) {
			Handler pendingHandler = new Handler();
			pendingHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					// Clicks row 0 only if no fragment has been pushed on the back stack and the
					// adapter has rows, so an open detail is not replaced.
					if (((MainHome_Activity) m_activity)
							.getSupportFragmentManager().getBackStackEntryCount() == 0
							&& listview.getAdapter() != null
							&& listview.getAdapter().getCount() > 0) {
						listview.performItemClick(listview.getAdapter()
								.getView(0, null, null), 0, listview
								.getItemIdAtPosition(0));
					}
				}
			}, 1000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a rotation the first row is reselected unless the user has already tapped one.
		if (((MainHome_Activity) getActivity()).util.isTablet && !isDetailClick)
			showFirstItem();
	}


}
