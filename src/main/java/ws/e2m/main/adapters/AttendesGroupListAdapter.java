/*
 * Lists matching attendees in AttendeeRow rows and adds each one's match percentage. bind first
 * hides the percentage field. getView shows it again only when matchID has an entry for the
 * attendee's id, so recycled rows never keep a stale value.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * Matching attendees, each with how well they match: matchID maps an attendee id to a percentage.
 */
public class AttendesGroupListAdapter extends ArrayAdapter<Attendee> {

    private HashMap<String, String> matchID;
    private String displayFormat;
    private ImageLoader imageLoader;
    private DisplayImageOptions options = AttendeeRow.options();

    public AttendesGroupListAdapter(Activity activity, ArrayList<Attendee> attendees, HashMap<String, String> matchID,
                                    String displayFormat) {
        // Resource 0 is never inflated, because getView builds its rows through AttendeeRow
        // instead of the base adapter.
        super(activity, 0, attendees);
        this.matchID = matchID;
        this.displayFormat = displayFormat;
        imageLoader = AttendeeRow.loader(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendeeRow row = AttendeeRow.of(getContext(), convertView, parent);
        Attendee attendee = getItem(position);
        row.bind(attendee.firstName, attendee.lastName, attendee.attendeeName, attendee.designation, attendee.company,
                attendee.attendeeImage, displayFormat, imageLoader, options);
        // matchID must not be null, and an id without an entry leaves the field hidden. Example:
        // "85" is shown as "85%" in the event's icon colour.
        String percentage = matchID.get(attendee.attendeeID);
        if (percentage != null) {
            row.percent.setVisibility(View.VISIBLE);
            row.percent.setText(percentage + "%");
            row.percent.setTextColor(UtilClass.getInstance().currentevents.Branding.getIconback());
        }
        return row.view;
    }
}
