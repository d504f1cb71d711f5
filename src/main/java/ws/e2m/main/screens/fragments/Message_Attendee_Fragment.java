/*
 * Shows a searchable list of attendees the user can message and opens a message detail screen for
 * the chosen one. onCreateView wires the header, listeners and an optional ATTENDEEIDS argument,
 * then either runs a RefreshTask when online, whose completion callback builds the list, or builds
 * it straight away. createAttendeeList loads attendData from the database, and the search watcher
 * filters that same list into a new adapter on every change. Tapping a row reloads that attendee
 * by ID and hands its fields in a Bundle to MessageDetail_Fragment.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendesListAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Message_Attendee_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    /**
     * Set in onAttach and used only by onClick to reach the host activity.
     */
    Activity m_activity;
    MainHome_Activity activity;
    private DataBaseHandler dbHandler;
    private ImageView homebtn;
    private TextView txt_topHeading;
    private ListView lstattendView;
    private EditText edtxt_search;
    private LinearLayout ll_no_result;
    /**
     * Null until createAttendeeList runs; the search watcher treats null as having no attendees.
     */
    private ArrayList<Attendee> attendData;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private InputMethodManager imm;
    /**
     * Stays null unless a non-empty ATTENDEEIDS argument arrives; it decides which database query
     * createAttendeeList uses.
     */
    String attendeeIds;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows show the placeholder for empty or failed image URIs, cache in memory and on disk,
        // decode as RGB_565 and fade in over 300 ms; the shared ImageLoader singleton is then
        // initialised with a default configuration.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(((MainHome_Activity) getActivity()));
        imageLoader.init(config);

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.attendes_list_screen, container, false);
        dbHandler = DataBaseHandler.getInstance(getActivity());
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The menu button and heading text belong to the activity's layout, so they are looked up
        // there rather than in rootView.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

        // if do not show slide menu then hide menu icon
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.rl_main_checkdin_attendee);
        ((MainHome_Activity) getActivity()).setBackground(rl);

        activity = (MainHome_Activity) getActivity();
        rootView.findViewById(R.id.ll_noattende).setVisibility(View.GONE);
        final Bundle bundle = getArguments();
        // An empty or null ATTENDEEIDS value is ignored, leaving attendeeIds null so the full
        // message list is loaded.
        if (bundle != null && bundle.containsKey("ATTENDEEIDS")) {
            String attendeeeid = bundle.getString("ATTENDEEIDS");
            if (attendeeeid != null && attendeeeid.length() > 0) {
                attendeeIds = attendeeeid;
            }
        }
        lstattendView = (ListView) rootView.findViewById(R.id.lv_attendes_list);
        lstattendView.setVisibility(View.VISIBLE);
        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_noattende);
        this.edtxt_search = (EditText) rootView.findViewById(R.id.edtxt_search);
        // mutate() gives this field its own background drawable, so the black tint does not spread
        // to other views sharing it.
        edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
        this.edtxt_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action; filtering
                // already happens as the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (getActivity().getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        this.edtxt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text shows every attendee; otherwise the trimmed lower-case text is
                // matched as a substring against name, then company, then designation. The else-if
                // chain adds each attendee at most once, e.g. "ac" matching both the name "Grace"
                // and a company still adds one row.
                String stext = s.toString();
                ArrayList<Attendee> arrSearchAttendee = new ArrayList<Attendee>();
                if (UtilClass.isNullOrBlank(stext)) {
                    if (attendData != null)
                        arrSearchAttendee.addAll(attendData);
                } else {
                    stext = stext.toLowerCase().trim();
                    if (attendData != null) {
                        lstattendView.setVisibility(View.VISIBLE);
                        ll_no_result.setVisibility(View.GONE);
                        for (int i = 0; i < attendData.size(); i++) {
                            Attendee attendform = attendData.get(i);
                            if (attendform.attendeeName.toLowerCase().indexOf(stext) > -1)
                                arrSearchAttendee.add(attendform);
                            else if (attendform.company.toLowerCase().indexOf(stext) > -1)
                                arrSearchAttendee.add(attendform);
                            else if (attendform.designation.toLowerCase().indexOf(stext) > -1)
                                arrSearchAttendee.add(attendform);
                        }
                    }
                }
                // An empty result, including blank text with no loaded attendees, hides the list
                // and shows the no-result panel instead.
                if (!arrSearchAttendee.isEmpty()) {
                    ll_no_result.setVisibility(View.GONE);
                    lstattendView.setVisibility(View.VISIBLE);
                    // The name display format is read for the current event each time the filtered
                    // adapter is rebuilt.
                    String nameSortFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                    lstattendView.setAdapter(new AttendesListAdapter(getActivity(), android.R.layout.simple_list_item_1, arrSearchAttendee, imageLoader, options, true, nameSortFormat));
                } else {
                    lstattendView.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lstattendView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                if (position > -1) {
                    Attendee item = (Attendee) lstattendView.getAdapter().getItem(position);
                    if (item != null) {
                        // Attendees whose isMessageDisabled is "true", in any letter case, ignore
                        // the tap entirely.
                        if (item.isMessageDisabled.equalsIgnoreCase("true")) {
                            return;
                        }
                        if (getActivity().getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        MessageDetail_Fragment fragment = new MessageDetail_Fragment();
                        Bundle b = new Bundle();
                        // The attendee is fetched again by event and attendee ID, and those stored
                        // values fill the Bundle; if none is found a toast is shown and nothing
                        // opens.
                        dbHandler.open();
                        Attendee attendee = dbHandler.getAttendeeByID(activity.util.currentevents.eventID, item.attendeeID);
                        dbHandler.close();
                        if (attendee != null) {
                            b.putString("SenderID", attendee.attendeeID);
                            b.putString("SenderName", attendee.attendeeName);
                            b.putString("SenderImage", attendee.attendeeImage);
                            b.putString("DateTime", attendee.lastUpdatedDate);
                            b.putString("SenderType", attendee.designation);
                            b.putString("Company", attendee.company);
                            // IsCreate is passed as "1" alongside the sender details.
                            b.putString("IsCreate", "1");
                            fragment.setArguments(b);
                            // Tablets show the detail through startTabletDetailsFragment; phones
                            // run the activity's back action first and then start the detail
                            // fragment under the same tag.
                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()), fragment, "MsgDetail_Fragment", true, true);
                            } else {
                                ((MainHome_Activity) getActivity()).onBackPressed();
                                activity.util.startFragment(activity, fragment, "MsgDetail_Fragment");
                            }
                        } else {
                            Toast.makeText(activity, R.string.no_attendee, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        branding(rootView);
        // When online, the list is built only after RefreshTask completes, and only if the
        // fragment is still added, since createAttendeeList needs the host activity; offline it is
        // built at once from local data.
        final boolean isNetwork = UtilClass.isNetworkAvailable(getActivity());
        if (isNetwork) {
            ProcessTask task = new ProcessTask() {
                @Override
                public void completeTask() {
                    if (isAdded())
                        createAttendeeList();
                }
            };
            RefreshTask t = new RefreshTask(getActivity(), task, true, "1");
            t.execute();
        } else
            createAttendeeList();
        return rootView;
    }

    /**
     * With no attendeeIds every messageable attendee for the current event and user is loaded;
     * otherwise only those in attendeeIds, with "true" passed to the meeting query.
     */
    private void createAttendeeList() {
        try {
            dbHandler.open();
            if (attendeeIds == null) {
                attendData = dbHandler.getMessageAllAttendee(activity.util.currentevents.eventID, activity.util.user.userID);
            } else {
                attendData = dbHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID, activity.util.user.userID, "true", attendeeIds);
            }
            // The heading text comes from the header caption stored under list key 12 for the
            // current event.
            String scaptionShow = dbHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID, String.valueOf(12));
            txt_topHeading.setText(scaptionShow);
            dbHandler.close();
            // A null query result becomes an empty list, so the adapter and search always see a
            // list.
            if (attendData == null)
                attendData = new ArrayList<Attendee>();
            // This adapter shows the full list; the search watcher later replaces it with filtered
            // ones.
            String nameSortFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
            lstattendView.setAdapter(new AttendesListAdapter(getActivity(), android.R.layout.simple_list_item_1, attendData, imageLoader, options, true, nameSortFormat));
        } catch (SQLException e) {
        }
    }

    /**
     * Only the menu button is handled, calling toggle on the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }

    @Override public void onDetach()
    {
        super.onDetach();
        try
        {
            // Same reflective reset as in other fragments: the private child fragment manager
            // field is nulled after detach, and lookup or access failures become
            // RuntimeExceptions.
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

  /**
   * Colours the activity's header include with the top bar colour from the current event's
   * branding; onCreateView calls it before loading the list.
   */
  @Override
  public void branding(View view) {
      ((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
    }

}
