/*
 * Lists attendees in AttendeeRow rows using the caller's loader, options and name format, then
 * sets each row's opacity.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.models.Attendee;

/**
 * Attendees to write to. With isMessaging, attendees who take no messages are drawn faded.
 */
public class AttendesListAdapter extends ArrayAdapter<Attendee> {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private boolean isMessaging;
    private String nameFormat;

    public AttendesListAdapter(Activity activity, int resource, ArrayList<Attendee> attendees, ImageLoader imageLoader,
                               DisplayImageOptions options, boolean isMessaging, String nameFormat) {
        // The resource goes to the base adapter, but rows are built by AttendeeRow rather than
        // inflated from it.
        super(activity, resource, attendees);
        this.imageLoader = imageLoader;
        this.options = options;
        this.isMessaging = isMessaging;
        this.nameFormat = nameFormat;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendeeRow row = AttendeeRow.of(getContext(), convertView, parent);
        Attendee attendee = getItem(position);
        row.bind(attendee.firstName, attendee.lastName, attendee.attendeeName, attendee.designation, attendee.company,
                attendee.attendeeImage, nameFormat, imageLoader, options);
        // Alpha is set on every bind, back to 1 as well, because a recycled row may have been
        // faded for another attendee. isMessageDisabled is a string matched case-insensitively
        // against "true".
        row.view.setAlpha(isMessaging && "true".equalsIgnoreCase(attendee.isMessageDisabled) ? 0.5f : 1f);
        return row.view;
    }
}
