/*
 * Shows and edits the signed-in attendee's own profile for the current event: photo, contact rows,
 * message and email switches, social links, counters and logout. onCreateView binds views, reads
 * settings and counts from DataBaseHandler and picks a tab; initDB then merges the stored user
 * with the attendee record, and init fills the views. Tab 1 shows the profile, tab 2 a keyword
 * list from MatchMakingCatAdapter. Photo changes run through the host activity, and
 * onActivityResult decodes the returned file into both image views, with cameraclick, taken and
 * isPicChanged carrying state between calls. The host must be MainHome_Activity, since most
 * methods cast m_activity to it.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MatchMakingCatAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MatchUserKeysCollectionTask;
import ws.e2m.main.asynctask.UserProfileUpdateTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.social.YammerPreference;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Serves as the click listener for every view that onCreateView wires with
 * setOnClickListener(this). It implements ChangeBrand through branding(), which applies the
 * event's top-bar and header-bar colours.
 */
public class MyProfile_Fragment extends Fragment implements
        OnClickListener, ChangeBrand {
    private TextView txt_noimg;
    private Dialog dview;
    private ImageLoader imageLoader;
    LinearLayout ll_social_link;
    private View vw_social;
    /**
     * cameraclick is true from the camera button until a successful result arrives. isPicChanged
     * becomes true after any successful camera or gallery result, and it makes setUserImage show
     * the local file at currentPath instead of downloading the URL.
     */
    private boolean cameraclick, firmDirty, isPicChanged, picDirty;
    private FrameLayout fl_image;
    private FrameLayout fl_txt;
    LinearLayout ll_myprofile_email;
    LinearLayout ll_myprofile_description;
    LinearLayout ll_myprofile_phone;
    /**
     * Set in onAttach and cast to MainHome_Activity throughout. Attaching this fragment to any
     * other activity therefore fails with a ClassCastException as early as onCreate.
     */
    Activity m_activity;
    /**
     * Filled in onCreateView from the event's game leaders; getUserScore scans it for the
     * signed-in user's score.
     */
    ArrayList<GameLeader> leaderList;
    private Button btn_logout;
    private TextView tv_chang_pass;
    private TextView txt_noimg_header;
    /**
     * The same object as m_activity, cast once in onCreateView. It is read there for database
     * settings and later for util.isTablet in the profile-image clicks.
     */
    MainHome_Activity activity;
    UtilClass utill = UtilClass.getInstance();
    /**
     * 1 shows the profile details and 2 the keyword list; setTab ignores any other value. As an
     * instance field it outlives view recreation, so a rebuilt view can reopen the last tab.
     */
    int selectedTab = 1;
    /**
     * Set when the arguments carry tabSeleted or when the edit button is pressed. While it is
     * true, onCreateView reuses selectedTab instead of forcing tab 1.
     */
    boolean isAnotherTab = false;
    private LinearLayout ll_myinfo;
    TextView btnCategory, btnDate;
    private ImageView editprofilebtn;
    private LinearLayout include_myprofile;
    private ImageView iv_myprofileimage, iv_myprofileimage_header;
    private ImageView iv_receive_messages;
    private ImageView iv_show_email;
    private String ImgUrl;
    private TextView tv_profile_name,tv_profile_name_header;
    private TextView tv_profile_desig,tv_profile_desig_header;
    private TextView tv_profile_company,tv_profile_company_header;
    private TextView tv_profile_phone;
    private TextView tv_email;
    WebView tv_description;
    private TextView tv_taplink;
    private RelativeLayout rl_receive_messages;
    private RelativeLayout rl_show_email;
    private ImageView iv_icon_linkedin, iv_icon_twitter, iv_icon_facebook;
    ProfileUser user;
    /**
     * Stays null until the first onCreateView copies getArguments() into it; later view
     * recreations read the same Bundle again.
     */
    Bundle bundle = null;
    private View vw_photowall_sep, vw_leaderboard_sep;
    private ImageView homebtn;
    /**
     * These mirror the two switches: isReceiveMessage is true when messaging is not disabled, and
     * isShowEmail is true when email is not disabled. init sets them from the user record, and the
     * update callback sets them only after a success reply.
     */
    boolean isReceiveMessage = false;
    boolean isShowEmail = false;
    private RelativeLayout bell_rell;
    private FrameLayout fl_image_header;
    private FrameLayout fl_txt_header;
    LinearLayout ll_social_info;
    private TextView tv_webview;
    LinearLayout ll_leaderboard_count;
    private TextView tv_leaderboard_point;
    private TextView tv_point, tv_point_header;
    private TextView tv_post, tv_post_header;
    private TextView tv_photo, tv_photo_header;
    LinearLayout ll_socialwall_count;
    private TextView tv_socialwall_point;
    LinearLayout ll_photowall_count;
    private TextView tv_photowall_point;
    ProgressBar spinner, spinner_header;
    private DataBaseHandler databaseHandler;
    /**
     * path is where the camera is asked to write its photo. currentPath is the file last decoded
     * into the image views, whether it came from the camera or from the gallery.
     */
    private String path = "";
    private String currentPath = "";
    /**
     * The bitmap shown on both image views after a local pick or onResume; setUserProfilePic
     * recycles it before decoding a new one.
     */
    private Bitmap bitmap;
    DisplayImageOptions options;
    LinearLayout ll_leaderboard_count_header;
    private TextView tv_leaderboard_point_header;
    LinearLayout ll_socialwall_count_header;
    private TextView tv_socialwall_point_header;
    LinearLayout ll_photowall_count_header;
    private TextView tv_photowall_point_header;
    /**
     * Text of the user's social-wall post count and photo count. Both are computed once per
     * onCreateView and shown in the body and header counters.
     */
    String social_count, photo_count;
    /**
     * Static, so its value is shared by every instance; it is set only on the setPic branch of
     * setUserProfilePic.
     */
    private static String mCurrentPhotoPath;
    private Bitmap rotatedBMP;
    /**
     * Set once a camera photo arrives and not cleared anywhere in this class. From then on,
     * setUserImage decodes currentPath rather than the URL for the rest of this instance's life.
     */
    private boolean taken;
    /**
     * EXIF orientation of the last picked file, defaulting to 1 when the tag is absent. If the
     * EXIF read throws, the previous value stays, and because the field is static that value is
     * shared across instances.
     */
    static int orientation;
    private LinearLayout ll_tabs;
    String socialLinks;
    public AppPreferences pref;


    @Override
    public void onAttach(Activity activity) {
        // Keeps the host for all later calls. onCreate already depends on it to initialise
        // ImageLoader, and the fragment lifecycle runs this first.
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display options shared by both profile image loads. An empty URI or a failed load shows
        // the no_speaker_attende drawable. Images are cached in memory and on disk, downsampled by
        // powers of two, decoded as RGB_565, rotated by EXIF and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // ImageLoader is a process-wide singleton; it is initialised here with the library's
        // default configuration built from the host activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(((MainHome_Activity) m_activity)));

    }

    private AmazingListView lstattendView;
    ScrollView scrollview;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.my_profile_layout, container,
                false);
        activity = ((MainHome_Activity) m_activity);

        lstattendView = (AmazingListView) view.findViewById(R.id.amazlv_attendelist);
        lstattendView.setScrollContainer(false);
        scrollview = (ScrollView) view.findViewById(R.id.scrollView);

        // The profile header is inflated against the list only for its layout params and then
        // added as a non-selectable header. It is added before the setAdapter call further down,
        // since older ListView versions reject headers added after an adapter is set.
        ViewGroup headergroup = (ViewGroup) inflater.inflate(
                R.layout.my_profile_header, lstattendView, false);
        lstattendView.addHeaderView(headergroup, null, false);

        // The home and edit buttons live in the host activity's shared top bar, not in this
        // fragment's view. Their visibility and listeners therefore outlive this screen, which is
        // why onStop hides the edit button again.
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        TextView txt_title = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_myprfl);

        ((MainHome_Activity) m_activity).setBackground(rl_main);

        editprofilebtn = (ImageView) m_activity.findViewById(R
                .id.btn_right);
        editprofilebtn.setVisibility(View.VISIBLE);
        editprofilebtn.setImageResource(R.drawable.edit_n);
        editprofilebtn.setOnClickListener(this);

        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        ll_myinfo = (LinearLayout) view.findViewById(R.id.ll_myinfo);

        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        // Both views are null-checked before wiring, so a layout without a logout button or
        // change-password link still loads without a NullPointerException.
        if (btn_logout != null)
            btn_logout.setOnClickListener(this);

        tv_chang_pass = (TextView) view.findViewById(R.id.tv_chang_pass);
        if (tv_chang_pass != null)
            tv_chang_pass.setOnClickListener(this);

        tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);

        tv_webview = (TextView) view.findViewById(R.id.tv_webview);

        tv_profile_name = (TextView) view.findViewById(R.id.tv_profile_name);
        tv_profile_name_header = (TextView) view.findViewById(R.id.tv_profile_name_header);
        tv_profile_desig = (TextView) view.findViewById(R.id.tv_profile_desig);
        tv_profile_desig_header = (TextView) view.findViewById(R.id.tv_profile_desig_header);

        tv_profile_company = (TextView) view
                .findViewById(R.id.tv_profile_company);
        tv_profile_company_header = (TextView) view
                .findViewById(R.id.tv_profile_company_header);

        tv_profile_phone = (TextView) view
                .findViewById(R.id.tv_profile_phone);


        tv_description = (WebView) view.findViewById(R.id.tv_description);
        //to make transparent
        tv_description.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // On Honeycomb and later a software layer is set first, but the LAYER_TYPE_NONE call just
        // after it replaces that setting, so the WebView ends up with no layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tv_description.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        tv_description.getSettings().setDefaultTextEncodingName("utf-8");
        tv_description.setLayerType(View.LAYER_TYPE_NONE, null);
        // The profile text is loaded with loadData in init; for anything that HTML references,
        // cached resources are preferred over the network.
        tv_description.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        tv_description.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);

        txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
        txt_noimg.setOnClickListener(this);
        txt_noimg_header = (TextView) view.findViewById(R.id.txt_noimg_header);
        txt_noimg_header.setOnClickListener(this);

        fl_image = (FrameLayout) view.findViewById(R.id.fl_image);
        fl_txt = (FrameLayout) view.findViewById(R.id.fl_txt);
        fl_image_header = (FrameLayout) view.findViewById(R.id.fl_image_header);
        fl_txt_header = (FrameLayout) view.findViewById(R.id.fl_txt_header);

        ll_social_link = (LinearLayout) view
                .findViewById(R.id.ll_social_link);

        vw_social = view.findViewById(R.id.vw_social);

        iv_icon_linkedin = (ImageView) view.findViewById(R.id.iv_icon_linkedin);
        iv_icon_linkedin.setOnClickListener(this);

        iv_icon_twitter = (ImageView) view.findViewById(R.id.iv_icon_twitter);
        iv_icon_twitter.setOnClickListener(this);

        iv_icon_facebook = (ImageView) view
                .findViewById(R.id.iv_icon_facebook);
        iv_icon_facebook.setOnClickListener(this);


        iv_receive_messages = (ImageView) view
                .findViewById(R.id.iv_receive_messages);
        iv_receive_messages.setOnClickListener(this);

        iv_show_email = (ImageView) view
                .findViewById(R.id.iv_show_email);
        iv_show_email.setOnClickListener(this);

        iv_myprofileimage = (ImageView) view.findViewById(R.id.iv_myprofileimage);
        iv_myprofileimage.setOnClickListener(this);
        iv_myprofileimage_header = (ImageView) view.findViewById(R.id.iv_myprofileimage_header);
        iv_myprofileimage_header.setOnClickListener(this);

        tv_profile_phone.setOnClickListener(this);

        ll_myprofile_description = (LinearLayout) view
                .findViewById(R.id.ll_myprofile_description);
        ll_myprofile_email = (LinearLayout) view
                .findViewById(R.id.ll_myprofile_email);
        ll_myprofile_email.setOnClickListener(this);
        ll_myprofile_phone = (LinearLayout) view
                .findViewById(R.id.ll_myprofile_phone);
        ll_myprofile_phone.setOnClickListener(this);

        btnDate = (TextView) view.findViewById(R.id.btnDate);
        // These back views and header buttons are fields declared further down. They must be
        // assigned here, before setTab and branding colour and toggle them later in this method.
        btnDateBackView = view.findViewById(R.id.btnDateBackView);

        btnDate_header = (TextView) view.findViewById(R.id.btnDate_header);
        btnDate_header.setOnClickListener(this);

        btnDateBackView_header = view.findViewById(R.id.btnDateBackView_header);


        btnCategory = (TextView) view.findViewById(R.id.btnCategory);
        btnCategory.setOnClickListener(this);

        btnCatBackView = view.findViewById(R.id.btnCatBackView);

        btnCategory_header = (TextView) view.findViewById(R.id.btnCategory_header);

        btnCatBackView_header = view.findViewById(R.id.btnCatBackView_header);


        ll_leaderboard_count = (LinearLayout) view.findViewById(R.id.ll_leaderboard_count);
        tv_leaderboard_point = (TextView) view.findViewById(R.id.tv_leaderboard_point);
        ll_leaderboard_count.setOnClickListener(this);
        ll_leaderboard_count_header = (LinearLayout) view.findViewById(R.id.ll_leaderboard_count_header);
        tv_leaderboard_point_header = (TextView) view.findViewById(R.id.tv_leaderboard_point_header);
        ll_leaderboard_count_header.setOnClickListener(this);

        ll_socialwall_count = (LinearLayout) view.findViewById(R.id.ll_socialwall_count);
        tv_socialwall_point = (TextView) view.findViewById(R.id.tv_socialwall_point);
        ll_socialwall_count.setOnClickListener(this);
        ll_socialwall_count_header = (LinearLayout) view.findViewById(R.id.ll_socialwall_count_header);
        tv_socialwall_point_header = (TextView) view.findViewById(R.id.tv_socialwall_point_header);
        ll_socialwall_count_header.setOnClickListener(this);

        ll_photowall_count = (LinearLayout) view.findViewById(R.id.ll_photowall_count);
        tv_photowall_point = (TextView) view.findViewById(R.id.tv_photowall_point);
        ll_photowall_count.setOnClickListener(this);
        ll_photowall_count_header = (LinearLayout) view.findViewById(R.id.ll_photowall_count_header);
        tv_photowall_point_header = (TextView) view.findViewById(R.id.tv_photowall_point_header);
        ll_photowall_count_header.setOnClickListener(this);

        tv_point = (TextView) view.findViewById(R.id.tv_point);
        tv_post = (TextView) view.findViewById(R.id.tv_post);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_point_header = (TextView) view.findViewById(R.id.tv_point_header);
        tv_post_header = (TextView) view.findViewById(R.id.tv_post_header);
        tv_photo_header = (TextView) view.findViewById(R.id.tv_photo_header);
        ll_tabs = (LinearLayout) view.findViewById(R.id.ll_tabs);
        include_myprofile = (LinearLayout) view.findViewById(R.id.include_myprofile);

        // tabs are shown only when matchmaking is enabled
        if (activity.databaseHandler.getSettingValuebyName(String.valueOf("mtch_enabled"), activity.util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
            ll_tabs.setVisibility(View.VISIBLE);
        } else {
            ll_tabs.setVisibility(View.GONE);
        }

        rl_receive_messages = (RelativeLayout) view
                .findViewById(R.id.rl_receive_messages);

        rl_show_email = (RelativeLayout) view
                .findViewById(R.id.rl_show_email);

        vw_leaderboard_sep = view.findViewById(R.id.vw_leaderboard_sep);
        vw_photowall_sep = view.findViewById(R.id.vw_photowall_sep);

        // All three counters and both separators start hidden; the checks below reveal only what
        // the event's menu enables.
        ll_leaderboard_count.setVisibility(View.GONE);
        ll_socialwall_count.setVisibility(View.GONE);
        ll_photowall_count.setVisibility(View.GONE);

        vw_leaderboard_sep.setVisibility(View.GONE);
        vw_photowall_sep.setVisibility(View.GONE);
        // iSepVal counts the counters already shown, so a separator appears only before the second
        // or third visible counter. Example: with the leaderboard off and both walls on, the
        // social wall shows with no separator (count 0), the count becomes 1, and so the
        // photo-wall separator is shown.
        int iSepVal = 0;

        if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID, String.valueOf(18))) {
            ll_leaderboard_count.setVisibility(View.VISIBLE);
            ++iSepVal;
        }
        if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID, String.valueOf(13))) {
            if (iSepVal > 0) {
                vw_leaderboard_sep.setVisibility(View.VISIBLE);
            }
            ++iSepVal;
            ll_socialwall_count.setVisibility(View.VISIBLE);
        }
        if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID, String.valueOf(16))) {
            if (iSepVal > 0) {
                vw_photowall_sep.setVisibility(View.VISIBLE);
            }
            ++iSepVal;
            ll_photowall_count.setVisibility(View.VISIBLE);
        }
        // The counter row as a whole is shown only when at least one counter was enabled above.
        ll_social_info = (LinearLayout) view.findViewById(R.id.ll_social_info);
        ll_social_info.setVisibility(View.GONE);
        if (iSepVal > 0) {
            ll_social_info.setVisibility(View.VISIBLE);
        }

        // *********Event Setting*************//
        if (((MainHome_Activity) m_activity).util.currentevents.mEventSetting.isShowMessageEnabled.equalsIgnoreCase("TRUE")) {
            rl_receive_messages.setVisibility(View.VISIBLE);
        } else {
            rl_receive_messages.setVisibility(View.GONE);
        }

        spinner = (ProgressBar) view.findViewById(R.id.loading);
        spinner_header = (ProgressBar) view.findViewById(R.id.loading_header);


        ((MainHome_Activity) m_activity).databaseHandler.open();

        // The screen title comes from the menu caption stored for this event. The activity's
        // handler is opened just for this lookup and closed right after.
        txt_title.setText(((MainHome_Activity) m_activity).databaseHandler
                .getHeaderCaptionforList(
                        ((MainHome_Activity) m_activity).util.currentevents.eventID,
                        String.valueOf(22)));

        ((MainHome_Activity) m_activity).databaseHandler.close();

        // branding colours btnCatBackView, so it has to run after that view was looked up above.
        branding(view);

        MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),
                "My Profile");

        // A handle from DataBaseHandler.getInstance, kept in this fragment's field. init, the
        // onClick keyword task and doUpdateTag reuse it. Here it stays open for the tag list and
        // counters and is closed before the tab setup.
        databaseHandler = DataBaseHandler.getInstance(m_activity);
        databaseHandler.open();

        View header = LayoutInflater.from(m_activity).inflate(R.layout.item_composer_header, lstattendView, false);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

        // Looks up the user's own matchmaking row; its keywords are passed to
        // getMatchedAllAttendeeCatWithHeader to build the tag list.
        ArrayList mySelf = databaseHandler.getMySelfForKeywords(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.currentevents.userId, ((MainHome_Activity) m_activity).util.currentevents.userId);

        ArrayList<String> keywords = null;

        if (mySelf.size() > 0) {
            MatchingAttendees myself = (MatchingAttendees) mySelf.get(0);
            // The split also removes spaces around each comma, so "a , b,c" becomes [a, b, c]. An
            // empty keywords string yields a single empty element, not an empty list.
            keywords = new ArrayList<>(Arrays.asList(myself.keywords.split("\\s*,\\s*")));
        }
        else
        {
            // With no own row, an empty keyword list is passed instead of null.
            keywords = new ArrayList<>();
        }

        btnDate_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

        // The adapter takes this fragment and the category rows built from the event id and
        // keywords; doUpdateTag rebuilds it the same way.
        lstattendView
                .setAdapter(new MatchMakingCatAdapter(
                        this,
                        databaseHandler
                                .getMatchedAllAttendeeCatWithHeader(
                                        ((MainHome_Activity) m_activity).util.currentevents.eventID, keywords), null));

        // The leaders and counts are read while the handler is still open. The counts are turned
        // into text once here and reused for both counter rows.
        leaderList = databaseHandler
                .getAllGameLeader(utill.currentevents.eventID);
        social_count = String.valueOf(databaseHandler.getAllSocialWallPostbyUserId(utill.currentevents.userId,utill.currentevents.eventID));
        photo_count = String.valueOf(databaseHandler.getAllPhotobyUserId(utill.currentevents.userId,utill.currentevents.eventID));
        databaseHandler.close();
        // On first creation the arguments are copied into the bundle field; later creations read
        // the stored bundle again. Either way, a tabSeleted key sets the tab to open.
        if (bundle == null) {
            bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("tabSeleted")) {
                    isAnotherTab = true;
                    selectedTab = bundle.getInt("tabSeleted");
                }
            }

        } else {
            if (bundle != null) {
                if (bundle.containsKey("tabSeleted")) {
                    isAnotherTab = true;
                    selectedTab = bundle.getInt("tabSeleted");
                }
            }
        }
        // With no tabSeleted key and no earlier edit-button press, the screen opens on tab 1.
        // After the edit button has set isAnotherTab, a recreated view keeps whichever tab
        // selectedTab last held.
        if (isAnotherTab) {
            setTab(selectedTab);
        } else {
            selectedTab = 1;
            setTab(selectedTab);
        }


        // The body counter formats the score with 0.##, so "12.500" shows as 12.5 and "3.0" as 3.
        // The header counter shows the raw score string unchanged.
        tv_leaderboard_point.setText(format.format(Double.parseDouble(getUserScore())));
        tv_socialwall_point.setText(social_count);
        tv_photowall_point.setText(photo_count);

        tv_leaderboard_point_header.setText(getUserScore());
        tv_socialwall_point_header.setText(social_count);
        tv_photowall_point_header.setText(photo_count);

        // The singular label is chosen by comparing the formatted text with "1". A score of "1.0"
        // formats to 1 and gets POINT, while 1.5 gets POINTS. The header copies the body's choice.
        if (tv_leaderboard_point.getText().toString().equals("1")) {
            tv_point.setText("POINT");
            tv_point_header.setText("POINT");

        } else {
            tv_point.setText("POINTS");
            tv_point_header.setText("POINTS");
        }
        if (tv_socialwall_point.getText().toString().equals("1")) {
            tv_post.setText("POST");
            tv_post_header.setText("POST");
        } else {

            tv_post.setText("POSTS");
            tv_post_header.setText("POSTS");
        }
        if (tv_photowall_point.getText().toString().equals("1")) {
            tv_photo.setText("PHOTO");
            tv_photo_header.setText("PHOTO");
        } else {

            tv_photo.setText("PHOTOS");
            tv_photo_header.setText("PHOTOS");

        }

        // initDB runs last because it fills the profile views that the steps above have already
        // looked up, and it opens and closes the activity's handler on its own.
        initDB();
        // On tablets the host's list stays visible only when comingform records that this screen
        // was reached from SocialWall_Fragment.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            if (((MainHome_Activity) m_activity).comingform
                    .equalsIgnoreCase("SocialWall_Fragment")) {
                ((MainHome_Activity) m_activity).setListVisibility(true);
            } else {
                ((MainHome_Activity) m_activity).setListVisibility(false);
            }

        }
        return view;
    }


    /**
     * Returns the TotalScore of the first leader whose UserID matches the signed-in user's id
     * ignoring case, skipping null entries. With no list, an empty list or no match it returns
     * "0", which formats as 0 in the counter.
     */
    private String getUserScore() {

        if (leaderList != null && leaderList.size() > 0) {
            for (GameLeader item : leaderList) {
                if (item != null) {
                    if (item.UserID.equalsIgnoreCase(utill.user.userID)) {
                        return item.TotalScore;
                    }
                }
            }
        }
        return "0";
    }

    /**
     * 0.## keeps at most two decimals and drops trailing zeros; for example, 7.456 shows as 7.46
     * and 7.0 as 7.
     */
    DecimalFormat format = new DecimalFormat("0.##");

    /**
     * Back views for the two tab buttons, in the body and in the header copies. setTab shows the
     * one for the active tab and hides the other.
     */
    View btnCatBackView, btnCatBackView_header;
    View btnDateBackView, btnDateBackView_header;
    TextView btnCategory_header, btnDate_header;

    /**
     * Switches between tab 1 (scroll view with profile details and info) and tab 2 (keyword list).
     * It colours the tab buttons with the header-bar colour and shows only the active tab's back
     * view. Any other value leaves the views as they are.
     */
    void setTab(int pSelectedTab) {
        if (pSelectedTab == 1) {
            scrollview.setVisibility(View.VISIBLE);
            lstattendView.setVisibility(View.GONE);
            include_myprofile.setVisibility(View.VISIBLE);
            ll_myinfo.setVisibility(View.VISIBLE);

            btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnCatBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnDateBackView.setVisibility(View.GONE);
            btnCatBackView.setVisibility(View.VISIBLE);


            btnDate_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnCategory_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnCatBackView_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnDateBackView_header.setVisibility(View.GONE);
            btnCatBackView_header.setVisibility(View.VISIBLE);
        } else if (pSelectedTab == 2) {
            scrollview.setVisibility(View.GONE);
            lstattendView.setVisibility(View.VISIBLE);
            include_myprofile.setVisibility(View.GONE);
            ll_myinfo.setVisibility(View.GONE);

            btnDate.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnCategory.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnDateBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnDateBackView.setVisibility(View.VISIBLE);
            btnCatBackView.setVisibility(View.GONE);


            btnCategory_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

            btnDateBackView_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
            btnDateBackView_header.setVisibility(View.VISIBLE);
            btnCatBackView_header.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the signed-in user, overlays the attendee record for the current event and publishes
     * the result as util.user. It then sets the social-link icons and hands off to init. Called
     * from onCreateView and doUpdateUser.
     */
    private void initDB() {

        MainHome_Activity activity = ((MainHome_Activity) m_activity);

        activity.databaseHandler.open();

        // The stored user record is the base; getUserByID is passed null as its second argument.
        user = activity.databaseHandler.getUserByID(activity.util.user.userID, null);

        ArrayList<Attendee> myDetails = activity.databaseHandler.getAllAttendee(activity.util.currentevents.eventID, activity.util.user.userID);

        // Only the first attendee row is used. Its fields replace the user's for every field
        // listed below, including fields that are null in the attendee row.
        if (myDetails != null && !myDetails.isEmpty()) {
            Attendee myDetail = myDetails.get(0);
            if (myDetail != null) {

                user.firstName=myDetail.firstName;
                user.lastName=myDetail.lastName;

                user.imagePath = myDetail.attendeeImage;
                user.email = myDetail.email;
                user.designation = myDetail.designation;
                user.company = myDetail.company;
                user.profile = myDetail.profile;
                user.contactNo = myDetail.phone;
                user.isMessagingDisabled = myDetail.isMessageDisabled;
                user.isEmailDisabled = myDetail.isEmailDisabled;
                user.isPhoneNoDisabled = myDetail.isPhoneNoDisabled;
                user.facebook = myDetail.facebook;
                user.linkedIn =myDetail.linkedIn;
                user.twitter = myDetail.twitter;
            }
        }
        // Replacing util.user makes the merged record visible to anything that reads
        // activity.util.user, such as onChangePassword and the logout check.
        activity.util.user = user;

        // All social views start hidden. Each non-blank link then shows its own icon along with
        // the shared container and separator.
        ll_social_link.setVisibility(View.GONE);
        vw_social.setVisibility(View.GONE);
        iv_icon_linkedin.setVisibility(View.GONE);
        iv_icon_twitter.setVisibility(View.GONE);
        iv_icon_facebook.setVisibility(View.GONE);

        if (!UtilClass.isNullOrBlank(user.twitter)
                || !UtilClass.isNullOrBlank(user.linkedIn)
                || !UtilClass.isNullOrBlank(user.facebook)) {
            ll_social_link.setVisibility(View.VISIBLE);
            vw_social.setVisibility(View.VISIBLE);
        }

        if (!UtilClass.isNullOrBlank(user.twitter)) {
            ll_social_link.setVisibility(View.VISIBLE);
            vw_social.setVisibility(View.VISIBLE);
            iv_icon_twitter.setVisibility(View.VISIBLE);
        }

        if (!UtilClass.isNullOrBlank(user.linkedIn)) {
            ll_social_link.setVisibility(View.VISIBLE);
            vw_social.setVisibility(View.VISIBLE);
            iv_icon_linkedin.setVisibility(View.VISIBLE);
        }

        if (!UtilClass.isNullOrBlank(user.facebook)) {
            ll_social_link.setVisibility(View.VISIBLE);
            vw_social.setVisibility(View.VISIBLE);
            iv_icon_facebook.setVisibility(View.VISIBLE);
        }

        // The event setting hides the link container when it equals FALSE in any letter case, even
        // if links exist. The separator keeps the visibility set above.
        if (utill.currentevents.mEventSetting.isSocialLinksEnabled.equalsIgnoreCase("FALSE")) {
            ll_social_link.setVisibility(View.GONE);
        }

        activity.databaseHandler.close();

        // init runs after the handler is closed here. It reads images through this fragment's
        // databaseHandler field and settings through the activity's handler.
        init();

    }

    /**
     * Fills every profile view from user. When a photo action has just set
     * UtilClass.noProfileImage, it opens MyProfileImageViewFragment instead and leaves the views
     * untouched. It does nothing when user is null.
     */
    @SuppressLint("NewApi")
    private void init() {
        if (user != null) {
            // The flag is cleared first so the redirect happens once, and the shared deleted-image
            // id and position lists are emptied before the image screen opens. On tablets the
            // whole back stack is popped and startTabletDetailsFragment is used.
            if (UtilClass.noProfileImage) {
                UtilClass.noProfileImage = false;
                UtilClass.pImageDeletedIds.clear();
                UtilClass.pImageDeletedPos.clear();
                MyProfileImageViewFragment myProfileImageViewFragment = new MyProfileImageViewFragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).getSupportFragmentManager()
                            .popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, myProfileImageViewFragment,
                            "mMyProfileImageViewFragment", true, true);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(MyProfile_Fragment.this, myProfileImageViewFragment,
                            "mMyProfileImageViewFragment", true);
                }
            } else {
                // The attendee's images go into the static UtilClass.myPrflImages list. Each image
                // marked IsDefault 1 records its index, sets the activity's selectedPosition and
                // becomes ImgUrl. Every other image gets index -1, so when several images are
                // marked default, the last one wins.
                UtilClass.myPrflImages = databaseHandler.getImagesForAttendeeByID(user.userID, ((MainHome_Activity) m_activity).util.currentevents.eventID);
                if (!UtilClass.myPrflImages.isEmpty()) {
                    for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
                        ProfileImage profileImage = UtilClass.myPrflImages.get(i);
                        if (profileImage.IsDefault.equalsIgnoreCase("1")) {
                            profileImage.profileImageIndex = i;
                            ((MainHome_Activity) m_activity).selectedPosition = i;
                            ImgUrl = profileImage.ImageUrl;
                        } else {
                            profileImage.profileImageIndex = -1;
                        }
                    }
                } else {
                    ImgUrl = "";
                }


                // When the attendee has no stored images, the imagePath from the user record is
                // used as a fallback URL.
                if (UtilClass.isNullOrBlank(ImgUrl) && UtilClass.myPrflImages.isEmpty() && user != null) {
                    if (!UtilClass.isNullOrBlank(user.imagePath)) {
                        ImgUrl = user.imagePath;

                    }
                }
                // Fewer than five entries leaves room for one more, so an add placeholder with
                // isAdd set is appended. With four images the list reaches five entries; with five
                // images no placeholder is added.
                if (UtilClass.myPrflImages.size() < 5) {
                    boolean hasDefault = false;
                    if (!UtilClass.myPrflImages.isEmpty()) {
                        for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
                            ProfileImage profileImage = UtilClass.myPrflImages.get(i);
                            if (profileImage.IsDefault.equalsIgnoreCase("1")) {
                                hasDefault = true;
                                break;
                            }
                        }
                        if (UtilClass.myPrflImages.size() < 5) {
                            ProfileImage profileImage = new ProfileImage();
                            profileImage.isAdd = true;
                            UtilClass.myPrflImages.add(profileImage);
                        }
                    } else {
                        ProfileImage profileImage = new ProfileImage();
                        profileImage.isAdd = true;
                        UtilClass.myPrflImages.add(profileImage);
                    }
                    // If no image is marked default, the first entry becomes the default when it
                    // has a non-blank URL, and that URL is what gets shown.
                    if (!hasDefault) {
                        if (UtilClass.myPrflImages.size() >= 1 && !UtilClass.isNullOrBlank(UtilClass.myPrflImages.get(0).ImageUrl)) {
                            UtilClass.myPrflImages.get(0).IsDefault = "1";
                            ImgUrl = UtilClass.myPrflImages.get(0).ImageUrl;
                        }
                    }
                }
                // Loads or decodes the chosen image into both the body and header image views;
                // setUserImage handles the local-file and no-image cases.
                setUserImage(ImgUrl);

                String strName = "";
                // Setting 1 orders names last-first and setting 2 first-last, for both the full
                // name and the no-image text. Any other value leaves the name empty and the
                // no-image text unchanged. Example: first name X and last name Y with setting 1
                // gives "Y X".
                String nameDisplayFormat = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                        ((MainHome_Activity) m_activity).util.currentevents.eventID);

                if (nameDisplayFormat.equalsIgnoreCase("1")) {
                    strName = user.lastName + " " + user.firstName;
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(user.lastName,user.firstName));
                    txt_noimg_header.setText(UtilClass.manipulateStringNoImage(user.lastName,user.firstName));
                } else if (nameDisplayFormat.equalsIgnoreCase("2")) {
                    strName = user.firstName + " " + user.lastName;
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(user.firstName,user.lastName));
                    txt_noimg_header.setText(UtilClass.manipulateStringNoImage(user.firstName,user.lastName));
                }

                tv_profile_name.setText(strName);
                tv_profile_name_header.setText(strName);

                // HTML is stripped from the designation before display; the company is shown as
                // stored.
                tv_profile_desig.setText(UtilClass.removeHTML(user.designation));
                tv_profile_desig_header.setText(UtilClass.removeHTML(user.designation));
                tv_profile_company.setText(user.company);
                tv_profile_company_header.setText(user.company);


                ll_myprofile_description.setVisibility(View.GONE);

                // The description row is shown only for a non-blank profile. That profile is
                // rendered as UTF-8 HTML in the WebView, with links added by
                // UtilClass.addAutoLink.
                if (user.profile != null && user.profile.trim().length() > 0) {
                    // CRLF is replaced before LF, so "a\r\nb" becomes "a<br/>b" rather than a
                    // stray carriage return followed by a break.
                    String profile = user.profile.replace("\r\n", "<br/>").replace("\n", "<br/>");
                    tv_description.loadData(
                            UtilClass.addAutoLink(profile),
                            "text/html; charset=utf-8",
                            "UTF-8");
                    ll_myprofile_description.setVisibility(View.VISIBLE);
                }

                // The email row needs both the event's show-email setting and a non-blank address;
                // otherwise it stays hidden.
                ll_myprofile_email.setVisibility(View.GONE);
                if (utill.currentevents.mEventSetting.isShowEmailEnabled.equalsIgnoreCase("TRUE")) {
                    if (user.email != null && user.email.trim().length() > 0) {
                        tv_email.setText(user.email);
                        ll_myprofile_email.setVisibility(View.VISIBLE);
                    }
                }
                // The phone row depends only on a non-blank number, not on isPhoneNoDisabled.
                ll_myprofile_phone.setVisibility(View.GONE);
                if (user.contactNo != null
                        && user.contactNo.trim().length() > 0) {

                    tv_profile_phone.setText(user.contactNo);
                    ll_myprofile_phone.setVisibility(View.VISIBLE);
                }

                // Only the text true (trimmed, any letter case) turns the switch off. Any other
                // non-blank value turns it on, and a null or blank value leaves it off.
                isReceiveMessage = false;
                if (user.isMessagingDisabled != null && user.isMessagingDisabled.trim().length() > 0) {
                    if (user.isMessagingDisabled.trim().equalsIgnoreCase("true")) {
                        isReceiveMessage = false;
                        iv_receive_messages.setBackground(ContextCompat
                                .getDrawable(m_activity,
                                        R.drawable.off_btn));
                    } else {
                        isReceiveMessage = true;
                        iv_receive_messages.setBackground(ContextCompat
                                .getDrawable(m_activity,
                                        R.drawable.on_btn));
                    }
                } else {
                    isReceiveMessage = false;
                    iv_receive_messages.setBackground(ContextCompat
                            .getDrawable(m_activity,
                                    R.drawable.off_btn));
                }

                // The email switch follows the same rule: a trimmed, case-insensitive true in
                // isEmailDisabled shows it off, other non-blank text shows it on, and null or
                // blank shows it off.
                isShowEmail = false;
                if (user.isEmailDisabled != null && user.isEmailDisabled.trim().length() > 0) {
                    if (user.isEmailDisabled.trim().equalsIgnoreCase("true")) {
                        isShowEmail = false;
                        iv_show_email.setBackground(ContextCompat
                                .getDrawable(m_activity,
                                        R.drawable.off_btn));
                    } else {
                        isShowEmail = true;
                        iv_show_email.setBackground(ContextCompat
                                .getDrawable(m_activity,
                                        R.drawable.on_btn));
                    }
                } else {
                    isShowEmail = false;
                    iv_show_email.setBackground(ContextCompat
                            .getDrawable(m_activity,
                                    R.drawable.off_btn));
                }
                // The email switch row follows the event's show-email setting, regardless of the
                // user's own value.
                rl_show_email.setVisibility(View.GONE);
                if (utill.currentevents.mEventSetting.isShowEmailEnabled.equalsIgnoreCase("TRUE")) {
                    rl_show_email.setVisibility(View.VISIBLE);
                }
                // The screen name sent to setScreenNameGa includes the user's first and last
                // names.
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), ": " + user.firstName + " " + user.lastName + ": My Profile-General");
            }
        }

    }

    /**
     * Passed to UserProfileUpdateTask as the image argument; nothing in this class assigns it
     * after initialisation.
     */
    String strUserImage = "";

    /**
     * Sends the whole profile with the requested switch states and applies those states locally
     * only after a success status. Callers pass the new value for the tapped switch and the
     * current value for the other. Without a network it only shows the nonet toast.
     */
    private void updateUserProfile(boolean isReceiveMessage, boolean isShowEmail) {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            // The social links are wrapped in a fixed SocialLinks element by plain string
            // concatenation of the three user fields.
            String str_settings = "<SocialLinks><Twitter>" + user.twitter
                    + "</Twitter><LinkedIn>" + user.linkedIn
                    + "</LinkedIn><Facebook>" + user.facebook
                    + "</Facebook></SocialLinks>";
            // The access token stored at login is passed to the task together with the event id.
            String token = ((MainHome_Activity) m_activity).pref
                    .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                            .name());

            // The server fields hold disabled flags, so each switch state is negated before
            // sending. For example, turning messages on (isReceiveMessage true) sends "false".
            String msgstaus = "" + !isReceiveMessage;
            String emailstaus = "" + !isShowEmail;
            UserProfileUpdateTask task = new UserProfileUpdateTask(m_activity, token, ((MainHome_Activity) m_activity).util.currentevents.eventID, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    // The callback does nothing once this fragment is no longer added, and it
                    // ignores any result that is not a ParseUser.
                    if (MyProfile_Fragment.this.isAdded() && result instanceof ParseUser) {

                        // Before the status is checked, the user's contact and switch fields are
                        // refreshed from the attendee record in the activity's database handler.
                        ArrayList<Attendee> myDetails = ((MainHome_Activity) MyProfile_Fragment.this.m_activity).databaseHandler.getAllAttendee(((MainHome_Activity) MyProfile_Fragment.this.m_activity).util.currentevents.eventID, ((MainHome_Activity) MyProfile_Fragment.this.m_activity).util.user.userID);

                        if (myDetails != null && !myDetails.isEmpty()) {
                            Attendee myDetail = myDetails.get(0);
                            if (myDetail != null) {

                                user.imagePath = myDetail.attendeeImage;
                                user.email = myDetail.email;
                                user.designation = myDetail.designation;
                                user.company = myDetail.company;
                                user.profile = myDetail.profile;

                                user.contactNo = myDetail.phone;
                                user.isMessagingDisabled = myDetail.isMessageDisabled;
                                user.isEmailDisabled = myDetail.isEmailDisabled;
                                user.isPhoneNoDisabled = myDetail.isPhoneNoDisabled;
                            }
                        }

                        ParseUser abstarctAttendee_ = (ParseUser) result;

                        // Only a statusCode that parses to 1 counts as success. A missing, empty
                        // or different code shows the server message when there is one and leaves
                        // the switches as they were.
                        if (abstarctAttendee_.statusCode != null
                                && abstarctAttendee_.statusCode.length() > 0) {
                            if (Integer
                                    .parseInt(
                                            abstarctAttendee_.statusCode) == 1) {
                                ((MainHome_Activity) MyProfile_Fragment.this.m_activity).util.user=abstarctAttendee_.user;
                                //*****Update Attendee*******//
                                ((MainHome_Activity) MyProfile_Fragment.this.m_activity).databaseHandler.open();
                                ((MainHome_Activity) MyProfile_Fragment.this.m_activity).databaseHandler.insertUser(abstarctAttendee_.user);
                                ((MainHome_Activity) MyProfile_Fragment.this.m_activity).databaseHandler.close();
                                // The requested states are copied into the fields only here, after
                                // util.user was replaced and stored via insertUser. A later tap
                                // therefore toggles from the confirmed state.
                                MyProfile_Fragment.this.isReceiveMessage = isReceiveMessage;
                                MyProfile_Fragment.this.isShowEmail = isShowEmail;

                                Toast.makeText(MyProfile_Fragment.this.m_activity,
                                        abstarctAttendee_.message,
                                        Toast.LENGTH_SHORT).show();

                                if (isReceiveMessage) {
                                    iv_receive_messages.setBackground(ContextCompat
                                            .getDrawable(MyProfile_Fragment.this.m_activity,
                                                    R.drawable.on_btn));
                                } else {
                                    iv_receive_messages.setBackground(ContextCompat
                                            .getDrawable(MyProfile_Fragment.this.m_activity,
                                                    R.drawable.off_btn));
                                }
                                if (isShowEmail) {
                                    iv_show_email.setBackground(ContextCompat
                                            .getDrawable(MyProfile_Fragment.this.m_activity,
                                                    R.drawable.on_btn));
                                } else {
                                    iv_show_email.setBackground(ContextCompat
                                            .getDrawable(MyProfile_Fragment.this.m_activity,
                                                    R.drawable.off_btn));
                                }
                            } else {
                                if (abstarctAttendee_.message != null
                                        && abstarctAttendee_.message.trim().length() > 0)
                                    Toast.makeText(MyProfile_Fragment.this.m_activity,
                                            abstarctAttendee_.message,
                                            Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            if (abstarctAttendee_.message != null
                                    && abstarctAttendee_.message.trim().length() > 0)
                                Toast.makeText(MyProfile_Fragment.this.m_activity,
                                        abstarctAttendee_.message,
                                        Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            });
            // The argument order is fixed by UserProfileUpdateTask: names, designation, company,
            // profile, user id, message flag, social links, image, phone, the constant "1", email
            // flag, phone flag, calling code and country.
            task.execute(user.firstName, user.lastName, user.designation, user.company, user.profile, user.userID, msgstaus, str_settings, strUserImage, user.contactNo, "1", emailstaus, user.isPhoneNoDisabled, user.CallingCode, user.CountryName);
        } else {
            Toast.makeText(m_activity, R.string.nonet,
                    Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(final View view) {
        // Dispatches by view id. Each navigation case picks a tablet or phone path through util,
        // and several also record a tracking event when both name parts are non-blank.
        switch (view.getId()) {
            case R.id.btn_home:
                if (m_activity != null) {
                    ((MainHome_Activity) MyProfile_Fragment.this.m_activity).toggle();
                }
                break;
            case R.id.btn_logout:
                onlogout();
                break;
            case R.id.btn_right:
                // Setting isAnotherTab here lets onCreateView keep the current tab when this
                // fragment's view is rebuilt after the edit screen.
                isAnotherTab = true;
                if (!UtilClass.isNullOrBlank(user.firstName) && !UtilClass.isNullOrBlank(user.lastName)) {
                    MyApplication.setGATracking(m_activity, "Profile", user.firstName + " " + user.lastName, "Profile Edit", null);
                }
                if (m_activity != null && ((MainHome_Activity) m_activity).util != null) {
                    EditMyProfile_Fragment myProfileEdit_Fragment = new EditMyProfile_Fragment();
                    if (((MainHome_Activity) m_activity).util.isTablet) {

                        ((MainHome_Activity) m_activity).getSupportFragmentManager()
                                .popBackStack(null,
                                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, myProfileEdit_Fragment,
                                "MyProfileEdit_Fragment", true, true);
                    } else {

                        ((MainHome_Activity) m_activity).util.startFragment(this,
                                myProfileEdit_Fragment,
                                "MyProfileEdit_Fragment");
                    }
                }
                break;
            case R.id.tv_chang_pass:
                onChangePassword();
                break;
            case R.id.txt_noimg:
            case R.id.txt_noimg_header:
                changeUserImage();
                break;
            case R.id.tv_addPostComment:
                // Runs MatchUserKeysCollectionTask only when the shared UtilClass.UserKeyWords
                // list has entries; the completion callback does nothing with its result.
                if (!UtilClass.UserKeyWords.isEmpty()) {
                    MatchUserKeysCollectionTask task = new MatchUserKeysCollectionTask(m_activity, databaseHandler, new CompleteTask() {
                        @Override
                        public void completeTask(Object result) {

                        }
                    });
                    task.execute();
                }
                break;
            case R.id.iv_receive_messages:
                // The request carries the new state. The flag and the switch image change only
                // after a success reply.
                updateUserProfile(!isReceiveMessage, isShowEmail);
                break;
            case R.id.iv_show_email:
                updateUserProfile(isReceiveMessage, !isShowEmail);
                break;
            // Both image views clear the shared deleted-image id and position lists and then open
            // MyProfileImageViewFragment, through startTabletListFragmentAdd on tablets or
            // startFragment on phones.
            case R.id.iv_myprofileimage_header:
                UtilClass.pImageDeletedIds.clear();
                UtilClass.pImageDeletedPos.clear();
                MyProfileImageViewFragment myProfileImageFragment_ = new MyProfileImageViewFragment();
                if (MyProfile_Fragment.this.activity.util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, myProfileImageFragment_, "mMyProfileImageViewFragment", false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(this, myProfileImageFragment_, "mMyProfileImageViewFragment", true);
                }
                break;

            case R.id.iv_myprofileimage:
                UtilClass.pImageDeletedIds.clear();
                UtilClass.pImageDeletedPos.clear();
                MyProfileImageViewFragment myProfileImageFragment = new MyProfileImageViewFragment();
                if (MyProfile_Fragment.this.activity.util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, myProfileImageFragment, "mMyProfileImageViewFragment", false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(this, myProfileImageFragment, "mMyProfileImageViewFragment", true);
                }
                break;

            // Each social icon opens its trimmed link in WebFragment with a matching title when
            // the network is up; otherwise it shows the nonet toast. initDB shows each icon only
            // when UtilClass.isNullOrBlank reports its link as not blank.
            case R.id.iv_icon_linkedin: {


                String linkedinURL = user.linkedIn.trim();

                if (UtilClass.isNetworkAvailable(m_activity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", linkedinURL);
                    bundle.putString("txt_title", "LinkedIn");
                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            new WebFragment(), "AttendeDetail_Fragment",
                            bundle);

                } else {
                    Toast.makeText(m_activity, R.string.nonet,
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.iv_icon_twitter: {
                String twitterURL = user.twitter.trim();

                if (UtilClass.isNetworkAvailable(m_activity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", twitterURL);
                    bundle.putString("txt_title", "Twitter");
                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            new WebFragment(), "MyProfile_Fragment",
                            bundle);

                } else {
                    Toast.makeText(m_activity, R.string.nonet,
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.iv_icon_facebook: {
                String facebookURL = user.facebook.trim();
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", facebookURL);
                    bundle.putString("txt_title", "Facebook");
                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            new WebFragment(), "MyProfile_Fragment",
                            bundle);

                } else {
                    Toast.makeText(m_activity, R.string.nonet,
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;



            // The header counter opens the leaderboard with SELTAB 3. On tablets it uses
            // startTabletListFragmentAdd without popping the back stack.
            case R.id.ll_leaderboard_count_header:
                Games_LeaderboardFragment leadaerBoardFragment2 = new Games_LeaderboardFragment();
                Bundle bundles2 = new Bundle();
                bundles2.putString("SELTAB", "3");
                leadaerBoardFragment2.setArguments(bundles2);
                if (((MainHome_Activity) m_activity).util.isTablet) {

                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                            leadaerBoardFragment2,
                            "Games_LeaderboardFragment", false, null, null);
                } else {

                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            leadaerBoardFragment2,
                            "Games_LeaderboardFragment");
                }
                break;
            // The body counter opens the leaderboard with SELTAB 50. On tablets it first pops the
            // whole back stack and then calls startTabletDetailsFragment.
            case R.id.ll_leaderboard_count:
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendee Points");
                if (!UtilClass.isNullOrBlank(user.firstName) && !UtilClass.isNullOrBlank(user.lastName)) {
                    MyApplication.setGATracking(m_activity, "Profile", user.firstName + " " + user.lastName, "Clicks on Points", null);
                }
                Games_LeaderboardFragment leadaerBoardFragment = new Games_LeaderboardFragment();
                Bundle bundles = new Bundle();
                bundles.putString("SELTAB", "50");
                leadaerBoardFragment.setArguments(bundles);
                if (((MainHome_Activity) m_activity).util.isTablet) {

                    ((MainHome_Activity) m_activity).getSupportFragmentManager()
                            .popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, leadaerBoardFragment,
                            "Games_LeaderboardFragment", true, true);
                } else {

                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            leadaerBoardFragment,
                            "Games_LeaderboardFragment");
                }

                break;
            // The header posts counter opens SocialWall_Fragment directly, popping the whole back
            // stack first on tablets.
            case R.id.ll_socialwall_count_header:
                if (!UtilClass.isNullOrBlank(user.firstName) && !UtilClass.isNullOrBlank(user.lastName)) {
                    MyApplication.setGATracking(m_activity, "Profile", user.firstName + " " + user.lastName, "Clicks on Posts", null);
                }

                if (((MainHome_Activity) m_activity).util.isTablet) {

                    SocialWall_Fragment socialWal = new SocialWall_Fragment();
                    ((MainHome_Activity) m_activity).getSupportFragmentManager()
                            .popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity,
                            socialWal, "mSocialWall_Fragment", true, true);
                } else {
                    SocialWall_Fragment socialWal = new SocialWall_Fragment();
                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            socialWal, "mSocialWall_Fragment");
                }

                break;
            // comingform is set before navigation, and onCreateView later compares it with
            // SocialWall_Fragment to decide list visibility on tablets. On tablets the contributor
            // list and the social wall are passed together to startTabletListFragmentAdd.
            case R.id.ll_socialwall_count:
                ((MainHome_Activity) m_activity).comingform = "My profile";
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendee Posts");
                if (!UtilClass.isNullOrBlank(user.firstName) && !UtilClass.isNullOrBlank(user.lastName)) {
                    MyApplication.setGATracking(m_activity, "Profile", user.firstName + " " + user.lastName, "Clicks on Posts", null);
                }
                SocialWall_Fragment socialwallFragment = new SocialWall_Fragment();
                Contributors_Listing_Fragment contributor = new Contributors_Listing_Fragment();
                if (((MainHome_Activity) m_activity).util.isTablet) {

                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                            contributor, "contributor_Fragment", true,
                            socialwallFragment, "mSocialWall_Fragment");
                } else {

                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            socialwallFragment, "mSocialWall_Fragment");
                }


                break;
            // Both photo counters open PhotoWallGrid_Fragment the same way; they differ only in
            // whether the screen name is recorded before or after navigation and whether a null
            // name check comes first.
            case R.id.ll_photowall_count_header:
                if (!UtilClass.isNullOrBlank(user.firstName) && !UtilClass.isNullOrBlank(user.lastName)) {
                    MyApplication.setGATracking(m_activity, "Profile", user.firstName + " " + user.lastName, "Clicks on Photos", null);
                }
                PhotoWallGrid_Fragment photoWallFragment2 = new PhotoWallGrid_Fragment();

                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                            photoWallFragment2, "PhotoWallGrid_Fragment", false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            photoWallFragment2, "PhotoWallGrid_Fragment");
                }
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendee Photos");
                break;
            case R.id.ll_photowall_count:
                MyApplication.setScreenNameGa(((MainHome_Activity) m_activity), "Attendee Photos");
                if (!UtilClass.isNullOrBlank(user.firstName) && !UtilClass.isNullOrBlank(user.lastName)) {
                    MyApplication.setGATracking(m_activity, "Profile", user.firstName + " " + user.lastName, "Clicks on Photos", null);
                }
                PhotoWallGrid_Fragment photoWallFragment = new PhotoWallGrid_Fragment();

                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                            photoWallFragment, "PhotoWallGrid_Fragment", false, null, null);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(this,
                            photoWallFragment, "PhotoWallGrid_Fragment");
                }

                break;
            // The tab buttons act only when switching to a different tab, so repeated taps do not
            // resend the screen name.
            case R.id.btnDate_header:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    setTab(selectedTab);
                    MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),
                            ": " + user.firstName + " " + user.lastName + ": My Profile-General");
                }

                break;

            case R.id.btnCategory:
                if (selectedTab != 2) {
                    selectedTab = 2;
                    setTab(selectedTab);
                    MyApplication.setScreenNameGa(((MainHome_Activity) m_activity),
                            ": " + user.firstName + " " + user.lastName + ": My Profile-Tags");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens the change-password web page in WebFragment, passing the signed-in user id and the
     * event id as query parameters.
     */
    private void onChangePassword() {

        String changePassWordUrl = "https://portal.example/DeviceLoginVerification/ChangePassword.aspx?"
                + "UserID="
                + ((MainHome_Activity) m_activity).util.user.userID
                + "&eventID="
                + ((MainHome_Activity) m_activity).util.currentevents.eventID;
        Bundle bundle = new Bundle();
        bundle.putString("URL", changePassWordUrl);
        bundle.putString("txt_title", "Change Password");
        ((MainHome_Activity) m_activity).util.startFragment(this,
                new WebFragment(), "About_Fragment", bundle);
    }

    /**
     * Asks for confirmation in the custom alert dialog, with its separator coloured from branding.
     * Cancel only dismisses; Yes dismisses and then logs out.
     */
    public void onlogout() {
        final Dialog alertDialog = new Dialog(m_activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.setContentView(R.layout.custom_alert_dialog);

        TextView tv_cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
        TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
        TextView tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);
        tv_message.setText("Are you sure you want to log-out?");
        tv_cancel.setTextColor(((MainHome_Activity) m_activity).getResources().getColor(R.color.black));
        tv_yes.setTextColor(((MainHome_Activity) m_activity).getResources().getColor(R.color.black));
        TextView tv_app_name = (TextView) alertDialog.findViewById(R.id.tv_app_name);
        tv_app_name.setTextColor(((MainHome_Activity) m_activity).getResources().getColor(R.color.black));
        View vw_sep = alertDialog.findViewById(R.id.v_sep);
        vw_sep.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        tv_yes.setEnabled(true);
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        tv_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // doLogout runs only when util, its user and that user's id are all present;
                // otherwise Yes just closes the dialog.
                if (((MainHome_Activity) m_activity).util != null && ((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).util.user.userID != null) {
                    ((MainHome_Activity) m_activity).util.doLogout((MainHome_Activity) m_activity,
                            ((MainHome_Activity) m_activity).databaseHandler);
                }
            }
        });

        // A new dialog is created on each call, so it is not yet showing and show runs.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    /**
     * Refreshes the shared notification bell, restores the edit button that onStop hid, and
     * consumes any bitmap left in ImageTransform.thePic.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        ((MainHome_Activity) m_activity).setNotificationLayout(28);
        editprofilebtn.setVisibility(View.VISIBLE);
        // The new bitmap is built from thePic before thePic is recycled. thePic is then set to
        // null, so the same picture is applied only once.
        if (ImageTransform.thePic != null) {
            iv_myprofileimage.setImageDrawable(null);
            iv_myprofileimage_header.setImageDrawable(null);
            bitmap = ImageTransform.createNewBitmap(
                    (MainHome_Activity) m_activity,
                    ImageTransform.thePic);
            ImageTransform.thePic.recycle();
            ImageTransform.thePic = null;
            iv_myprofileimage.setImageBitmap(bitmap);
            iv_myprofileimage.refreshDrawableState();
            iv_myprofileimage_header.setImageBitmap(bitmap);
            iv_myprofileimage_header.refreshDrawableState();
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Hides the shared edit button when this screen stops and drops any pending
     * ImageTransform.thePic without recycling it.
     */
    @Override
    public void onStop() {

        super.onStop();
        editprofilebtn.setVisibility(View.GONE);
        ImageTransform.thePic = null;
    }

    /**
     * Colours the host's header from the top-bar brand colour and the category back view from the
     * header-bar colour. btnCatBackView must already be assigned when this runs.
     */
    @Override
    public void branding(View view) {

        RelativeLayout headerLayout = (RelativeLayout) m_activity.findViewById(R.id.include_header);

        headerLayout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

        btnCatBackView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

    }

    /**
     * Closes and clears the active Facebook Session. When none is active, it opens a cached one
     * without login UI and clears that instead. It then clears the active session and blanks the
     * stored token and expiry preferences.
     */
    public void logoutFB() {

        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        } else {

            session = Session.openActiveSession((MainHome_Activity) m_activity,
                    false, null);
            if (session != null) {
                session.closeAndClearTokenInformation();
            }

        }
        Session.setActiveSession(null);

        ((MainHome_Activity) m_activity).pref.SavePreferences(
                AppPreferences.Storage.FACKBOOK_ACCESS_TOKEN.name(), "");
        ((MainHome_Activity) m_activity).pref.SavePreferences(
                AppPreferences.Storage.FACKBOOK_ACCESS_EXPIRES.name(),
                "");

    }

    /**
     * Removes WebView session cookies and builds a twitter4j client from the consumer key and
     * secret resources, clears its token and shuts it down. It then removes the stored token,
     * token secret and user name and records the logged-out flag as false.
     */
    public void logoutTwitter() {
        CookieSyncManager.createInstance(m_activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        Twitter twitter = factory.getInstance();
        twitter.setOAuthAccessToken(null);
        twitter.shutdown();
        ((MainHome_Activity) m_activity).pref
                .removePreferences("oauth_token");
        ((MainHome_Activity) m_activity).pref
                .removePreferences("oauth_token_secret");
        ((MainHome_Activity) m_activity).pref.SavePreferences(
                "is_twitter_loggedin", "false");
        ((MainHome_Activity) m_activity).pref
                .removePreferences("twitter_user_name");
    }

    /**
     * Overwrites the token cached by YammerPreference with an empty string.
     */
    public void logoutYammer() {
        YammerPreference.CachingToken((MainHome_Activity) m_activity, "");
    }


    /**
     * Shows the profile image in both image views. A downloaded URL is used when no local photo
     * was chosen, and the local file at currentPath is used when one was. The name text frames
     * appear when the URL is blank or a download fails; they start hidden and are shown only on
     * those paths.
     */
    private void setUserImage(String img) {

        // A single drawable with rounded corners, filled with the brand icon-back colour, is set
        // as the background of both text frames.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable
                .setCornerRadius(270.0F);
        gradientDrawable
                .setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
        fl_txt.setBackground(gradientDrawable);
        fl_txt_header.setBackground(gradientDrawable);

        // *** image is empty/error while downloading ***//

        String nameDisplayFormat = ((MainHome_Activity) m_activity).databaseHandler
                .getSettingValuebyName(
                        String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                        ((MainHome_Activity) m_activity).util.currentevents.eventID);
        if (nameDisplayFormat.equalsIgnoreCase("1")) {
            txt_noimg.setText(UtilClass.manipulateStringNoImage(user.lastName,user.firstName));
            txt_noimg_header.setText(UtilClass.manipulateStringNoImage(user.lastName,user.firstName));
        } else if (nameDisplayFormat.equalsIgnoreCase("2")) {
            txt_noimg.setText(UtilClass.manipulateStringNoImage(user.firstName,user.lastName));
            txt_noimg_header.setText(UtilClass.manipulateStringNoImage(user.firstName,user.lastName));
        }

        fl_txt.setVisibility(View.GONE);
        fl_txt_header.setVisibility(View.GONE);
        // If isPicChanged or taken is set, a local file was picked, so the URL is ignored and
        // currentPath is decoded instead.
        if (!isPicChanged && !taken) {
            if (!UtilClass.isNullOrBlank(img)) {
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    // Each image view gets its own load with its own spinner. onLoadingStarted
                    // hides the image until it arrives, and a failure hides the image frame and
                    // shows the name text frame.
                    imageLoader.displayImage(img,
                            iv_myprofileimage, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    spinner.setVisibility(View.VISIBLE);
                                    iv_myprofileimage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    spinner.setVisibility(View.GONE);
                                    iv_myprofileimage.setVisibility(View.GONE);
                                    fl_image.setVisibility(View.GONE);
                                    fl_txt.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view,
                                                              Bitmap loadedImage) {
                                    spinner.setVisibility(View.GONE);
                                    iv_myprofileimage.setVisibility(View.VISIBLE);
                                }
                            },
                            new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri,
                                                             View view, int current, int total) {
                                    // Progress is shown as a percentage; for example, 512 of 2048
                                    // bytes gives 25.
                                    spinner.setProgress(Math.round(100.0f
                                            * current / total));
                                }
                            });

                } else {
                    // Without a network, each of the two loads shows its own nonet toast, and the
                    // views keep their previous state.
                    Toast.makeText(m_activity, R.string.nonet,
                            Toast.LENGTH_SHORT).show();
                }
                if (UtilClass.isNetworkAvailable(m_activity)) {
                    imageLoader.displayImage(img,
                            iv_myprofileimage_header, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    spinner_header.setVisibility(View.VISIBLE);
                                    iv_myprofileimage_header.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    spinner_header.setVisibility(View.GONE);
                                    iv_myprofileimage_header.setVisibility(View.GONE);
                                    fl_image_header.setVisibility(View.GONE);
                                    fl_txt_header.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view,
                                                              Bitmap loadedImage) {
                                    spinner_header.setVisibility(View.GONE);
                                    iv_myprofileimage_header.setVisibility(View.VISIBLE);
                                }
                            },
                            new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri,
                                                             View view, int current, int total) {
                                    spinner_header.setProgress(Math.round(100.0f
                                            * current / total));
                                }
                            });
                } else {
                    Toast.makeText(m_activity, R.string.nonet,
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                // A blank URL skips loading and shows the name text frames in both places.
                fl_image.setVisibility(View.GONE);
                iv_myprofileimage.setVisibility(View.GONE);
                fl_txt.setVisibility(View.VISIBLE);
                fl_image_header.setVisibility(View.GONE);
                iv_myprofileimage_header.setVisibility(View.GONE);
                fl_txt_header.setVisibility(View.VISIBLE);
            }
        } else {
            // The same file is decoded twice at full size, once for each view.
            iv_myprofileimage.setImageBitmap(BitmapFactory.decodeFile(currentPath));
            iv_myprofileimage.refreshDrawableState();
            iv_myprofileimage_header.setImageBitmap(BitmapFactory.decodeFile(currentPath));
            iv_myprofileimage_header.refreshDrawableState();
        }
    }

    /**
     * Clears the host's notification layout and hides the shared bell while this screen is not in
     * front.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
        bell_rell.setVisibility(View.GONE);
    }


    /**
     * Marks a profile-image action. noProfileImage makes the next init open
     * MyProfileImageViewFragment instead of filling the profile.
     */
    private void setVal() {
        UtilClass.isProfileImage = true;
        UtilClass.noProfileImage = true;
    }

    /**
     * Shows a dialog with camera, library, view and cancel buttons, coloured from branding. The
     * view button is shown only while the profile image view is visible. Every choice except
     * cancel calls setVal first.
     */
    private void changeUserImage() {

        dview = new Dialog(m_activity);
        dview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dview.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dview.setContentView(R.layout.upd_dig_img);
        dview.show();
        Button camera = (Button) dview.findViewById(R.id.upld_take);
        Button library = (Button) dview.findViewById(R.id.upld_lib);
        Button cancel = (Button) dview.findViewById(R.id.cancel_btn);
        Button mView = (Button) dview.findViewById(R.id.upld_view);
        View vw_upload = dview.findViewById(R.id.vw_upld);
        if (iv_myprofileimage.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
            vw_upload.setVisibility(View.VISIBLE);
        }
        camera.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        library.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        mView.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        mView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Viewing opens ForumImageFragment with the full image path from
                // util.getfullImagePath, or with the raw imagePath when that is blank. With no
                // imagePath it shows the no_image toast instead.
                setVal();
                if (user != null
                        && !UtilClass.isNullOrBlank(user.imagePath)) {
                    Bundle bundle = new Bundle();
                    String fullImagePath = ((MainHome_Activity) m_activity).util
                            .getfullImagePath(user.imagePath);

                    if (!UtilClass.isNullOrBlank(fullImagePath)) {
                        bundle.putString("IMAGEPATH", fullImagePath);
                    } else {
                        bundle.putString("IMAGEPATH", user.imagePath);
                    }
                    if (!UtilClass.isNullOrBlank(user.imagePath)) {
                        ForumImageFragment forumImage_fragement = new ForumImageFragment();
                        forumImage_fragement.setArguments(bundle);
                        if (((MainHome_Activity) m_activity).util.isTablet) {
                            ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity,
                                    forumImage_fragement, "mWebFragment", false, null, null);
                        } else {
                            ((MainHome_Activity) m_activity).util.startFragment(MyProfile_Fragment.this, forumImage_fragement, "mforumImageFragment", true);
                        }
                    }
                } else {
                    Toast.makeText(m_activity, R.string.no_image,
                            Toast.LENGTH_SHORT).show();
                }

                if (dview.isShowing())
                    dview.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dview.isShowing())
                    dview.dismiss();
            }
        });

        camera.setOnClickListener(new OnClickListener() {
            private File file;

            @Override
            public void onClick(View v) {
                // The dialog closes and cameraclick is set before the camera starts, so
                // onActivityResult can tell a camera result from a gallery one.
                setVal();
                if (dview.isShowing())
                    dview.dismiss();
                cameraclick = true;
                ((MainHome_Activity) m_activity)
                        .setCurrentFragment(MyProfile_Fragment.this);

                try {


                    // The photo is targeted at myprofile.jpg under UtilClass.rootName on external
                    // storage, so successive captures target the same file.
                    path = Environment.getExternalStorageDirectory() + "/"
                            + UtilClass.rootName + "/" + "myprofile.jpg";
                    Intent intent = null;
                    String deviceBrand = "";
                    String deviceName = UtilClass.getDeviceName();
                    String[] split = deviceName.split(" ");
                    if (split.length > 0) {
                        deviceBrand = split[0];
                    }
                    if (deviceBrand.equalsIgnoreCase("")
                            || deviceBrand.equalsIgnoreCase("")) {
                        intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                    } else {
                        UtilClass.image_path = path;

                        // On this branch the path is stored in UtilClass.image_path and passed as
                        // EXTRA_OUTPUT, so the camera writes its image to the file that
                        // onPhotoTaken later decodes.
                        Uri outPut = Uri.fromFile(new File(UtilClass.image_path));

                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPut);

                        intent.putExtra("return-data", true);
                    }

                    // The intent is started from the activity, so request code 100 and the result
                    // reach the host's onActivityResult. This fragment's onActivityResult runs
                    // only if the host forwards the result.
                    m_activity.startActivityForResult(intent, 100);

                } catch (Exception e) {
                    cameraclick = false;
                    ((MainHome_Activity) m_activity)
                            .setCurrentFragment(null);
                }
            }
        });

        library.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setVal();
                if (dview.isShowing())
                    dview.dismiss();
                ((MainHome_Activity) m_activity)
                        .setCurrentFragment(MyProfile_Fragment.this);

                // Builds one GET_CONTENT intent per local image picker, leaving out the three
                // listed packages. The first becomes the chooser's main intent and the rest are
                // offered beside it. If no picker remains after filtering, the unfiltered intent is used.
                List<Intent> targetedPicturesIntents = new ArrayList<>();

                // This base intent is used to ask the package manager which activities can pick a
                // local image. It is also the chooser target when filtering removes every picker.
                Uri image = Uri.parse("content://media/external/images/media");
                Intent apps = new Intent(Intent.ACTION_VIEW, image);
                apps.setAction(Intent.ACTION_GET_CONTENT);
                apps.setType("image/*");
                apps.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                List<ResolveInfo> resInfos = m_activity.getPackageManager().queryIntentActivities(apps, 0);

                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        if (!packageName.equals("com.google.android.apps.photos") && !packageName.equals("com.google.android.apps.plus") && !packageName.equals("com.android.documentsui")) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            intent.setPackage(packageName);
                            targetedPicturesIntents.add(intent);
                        }
                    }
                }
                // For example, three pickers with one filtered out leave two intents: the first
                // becomes the chooser target and the second goes into EXTRA_INITIAL_INTENTS. The
                // result comes back with request code ImageTransform.SELECT_PHOTO.
                Intent chooserIntent = Intent.createChooser(targetedPicturesIntents.isEmpty() ? apps : targetedPicturesIntents.remove(0), "Select Picture");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedPicturesIntents.toArray(new Parcelable[targetedPicturesIntents.size()]));
                m_activity.startActivityForResult(chooserIntent, ImageTransform.SELECT_PHOTO);

            }
        });

    }


    /**
     * Only RESULT_OK is handled, and the request code is not checked; cameraclick alone decides
     * between the camera and gallery paths. The dialog is dismissed whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (cameraclick) {
                    System.out.println("");
                    firmDirty = true;
                    picDirty = true;
                    onPhotoTaken();
                    // isPicChanged is set in both branches, so later setUserImage calls show
                    // currentPath instead of the URL.
                    isPicChanged = true;
                    cameraclick = false;
                } else {

                    firmDirty = true;
                    picDirty = true;
                    // A gallery result is resolved to a file path via getPath before decoding.
                    Uri selectedImage = imageReturnedIntent.getData();

                    currentPath = getPath(selectedImage);

                    isPicChanged = true;
                    setUserProfilePic(currentPath);
                }
                break;

            default:
                break;
        }
        if (dview != null) {
            if (dview.isShowing())
                dview.dismiss();
        }
    }

    /**
     * Points currentPath at the camera output file and sets taken before decoding it.
     */
    protected void onPhotoTaken() {
        taken = true;
        currentPath = path;
        setUserProfilePic(currentPath);

    }

    /**
     * Reads the EXIF orientation and, when the file exists, frees the old bitmaps, decodes the new
     * one on a branch chosen from the device name and shows it in both image views. A missing file
     * leaves the views as they were.
     */
    private void setUserProfilePic(String photoPath) {
        File imageFile = new File(photoPath);

        try {
            ExifInterface exif = new ExifInterface(photoPath);
            // Defaults to 1 when the tag is absent. On IOException the stack trace is printed, and
            // the static orientation keeps its earlier value.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (imageFile.exists()) {
            // The old bitmaps are recycled and detached from both views, and a garbage collection
            // is requested, before the new file is decoded.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (iv_myprofileimage != null) {
                iv_myprofileimage.setImageBitmap(null);
            }
            if (iv_myprofileimage_header != null) {
                iv_myprofileimage_header.setImageBitmap(null);
            }
            if (rotatedBMP != null) {
                rotatedBMP.recycle();
                rotatedBMP = null;
            }

            System.gc();


            String deviceBrand = "";
            String deviceName = UtilClass.getDeviceName();
            String[] split = deviceName.split(" ");

            deviceBrand = split[0];

            if (deviceBrand.equalsIgnoreCase("") || deviceBrand.equalsIgnoreCase("")) {

                mCurrentPhotoPath = imageFile.getAbsolutePath();

                rotatedBMP = UtilClass.setPic(orientation, mCurrentPhotoPath);

            } else {
               // This branch downsamples toward 120 by 120 through
               // decodeSampledBitmapFromResource, and it does not pass the EXIF orientation read
               // above.
               rotatedBMP = decodeSampledBitmapFromResource(imageFile, R.id.iv_myprofileimage, 120, 120);
            }

            // bitmap and rotatedBMP now refer to the same object, which the next call to this
            // method recycles.
            bitmap = rotatedBMP;


            iv_myprofileimage.setImageBitmap(rotatedBMP);
            iv_myprofileimage.refreshDrawableState();
            iv_myprofileimage_header.setImageBitmap(rotatedBMP);
            iv_myprofileimage_header.refreshDrawableState();

        }


    }

    /**
     * Returns the file decoded at the power-of-two sample size from calculateInSampleSize.
     * BitmapFactory returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(File path,
                                                         int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.getAbsolutePath(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path.getAbsolutePath(), options);
    }

    /**
     * Doubles the sample size while half of each side, divided by it, still exceeds the request.
     * Example: 4000 by 3000 with a 120 by 120 request gives halves of 2000 and 1500. These pass at
     * 1, 2, 4 and 8; at 16, 1500/16 = 93 is not above 120, so the method returns 16, about 250 by
     * 187 pixels. Images at or below the request, or with -1 bounds from an unreadable file, get
     * 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Queries the content resolver for the DATA column of the picked image and returns it when the
     * first row holds a non-null value. Otherwise, or when the query returns no cursor, it falls
     * back to the Uri's own path. The cursor is closed in finally even if the column lookup
     * throws.
     */
    private String getPath(Uri selectedImage) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = m_activity.getContentResolver().query(selectedImage,
                projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && cursor.getString(column_index) != null) {
                    return cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return selectedImage.getPath();
    }

    /**
     * After the normal detach, reflection sets the support Fragment's private
     * mChildFragmentManager field to null. If that field cannot be found or written, the error is
     * rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-reads the user and refills all profile views through initDB.
     */
    public void doUpdateUser() {
        initDB();
    }

    /**
     * Rebuilds the keyword list the same way onCreateView does and also installs a freshly
     * inflated, brand-coloured pinned header on the list. This fragment's handler is opened and
     * closed around the queries.
     */
    public void doUpdateTag() {
        databaseHandler.open();
        View header = LayoutInflater.from(m_activity).inflate(R.layout.item_composer_header, lstattendView, false);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        lstattendView.setPinnedHeaderView(header);

        ArrayList mySelf = databaseHandler.getMySelfForKeywords(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.currentevents.userId, ((MainHome_Activity) m_activity).util.currentevents.userId);

        ArrayList<String> keywords = null;

        if (mySelf.size() > 0) {
            MatchingAttendees myself = (MatchingAttendees) mySelf.get(0);
            keywords = new ArrayList<>(Arrays.asList(myself.keywords.split("\\s*,\\s*")));
        }
        else
        {
            keywords = new ArrayList<>();
        }

        lstattendView
                .setAdapter(new MatchMakingCatAdapter(
                        this,
                        databaseHandler
                                .getMatchedAllAttendeeCatWithHeader(
                                        ((MainHome_Activity) m_activity).util.currentevents.eventID, keywords), null));
        databaseHandler.close();
    }

}
