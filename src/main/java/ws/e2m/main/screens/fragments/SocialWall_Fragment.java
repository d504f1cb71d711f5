/*
 * Lists one user's forum posts for the current event, newest first, and opens a post's details on
 * tap. The posts come from the activity's database handler, are filtered by user ID, sorted by
 * their dateTime text and turned into rows of title plus reformatted date. The posts field keeps
 * the same order as the adapter's rows, so a tapped position picks its post directly, whose
 * forumID goes to ForumDetails_Fragment as "TOPICID". onAttach must run before onCreateView, which
 * casts the stored activity to MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The social wall posts (forum topics) of the attendee in the USERID argument, or of the signed-in
 * user without one, newest first. A tap opens the post with its comments.
 */
public class SocialWall_Fragment extends Fragment implements ChangeBrand {

    /**
     * Set in onAttach; onCreateView casts it to MainHome_Activity, so the host must be that
     * activity.
     */
    Activity m_activity;
    MainHome_Activity activity;
    /**
     * Index i here is the post shown in row i of the list, which the click listener relies on.
     */
    private final ArrayList<Forum> posts = new ArrayList<Forum>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_wall, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        // A non-null "USERID" argument wins; with no arguments or no such key the signed-in user's
        // ID is used.
        String userID = getArguments() != null && getArguments().getString("USERID") != null
                ? getArguments().getString("USERID") : activity.util.user.userID;
        String eventID = activity.util.currentevents.eventID;

        // The database stays open only for the header caption and forum reads and is closed right
        // after them.
        activity.databaseHandler.open();
        ((TextView) m_activity.findViewById(R.id.txt_topHeading))
                .setText(activity.databaseHandler.getHeaderCaptionforList(eventID, String.valueOf(13)));
        // onCreateView can run again on the same fragment when its view is rebuilt, and this final
        // list would otherwise collect the posts twice.
        posts.clear();
        for (Forum forum : activity.databaseHandler.getAllForum(eventID, "0", false)) {
            // A null userID matches nothing, so the list stays empty; calling equals on userID
            // also tolerates posts with a null userID.
            if (userID != null && userID.equals(forum.userID)) {
                posts.add(forum);
            }
        }
        activity.databaseHandler.close();
        Collections.sort(posts, new Comparator<Forum>() {
            @Override
            public int compare(Forum a, Forum b) {
                // Descending text order, which is time order for a fixed-width format such as
                // "yyyy-MM-dd HH:mm": "2020-05-01 09:00" comes before "2020-04-30 18:00". A null
                // date becomes "null", which sorts above any digit and so comes first.
                return String.valueOf(b.dateTime).compareTo(String.valueOf(a.dateTime));
            }
        });

        ArrayList<String> rows = new ArrayList<String>();
        for (Forum post : posts) {
            // A blank date gives a title-only row; otherwise a second line holds the date
            // converted from "yyyy-MM-dd HH:mm" to the event's date format plus " HH:mm".
            rows.add(UtilClass.isNullOrBlank(post.dateTime) ? String.valueOf(post.title) : post.title + "\n"
                    + UtilClass.convertDateformat(post.dateTime, "yyyy-MM-dd HH:mm",
                    activity.util.currentevents.dateFormat + " HH:mm"));
        }
        ListView lv_posts = (ListView) view.findViewById(R.id.sw_lv_posts);
        lv_posts.setAdapter(new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_1, rows));
        lv_posts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Bundle bundle = new Bundle();
                // The list has no header views and rows were built in posts order, so position
                // indexes posts directly.
                bundle.putString("TOPICID", posts.get(position).forumID);
                ForumDetails_Fragment details = new ForumDetails_Fragment();
                details.setArguments(bundle);
                // On tablets the details open in the details pane; on phones they replace this
                // fragment.
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, details, "ForumDetails_Fragment", true, true);
                } else {
                    activity.util.startFragment(SocialWall_Fragment.this, details, "ForumDetails_Fragment");
                }
            }
        });
        // The empty-state text is only ever made visible here, never hidden.
        if (rows.isEmpty()) {
            view.findViewById(R.id.sw_tv_empty).setVisibility(View.VISIBLE);
        }
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        ((TextView) view.findViewById(R.id.sw_tv_empty)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
