/*
 * Shows the meetings between the signed-in user and the activity's currentAttendee. onCreateView
 * renders that attendee as a single header row through MeetingAttendeeAdapter. It then loads the
 * meetings between the two users and splits them by requester into sent and received, and shows
 * tab 2. Tapping a tab label rebuilds the list's MeetingAdapter for tab 2 (received) or tab 3
 * (sent), and recolours both labels.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.TimeZone;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MeetingAdapter;
import ws.e2m.main.adapters.MeetingAttendeeAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Meetings with the activity's currentAttendee, picked from the attendee list in meeting mode: the
 * attendee's row, then the requests they sent the user (tab 2, received) or the user sent them (tab 3).
 */
public class Meeting_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {

    MainHome_Activity activity;
    private View view;
    /**
     * Both lists are final and cleared on each onCreateView, so a recreated view does not show
     * duplicates.
     */
    private final ArrayList<Meeting> received = new ArrayList<Meeting>();
    private final ArrayList<Meeting> sent = new ArrayList<Meeting>();
    /**
     * The name display setting for this event, passed to both the header adapter and the list
     * adapter.
     */
    private String displayFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meeting, container, false);
        activity = (MainHome_Activity) getActivity();
        String eventID = activity.util.currentevents.eventID;
        displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID);
        Attendee attendee = activity.currentAttendee;
        received.clear();
        sent.clear();
        // With no current attendee, the header stays empty and both lists stay empty, so tab 2
        // shows the empty message.
        if (attendee != null) {
            ArrayList<Attendee> row = new ArrayList<Attendee>();
            row.add(attendee);
            ViewGroup header = (ViewGroup) view.findViewById(R.id.meeting_header);
            // The adapter is used only to build the one row: getView with a null convertView
            // creates it inside the header.
            header.addView(new MeetingAttendeeAdapter(activity, R.layout.row_meeting_attendee, row, displayFormat).getView(0, null, header));
            activity.databaseHandler.open();
            for (Meeting m : activity.databaseHandler.getMeetingsBetween(eventID, activity.util.user.userID, attendee.attendeeID))
                (activity.util.user.userID.equalsIgnoreCase(m.RequestedBy) ? sent : received).add(m);
            activity.databaseHandler.close();
        }
        view.findViewById(R.id.meeting_tab_received).setOnClickListener(this);
        view.findViewById(R.id.meeting_tab_sent).setOnClickListener(this);
        branding(view);
        // Received is the tab shown first.
        showTab(2);
        return view;
    }

    private void showTab(int tab) {
        ((ListView) view.findViewById(R.id.meeting_list)).setAdapter(new MeetingAdapter(this, activity, received, sent, tab,
                TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), displayFormat));
        // The empty message follows the list of the tab being shown, not both lists.
        view.findViewById(R.id.meeting_empty).setVisibility((tab == 2 ? received : sent).isEmpty() ? View.VISIBLE : View.GONE);
        // The active tab label is white and the inactive one takes the event's gray branding
        // colour.
        int on = ContextCompat.getColor(activity, R.color.white), off = activity.util.currentevents.Branding.getIconGrayback();
        ((TextView) view.findViewById(R.id.meeting_tab_received)).setTextColor(tab == 2 ? on : off);
        ((TextView) view.findViewById(R.id.meeting_tab_sent)).setTextColor(tab == 3 ? on : off);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the sent tab shows tab 2.
        showTab(v.getId() == R.id.meeting_tab_sent ? 3 : 2);
    }

    @Override
    public void branding(View view) {
        view.findViewById(R.id.meeting_tabs).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
    }
}
