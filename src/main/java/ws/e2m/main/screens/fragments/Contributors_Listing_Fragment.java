/*
 * Lists the event's contributors from the local database and opens a chosen person's posts. Names
 * and user IDs fill two parallel lists in one loop, so a row's position indexes its user ID. A tap
 * passes that ID as USERID to SocialWall_Fragment, which opens in the details pane on tablets or
 * replaces this screen on phones. With no contributors an empty label is shown.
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

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The people who have posted on the social wall, by name as the event sorts attendees. A tap shows that person's posts in
 * SocialWall_Fragment, in the details pane on tablets.
 */
public class Contributors_Listing_Fragment extends Fragment implements ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    /**
     * Index i here belongs to row i of the list; it is cleared at each onCreateView so a recreated
     * view does not append a second copy.
     */
    private final ArrayList<String> userIDs = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach because onCreateView casts it to MainHome_Activity.
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contributors_listing, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);

        ArrayList<String> names = new ArrayList<String>();
        userIDs.clear();
        activity.databaseHandler.open();
        for (Contributor contributor : activity.databaseHandler.getAllContributor(activity.util.currentevents.eventID)) {
            // Trimming drops the joining space when one part is blank, so first name "Ann" with an
            // empty last name shows "Ann".
            names.add((contributor.firstName + " " + contributor.lastName).trim());
            userIDs.add(contributor.userID);
        }
        activity.databaseHandler.close();
        ListView lv_contributors = (ListView) view.findViewById(R.id.cl_lv_contributors);
        lv_contributors.setAdapter(new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_1, names));
        lv_contributors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Bundle bundle = new Bundle();
                // Position is a valid index because the adapter's names and userIDs were filled in
                // the same order and length.
                bundle.putString("USERID", userIDs.get(position));
                SocialWall_Fragment posts = new SocialWall_Fragment();
                posts.setArguments(bundle);
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, posts, "mSocialWall_Fragment", true, false);
                } else {
                    activity.util.startFragment(Contributors_Listing_Fragment.this, posts, "mSocialWall_Fragment");
                }
            }
        });
        // The empty label is only ever made visible here, never hidden, so the layout's own state
        // covers the non-empty case.
        if (names.isEmpty()) {
            view.findViewById(R.id.cl_tv_empty).setVisibility(View.VISIBLE);
        }
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        ((TextView) view.findViewById(R.id.cl_tv_empty)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
