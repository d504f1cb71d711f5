/*
 * Lists the sessions of one track of the current event and opens a session's details on tap.
 * onCreateView reads the "TrackID" and "TrackName" arguments, loads the track's sessions from the
 * database and hands them to the static showSessions. showSessions keeps no state: it takes the
 * fragment, list, empty view, sessions and track name as parameters. SessionRows draws each row
 * with the HTML title on the first line and date, time and location on the second. A tap passes
 * the session's instanceId as "SESSIONID" and the track name as "SESSIONTRACKNAME" to
 * SessionInfo_Fragment.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The sessions of the track "TrackID", headed by "TrackName". A tap opens SessionInfo_Fragment.
 */
public class TrackSessionFragment extends Fragment implements ChangeBrand {

    /**
     * Set in onCreateView from getActivity(); branding reads it, so it must run after that.
     */
    MainHome_Activity activity;
    private String trackName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_session, container, false);
        activity = (MainHome_Activity) getActivity();
        Bundle args = getArguments();
        // Missing arguments leave trackID null, and it is passed to getAllSessionByTrack as is.
        String trackID = args != null ? args.getString("TrackID") : null;
        trackName = args != null ? args.getString("TrackName") : null;
        ((TextView) view.findViewById(R.id.tracksession_title)).setText(trackName);

        // Opened and closed around the single sessions read.
        activity.databaseHandler.open();
        ArrayList<Session> sessions = activity.databaseHandler.getAllSessionByTrack(trackID,
                activity.util.currentevents.eventID, null);
        activity.databaseHandler.close();
        showSessions(this, (ListView) view.findViewById(R.id.tracksession_list),
                view.findViewById(R.id.tracksession_empty), sessions, trackName);
        branding(view);
        return view;
    }

    /**
     * Fills list with the sessions (title, then date, time and location) or shows empty instead;
     * a tap opens the session's details, in the details pane on tablets.
     */
    static void showSessions(final Fragment from, ListView list, View empty, final ArrayList<Session> sessions,
                             final String trackName) {
        // A null or empty list shows only the empty view and returns before any adapter or
        // listener is set.
        boolean none = sessions == null || sessions.isEmpty();
        list.setVisibility(none ? View.GONE : View.VISIBLE);
        empty.setVisibility(none ? View.VISIBLE : View.GONE);
        if (none)
            return;
        // The adapter holds the same list the listener indexes, so a row's position selects its
        // session.
        list.setAdapter(new SessionRows(from.getActivity(), sessions));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Session s = sessions.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("SESSIONID", s.instanceId);
                bundle.putString("SESSIONTRACKNAME", trackName);
                MainHome_Activity activity = (MainHome_Activity) from.getActivity();
                SessionInfo_Fragment info = new SessionInfo_Fragment();
                // On tablets the bundle is set on the fragment, which opens in the details pane;
                // on phones the bundle is handed to startFragment instead.
                if (activity.util.isTablet) {
                    info.setArguments(bundle);
                    activity.util.startTabletDetailsFragment(activity, info, "SessionInfo_Fragment", true, true);
                } else {
                    activity.util.startFragment(from, info, "SessionInfo_Fragment", bundle);
                }
            }
        });
    }

    private static class SessionRows extends ArrayAdapter<Session> {
        SessionRows(Context context, ArrayList<Session> sessions) {
            // text1 is the field the base adapter fills; getView then overwrites both text1 and
            // text2.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, sessions);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or reuses the row and puts the session's toString in
            // text1, which is replaced below.
            View row = super.getView(position, convertView, parent);
            Session s = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(Html.fromHtml(s.title == null ? "" : s.title));
            String when = SessionInfo_Fragment.sessionDate(s);
            ((TextView) row.findViewById(android.R.id.text2)).setText(UtilClass.isNullOrBlank(s.location) ? when
                    : when + "  " + s.location);
            return row;
        }
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.tracksession_title);
        activity.brandTitleBar(title);
    }
}
