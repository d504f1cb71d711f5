/*
 * Shows the chosen file type as the title, along with its banner image. The image is loaded with
 * the activity's shared loader only when a path is set. The Download button hands over to
 * CSVDownloadScreenFragment, in the tablet detail pane on a tablet and through the normal fragment
 * stack otherwise. Both values are read from static fields on UtilClass, so this fragment keeps
 * none of its own.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The splash image of the chosen CSV file (UtilClass.defaultCSVImagePath) with a Download button
 * that opens CSVDownloadScreenFragment.
 */
public class CSVDownladBannerScreenFragment extends Fragment implements ChangeBrand, View.OnClickListener {

    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_csv_banner, container, false);
        activity = (MainHome_Activity) getActivity();
        ((TextView) view.findViewById(R.id.csvbanner_title)).setText(UtilClass.CSVFileType);
        ImageView banner = (ImageView) view.findViewById(R.id.csvbanner_image);
        // With a blank path the image view keeps whatever the layout gives it.
        if (!UtilClass.isNullOrBlank(UtilClass.defaultCSVImagePath))
            activity.imageloader.displayImage(UtilClass.defaultCSVImagePath, banner, activity.options);
        view.findViewById(R.id.csvbanner_download).setOnClickListener(this);
        branding(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new download fragment is built on every click. Its path starts null, so it begins a
        // fresh download when its view is first created.
        CSVDownloadScreenFragment download = new CSVDownloadScreenFragment();
        if (activity.util.isTablet)
            activity.util.startTabletDetailsFragment(activity, download, "mCSVDownloadScreenFragment", true, true);
        else
            activity.util.startFragment(this, download, "mCSVDownloadScreenFragment");
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.csvbanner_title);
        activity.brandTitleBar(title);
        // The Download button's background uses the event's font colour.
        view.findViewById(R.id.csvbanner_download).setBackgroundColor(activity.util.currentevents.Branding.getFont());
    }
}
