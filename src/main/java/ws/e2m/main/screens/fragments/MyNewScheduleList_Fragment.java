/*
 * Lists the itinerary sessions of one attendee in the current event. This is the ATTENDEEID
 * argument when present, otherwise the signed-in user. The sessions are read from the database and
 * handed, with the list and the empty view, to TrackSessionFragment.showSessions.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The schedule of the attendee "ATTENDEEID" (the signed-in user when absent): the sessions
 * bookmarked in the event download, by start date and time. A tap opens the session details.
 */
public class MyNewScheduleList_Fragment extends Fragment implements ChangeBrand {

    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_new_schedule_list, container, false);
        activity = (MainHome_Activity) getActivity();
        Bundle args = getArguments();
        // Null arguments or a missing ATTENDEEID key fall back to the signed-in user's ID.
        String attendeeID = args != null && args.getString("ATTENDEEID") != null ? args.getString("ATTENDEEID")
                : activity.util.user.userID;

        activity.databaseHandler.open();
        ArrayList<Session> sessions = activity.databaseHandler.getItinerarySession(activity.util.currentevents.eventID,
                attendeeID);
        // The database is opened only for this one query.
        activity.databaseHandler.close();
        TrackSessionFragment.showSessions(this, (ListView) view.findViewById(R.id.myschedule_list),
                view.findViewById(R.id.myschedule_empty), sessions, null);
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.myschedule_title);
        // Only the title bar is branded.
        activity.brandTitleBar(title);
    }
}
