/*
 * Shows the attendees of one group in the current event as a list with pinned section headers, and
 * filters that list live from a search box. onCreateView reads the group id and name from the
 * arguments, then wires the search watcher and the row click handler. It then applies the event's
 * branding colours and finally loads the group's attendees from the local database into
 * attendData. Each keystroke filters attendData into a fresh list and builds a new adapter from
 * it. A tapped row opens either the signed-in user's own profile or, if a privilege check passes,
 * that attendee's profile.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeListAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.UtilClass;

public class GroupedAttendeList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    Activity m_activity;
    private ImageView homebtn;
    private TextView tv_taplink, txt_topHeading;
    private TextView tv_webview;
    private View footerView;
    private LayoutInflater li;
    private DataBaseHandler databaseHandler;
    private AmazingListView lstattenView;
    /**
     * Full, unfiltered attendee list for the group, filled by createGroupedAttendeList. It stays
     * null if loading fails or the query returns null. The search watcher only reads it and builds
     * separate lists, so the full set is always available when the search box is cleared.
     */
    ArrayList<Attendee> attendData;
    /**
     * Stays null when the GROUPID argument is missing or empty, and is then passed to the query
     * unchanged.
     */
    private String grpId;
    private String group_name;
    private EditText edtxt_search;
    private LinearLayout ll_no_result;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grouped_attende_list, container,
                false);

        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        // The home button follows the process-wide menu flag, which HelpSetting_Fragment can
        // change after a data update.
        homebtn.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE : View.GONE);
        homebtn.setOnClickListener(this);
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // A key counts only if it is present, non-null and non-empty. Otherwise the field
            // keeps its earlier value, which is null on a fresh instance.
            if (bundle.containsKey("GROUPID") && bundle.getString("GROUPID") != null && bundle.getString("GROUPID").length() > 0) {
                grpId = bundle.getString("GROUPID");
            }

            if (bundle.containsKey("GROUP_NAME") && bundle.getString("GROUP_NAME") != null && bundle.getString("GROUP_NAME").length() > 0) {
                group_name = bundle.getString("GROUP_NAME");
            }
        }

        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        // A missing GROUP_NAME leaves group_name null, so the heading shows blank.
        txt_topHeading.setText(group_name);

        lstattenView = (AmazingListView) view.findViewById(R.id.amazlv_grouped_attende);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        li = LayoutInflater.from(getActivity());
        footerView = li.inflate(R.layout.footer, null);
        tv_taplink = (TextView) footerView.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) footerView.findViewById(R.id.tv_webview);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);


        edtxt_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                final String text = s.toString();

                ArrayList<Attendee> acts = new ArrayList<Attendee>();

                // Null, empty or blank text skips filtering and shows every loaded attendee.
                if (!UtilClass.isNullOrBlank(text)) {
                    // Matching ignores case and is a plain substring test on the trimmed input, so
                    // typing " ann " matches an attendee named "Joanna".
                    String searchString = text.toLowerCase().trim();
                    if (attendData != null) {
                        for (int i = 0; i < attendData.size(); i++) {
                            Attendee item = attendData.get(i);
                            // The fields are checked in order: name, then company, then
                            // designation. The nested else branches stop at the first hit, so each
                            // attendee is added at most once even if several fields match.
                            int num = item.attendeeName.toLowerCase().indexOf(searchString);
                            if (num > -1) {
                                acts.add(item);
                            } else {
                                num = item.company.toLowerCase().indexOf(searchString);
                                if (num > -1) {
                                    acts.add(item);
                                } else {
                                    num = item.designation.toLowerCase().indexOf(searchString);
                                    if (num > -1) {
                                        acts.add(item);
                                    }
                                }
                            }
                        }
                    }
                } else if (attendData != null) {
                    acts.addAll(attendData);
                }

                // The list and the no-result panel are shown alternately. An empty result, whether
                // from no matches or no data, hides the list entirely.
                if (!acts.isEmpty()) {
                    lstattenView.setVisibility(View.VISIBLE);
                    ll_no_result.setVisibility(View.GONE);
                    // Both display settings are read again from the activity's database handler
                    // for the current event on every text change. They are passed to the new
                    // adapter the same way as in the initial load.
                    String currentEventSortingGroupingValue = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                    String currentEventDiaplayNameFormatValue = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                    lstattenView.setAdapter(new AttendeListAdapter(GroupedAttendeList_Fragment.this, acts, true, currentEventSortingGroupingValue, currentEventDiaplayNameFormatValue));
                } else {
                    lstattenView.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.VISIBLE);
                }
            }
        });


        lstattenView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                    long id) {
                if (index > -1) {

                    // The row is fetched from the adapter currently set on the list, so a position
                    // in a filtered view maps to the filtered list rather than to attendData.
                    Attendee aObj = (Attendee) lstattenView.getAdapter().getItem(index);
                    // The selection is stored on the activity as currentAttendee before any
                    // navigation. This happens even if the privilege check below later blocks
                    // navigation.
                    if (aObj != null) {
                        ((MainHome_Activity) getActivity()).currentAttendee = aObj;

                        System.out.println("----------ATTENDEE ID:-----" + aObj.toString());
                        // The own-profile branch needs a signed-in user with a non-blank userID
                        // that equals the row's attendeeID, ignoring case.
                        if (((MainHome_Activity) getActivity()).util.user != null &&
                                ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0 && ((MainHome_Activity) getActivity()).util.user.userID.equalsIgnoreCase(aObj.attendeeID)) {
                            if (((MainHome_Activity) getActivity()).util.isTablet) {
                                // On tablets, popping with a null name and the inclusive flag
                                // clears the whole back stack before the profile opens in the
                                // detail pane.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()), new MyProfile_Fragment(), "MyProfile_Fragment", true, true);
                            } else {
                                ((MainHome_Activity) getActivity()).util.startFragment(GroupedAttendeList_Fragment.this, new MyProfile_Fragment(), "MyProfile_Fragment");

                            }
                        } else {
                            // The privilege lookup receives a fixed code, the event ID, and the
                            // user's ID, or an empty string when no one is signed in. When it
                            // returns false, the tap does nothing beyond storing currentAttendee.
                            if (((MainHome_Activity) getActivity()).databaseHandler.hasAttendeeProfileViewPrivilege("201805242",((MainHome_Activity) getActivity()).util.currentevents.eventID,((MainHome_Activity) getActivity()).util.user != null ? ((MainHome_Activity) getActivity()).util.user.userID : "")) {
                                AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(((MainHome_Activity) getActivity()), attendeeProfileFragment,
                                            "AttendesDetail_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) getActivity()).util.startFragment(GroupedAttendeList_Fragment.this, attendeeProfileFragment,
                                            "AttendesDetail_Fragment");
                                }
                            }
                        }
                    }
                }
            }

        });

        // The handler must be set before createGroupedAttendeList runs, because that method opens
        // and closes it.
        databaseHandler = DataBaseHandler.getInstance(getActivity());
        branding(view);

        // Loading runs last, after the search watcher and click listener are attached to the views
        // it fills.
        createGroupedAttendeList(grpId);
        return view;
    }

    /**
     * Opens the handler and loads the group's attendees for the current event. If the result is
     * non-null, it attaches a pinned header and an adapter. A null result or an SQLException
     * leaves the list without an adapter.
     */
    private void createGroupedAttendeList(String grpId) {
        try {
            databaseHandler.open();

            attendData = databaseHandler.getAllOfflineAttendeeByGroup(((MainHome_Activity) getActivity()).util.currentevents.eventID, grpId);

            if (attendData != null) {
                // The header is inflated against the list so it gets layout parameters, but it is
                // not attached to the list (false). The list shows it itself as the pinned header.
                lstattenView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_section_header, lstattenView, false));
                String currentEventSortingGroupingValue = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                String currentEventDiaplayNameFormatValue = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                lstattenView.setAdapter(new AttendeListAdapter(GroupedAttendeList_Fragment.this, attendData, true, currentEventSortingGroupingValue, currentEventDiaplayNameFormatValue));
            }
        } catch (SQLException e) {
            // ignored; the connection is closed below
        } finally {
            // The handler is closed on every path, including after a caught SQLException.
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
        if (edtxt_search != null) {
            // Clearing the box resets the search each time the fragment resumes. The watcher then
            // runs with empty text, which restores the full list.
            edtxt_search.setText("");
        }
    }

    @Override
    public void branding(View view) {
        RelativeLayout Header_panel = (RelativeLayout) view.findViewById(R.id.include_header);
        Header_panel.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        Button btn_search = (Button) view.findViewById(R.id.btn_search);
        btn_search.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reflection sets the support Fragment's private mChildFragmentManager field to null
            // after detach. If the field is not found under that name, or access is refused, the
            // exception is rethrown unchecked and the app crashes.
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
