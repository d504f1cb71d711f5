/*
 * Shows, in a grid, the photo wall pictures that the signed-in user posted in the current event.
 * It fills the grid from the database at once. When online, it runs PhotoGalleryTask and refills
 * the grid from the database when the task reports back. showPhotos replaces both the photos field
 * and the grid adapter each time. The click handler reads that field, so a tap always indexes the
 * list currently shown.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PhotoGalleryTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The photo wall pictures the signed-in user has posted in this event, in a grid, after PhotoGalleryTask
 * has fetched the wall's new photos. A tap opens the picture full screen in ForumImageFragment.
 */
public class PhotoWallGrid_Fragment extends Fragment implements ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    private View view;
    private GridView gv_photos;
    /**
     * Replaced on each showPhotos call; positions in the click handler match it because the
     * adapter is built on the same list.
     */
    private ArrayList<PhotoG> photos;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photo_wall_grid, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(R.string.post_photo);

        gv_photos = (GridView) view.findViewById(R.id.pwg_gv_photos);
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Bundle bundle = new Bundle();
                // The URL and ID of the tapped photo are what ForumImageFragment receives.
                bundle.putString("IMAGEPATH", photos.get(position).url);
                bundle.putString("MEDIAID", photos.get(position).id);
                ForumImageFragment image = new ForumImageFragment();
                image.setArguments(bundle);
                activity.util.startFragment(PhotoWallGrid_Fragment.this, image, "mforumImageFragment", true);
            }
        });
        branding(view);
        // Stored photos are shown before any fetch, so the grid is filled even offline.
        showPhotos();
        // The task reports only a fetch that succeeded; then the grid shows the wall's new photos too.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            // Without a network the task is not started and the grid keeps what the database
            // already held.
            new PhotoGalleryTask(m_activity, null, activity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    // Rereads the database and rebuilds the adapter rather than adding to the old
                    // list.
                    showPhotos();
                }
            }, true).execute(activity.util.currentevents.eventID, activity.util.currentevents.eventID);
        }
        return view;
    }

    private void showPhotos() {
        activity.databaseHandler.open();
        photos = activity.databaseHandler.getAllPhotoByUserId(activity.util.user.userID,
                activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        // The layout resource is 0 because getView builds its own ImageView and never inflates
        // one.
        gv_photos.setAdapter(new ArrayAdapter<PhotoG>(m_activity, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are the ImageViews created below, so the cast holds.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(m_activity);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The row height is a third of the grid's width when the cell is first made,
                    // for example 300 px tall on a 900 px wide grid.
                    image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            parent.getWidth() / 3));
                }
                // The caption becomes the image's content description for accessibility services.
                image.setContentDescription(getItem(position).caption);
                activity.imageloader.displayImage(getItem(position).url, image, activity.options);
                return image;
            }
        });
        // Each call sets the empty message from the list just read, hiding it again when photos
        // appear.
        view.findViewById(R.id.pwg_tv_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void branding(View view) {
        ((TextView) view.findViewById(R.id.pwg_tv_empty)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
