/*
 * Finds one announcement by scanning all announcements of the current event for the signed-in
 * user, passing null when nobody is signed in. It fills the title, the formatted date and time,
 * and the description from that announcement. When nothing matches, the layout's views are left as
 * inflated and only branding is applied.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.Announcement;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The announcement "ANNOUNCEMENTID": its title, date and time, and its text with links.
 */
public class AnnouncementDetail_Fragment extends Fragment implements ChangeBrand {

    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement_detail, container, false);
        activity = (MainHome_Activity) getActivity();
        String id = getArguments() != null ? getArguments().getString("ANNOUNCEMENTID") : null;

        activity.databaseHandler.open();
        Announcement announcement = null;
        // The scan does not stop at a match, so if two rows share the ID the last one is shown. A
        // null ID matches nothing.
        for (Announcement a : activity.databaseHandler.getAllAnnouncement(activity.util.currentevents.eventID,
                activity.util.user == null ? null : activity.util.user.userID)) {
            if (a.instanceId != null && a.instanceId.equals(id))
                announcement = a;
        }
        activity.databaseHandler.close();

        // With a null time only the date is passed on, with the trailing space trimmed away. A
        // blank date leaves the time view untouched.
        if (announcement != null) {
            ((TextView) view.findViewById(R.id.announcementdetail_title)).setText(Html.fromHtml(
                    announcement.title == null ? "" : announcement.title));
            // Stored as "yyyy-MM-dd" and "HH:mm:ss", shown as on the home screen: "Mar 5, 2018, 2:05 PM".
            if (!UtilClass.isNullOrBlank(announcement.date))
                ((TextView) view.findViewById(R.id.announcementdetail_time)).setText(UtilClass.convertDateformat(
                        (announcement.date + " " + (announcement.time == null ? "" : announcement.time)).trim(),
                        "yyyy-MM-dd HH:mm:ss", "MMM d, yyyy, h:mm a"));
            TextView description = (TextView) view.findViewById(R.id.announcementdetail_description);
            // Plain URLs in the description are turned into links before the HTML is parsed.
            // LinkMovementMethod is what makes those links respond to taps.
            description.setText(Html.fromHtml(UtilClass.addAutoLink(announcement.description)));
            description.setMovementMethod(LinkMovementMethod.getInstance());
        }
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.announcementdetail_title);
        activity.brandTitleBar(title);
    }
}
