/*
 * Renders a list of Attendee rows showing name, designation, company and photo, hiding each text
 * line that is blank. The name order follows displayFormat, and the same order builds the initials
 * shown in a round badge when there is no photo or it fails to load. The context must be a
 * MainHome_Activity, which supplies the layout inflater and branding colours. Row views are reused
 * when offered but not cached in a holder, so every bind looks up its child views again.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MeetingAttendeeAdapter extends ArrayAdapter<Attendee> {
    /**
     * The same list handed to the superclass. getView reads rows from this reference.
     */
    private ArrayList<Attendee> objects;
    private MainHome_Activity activity;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    UtilClass util = UtilClass.getInstance();
    private String displayFormat = "";

    public MeetingAttendeeAdapter(Context context, int textViewResourceId,
                                  ArrayList<Attendee> objects, String displayFormat) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        // Throws ClassCastException if the context is not a MainHome_Activity.
        activity = (MainHome_Activity) context;
        this.displayFormat = displayFormat;
        // Empty or failed image URLs show the no_speaker_attende drawable. Bitmaps use 2 bytes per
        // pixel (RGB_565) and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates a row only when no recycled view is offered, and passes no parent.
        if (v == null) {
            v = activity.getLayoutInflater().inflate(
                    R.layout.row_meeting_attendee, null);
        }

        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
        // The name colour comes from branding on every bind, since nothing here is cached per
        // view.
        tvName.setTextColor(activity.util.currentevents.Branding
                .getFont());
        TextView tvDesignation = (TextView) v
                .findViewById(R.id.tv_designation);
        TextView tvCompany = (TextView) v.findViewById(R.id.tv_company);
        ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
        TextView tv_noimg = (TextView) v.findViewById(R.id.tv_noimg);

        Attendee item = objects.get(position);
        if (objects != null && objects.size() > position) {
            // The 270 px corner radius rounds a square badge of up to 540 px into a circle in the
            // icon colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(270);
            shape.setColor(activity.util.currentevents.Branding
                    .getIconback());
            // View.setBackground exists only from API 16, so older devices keep the badge's layout
            // background.
            if (Build.VERSION.SDK_INT >= 16) {
                tv_noimg.setBackground(shape);
            }
            // Starts hidden on every bind, and only the no-URL and failure paths show it again.
            tv_noimg.setVisibility(View.GONE);
            String name = "";
            // Format "1" gives last name first and "2" first name first. Any other value leaves
            // name empty, which hides the name line below.
            if (displayFormat.equalsIgnoreCase("1")) {
                name = item.lastName + " " + item.firstName;
                tv_noimg.setText(UtilClass.manipulateStringNoImage(item.lastName,
                        item.firstName));
            } else if (displayFormat.equalsIgnoreCase("2")) {
                name = item.firstName + " " + item.lastName;
                tv_noimg.setText(UtilClass.manipulateStringNoImage(item.firstName,
                        item.lastName));
            }

            if (!UtilClass.isNullOrBlank(name)) {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(name);
            } else {
                tvName.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(item.designation)) {
                tvDesignation.setVisibility(View.VISIBLE);
                tvDesignation.setText(item.designation);
            } else {
                tvDesignation.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(item.company)) {
                tvCompany.setVisibility(View.VISIBLE);
                tvCompany.setText(item.company);
            } else {
                tvCompany.setVisibility(View.GONE);
            }
            LinearLayout ll_loading = (
                    LinearLayout) v.findViewById(R.id.ll_loading);
            final ProgressBar spinner = (ProgressBar) v
                    .findViewById(R.id.pb_loading);
            // Empties the shared loader's memory cache on every bind, so bitmaps for any adapter
            // using the singleton are decoded again from disk cache or network.
            imageLoader.clearMemoryCache();
            // A blank URL skips loading and shows the initials badge instead.
            if (!UtilClass.isNullOrBlank(item.attendeeImage)) {
                if (imageLoader != null) {
                    imageLoader.displayImage(item.attendeeImage, iv_image, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    // The loading container and spinner replace the photo until
                                    // the load ends.
                                    spinner.setVisibility(View.VISIBLE);
                                    ll_loading
                                            .setVisibility(android.view.View.VISIBLE);
                                    iv_image.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    // On failure the initials badge takes the photo's place.
                                    spinner.setVisibility(View.GONE);
                                    ll_loading
                                            .setVisibility(android.view.View.GONE);
                                    iv_image.setVisibility(View.GONE);
                                    tv_noimg.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    spinner.setVisibility(View.GONE);
                                    ll_loading
                                            .setVisibility(android.view.View.GONE);
                                    // The badge was already hidden earlier in this call, so only
                                    // the spinner and photo change here.
                                    iv_image.setVisibility(View.VISIBLE);

                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri,
                                                             View view, int current, int total) {
                                    // Percentage of bytes received, for example 300 of 1200 gives
                                    // 25.
                                    spinner.setProgress(Math
                                            .round(100.0f * current / total));
                                }
                            });
                }
            } else {
                spinner.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                tv_noimg.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }
}
