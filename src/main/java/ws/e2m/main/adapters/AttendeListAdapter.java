/*
 * Shows attendees in letter sections through the shared AttendeeRow views. The public constructor
 * groups the raw list with DataAttende and hands the sections to the package constructor. Other
 * callers can feed that constructor ready-made sections. Every row is then bound from getItem with
 * the same format, loader and options.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.models.Attendee;

/**
 * Attendees in sections by the initial of the name they are sorted by (see DataAttende). Without
 * showImages, rows show the initials badge only and load no photos.
 */
public class AttendeListAdapter extends SectionAdapter<Attendee> {

    private boolean showImages;
    private String displayFormat;
    private ImageLoader imageLoader;
    private DisplayImageOptions options = AttendeeRow.options();

    public AttendeListAdapter(Fragment fragment, ArrayList<Attendee> attendees, boolean showImages, String sortBy,
                              String displayFormat) {
        // sortBy picks the name whose initial groups each attendee; displayFormat only changes how
        // the name reads.
        this(fragment, new DataAttende(attendees, sortBy).getAllData(), showImages, displayFormat);
    }

    AttendeListAdapter(Fragment fragment, List<? extends Pair<String, ? extends List<Attendee>>> sections,
                       boolean showImages, String displayFormat) {
        super(fragment.getActivity());
        this.sections = sections;
        this.showImages = showImages;
        this.displayFormat = displayFormat;
        imageLoader = AttendeeRow.loader(context);
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        AttendeeRow row = AttendeeRow.of(context, convertView, parent);
        Attendee attendee = getItem(position);
        // Passing a null image makes bind cancel any pending load on a recycled row and show the
        // initials badge.
        row.bind(attendee.firstName, attendee.lastName, attendee.attendeeName, attendee.designation, attendee.company,
                showImages ? attendee.attendeeImage : null, displayFormat, imageLoader, options);
        return row.view;
    }
}
