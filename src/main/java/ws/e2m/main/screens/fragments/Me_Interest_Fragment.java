/*
 * Lists the signed-in user's matchmaking keywords grouped by category. It reads the user's own
 * keyword string from the database and splits it on commas. It then asks the database for the
 * matching categories with their headers and hands them to MatchMakingCatAdapter. An empty-state
 * message is shown when the adapter has no rows. The activity captured in onAttach is cast and
 * used throughout, relying on onAttach running before onCreateView.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MatchMakingCatAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The signed-in user's matchmaking keywords, by category, as MyProfile_Fragment's tags tab reads
 * them.
 */
public class Me_Interest_Fragment extends Fragment implements ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach because onCreateView and branding use it, both directly and cast to
        // MainHome_Activity.
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_interest, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(R.string.mi_title);

        String eventID = activity.util.currentevents.eventID;
        // The user ID comes from the current event record and is passed twice to the keyword
        // lookup.
        String userID = activity.util.currentevents.userId;
        activity.databaseHandler.open();
        ArrayList<MatchingAttendees> mySelf = activity.databaseHandler.getMySelfForKeywords(eventID, userID, userID);
        ArrayList<String> keywords = new ArrayList<String>();
        // An empty result or a null keyword string leaves the keyword list empty, and the category
        // query then runs with no keywords.
        if (!mySelf.isEmpty() && mySelf.get(0).keywords != null) {
            // The regex also strips whitespace around each comma, so "a , b,c" becomes ["a", "b",
            // "c"].
            keywords.addAll(Arrays.asList(mySelf.get(0).keywords.split("\\s*,\\s*")));
        }
        List<Pair<String, List<MatchCategoryCollection>>> interests = activity.databaseHandler
                .getMatchedAllAttendeeCatWithHeader(eventID, keywords);
        activity.databaseHandler.close();

        MatchMakingCatAdapter adapter = new MatchMakingCatAdapter(this, interests, null);
        ((ListView) view.findViewById(R.id.mi_lv_interests)).setAdapter(adapter);
        // The empty message is only ever made visible here; each call inflates a fresh view, so no
        // earlier state needs hiding.
        if (adapter.getCount() == 0) {
            view.findViewById(R.id.mi_tv_empty).setVisibility(View.VISIBLE);
        }
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        ((TextView) view.findViewById(R.id.mi_tv_empty)).setTextColor(activity.util.currentevents.Branding.getFont());
    }
}
