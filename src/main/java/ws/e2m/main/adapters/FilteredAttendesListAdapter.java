/*
 * Lists FilteredAttendee rows through the shared AttendeeRow binder, passing the display format so
 * each row orders the names as configured. The constructor also rebuilds the global quicKScroll
 * map from the given list before any row is drawn. That list is the adapter's backing list, so its
 * order decides both the rows and the letter picker's targets.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.util.UtilClass;

/**
 * Attendees of a filter, each with an initials badge. Fills UtilClass.quicKScroll with the first
 * row of each initial of the name shown first, for the letter picker.
 */
public class FilteredAttendesListAdapter extends ArrayAdapter<FilteredAttendee> {

    private String displayFormat;
    private ImageLoader imageLoader;

    public FilteredAttendesListAdapter(Activity activity, ArrayList<FilteredAttendee> attendees, String displayFormat) {
        super(activity, 0, attendees);
        this.displayFormat = displayFormat;
        // One image loader is taken per adapter and reused for every row, not fetched on each
        // getView.
        imageLoader = AttendeeRow.loader(activity);
        UtilClass.quicKScroll.clear();
        // Walks from the last row to the first, so for a repeated initial the smaller index is put
        // last and wins. For example, first names Anna, Bob, Alan at rows 0 to 2 leave A pointing
        // at 0 and B at 1.
        for (int i = attendees.size() - 1; i >= 0; i--) {
            FilteredAttendee attendee = attendees.get(i);
            // Display format "1", ignoring case, means the last name is shown first, so the
            // initial is taken from it. Any other value uses the first name.
            String first = "1".equalsIgnoreCase(displayFormat) ? attendee.lastName : attendee.firstName;
            UtilClass.quicKScroll.put(SectionAdapter.initial(first), i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendeeRow row = AttendeeRow.of(getContext(), convertView, parent);
        FilteredAttendee attendee = getItem(position);
        row.bind(attendee.firstName, attendee.lastName, attendee.attendeeName, attendee.designation, attendee.company,
                null, displayFormat, imageLoader, null);
        return row.view;
    }
}
