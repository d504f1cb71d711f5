/*
 * Builds a post composer inside MainHome_Activity: the user types a message, can insert an "@"
 * mention from a fixed suggestion list, can attach a photo from the camera or a gallery screen,
 * and sends the text through Forum_Comment_AddTask. onAttach stores the host activity, which every
 * later step uses. onResume hides the activity's banner, header and footer, forces a
 * non-fullscreen window and raises the keyboard; onPause restores fullscreen and onDetach restores
 * the bars. Picked photos come back through onActivityResult and are only previewed in
 * iv_captured, while the send request carries the text.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AtAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.Forum_Comment_AddTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SocialFeedOpenGalleryActivity;
import ws.e2m.main.uielements.ImageDraweeView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SocialFeedShare_Fragment extends Fragment implements OnClickListener, ChangeBrand {

    /**
     * Host activity saved in onAttach; onCreateView, the lifecycle methods and the click handlers
     * cast it to MainHome_Activity, so hosting this fragment in any other activity throws a
     * ClassCastException.
     */
    Activity m_activity;

    private View view;

    /**
     * Activity-level views, not part of this fragment's layout; they are looked up on m_activity
     * so onResume can hide them and onDetach can show them again.
     */
    private RelativeLayout include_banner;
    private RelativeLayout include_header;

    private ImageView iv_arrow;
    private ImageView iv_at;
    private ImageView iv_hash;
    private ImageView iv_twitter;
    private ImageView iv_camera;
    private ImageDraweeView iv_captured;

    private RelativeLayout rl_captured;
    private ImageView iv_facebook;
    private RecyclerView mRecyclerView;
    private List<SocialFeedModel> mSocialFeedModels;
    private AtAdapter mAtAdapter;
    private AtAdapter.ClickListener clickListener;
    private EditText et_post_ideas;
    private DataBaseHandler dbHandler;

    /**
     * Request codes that onActivityResult compares to tell a camera result from a gallery result,
     * so the two values must stay different.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1999;

    private Dialog pDialog;

    private UtilClass util = UtilClass.getInstance();
    /**
     * Path of the last photo found in the media store after a camera capture; it starts empty and
     * is not reset between captures.
     */
    private String imagePath = "";

    /**
     * Image loader settings: the same placeholder is shown while loading, for an empty URI and on
     * failure, and loaded images are cached both in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
            .showImageOnLoading(R.drawable.default_placeholder).showImageForEmptyUri(R.drawable.default_placeholder)
            .showImageOnFail(R.drawable.default_placeholder).cacheOnDisk(true).cacheInMemory(true).build();

    public interface IBackPressed {
        public void onBackPressed();
    }

    @Override
    public void onAttach(Activity m_activity) {
        super.onAttach(m_activity);
        this.m_activity = m_activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.social_feed_share, container, false);

        // Looked up on the activity rather than on view because banner and header live in the
        // activity layout; this relies on onAttach having stored m_activity, which the fragment
        // lifecycle runs before onCreateView.
        include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
        include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(m_activity));

        // Selecting a suggestion replaces the whole message with the chosen name, not just the "@"
        // inserted by iv_at, and hides the list again; the position argument is not used.
        clickListener = new AtAdapter.ClickListener() {

            @Override
            public void onAdapterItemClick(int position, String name) {

                SpannableString spannableString = new SpannableString(name);
                // The background colour covers every character of the name: for a 5-character name
                // the span runs from 0 to 5, end exclusive, with 0 passed as the span flags.
                spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.RoyalBlue)), 0, name.length(), 0);
                et_post_ideas.setText(spannableString, TextView.BufferType.SPANNABLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        };

        et_post_ideas = (EditText) view.findViewById(R.id.et_post_ideas);
        rl_captured = (RelativeLayout) view.findViewById(R.id.rl_captured);

        iv_camera = (ImageView) view.findViewById(R.id.iv_camera);
        iv_captured = (ImageDraweeView) view.findViewById(R.id.iv_captured);
        iv_at = (ImageView) view.findViewById(R.id.iv_at);
        iv_hash = (ImageView) view.findViewById(R.id.iv_hash);
        iv_facebook = (ImageView) view.findViewById(R.id.iv_facebook);
        iv_twitter = (ImageView) view.findViewById(R.id.iv_twitter);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

        iv_camera.setOnClickListener(this);
        iv_at.setOnClickListener(this);
        iv_hash.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);

        // initControl must run after mRecyclerView and clickListener are assigned, because
        // initSocialFeedList hands both to the adapter it creates.
        initControl();

        // branding tints iv_camera, so it has to follow the findViewById calls above.
        branding(view);

        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Photo Wall");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window leaves fullscreen while composing; onPause performs the inverse pair of flag
        // changes, so the two methods must stay in step.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // onDetach makes banner, header and footer visible again.
        include_banner.setVisibility(View.GONE);
        include_header.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
        // disable touch sliding of the side menu while composing
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        // Focus and the keyboard request are posted to the view's queue so they run once the view
        // is attached and laid out; SHOW_IMPLICIT asks for the keyboard without forcing it.
        et_post_ideas.post(new Runnable() {
            @Override
            public void run() {
                et_post_ideas.requestFocus();
                InputMethodManager imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_post_ideas, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Restores fullscreen whenever the fragment leaves the foreground, undoing the flag
        // changes made in onResume.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Because this happens in onDetach and not onPause, the bars stay hidden while the
        // fragment is merely paused but still attached.
        include_banner.setVisibility(View.VISIBLE);
        include_header.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);

        // Clears the support Fragment's private mChildFragmentManager field by reflection so the
        // detached instance keeps no child fragment manager; if the field is missing or
        // inaccessible in the support library in use, the checked exception is rethrown unchecked
        // and detaching crashes.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Photo source chooser, built fresh on every camera-icon tap and stored in pDialog so each
     * option's handler can dismiss it before acting.
     */
    protected void openDialog() {
        pDialog = new Dialog(m_activity);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.layout_popup);
        pDialog.setCancelable(true);
        pDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);

        TextView tv_camera = (TextView) pDialog.findViewById(R.id.tv_camera);
        TextView tv_video = (TextView) pDialog.findViewById(R.id.tv_video);
        TextView tv_gallery = (TextView) pDialog.findViewById(R.id.tv_gallery);

        tv_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
                startCameraActivity();
            }
        });

        tv_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
            }
        });

        tv_gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();

                // SocialFeedOpenGalleryActivity has to return the chosen file path in the "URL"
                // extra, which onActivityResult reads for GALLERY_REQUEST.
                Intent intent = new Intent(m_activity, SocialFeedOpenGalleryActivity.class);
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        });

        Window window = pDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Dimming is switched off in two ways: the dim flag is cleared and dimAmount is set to 0.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = util.SCREEN_WIDTH;
        // The dialog spans the full screen width and nearly its full height, anchored to the
        // bottom; with SCREEN_HEIGHT 1920 the window is 1890 tall.
        wlp.height = util.SCREEN_HEIGHT - 30;

        // Plain assignment replaces every flag the window already had with FLAG_NOT_TOUCH_MODAL,
        // which lets touches outside the dialog reach the windows behind it.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(wlp);

        pDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        pDialog.show();
    }

    private void initControl() {
        initList();
        initSocialFeedList();
    }

    /**
     * The "@" suggestion list is built from four fixed SocialFeedModel entries, recreated on every
     * onCreateView.
     */
    private void initList() {

        mSocialFeedModels = new ArrayList<>();
        SocialFeedModel socialFeedModel = new SocialFeedModel("Example Support", "Locate an Acme dealer near you for your construction material requirements.", "LOCATE US");
        mSocialFeedModels.add(socialFeedModel);

        socialFeedModel = new SocialFeedModel("Sam Lowell", "Use the search facility to find an architect near you.", "HIRE A ARCHITECT");
        mSocialFeedModels.add(socialFeedModel);

        socialFeedModel = new SocialFeedModel("Chris Avery", "User-friendly search to locate a mason near you.", "CONNECT US");
        mSocialFeedModels.add(socialFeedModel);

        socialFeedModel = new SocialFeedModel("Dana Whitfield", "User-friendly search to locate a mason near you.", "CONNECT US");
        mSocialFeedModels.add(socialFeedModel);
    }

    private void initSocialFeedList() {

        // Wiring the adapter to clickListener means a tapped row reaches onAdapterItemClick with
        // its name.
        mAtAdapter = new AtAdapter(m_activity, mSocialFeedModels);
        mRecyclerView.setAdapter(mAtAdapter);
        mAtAdapter.setAdapterItemClickListener(clickListener);
    }

    /**
     * Only iv_camera, iv_at and iv_arrow have their own cases. The other registered icons fall to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                openDialog();
                break;

            case R.id.iv_at:
                // Replaces whatever was typed with a lone "@" and reveals the suggestion list;
                // picking an entry then overwrites the text again.
                et_post_ideas.setText("@");
                mRecyclerView.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_arrow:
                // Blank or whitespace-only text shows a toast and sends nothing; for "   " the
                // trimmed length is 0.
                if (et_post_ideas.getText().toString().trim().length() == 0) {
                    Toast.makeText(m_activity, R.string.pls_enter_msg, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Posted as a wall topic, which the profile's wall lists; no task uploads the picture.
                JSONObject post = new JSONObject();
                try {
                    // The JSON body holds ID "0", the trimmed text as Topic, the logged-in user's
                    // id, and the current time as year-month-day hour:minute:second on a 24-hour
                    // clock in the device's default locale and time zone.
                    post.put("ID", "0").put("Topic", et_post_ideas.getText().toString().trim())
                            .put("OwnerId", util.user.userID)
                            .put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the serialized post, the literal "1" and the current event's id, with the
                // access token stored at login; the second constructor argument is null.
                new Forum_Comment_AddTask(m_activity, null, ((MainHome_Activity) m_activity).pref
                        .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        // isAdded keeps the callback from touching the activity if the fragment
                        // was removed while the request ran; a null result shows nothing.
                        if (isAdded() && result != null) {
                            Toast.makeText(m_activity, ((ParseForum) result).message, Toast.LENGTH_SHORT).show();
                            // Only statusCode "1" closes the composer through the activity's back
                            // press; any other status shows the returned message and leaves the
                            // typed text in place for another attempt.
                            if ("1".equals(((ParseForum) result).statusCode))
                                m_activity.onBackPressed();
                        }
                    }
                }).execute(post.toString(), "1", util.currentevents.eventID);
                break;

            default:

        }
    }

    private void startCameraActivity() {
        try {

            // The capture intent carries no output URI, so the photo's location is not known here;
            // onActivityResult looks it up in the media store instead.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("crop", "true");
            cameraIntent.putExtra("aspectX", 1);
            cameraIntent.putExtra("aspectY", 1);
            cameraIntent.putExtra("outputX", 150);
            cameraIntent.putExtra("outputY", 150);
            cameraIntent.putExtra("scale", false);
            cameraIntent.putExtra("return-data", false);

            startActivityForResult(cameraIntent, CAMERA_REQUEST);

        } catch (ActivityNotFoundException anfe) {
            // Reached when no installed app handles ACTION_IMAGE_CAPTURE; any other failure is
            // only logged.
            Toast.makeText(m_activity, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // m_activity.RESULT_OK is the static Activity.RESULT_OK reached through an instance.
        if (requestCode == CAMERA_REQUEST && resultCode == m_activity.RESULT_OK) {

            // the captured photo is taken as the most recently added image in the media store
            String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};
            // Rows come back oldest first by DATE_ADDED, so moveToLast in the next step lands on
            // the newest image.
            Cursor cursor = m_activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATE_ADDED, null, MediaStore.Images.ImageColumns.DATE_ADDED + " ASC");

            // moveToLast returns false for an empty result, which leaves imagePath at its previous
            // value; that value is empty until the first capture whose path was found, and only
            // then does the toast below appear.
            if (cursor != null && cursor.moveToLast()) {
                imagePath = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))).toString();
            }
            // The cursor is closed whether or not a row was read.
            if (cursor != null) {
                cursor.close();
            }

            if (imagePath != null && imagePath.length() > 0) {
                try {
                    rl_captured.setVisibility(View.VISIBLE);
                    iv_captured.setImageURI(Uri.parse("file://" + imagePath));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(m_activity, "Unable to fetch photo select another resource to crop", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == GALLERY_REQUEST && resultCode == m_activity.RESULT_OK) {

            rl_captured.setVisibility(View.VISIBLE);
            // The gallery path is shown directly, without the empty check applied to the camera
            // path.
            iv_captured.setImageURI(Uri.parse("file://" + data.getStringExtra("URL")));
        }
    }

    @Override
    public void branding(View v) {
        // Tints the camera icon with the current event's branding icon colour, taken from the host
        // activity's UtilClass.
        iv_camera.setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
    }

}
