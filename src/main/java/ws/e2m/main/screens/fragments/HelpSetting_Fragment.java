/*
 * Settings screen with two actions: a manual data refresh and a link to help. onCreateView reads
 * the header caption from the database and hides the header on tablets. It also shows the
 * last-update time stored in preferences under the event ID. The update button runs EventTask, and
 * that task's completion starts GenericDataDownloadTask. When the download completes, it saves a
 * new timestamp, refreshes the static side-menu flag from the event settings and updates the
 * label. Each completion step first checks isAdded() so it does nothing once the fragment is gone.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class HelpSetting_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    Activity m_activity;
    private ImageView homebtn;
    private Button btn_update, btn_help;

    private DataBaseHandler databaseHandler;

    private TextView tv_taplink;
    private TextView tv_webview;
    /**
     * The same object as m_activity, cast once. It is assigned in onCreateView, so onClick depends
     * on the view having been created.
     */
    MainHome_Activity activity;
    private TextView txt_topHeading;
    TextView tv_lastUpdate;
    /**
     * Null until the update button is pressed while a user with a non-blank ID is signed in. After
     * that it keeps its last value across presses.
     */
    String accessToken = null;
    /**
     * Set only when a user with a non-blank ID is signed in. Otherwise it keeps its previous
     * value, which is null on a fresh instance.
     */
    String userId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container,
                false);
        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);
        btn_update = (Button) view.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        btn_help = (Button) view.findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
        activity = ((MainHome_Activity) m_activity);
        databaseHandler = DataBaseHandler.getInstance(m_activity);
        // The database is opened only for the caption lookup and closed right after it.
        databaseHandler.open();
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID,
                String.valueOf(32)));
        databaseHandler.close();
        tv_lastUpdate = (TextView) view.findViewById(R.id.tv_lastUpdate);
        // On tablets the header block is hidden. branding still colours it but it stays invisible.
        if (activity.util.isTablet) {
            RelativeLayout rl_title_container = (RelativeLayout) view
                    .findViewById(R.id.include_header);
            rl_title_container.setVisibility(View.GONE);
        }

        tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) view.findViewById(R.id.tv_webview);

        // The event ID itself is the preference key. The update completion writes the formatted
        // timestamp under this same key.
        String lastUpdateDate = activity.pref.LoadPreferences(activity.util.currentevents.eventID);
        tv_lastUpdate.setText(lastUpdateDate);
        branding(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:

                if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                    userId = activity.util.user.userID;
                }

                // The stored access token is read only under the same signed-in check that sets
                // userId.
                if (((MainHome_Activity) m_activity).util.user != null &&
                        !UtilClass.isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
                    accessToken = ((MainHome_Activity) m_activity).pref
                            .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }
                // EventTask runs first. Its completion starts GenericDataDownloadTask with the
                // token, event ID and userId, so the two downloads run strictly one after the
                // other.
                EventTask task = new EventTask(activity, activity.databaseHandler, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            // If the fragment has been removed meanwhile, the second download is
                            // never started.
                            if (isAdded()) {
                                new GenericDataDownloadTask(activity, true,
                                        accessToken, activity.databaseHandler, activity.util.currentevents.eventID,
                                        userId, new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        // This guard keeps a late completion from touching
                                        // tv_lastUpdate or the preferences after the fragment has
                                        // left its activity.
                                        if (isAdded()) {
                                            // The pattern gives an abbreviated month name, an
                                            // unpadded day, a four-digit year and 12-hour time
                                            // with an AM/PM marker, formatted in the device's
                                            // default locale.
                                            SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:mm a");
                                            String timestamp = formatter.format(new Date(System.currentTimeMillis()));
                                            String isShowMenu = activity.databaseHandler.getSettingValuebyName("event_Menu_IsShowHumburger", activity.util.currentevents.eventID);
                                            // A blank or missing setting leaves the static flag
                                            // unchanged. Any value other than "true" (ignoring
                                            // case) turns the menu off. This screen's own home
                                            // button is not re-evaluated until its view is
                                            // recreated.
                                            if (!UtilClass.isNullOrBlank(isShowMenu)) {
                                                if (isShowMenu.equalsIgnoreCase("true")) {
                                                    UtilClass.isShowSlidingSideMenu = true;
                                                } else {
                                                    UtilClass.isShowSlidingSideMenu = false;
                                                }
                                            }
                                            // The timestamp is saved under the event ID, so
                                            // onCreateView shows it the next time this screen
                                            // opens for the same event.
                                            activity.pref.SavePreferences(activity.util.currentevents.eventID, String.valueOf(timestamp));
                                            tv_lastUpdate.setText(timestamp);
                                        }
                                    }
                                }).execute();
                            }
                        }
                    }, true, "");
                // userId may still be null here if no user is signed in.
                task.execute(userId, "", "", "", "0", "");

                break;
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();

                break;
            case R.id.btn_help:
                // Opens help in the tablet detail pane or as a pushed fragment. Unlike the
                // attendee list, it does not clear the back stack first.
                Help_Fragment help = new Help_Fragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), help,
                            "help_fragment", true, true);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(((MainHome_Activity) m_activity), help, "help_fragment");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void branding(View view) {
        // Uses the same colour scheme as the other screens: the top-bar colour for the header, and
        // the font colour as the background of the title container, the title, and both buttons.
        RelativeLayout Header_panel = (RelativeLayout) view.findViewById(R.id.include_header);
        Header_panel.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        RelativeLayout rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        Button btn_update = (Button) view.findViewById(R.id.btn_update);
        btn_update.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        Button btn_help = (Button) view.findViewById(R.id.btn_help);
        btn_help.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child manager field after detach. If the field
            // cannot be found or set, this throws an unchecked exception.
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
