/*
 * Shows the signed-in user's profile pictures large, with a row of tappable thumbnails when there
 * is more than one. The list of URLs is built from UtilClass.myPrflImages, skipping add entries
 * and blank URLs, and the start picture follows activity.selectedPosition. Without any such
 * picture it falls back to the user's stored image path, and with none at all it shows an empty
 * message instead.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The signed-in user's profile pictures (UtilClass.myPrflImages, as MyProfile_Fragment built it)
 * with a strip of thumbnails; the large one starts at the activity's selectedPosition. Without
 * pictures it shows the user's stored image path.
 */
public class MyProfileImageViewFragment extends Fragment implements ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    private ImageView iv_image;
    /**
     * Rebuilt on every onCreateView; the thumbnail click listeners read from it by index.
     */
    private final ArrayList<String> urls = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile_image_view, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(R.string.profile_image);
        iv_image = (ImageView) view.findViewById(R.id.piv_iv_image);
        LinearLayout ll_thumbs = (LinearLayout) view.findViewById(R.id.piv_ll_thumbs);

        urls.clear();
        // An index into urls, not into myPrflImages; it stays 0 when selectedPosition points at a
        // skipped entry or past the end.
        int selected = 0;
        for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
            ProfileImage image = UtilClass.myPrflImages.get(i);
            // Skipped entries shift positions: for [add, A, B] with selectedPosition 2, A lands at
            // 0 and B at 1, so selected becomes 1.
            if (!image.isAdd && !UtilClass.isNullOrBlank(image.ImageUrl)) {
                if (i == activity.selectedPosition) {
                    selected = urls.size();
                }
                urls.add(image.ImageUrl);
            }
        }
        // The stored image path is used only when no usable profile picture exists, and only after
        // getfullImagePath turns it into a full path.
        if (urls.isEmpty() && activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.imagePath)) {
            urls.add(activity.util.getfullImagePath(activity.util.user.imagePath));
        }
        if (urls.isEmpty()) {
            iv_image.setVisibility(View.GONE);
            view.findViewById(R.id.piv_tv_empty).setVisibility(View.VISIBLE);
        } else {
            activity.imageloader.displayImage(urls.get(selected), iv_image, activity.options);
        }
        // A single picture gets no thumbnail strip.
        if (urls.size() > 1) {
            // 64 dp converted to pixels, for example 128 px at density 2.0.
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < urls.size(); i++) {
                // A final copy of the loop index, so each listener shows its own picture.
                final int position = i;
                ImageView thumb = new ImageView(m_activity);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The padding is in raw pixels, not dp.
                thumb.setPadding(2, 2, 2, 2);
                thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.imageloader.displayImage(urls.get(position), iv_image, activity.options);
                    }
                });
                ll_thumbs.addView(thumb, new LinearLayout.LayoutParams(size, size));
                activity.imageloader.displayImage(urls.get(i), thumb, activity.options);
            }
        }
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        ((TextView) view.findViewById(R.id.piv_tv_empty)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
