/*
 * Shows the event game's leaderboard or the signed-in user's own points, switched by two tab
 * labels. When the network is available GamesLeaderBoardTask refreshes the stored data first and
 * the tab is drawn when it completes; offline the tab is drawn at once from stored data. setTab
 * re-reads the database and rebuilds the list each time it is called, and bolds the chosen label.
 * Only tabs 1 (leaders) and 3 (user's points) are used.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.GamesLeaderBoardTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameAchievmentUserActions;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The event game's leaderboard and the signed-in user's own points by action, refreshed from the
 * server when online. The SELTAB argument "3" opens on the user's points, any other value on the
 * leaderboard.
 */
public class Games_LeaderboardFragment extends Fragment implements View.OnClickListener, ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    private TextView tv_leaders, tv_my_points, tv_empty;
    private ListView lv_list;
    /**
     * Tab 1 is the default; only "3" in SELTAB changes it before the first draw.
     */
    private int selectedTab = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_games_leaderboard, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        tv_leaders = (TextView) view.findViewById(R.id.gl_tv_leaders);
        tv_my_points = (TextView) view.findViewById(R.id.gl_tv_my_points);
        tv_empty = (TextView) view.findViewById(R.id.gl_tv_empty);
        lv_list = (ListView) view.findViewById(R.id.gl_lv_list);
        tv_leaders.setOnClickListener(this);
        tv_my_points.setOnClickListener(this);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(R.string.gl_leaders);
        if (getArguments() != null && "3".equals(getArguments().getString("SELTAB"))) {
            selectedTab = 3;
        }
        // Branding runs before any data is loaded because it only colours the two tab labels.
        branding(view);

        // While online the list stays empty until the refresh ends; isAdded skips drawing if the
        // fragment has gone by then.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            new GamesLeaderBoardTask(m_activity,
                    activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()),
                    activity.databaseHandler, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            if (isAdded()) {
                                setTab(selectedTab);
                            }
                        }
                    }).execute();
        } else {
            setTab(selectedTab);
        }
        return view;
    }

    /** 3 lists the user's points by action, any other tab the leaders by score. */
    void setTab(int tab) {
        selectedTab = tab;
        // The chosen tab's label is bold and the other normal.
        tv_leaders.setTypeface(null, tab == 3 ? Typeface.NORMAL : Typeface.BOLD);
        tv_my_points.setTypeface(null, tab == 3 ? Typeface.BOLD : Typeface.NORMAL);
        String eventID = activity.util.currentevents.eventID;
        ArrayList<String> rows = new ArrayList<String>();
        activity.databaseHandler.open();
        if (tab == 3) {
            for (GameAchievmentUserActions action : activity.databaseHandler.getAllGameAchievmentUserActions(eventID)) {
                // Each action row reads "name (count)" with its points on a second line.
                rows.add(action.name + " (" + action.count + ")\n" + getString(R.string.gl_points, action.score));
            }
        } else {
            ArrayList<GameLeader> leaders = activity.databaseHandler.getAllGameLeader(eventID);
            for (int i = 0; i < leaders.size(); i++) {
                // Rank comes from list position in the order getAllGameLeader returns, so the
                // first leader reads "1. " followed by the name.
                rows.add((i + 1) + ". " + leaders.get(i).UserName + "\n"
                        + getString(R.string.gl_points, leaders.get(i).TotalScore));
            }
        }
        activity.databaseHandler.close();
        lv_list.setAdapter(new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_1, rows));
        // The empty label is set both ways, so switching from an empty tab to a full one hides it
        // again.
        tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gl_tv_leaders:
                setTab(1);
                break;
            case R.id.gl_tv_my_points:
                setTab(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void branding(View view) {
        // Both tab labels take the header bar colour as their background.
        tv_leaders.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        tv_my_points.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
    }
}
