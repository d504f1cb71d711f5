/*
 * Shows each session of a list as one text row: the base ArrayAdapter inflates or reuses the row
 * from the given resource, and getView then puts in the session's title and the current event's
 * branding font color.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/**
 * Tracks of the agenda, each a session record, shown by title.
 */
public class TrackAdapter extends ArrayAdapter<Session> {

    public TrackAdapter(Fragment fragment, int resource, ArrayList<Session> tracks) {
        // The fragment's activity is the context, so the fragment must be attached when the
        // adapter is built.
        super(fragment.getActivity(), resource, tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the resource layout to be a bare TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).title);
        // util.currentevents must be set before any row is drawn.
        view.setTextColor(UtilClass.getInstance().currentevents.Branding.getFont());
        return view;
    }
}
