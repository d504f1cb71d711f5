/*
 * Shows sessions in the sections DataCatalog builds from each session's start date and time. Each
 * row finds its track by scanning the track list for the first session whose instanceId equals the
 * row's parentID, ignoring case. It then calls bindSession, which other adapters in the package
 * can also use to fill any view that has the row_session ids.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/**
 * Sessions in the sections of DataCatalog, each row with its time, title, location and track (the
 * track session whose instanceId is the session's parentID). hideTrack TRUE leaves the track out.
 */
public class CatalogAdapter extends SectionAdapter<Session> {

    private ArrayList<Session> tracks;
    private boolean hideTrack;

    public CatalogAdapter(Activity activity, ArrayList<Session> sessions, int tabNo, ArrayList<LayoutChild> layoutChild,
                          ArrayList<Session> tracks, Boolean hideTrack) {
        super(activity);
        this.tracks = tracks;
        // A null hideTrack counts as false, so the track is shown.
        this.hideTrack = Boolean.TRUE.equals(hideTrack);
        sections = new DataCatalog(sessions, tabNo, layoutChild, tracks).getAllData();
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_catalog, parent, false);
        }
        Session session = getItem(position);
        String track = "";
        // With no track list, or with hideTrack set, the track stays empty and bindSession hides
        // that line.
        if (!hideTrack && tracks != null) {
            for (Session t : tracks) {
                if (t.instanceId != null && t.instanceId.equalsIgnoreCase(session.parentID)) {
                    track = t.title;
                    break;
                }
            }
        }
        bindSession(convertView, session, track);
        return convertView;
    }

    /** Fills a row_session view; a blank location or track is hidden. */
    static void bindSession(View row, Session session, String track) {
        ((TextView) row.findViewById(R.id.row_session_time)).setText(session.startTime + " - " + session.endTime);
        // row_catalog has to contain these row_session views for the lookups to find them.
        TextView title = (TextView) row.findViewById(R.id.row_session_title);
        title.setText(session.title);
        title.setTextColor(UtilClass.getInstance().currentevents.Branding.getFont());
        setOptional((TextView) row.findViewById(R.id.row_session_location), session.location);
        setOptional((TextView) row.findViewById(R.id.row_session_track), track);
    }

    private static void setOptional(TextView view, String text) {
        // A null or blank value hides the line; the text is still written, so the view always
        // holds this row's value.
        view.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
