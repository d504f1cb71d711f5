/*
 * Shows the current event's forum topic list. When the view is created, it either syncs topics
 * from the server through ForumTask and then reads them from the local database, or, when coming
 * back from a detail or add screen, reads the database directly. populateListView sorts the topics
 * newest first by their "yyyy-MM-dd HH:mm" timestamps and binds them to a ForumAdapter. Tapping a
 * row opens ForumDetails_Fragment for that topic, and the add button opens AddForum_Fragment
 * through the activity's login dialog. The shared isDetailClick flag is set before leaving the
 * screen so the next onCreateView skips the network sync.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.ForumAdapter;
import ws.e2m.main.asynctask.ForumTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Forum_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
    Activity m_activity;
    private ImageView homebtn;
    private TextView tv_webview, tv_taplink;
    private ImageView iv_add_topic_btn;
    private TextView txt_topHeading;

    MainHome_Activity activity;

    /**
     * Used only by the sort in populateListView; dateTime strings that don't match this pattern
     * throw and are treated as equal.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    // for Updating forum details
    boolean isDetailClick = false;

    private ListView listview;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // m_activity stays null for a non-Activity context, and later casts of it in onCreateView
        // and onClick would then fail.
        if(context instanceof Activity){
            m_activity =(Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_fragment,container,
                false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        // The home button is shown only when the app-wide sliding side menu flag is on.
        if(UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        iv_add_topic_btn = (ImageView) view.findViewById(R.id.iv_add_topic_btn);
        iv_add_topic_btn.setVisibility(View.VISIBLE);

        iv_add_topic_btn.setOnClickListener(this);

        // The host must be a MainHome_Activity, or this cast throws; every later database, util
        // and preference access goes through it.
        activity = (MainHome_Activity) getActivity();

        // The database is opened just for this caption lookup and closed right after, the same
        // open/read/close pattern used for every read here.
        activity.databaseHandler.open();
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                String.valueOf(13)));
        activity.databaseHandler.close();

        View footerView = LayoutInflater.from(getActivity()).inflate( R.layout.footer, null );
        listview = (ListView) view.findViewById(R.id.lv_forumlist);
        //===========footer text and icon handling================
        tv_taplink = (TextView) footerView.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) footerView.findViewById(R.id.tv_webview);

        // Must run after inflation, since branding looks up the header views inside this view.
        branding(view);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem is read from the adapter, which holds the already sorted list, so the
                // position matches the row on screen.
                if(position>-1 ){
                    Forum forum = (Forum) listview. getAdapter().getItem(position);
                    if (forum != null) {
                        System.out.println("----------FORUM ID:-----"+forum.forumID);
                        // Set before navigating so that, when this same instance rebuilds its view
                        // on return, onCreateView reloads from the database instead of syncing
                        // again.
                        isDetailClick = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("TOPICID",forum.forumID);
                        ForumDetails_Fragment f3 = new ForumDetails_Fragment();
                        f3.setArguments(bundle);
                        // Tablets open the details in the tablet detail area; phones replace this
                        // fragment through startFragment.
                        if( ((MainHome_Activity) getActivity()).util.isTablet )
                            ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment(activity, f3, "ForumDetails_Fragment", true, true);
                        else
                            ((MainHome_Activity) getActivity()).util.startFragment(Forum_Fragment.this, f3, "ForumDetails_Fragment");
                    }
                }
            }
        });

        // The flag is consumed here, so only the first view creation after a navigation skips
        // init.
        if(isDetailClick){
            isDetailClick = false;
            populateListView();
        }else {
            init();
        }

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, UtilClass.CURRENT_EVENT_NAME_GA + "Forum List");

        return view;
    }

    private void init() {
        // When offline, no sync is attempted and the cached topics are shown as they are.
        if(UtilClass.isNetworkAvailable(activity)){

            activity.databaseHandler.open();
            // The last "FORUM" sync time for this event is passed to ForumTask as its fourth
            // argument.
            String lastSyncTime = activity.databaseHandler.getLastUpdateTime("FORUM", activity.util.currentevents.eventID, "0");
            activity.databaseHandler.close();
            // The token stays null for a missing user or a blank user ID, so the task then runs
            // without a login token.
            String token = null;
            if(activity.util.user != null) {
                if (!UtilClass.isNullOrBlank(activity.util.user.userID)) {
                    token = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name() );
                }
            }
            new ForumTask(activity, token, activity.databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                    // The task can finish after the fragment is detached; populateListView touches
                    // the activity and list view, so it runs only while the fragment is added.
                    if( isAdded() ) {
                        populateListView();
                    }
                }
            } ).execute( "20", "0", activity.util.currentevents.eventID, lastSyncTime );
        }else{
            populateListView();

        }
    }
    void populateListView(){

        activity.databaseHandler.open();
        // Reads all stored topics for the current event, sorted in memory below rather than by the
        // query.
        ArrayList<Forum> forumList = activity.databaseHandler.getAllForum(activity.util.currentevents.eventID, "0",false);
        activity.databaseHandler.close();
        if (forumList != null && !forumList.isEmpty()) {
            // newest first
            Collections.sort(forumList, new Comparator<Forum>() {

                @Override
                public int compare(Forum obj1, Forum obj2) {
                    // Returns obj2 versus obj1 so later times come first; for topics at 10:30 and
                    // 09:15 on the same day, comparing with obj1 = 10:30 gives a negative value,
                    // so 10:30 is listed first, while a blank or unparseable date gives 0.
                    int value = 0;
                    try {
                        if(obj1.dateTime!=null && obj1.dateTime.trim().length()>0
                                && obj2.dateTime!=null && obj2.dateTime.trim().length()>0){
                            Date obj1Date = sdf.parse(obj1.dateTime);
                            Date obj2Date = sdf.parse(obj2.dateTime);
                            value = obj2Date.compareTo(obj1Date);
                        }

                    } catch (Exception e) {

                        return value;
                    }
                    return value;
                }
            });
        }
        // A null result becomes an empty list, so the adapter shows no rows instead of failing.
        if (forumList == null) {
            forumList = new ArrayList<Forum>();
        }
        listview.setAdapter(new ForumAdapter(activity,android.R.layout.simple_list_item_1,forumList));

    }
    /**
     * Public entry point that rebuilds the list from the database without a network sync.
     */
    public void doUpdateForumList(){
        populateListView();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            case R.id.iv_add_topic_btn :
                ((MainHome_Activity) getActivity()).showLoginDialog(new ProcessTask() {
                    @Override
                    public void completeTask() {
                        isDetailClick = true;
                        AddForum_Fragment f4 = new AddForum_Fragment();
                        if( activity.util.isTablet )
                            activity.util.startTabletDetailsFragment((MainHome_Activity) getActivity(), f4, "AddForum_Fragment", true, true);
                        else
                            activity.util.startFragment(Forum_Fragment.this, f4, "AddForum_Fragment");
                    }
                } );
                break;
            default:
                break;
        }
    }

    @Override
    public void branding(View view) {
        RelativeLayout rl_top_header = (RelativeLayout) view.findViewById(R.id.include_header);
        // The event branding's top bar color colours the header, and its font color is used as the
        // title container's background.
        rl_top_header.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    /**
     * Clears the support library's child fragment manager reference when detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reaches a private support library field by name; if the field is absent the
            // exception is rethrown as a RuntimeException, so detach then crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
