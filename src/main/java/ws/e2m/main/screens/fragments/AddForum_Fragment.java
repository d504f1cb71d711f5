/*
 * Shows a form for starting a new forum topic and posts it to the server. On submit, onClick
 * checks that the title and description are not blank and that the network is available, then
 * builds a JSON body. It sends that body, together with the access token of a logged-in user,
 * through Forum_Comment_AddTask. The callback reacts only while the fragment is still added: on
 * success it records analytics, shows a toast and goes back, and otherwise it shows the server's
 * message. branding colours the header, the title area, the labels and the submit button from the
 * current event's Branding.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.Forum_Comment_AddTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * @Description This Fragment is for add new forum screen
 */
public class AddForum_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

    Button btn_submit;

    /**
     * m_activity is set in onAttach and activity is set in onCreateView, and both point at the
     * host. onClick uses both, so clicks depend on the view having been created first.
     */
    Activity m_activity;
    MainHome_Activity activity;
    private ImageView homebtn;
    private InputMethodManager imm;
    EditText et_title, et_comment;

    String noteMsg = null;

    UtilClass util = UtilClass.getInstance();

    private TextView tv_taplink, tv_webview;
    private TextView txt_topHeading;

    /**
     * Keeps the host only when the context is an Activity; otherwise m_activity stays null, and
     * the keyboard setup in onCreateView receives null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen name as the current event's eventName plus a fixed suffix. The cast
        // fails with ClassCastException if the host is not MainHome_Activity.
        MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()), ((MainHome_Activity) getActivity()).util.currentevents.eventName + ":Start new forum");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_forum, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        // Reads the static side-menu flag each time the view is built, so the home button follows
        // the current setting.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(getResources().getString(R.string.forum_addNew_title));

        activity = (MainHome_Activity) getActivity();

        // On tablets the fragment's own header is hidden; branding still colours it later.
        if (activity.util.isTablet) {

            RelativeLayout header = (RelativeLayout) view.findViewById(R.id.include_header);
            header.setVisibility(View.GONE);

        }

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        et_title = (EditText) view.findViewById(R.id.et_title);
        et_comment = (EditText) view.findViewById(R.id.et_comment);

        tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) view.findViewById(R.id.tv_webview);

        // Reports the screen name here as well as in onCreate, so every view creation also records
        // it.
        MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()), ((MainHome_Activity) getActivity()).util.currentevents.eventName + ":Start new forum");
        // Runs after all the lookups and needs the header, title container, labels and submit
        // button to exist in add_forum.
        branding(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // Hides the keyboard before any button is handled. getCurrentFocus may return null, so the
        // check prevents a null window token lookup.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        switch (v.getId()) {
            case R.id.btn_submit:

                // Checks the title before the description and trims both, so an input of "   "
                // counts as empty and shows the matching toast.
                if (et_title.getText().toString().trim().length() == 0) {

                    Toast.makeText(getActivity(), R.string.pls_enter_title, Toast.LENGTH_SHORT).show();

                } else if (et_comment.getText().toString().trim().length() == 0) {

                    Toast.makeText(getActivity(), R.string.pls_enter_desc, Toast.LENGTH_SHORT).show();

                } else {

                    // Offline devices get a toast and no request is built.
                    if (UtilClass.isNetworkAvailable(activity)) {

                        // Formats the device's current local time with a 24-hour clock in the
                        // default time zone.
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateCurrent = dateFormat1.format(new Date(System.currentTimeMillis()));

                        JSONObject jobjctObj = new JSONObject();
                        try {
                            // The ID is sent as the string "0". If there is no user, OwnerId
                            // receives null, which in Android's JSONObject.put removes the key
                            // instead of storing a JSON null.
                            jobjctObj.put("ID", "0");
                            jobjctObj.put("Topic", et_title.getText().toString().trim());
                            jobjctObj.put("Description", et_comment.getText().toString().trim());
                            jobjctObj.put("OwnerId", activity.util.user != null ? activity.util.user.userID : null);
                            jobjctObj.put("DateTime", dateCurrent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The token is loaded only for a user with a non-blank userID; guests send
                        // a null token.
                        String accessToken = null;
                        if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID))
                            accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

                        // Runs with the JSON text, the string "1" and the current event ID as
                        // execute arguments.
                        new Forum_Comment_AddTask(activity, null, accessToken, new CompleteTask() {

                            @Override
                            public void completeTask(Object result) {
                                // The callback can arrive after the user has left the screen;
                                // isAdded prevents getActivity returning null below.
                                if (isAdded()) {
                                    if (result instanceof ParseForum) {
                                        ParseForum parseobj = (ParseForum) result;
                                        // A statusCode of "1", compared case-insensitively, is
                                        // treated as success; statusCode must be non-null here.
                                        if (parseobj.statusCode.equalsIgnoreCase("1")) {
                                            MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()), UtilClass.CURRENT_EVENT_NAME_GA + "-Forum added successfully for ");
                                            if (!UtilClass.isNullOrBlank(et_comment.getText().toString())) {
                                                String label = "";
                                                if (et_comment.getText().toString().length() >= 100) {
                                                    label = et_comment.getText().toString().substring(0, 100);
                                                }
                                                MyApplication.setGATracking(getActivity(), "Social Wall", label, "Posted", null);
                                            }
                                            Toast.makeText(getActivity(), R.string.add_forum, Toast.LENGTH_SHORT).show();
                                            // Going back closes this form once the post has
                                            // succeeded.
                                            getActivity().onBackPressed();
                                        } else {
                                            // A failure with a blank message gives no feedback at
                                            // all.
                                            if (!UtilClass.isNullOrBlank(parseobj.message))
                                                Toast.makeText(activity, parseobj.message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        }).execute(jobjctObj.toString(), "1", activity.util.currentevents.eventID);

                    } else {
                        Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
                    }
                }

                break;

            // Opens or closes the side menu through the host that was captured in onAttach.
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();

                break;
            default:
                break;
        }

    }

    /**
     * The header background uses the top-bar colour, while the title container, both labels and
     * the submit button use the font colour.
     */
    @Override
    public void branding(View view) {
        RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        TextView tv_title_label = (TextView) view.findViewById(R.id.tv_title_label);
        tv_title_label.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_description_title = (TextView) view.findViewById(R.id.tv_description_title);
        tv_description_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
    }

    /**
     * Clears the support library's child fragment manager so a re-attached fragment does not reuse a stale one.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field cdm = Fragment.class.getDeclaredField("mChildFragmentManager");
            cdm.setAccessible(true);
            cdm.set(this, null);
        } catch (NoSuchFieldException e) {
            // Reflection failures are rethrown as unchecked exceptions, so a support library
            // without this field crashes on detach rather than continuing silently.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
}
