package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * Attendee list of count rows of which the first page is given: rows past the loaded ones are
 * read from the database a page at a time, from the offset of the first row not loaded, when the
 * list reaches them. The list ends early if the database has no more.
 */
public class PaginationAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Attendee> attendees;
    private long count;
    private String displayFormat;
    private boolean exhausted = false;
    private ImageLoader imageLoader;
    private DisplayImageOptions options = AttendeeRow.options();

    public PaginationAdapter(Activity activity, ArrayList<Attendee> attendees, long count, int selectedTab,
                             String displayFormat) {
        this.activity = activity;
        this.attendees = attendees;
        this.count = count;
        this.displayFormat = displayFormat;
        imageLoader = AttendeeRow.loader(activity);
    }

    @Override
    public int getCount() {
        return exhausted ? attendees.size() : (int) Math.max(count, attendees.size());
    }

    @Override
    public Attendee getItem(int position) {
        while (!exhausted && position >= attendees.size()) {
            DataBaseHandler db = DataBaseHandler.getInstance(activity);
            db.open();
            ArrayList<Attendee> page = db.getAllOfflineAttendeeForPagination(
                    UtilClass.getInstance().currentevents.eventID, attendees.size());
            db.close();
            if (page == null || page.isEmpty()) {
                exhausted = true;
                notifyDataSetChanged();
            } else {
                attendees.addAll(page);
            }
        }
        return position < attendees.size() ? attendees.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendeeRow row = AttendeeRow.of(activity, convertView, parent);
        Attendee attendee = getItem(position);
        if (attendee != null) {
            row.bind(attendee.firstName, attendee.lastName, attendee.attendeeName, attendee.designation,
                    attendee.company, attendee.attendeeImage, displayFormat, imageLoader, options);
        }
        return row.view;
    }
}
