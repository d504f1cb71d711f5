/*
 * Holds the views of one row_attendee row and fills them for an attendee. A new row is inflated
 * once and stores itself in the view's tag, and recycled views hand that holder back through of.
 * bind sets the name and badge letters by display format, joins designation and company, and hides
 * the match percentage. It then either starts the photo load or shows the badge, falling back to
 * the badge if the load fails.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * The views of row_attendee, which the attendee list adapters share: a photo or, without one,
 * an initials badge, the name in the event's name format, and designation and company.
 */
class AttendeeRow {

    final View view;
    final TextView initials, name, detail, percent;
    final ImageView photo;

    private AttendeeRow(View view) {
        this.view = view;
        photo = (ImageView) view.findViewById(R.id.row_attendee_photo);
        initials = (TextView) view.findViewById(R.id.row_attendee_initials);
        name = (TextView) view.findViewById(R.id.row_attendee_name);
        detail = (TextView) view.findViewById(R.id.row_attendee_detail);
        percent = (TextView) view.findViewById(R.id.row_attendee_percent);
        // of reads this tag back when a view is recycled; a convertView made any other way would
        // fail the cast there.
        view.setTag(this);
    }

    static AttendeeRow of(Context context, View convertView, ViewGroup parent) {
        if (convertView != null) {
            return (AttendeeRow) convertView.getTag();
        }
        return new AttendeeRow(LayoutInflater.from(context).inflate(R.layout.row_attendee, parent, false));
    }

    /**
     * Initialises the shared loader with default settings only when it has not been set up yet, so
     * each adapter constructor can call this without reconfiguring an existing loader.
     */
    static ImageLoader loader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return imageLoader;
    }

    /**
     * Empty URIs and failed loads show the placeholder drawable. Images are cached in memory and
     * on disk and decoded as RGB_565, which uses half the memory per pixel of ARGB_8888.
     */
    static DisplayImageOptions options() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    }

    /**
     * displayFormat "1" puts the last name first, "2" the first name first; any other value shows
     * fullName. A blank image shows the initials badge.
     */
    void bind(String firstName, String lastName, String fullName, String designation, String company,
              String image, String displayFormat, ImageLoader imageLoader, DisplayImageOptions options) {
        UtilClass util = UtilClass.getInstance();
        if ("1".equalsIgnoreCase(displayFormat)) {
            name.setText(lastName + " " + firstName);
            // The initials follow the displayed order, so format "1" passes the last name first.
            initials.setText(UtilClass.manipulateStringNoImage(lastName, firstName));
        } else {
            name.setText("2".equalsIgnoreCase(displayFormat) ? firstName + " " + lastName : fullName);
            initials.setText(UtilClass.manipulateStringNoImage(firstName, lastName));
        }
        name.setTextColor(util.currentevents.Branding.getFont());

        // Example: designation "CTO " and company "Acme" give "CTO, Acme"; a blank designation
        // gives just "Acme"; if both are blank the line stays empty.
        StringBuilder text = new StringBuilder();
        for (String part : new String[] { designation, company }) {
            if (!UtilClass.isNullOrBlank(part)) {
                text.append(text.length() > 0 ? ", " : "").append(part.trim());
            }
        }
        detail.setText(text);
        // Hidden on every bind because a recycled row may still show a percentage set by the group
        // adapter.
        percent.setVisibility(View.GONE);

        GradientDrawable badge = new GradientDrawable();
        // A large corner radius, filled with the event's icon colour, draws the badge as a rounded
        // shape.
        badge.setCornerRadius(270);
        badge.setColor(util.currentevents.Branding.getIconback());
        initials.setBackground(badge);
        if (UtilClass.isNullOrBlank(image)) {
            // Cancelling stops an earlier load started on this recycled ImageView from later
            // showing a different attendee's photo.
            imageLoader.cancelDisplayTask(photo);
            photo.setVisibility(View.GONE);
            initials.setVisibility(View.VISIBLE);
            return;
        }
        photo.setVisibility(View.VISIBLE);
        initials.setVisibility(View.GONE);
        imageLoader.displayImage(image, photo, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                photo.setVisibility(View.GONE);
                initials.setVisibility(View.VISIBLE);
            }
        });
    }
}
