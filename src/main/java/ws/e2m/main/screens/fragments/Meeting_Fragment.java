package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Meetings with the activity's currentAttendee, picked from the attendee list in meeting mode:
 * who they are, then each meeting either side asked for with its date, time, direction and state.
 */
public class Meeting_Fragment extends Fragment implements ChangeBrand {

    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting, container, false);
        activity = (MainHome_Activity) getActivity();
        Attendee attendee = activity.currentAttendee;
        ArrayList<Meeting> meetings = new ArrayList<Meeting>();
        if (attendee != null) {
            ((TextView) view.findViewById(R.id.meeting_name)).setText(!UtilClass.isNullOrBlank(attendee.attendeeName)
                    ? attendee.attendeeName : attendee.firstName + " " + attendee.lastName);
            ((TextView) view.findViewById(R.id.meeting_company)).setText(UtilClass.isNullOrBlank(attendee.designation)
                    ? attendee.company : UtilClass.isNullOrBlank(attendee.company) ? attendee.designation
                    : attendee.designation + ", " + attendee.company);
            activity.databaseHandler.open();
            meetings = activity.databaseHandler.getMeetingsBetween(activity.util.currentevents.eventID,
                    activity.util.user.userID, attendee.attendeeID);
            activity.databaseHandler.close();
        }
        ((ListView) view.findViewById(R.id.meeting_list)).setAdapter(new MeetingRows(activity, meetings));
        view.findViewById(R.id.meeting_empty).setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
        branding(view);
        return view;
    }

    private class MeetingRows extends ArrayAdapter<Meeting> {
        MeetingRows(Context context, ArrayList<Meeting> meetings) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, meetings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Meeting m = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(m.MeetingTitle);
            // MeetingDate comes as MM/dd/yyyy and is shown in the event's date format.
            String format = activity.util.currentevents.dateFormat;
            String date = UtilClass.convertDateformat(m.MeetingDate, "MM/dd/yyyy",
                    UtilClass.isNullOrBlank(format) ? UtilClass.DATEFORMAT : format);
            int state = yes(m.IsCanceled) ? R.string.meeting_canceled : yes(m.IsDeclined) ? R.string.cancel_meeting
                    : yes(m.IsAccepted) ? R.string.accepted_meeting : yes(m.IsReschedule) ? R.string.reschedule
                    : R.string.pending_meeting;
            int direction = activity.util.user.userID.equalsIgnoreCase(m.RequestedBy) ? R.string.meeting_sent
                    : R.string.meeting_received;
            ((TextView) row.findViewById(android.R.id.text2)).setText(date + "  " + m.MeetingStartTime + " - "
                    + m.MeetingEndTime + "\n" + getString(direction) + " · " + getString(state));
            return row;
        }
    }

    private static boolean yes(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    @Override
    public void branding(View view) {
        View header = view.findViewById(R.id.meeting_header);
        header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        ((TextView) view.findViewById(R.id.meeting_name)).setTextColor(activity.util.currentevents.Branding.getFont());
        ((TextView) view.findViewById(R.id.meeting_company)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
