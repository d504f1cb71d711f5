/*
 * Shows one message thread between the signed-in user and a single sender, whose ID, name, image,
 * type and company arrive as string arguments. onCreateView fills a header card, decides whether
 * the reply bar is shown and then calls setComment. That method fetches messages with
 * MessageDetailTask when online and, either way, ends in populateInboxListView, which reads the
 * thread from the database, marks unread messages as viewed and binds CommentsAdapter. Sending
 * goes through msgPost and MessagePostTask, whose callback reloads the list the same way, and
 * pull-to-refresh repeats setComment. The field attende is shared state: onCreateView,
 * setReplyChatdisable and the adapter's getView each overwrite it.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MessageDetailTask;
import ws.e2m.main.asynctask.MessagePostTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.ProgressThreadClass;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click listener for the home and send buttons, as the ChangeBrand target through
 * branding, and as the swipe layout's refresh listener; the annotation silences API-level lint
 * warnings for calls such as setBackground.
 */
@SuppressLint("NewApi")
public class MessageDetail_Fragment extends Fragment implements View.OnClickListener,ChangeBrand,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Header views of the sender card; include_reviews and tv_header are hidden in onCreateView
     * and nothing in this class shows them again.
     */
    public TextView tv_header,tv_name,tv_title,tv_company,txt_noimg,include_reviews;
   ImageView imgview_logo,homebtn;
    private GeneralSwipeRefreshLayout swipeLayout;
    private EditText text;
    private Button btn_send;
    /**
     * Set in onAttach, which runs before onCreate, so every later lifecycle method can cast it to
     * MainHome_Activity; activity holds the same object once onCreateView has run.
     */
    Activity m_activity;
    private ListView lv_post;
    MainHome_Activity activity;
    RelativeLayout id_relList;
    public AppPreferences pref;
    ProgressThreadClass prog_thread;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    UtilClass util=UtilClass.getInstance();
    LinearLayout bottom_write_bar;
    InputMethodManager imm;
    /**
     * Filled from the fragment arguments in onCreateView and trimmed; each stays empty when its
     * key is absent or its value is null, and lastMessage also stays empty when the argument is
     * blank.
     */
    private String senderID="", senderName="",senderImage="",dateTime="",lastMessage="",senderType="",company="",contributor="", IsCreate="";
    String userID="", lastUpdateTime="";
    private String isPush="";
    /**
     * Attendee record for the sender, reloaded from the database in several places; getView also
     * overwrites it with the attendee of each row it draws, so its value depends on which code ran
     * last.
     */
    Attendee attende;
    private CommentsAdapter commentsAdapter;
    /**
     * True when the user holds the reply privilege looked up in onCreateView; it shows the reply
     * bar at once and skips the sender check in populateInboxListView.
     */
    boolean hasReplyPrivilege=false;
    /**
     * Runs the delayed fullscreen change posted in onResume; onPause empties its queue.
     */
    private final Handler fullscreenHandler = new Handler();
    @Override
    public void onAttach(Activity m_activity)
    {
        super.onAttach(m_activity);
        this.m_activity=m_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared display settings for the header and row avatars: a placeholder drawable for empty
        // or failed URIs, memory and disk caching, power-of-two downsampling, 16-bit RGB_565
        // bitmaps, EXIF orientation honored, and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        imageLoader = ImageLoader.getInstance();
        // Initializes the singleton loader with a default configuration built from the host
        // activity, before any displayImage call in onCreateView or getView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity)m_activity)));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.social_post_new,container,false);
        // Later code reaches the database, util and side menu through this cast; the host must be
        // a MainHome_Activity or the cast throws ClassCastException.
        activity=(MainHome_Activity)m_activity;
        Bundle bundle=getArguments();
        // This title view belongs to the activity, not to this fragment's layout, so the caption
        // read below changes the title for the whole screen.
        TextView txt_topHeading=(TextView)m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(((MainHome_Activity)m_activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity)m_activity).util.currentevents.eventID, String.valueOf(14)));

        tv_name=(TextView)view.findViewById(R.id.tv_name);
        tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_company=(TextView)view.findViewById(R.id.tv_company);
        imgview_logo=(ImageView)view.findViewById(R.id.imgview_logo);

        imgview_logo.setContentDescription("Profile image");
        include_reviews=(TextView)view.findViewById(R.id.include_reviews);
        lv_post=(ListView)view.findViewById(R.id.lv_relList);
        txt_noimg=(TextView)view.findViewById(R.id.txt_noimg);

        RelativeLayout rl_social_post_new=(RelativeLayout)view.findViewById(R.id.rl_social_post_new);
        ((MainHome_Activity)m_activity).setBackground(rl_social_post_new);
        tv_header = (TextView) view.findViewById(R.id.include_search);
        tv_header.setVisibility(View.GONE);
        id_relList = (RelativeLayout) view.findViewById(R.id.rl_relList);

        text=(EditText)view.findViewById(R.id.text);

        btn_send=(Button)view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // The send button gets a rounded background in the event's icon background color;
        // setCornerRadius takes pixels, so the 10 is not scaled by screen density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
        btn_send.setBackground(gradientDrawable);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // The home button belongs to the activity; it is shown only when the side menu is enabled,
        // and this fragment replaces its click listener, so tapping it reaches onClick here.
        if (util.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(this);
        imm = (InputMethodManager)m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        userID=util.user.userID;
        // Each argument is read only when the key exists and its value is non-null, so a missing
        // key leaves the field's empty default.
        if(bundle!=null){
            if (bundle.containsKey("SenderID") && bundle.getString("SenderID")!=null) {
                senderID=bundle.getString("SenderID").toString().trim();
                System.out.println("senderID"+senderID);
            }
            if (bundle.containsKey("SenderName") && bundle.getString("SenderName")!=null) {
                senderName=bundle.getString("SenderName").toString().trim();
                System.out.println("senderName"+senderName);
            }
            if (bundle.containsKey("SenderImage") && bundle.getString("SenderImage")!=null) {
                senderImage=bundle.getString("SenderImage").toString().trim();
                System.out.println("senderImage"+senderImage);
            }
            if (bundle.containsKey("DateTime") && bundle.getString("DateTime")!=null) {
                dateTime=bundle.getString("DateTime").toString().trim();
                System.out.println("dateTime"+dateTime);
            }
            if (bundle.containsKey("LastMessage") && bundle.getString("LastMessage")!=null && bundle.getString("LastMessage").toString().trim().length()>0) {
                lastMessage=bundle.getString("LastMessage").toString().trim();
                System.out.println("lastMessage"+lastMessage);
            }
            if (bundle.containsKey("SenderType") && bundle.getString("SenderType")!=null) {
                senderType=bundle.getString("SenderType").toString().trim();
                System.out.println("senderType"+senderType);
            }
            if (bundle.containsKey("Company") && bundle.getString("Company")!=null) {
                company=bundle.getString("Company").toString().trim();
                System.out.println("Company"+company);
            }

            if (bundle.containsKey("isforPush") && bundle.getString("isforPush")!=null) {
                isPush=bundle.getString("isforPush").toString().trim();
                System.out.println("isPush:"+isPush);
            }

            if (bundle.containsKey("From_Contributor") && bundle.getString("From_Contributor")!=null) {
                contributor=bundle.getString("From_Contributor").toString().trim();
                System.out.println("From_Contributor:"+contributor);
            }
            if (bundle.containsKey("IsCreate") && bundle.getString("IsCreate")!=null) {
                IsCreate=bundle.getString("IsCreate").toString().trim();
                System.out.println("IsCreate:"+IsCreate);
            }
        }

        // The reply bar starts hidden; it becomes visible when IsCreate is "1" (ignoring case),
        // when the user has the reply privilege, or later in populateInboxListView when the oldest
        // message came from the current user. Nothing in this class hides it again.
        bottom_write_bar=(LinearLayout)view.findViewById(R.id.bottom_write_bar);
        bottom_write_bar.setVisibility(View.GONE);

        attende=activity.util.getAttendeDetail(senderID, activity.databaseHandler);
        // The privilege code, event and user go to the database check; the result is kept in
        // hasReplyPrivilege for populateInboxListView.
        hasReplyPrivilege=activity.databaseHandler.hasAppPrivilege("201805251",activity.util.currentevents.eventID,activity.util.user.userID);

        if(!UtilClass.isNullOrBlank(IsCreate) && IsCreate.equalsIgnoreCase("1")){
            bottom_write_bar.setVisibility(View.VISIBLE);
        }else if(hasReplyPrivilege){
            bottom_write_bar.setVisibility(View.VISIBLE);
        }

        // Checks whether messaging to this sender is disabled, refreshing data first when online;
        // it runs whether or not the reply bar is visible, so the input may be locked while
        // hidden.
        setReplyChatdisable();

        // Circular badge behind the sender's initials, shown in place of the photo when there is
        // no image URI or loading fails; the large radius rounds the badge's ends.
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(270);
        gradientDrawable2.setColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());
        txt_noimg.setBackground(gradientDrawable2);
        txt_noimg.setVisibility(View.GONE);

        String strsplit="";
        // Name order comes from an event setting: "1" gives last name first, "2" first name first;
        // any other value, or a missing attendee, leaves the name line empty and sets no initials.
        String nametype = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),((MainHome_Activity) m_activity).util.currentevents.eventID);
        if(attende!=null){
            if (nametype.equalsIgnoreCase("1")) {
                strsplit=attende.lastName+" "+attende.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attende.lastName, attende.firstName));
            } else if (nametype.equalsIgnoreCase("2")) {
                strsplit=attende.firstName+" "+attende.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attende.firstName, attende.lastName));
            }
        }
        tv_name.setText(strsplit);

        tv_title.setText(UtilClass.removeHTML(senderType));
        tv_company.setText(company);
        include_reviews.setVisibility(View.GONE);

        // Header avatar: while loading, the spinner replaces the image; on success the image
        // returns, and on failure the initials badge takes its place. An empty image URI skips
        // loading and shows the badge at once.
        final ProgressBar spinner = (ProgressBar)view. findViewById(R.id.loading);
        if(!UtilClass.isNullOrBlank(senderImage)){
            imageLoader.displayImage(senderImage, imgview_logo, options,new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                    imgview_logo.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                    imgview_logo.setVisibility(View.GONE);
                    txt_noimg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                    imgview_logo.setVisibility(View.VISIBLE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts the download progress to a percentage, for example 512 of 2048
                    // gives round(25.0) = 25.
                    spinner.setProgress(Math.round(100.0f * current / total));
                }
            });
        }else{
            spinner.setVisibility(View.GONE);
            imgview_logo.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
        }

        // Tapping the header card opens a profile only when no From_Contributor argument was
        // passed; otherwise the card gets no click handler.
        if(UtilClass.isNullOrBlank(contributor)){
            LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            ll_top.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the keyboard first, if any view has focus, so it does not stay open
                    // over the next screen.
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                                .getWindowToken(), 0);
                    }

                    // The attendee is reloaded on each tap rather than taken from attende, which
                    // getView may have replaced with another row's attendee; it is stored on the
                    // activity as currentAttendee before any screen opens.
                    Attendee tmp=((MainHome_Activity)m_activity).util.getAttendeDetail(senderID, ((MainHome_Activity)m_activity).databaseHandler);
                    if(tmp!=null){
                        ((MainHome_Activity)m_activity).currentAttendee=tmp;
                        // When the sender is the signed-in user, the user's own profile opens;
                        // tablets add it through startTabletListFragmentAdd, phones use
                        // startFragment.
                        if(((MainHome_Activity)m_activity).util.user!=null&&(((MainHome_Activity)m_activity).util.user.userID.trim().length()>0)
                                &&((MainHome_Activity)m_activity).util.user.userID.equalsIgnoreCase(senderID)){
                            if(((MainHome_Activity)m_activity).util.isTablet){
                                ((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(((MainHome_Activity)m_activity), new MyProfile_Fragment(), "MyProfile_Fragment", false,null,null);
                            }else{
                                ((MainHome_Activity)m_activity).util.startFragment(m_activity, new MyProfile_Fragment(), "MyProfile_Fragment");
                            }
                        }else{
                            // Other senders' profiles open only with the profile-view privilege;
                            // without it the tap does nothing beyond setting currentAttendee.
                            if(((MainHome_Activity)m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805252", ((MainHome_Activity)m_activity).util.currentevents.eventID,((MainHome_Activity)m_activity).util. user.userID)) {
                                AttendeeProfileFragment fragobj = new AttendeeProfileFragment();
                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd(((MainHome_Activity) m_activity), fragobj, "AttendesDetail_Fragment", false, null, null);
                                } else {
                                    ((MainHome_Activity) m_activity).util.startFragment(m_activity, fragobj, "AttendesDetail_Fragment");
                                }
                            }
                        }
                    }
                    else {
                        // Shown when the sender ID matches no attendee in the database.
                        Toast.makeText(((MainHome_Activity) m_activity), R.string.no_attendee, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        // Applies event colors; it writes to tv_name, so it must run after the header views are
        // found.
        branding(view);

        // Initialize the variables with the components in the layout
        swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Set the color scheme of the SwipeRefreshLayout by providing 4 color resource ids
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Reports true, meaning the list can still scroll up, when the first visible row is not
        // row 0, when no row is laid out (as with an empty list), or when row 0's top is above the
        // list's top edge. Only a list resting fully at its top returns false; after a fling that
        // leaves row 0 with top -12, the result is true.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                if (lv_post.getFirstVisiblePosition() > 0
                        || lv_post.getChildAt(0) == null
                        || lv_post.getChildAt(0).getTop() < 0) {
                    return true;
                }
                return false;
            }
        });

        // Loads the thread once the views exist; setComment and its callback use swipeLayout and
        // lv_post, so this call must stay after their setup.
        setComment();

        return view;
    }

    /**
     * Locks the reply input when the sender's attendee record has isMessageDisabled equal to
     * "true", ignoring case: the field shows "Messaging disabled" and takes no focus or keyboard
     * input, and both controls drop to half opacity while the button stops taking clicks. Online,
     * a RefreshTask runs first and the record is read in its callback; offline, the stored record
     * is read at once. Nothing in this class unlocks the controls again.
     */
    private void setReplyChatdisable(){
        if(UtilClass.isNetworkAvailable(getActivity())){
            RefreshTask refreshTask=new RefreshTask(getActivity(), new ProcessTask() {
                @Override
                public void completeTask() {
                    // Read after the task finishes rather than before it starts, so any change it
                    // made to the stored attendee is picked up.
                    attende=activity.util.getAttendeDetail(senderID, activity.databaseHandler);
                    if(attende!=null){
                        if(attende.isMessageDisabled.equalsIgnoreCase("true")) {
                            text.setText("Messaging disabled");
                            text.setAlpha(.5f);
                            text.setFocusable(false);
                            text.setInputType(InputType.TYPE_NULL);
                            btn_send.setAlpha(.5f);
                            btn_send.setClickable(false);
                        }
                    }
                }
            }, true,"1");
            refreshTask.execute();
        }else{
            attende=activity.util.getAttendeDetail(senderID, activity.databaseHandler);
            if(attende!=null){
                if(attende.isMessageDisabled.equalsIgnoreCase("true")){
                    text.setText("Messaging disabled");
                    text.setAlpha(.5f);
                    text.setFocusable(false);
                    text.setInputType(InputType.TYPE_NULL);
                    btn_send.setAlpha(.5f);
                    btn_send.setClickable(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is shown, swipes no longer open the side menu and phones hide the
        // footer; onPause restores both.
        activity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        if(!activity.util.isTablet){
            activity.include_footer.setVisibility(View.GONE);
        }

        // Fullscreen is turned off one second after resume, not immediately. onPause turns it back
        // on at once and cancels the posted runnable if it has not run yet.
        fullscreenHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending runnable keeps a late run from clearing FLAG_FULLSCREEN after the
        // lines below have set it again.
        fullscreenHandler.removeCallbacksAndMessages(null);
        activity.include_footer.setVisibility(View.VISIBLE);
        activity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // This mirrors onResume in reverse: FLAG_FULLSCREEN is added and FLAG_FORCE_NOT_FULLSCREEN is
        // cleared. The footer is shown here on phones and tablets alike, although onResume only
        // hides it on phones.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Fetches the thread for this sender: online, MessageDetailTask runs with "22", the event,
     * sender, user and lastUpdateTime, and its callback reloads the list from the database;
     * offline, the list is drawn from stored data only.
     */
    private void setComment() {
        if (UtilClass.isNetworkAvailable(activity)) {

            if (senderID != null) {
                // The stored access token is sent only for a signed-in user with a non-blank ID;
                // otherwise the task receives null.
                String accessToken = null;
                if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                    accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }
                MessageDetailTask mdTask = new MessageDetailTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // The task can finish after the user has left; isAdded stops the callback
                        // from touching the views of a detached fragment. Any pull-to-refresh
                        // animation is ended before the list is redrawn.
                        if (isAdded()) {
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            populateInboxListView();
                        }
                    }
                });
                mdTask.execute("22", activity.util.currentevents.eventID, senderID, userID, lastUpdateTime);
            }
        } else {
            populateInboxListView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support library's private mChildFragmentManager field by reflection once the
        // fragment is detached. If the field is missing or cannot be written, the checked
        // exception is rethrown as a RuntimeException, so detaching fails instead of going on
        // silently.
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
     * Rebuilds the thread from the database: it loads messages for the event, user and sender,
     * decides on the reply bar, marks unread messages viewed, refreshes the side menu, reports the
     * viewed IDs and binds a new adapter scrolled to the last row. The database is opened here and
     * closed before the adapter is bound.
     */
    private void populateInboxListView() {
        ArrayList<MessageDetail> arrMsgDetail;
        activity.databaseHandler.open();
        arrMsgDetail = activity.databaseHandler.getAllMsgDetailList(activity.util.currentevents.eventID, activity.util.user.userID, senderID);

        // Without the reply privilege, the bar is shown only when the current user sent the oldest
        // message; the sort below puts that message at index 0.
        if(!hasReplyPrivilege) {
            if (arrMsgDetail != null && !arrMsgDetail.isEmpty()) {
                // Oldest message first
                Collections.sort(arrMsgDetail, new Comparator<MessageDetail>() {
                    @Override
                    public int compare(MessageDetail o1, MessageDetail o2) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
                        Date date1 = null;
                        Date date2 = null;
                        try {
                            date1 = sdf.parse(o1.DateTime);
                            date2 = sdf.parse(o2.DateTime);
                            return date2.compareTo(date1);

                        } catch (Exception e) {
                            System.out.println("=====CommentsAdapter Exception====");
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
                Collections.reverse(arrMsgDetail);
                // After reversing, index 0 holds the oldest message. When its sender is the
                // current user, the bar is shown and the disabled check runs again, which starts
                // another RefreshTask when online.
                MessageDetail firstMessage = arrMsgDetail.get(0);
                if(firstMessage!=null){
                    if(firstMessage.SenderID.equalsIgnoreCase(activity.util.user.userID)){
                        bottom_write_bar.setVisibility(View.VISIBLE);
                        setReplyChatdisable();
                    }
                }
            }
        }

        // Comma-separated IDs of messages still marked unviewed; with messages 7 and 9 unviewed
        // the loop yields "7,9", and with none it stays empty but is still sent below.
        String viewIdis = "";

        if (arrMsgDetail != null && !arrMsgDetail.isEmpty()) {
            for (MessageDetail msgDet : arrMsgDetail) {
                if (msgDet.IsViewed.equalsIgnoreCase("0")) {
                    if (!UtilClass.isNullOrBlank(viewIdis)) {
                        viewIdis = viewIdis + "," + msgDet.MessageID;
                    } else {
                        viewIdis = msgDet.MessageID;
                    }

                }
                // Each unviewed message is flagged "1" in memory, notification rows for the event
                // whose Id equals the message's sender ID are deleted, and the updated message is
                // written back through insertMessageDetail. Both values in the query pass through
                // sqlEscapeString, which turns them into quoted SQL string literals.
                if (msgDet.IsViewed.equalsIgnoreCase("0")) {
                    msgDet.IsViewed = "1";
                    String QUERYTMP = "DELETE FROM Notification WHERE EventId=" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.util.currentevents.eventID)) + " AND Id IN (" + DatabaseUtils.sqlEscapeString(String.valueOf(msgDet.SenderID)) + ")";
                    activity.databaseHandler.ExecuteRequest(QUERYTMP);
                    activity.databaseHandler.insertMessageDetail(msgDet);
                }
            }
        }
        // The side-menu data is rebuilt after the viewed flags change, then its two list adapters
        // and its footer tab are refreshed; menuSlidingFragment is a static field on the activity
        // and must already exist.
        MainHome_Activity.menuSlidingFragment.populateData();
        MainHome_Activity.menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
        MainHome_Activity.menuSlidingFragment.listMainAdapter.notifyDataSetChanged();

        MainHome_Activity.menuSlidingFragment.refreshFooterTab();


        // Sends the viewed IDs through RegisterUserActionTask when online; its callback is empty,
        // so nothing here depends on the outcome, and offline the IDs are not kept for a later
        // try.
        if (UtilClass.isNetworkAvailable(getActivity())) {
            RegisterUserActionTask regUA = new RegisterUserActionTask(getActivity(), "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                }
            });

            regUA.execute(viewIdis, "9", util.user.userID, util.currentevents.eventID, "9");
        }
        activity.databaseHandler.close();
        // Stops the refresh spinner on the offline path too, where no task callback does it.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        // A new adapter is built on each reload, and its notifyDataSetChanged sorts the list
        // oldest first, so selecting the last index shows the newest message at the bottom. An
        // empty result leaves the previous adapter in place.
        if (arrMsgDetail != null && !arrMsgDetail.isEmpty()) {
            commentsAdapter = new CommentsAdapter(MessageDetail_Fragment.this, android.R.layout.simple_list_item_1, arrMsgDetail);
            lv_post.setAdapter(commentsAdapter);
            commentsAdapter.notifyDataSetChanged();
            lv_post.setSelectionFromTop(arrMsgDetail.size()-1,0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();
        } else if (id == R.id.btn_send) {
            msgPost();
        }

    }

    /**
     * Posts the typed text to this sender; without a connection or with blank text, a toast is
     * shown instead. On success the callback, if the fragment is still added, logs a "Messaged"
     * analytics event with the attendee's name, clears the input and reloads the thread from the
     * database.
     */
    private void msgPost() {
        if (UtilClass.isNetworkAvailable(activity)) {

            if (!UtilClass.isNullOrBlank(text.getText().toString())) {

                if (m_activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                }
                // Same token rule as in setComment: null unless a user with a non-blank ID is
                // signed in.
                String accessToken = null;
                if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
                    accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }

                MessagePostTask mpTask = new MessagePostTask(activity, accessToken, activity.databaseHandler, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        if (isAdded()) {
                            Attendee currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(senderID, ((MainHome_Activity) m_activity).databaseHandler);
                            if (currentAttendee != null) {
                                MyApplication.setGATracking(m_activity, "Attendee", currentAttendee.attendeeName, "Messaged", null);
                            }

                            text.setText("");
                            populateInboxListView();

                        }
                    }
                }, true);
                // The text is read and trimmed here, when the task starts, so clearing the field
                // in the callback cannot change what was sent.
                mpTask.execute("23", senderID, userID, activity.util.currentevents.eventID, text.getText().toString().trim(), senderType, "");
            } else {
                Toast.makeText(m_activity, R.string.pls_enter_msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Array adapter for message rows; it keeps its own reference to the list it was built with,
     * and getView and notifyDataSetChanged both work on that list.
     */
    public class CommentsAdapter extends ArrayAdapter<MessageDetail> {
        private Fragment fragment;
        private Activity context;
        private ArrayList<MessageDetail> objects;

        public CommentsAdapter(Fragment fragment, int textViewResourceId, ArrayList<MessageDetail> response) {
            super(fragment.getActivity(), textViewResourceId, response);
            this.fragment = fragment;
            context = fragment.getActivity();
            objects = response;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            Collections.sort(objects, new Comparator<MessageDetail>() {
                @Override
                public int compare(MessageDetail o1, MessageDetail o2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = sdf.parse(o1.DateTime);
                        date2 = sdf.parse(o2.DateTime);
                        return date2.compareTo(date1);

                    } catch (Exception e) {
                        System.out.println("=====CommentsAdapter Exception====");
                        e.printStackTrace();
                    }

                    return 0;
                }
            });
            Collections.reverse(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final ViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.sms_row, parent, false);

                viewHolder.rl_outer = (RelativeLayout) view.findViewById(R.id.id_rellay1_2);
                viewHolder.rl_inner = (RelativeLayout) view.findViewById(R.id.id_rellay1_2_inner);
                viewHolder.txtTopic = (TextView) view.findViewById(R.id.tv1);
                viewHolder.txtOwner = (TextView) view.findViewById(R.id.tv2);
                viewHolder.txtTime = (TextView) view.findViewById(R.id.tv3);
                viewHolder.ivleft = (ImageView) view.findViewById(R.id.id_image1);
                viewHolder.ivright = (ImageView) view.findViewById(R.id.id_image2);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;

            }
            MessageDetail tag = objects.get(position);
            viewHolder.Tag = tag;

            view.setTag(viewHolder);
            // DateTime must hold a date and a time separated by a space, as in the yyyy-MM-dd
            // HH:mm:ss form the sorter parses; dt[0] and dt[1] are formatted separately.
            String[] dt = tag.DateTime.split(" ");
            viewHolder.txtTopic.setVisibility(View.GONE);
            viewHolder.txtTime.setVisibility(View.VISIBLE);
            viewHolder.txtTime.setText(util.displayMessageDate(dt[0]) + " " + UtilClass.getInstance().displayMesageTime(dt[1]));
            viewHolder.txtTopic.setTextColor(ContextCompat.getColor(getContext(),R.color.lightgray));
            viewHolder.txtTopic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            viewHolder.txtTopic.setTypeface(null, Typeface.BOLD);


            // The message text is set to the lightgray color and then to black; the later call
            // wins.
            viewHolder.txtOwner.setText(tag.MessageContent);
            viewHolder.txtOwner.setTextColor(ContextCompat.getColor(getContext(),R.color.lightgray));
            viewHolder.txtOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            viewHolder.txtOwner.setTextColor(ContextCompat.getColor(getContext(),R.color.black));


            // One rounded drawable is shared by both initials badges of the row; both start hidden
            // and are shown only if their image is missing or fails to load.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(270);
            gradientDrawable.setColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getIconback());
            final TextView txt_noimg1 =(TextView)view.findViewById(R.id.txt_noimg1);
            txt_noimg1.setBackground(gradientDrawable);
            txt_noimg1.setVisibility(View.GONE);

            final TextView txt_noimg2 =(TextView)view. findViewById(R.id.txt_noimg2);
            txt_noimg2.setBackground(gradientDrawable);
            txt_noimg2.setVisibility(View.GONE);

            final ProgressBar spinner1 = (ProgressBar)view.findViewById(R.id.loading1);
            final ProgressBar spinner2 = (ProgressBar)view. findViewById(R.id.loading2);
            // Overwrites the fragment's attende with this row's sender, so the initials match the
            // message author; it also changes what later code reading attende sees.
            attende=((MainHome_Activity)m_activity).util.getAttendeDetail(tag.SenderID, ((MainHome_Activity)m_activity).databaseHandler);
            String nametype = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),((MainHome_Activity) m_activity).util.currentevents.eventID);
            if (attende != null) {
                if (nametype.equalsIgnoreCase("1")) {
                    txt_noimg1.setText(UtilClass.manipulateStringNoImage(attende.lastName, attende.firstName));
                    txt_noimg2.setText(UtilClass.manipulateStringNoImage(attende.lastName, attende.firstName));
                } else if (nametype.equalsIgnoreCase("2")) {
                    txt_noimg1.setText(UtilClass.manipulateStringNoImage(attende.firstName, attende.lastName));
                    txt_noimg2.setText(UtilClass.manipulateStringNoImage(attende.firstName, attende.lastName));
                }
            }

            // A null user sends every row to the left-side branch.
            if (util.user != null && tag.SenderID.equalsIgnoreCase(util.user.userID)) {
                viewHolder.ivleft.setVisibility(View.GONE);
                viewHolder.ivright.setVisibility(View.VISIBLE);
                if (!UtilClass.isNullOrBlank(util.user.imagePath)) {
                    imageLoader.displayImage(util.user.imagePath, viewHolder.ivright, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner2.setVisibility(View.VISIBLE);
                            viewHolder.ivright.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner2.setVisibility(View.GONE);
                            viewHolder.ivright.setVisibility(View.GONE);
                            txt_noimg2.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner2.setVisibility(View.GONE);
                            viewHolder.ivright.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            spinner2.setProgress(Math.round(100.0f * current / total));
                        }
                    });
                } else {
                    viewHolder.ivright.setVisibility(View.GONE);
                    txt_noimg2.setVisibility(View.VISIBLE);
                }
                // The right edge is set here and the left edge in the else branch, so a recycled
                // row always gets its side reset.
                viewHolder.rl_outer.setGravity(Gravity.RIGHT);

                viewHolder.rl_inner.setBackgroundResource(R.drawable.bubble_green);
            } else {
                viewHolder.ivright.setVisibility(View.GONE);
                viewHolder.ivleft.setVisibility(View.VISIBLE);
                if (!UtilClass.isNullOrBlank(senderImage)) {
                    imageLoader.displayImage(senderImage, viewHolder.ivleft, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner1.setVisibility(View.VISIBLE);
                            viewHolder.ivleft.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner1.setVisibility(View.GONE);
                            viewHolder.ivleft.setVisibility(View.GONE);
                            txt_noimg1.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner1.setVisibility(View.GONE);
                            viewHolder.ivleft.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            spinner1.setProgress(Math.round(100.0f * current / total));
                        }
                    });
                } else {
                    viewHolder.ivleft.setVisibility(View.GONE);
                    txt_noimg1.setVisibility(View.VISIBLE);
                }
                viewHolder.rl_outer.setGravity(Gravity.LEFT);
                viewHolder.rl_inner.setBackgroundResource(R.drawable.bubble_orange);
            }

            return view;
        }

        /**
         * Keeps a row's views in its tag so recycled rows skip these lookups; Tag holds the
         * message last drawn in that row.
         */
        private class ViewHolder {
            MessageDetail Tag = null;
            RelativeLayout rl_inner;
            RelativeLayout rl_outer;
            TextView txtTopic;
            TextView txtOwner;
            TextView txtTime;
            ImageView ivleft;
            ImageView ivright;
        }
    }

    @Override
    public void branding(View rootView) {
        RelativeLayout include_header = (RelativeLayout) rootView.findViewById(R.id.include_header);
        include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());

        RelativeLayout rl_header = (RelativeLayout) activity.findViewById(R.id.include_header);
        rl_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());

        TextView txtSearchHeader = (TextView) rootView.findViewById(R.id.include_search);
        txtSearchHeader.setBackgroundColor(activity.util.currentevents.Branding.getFont());
        tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
    }

    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                setComment();

            } catch (Exception ex) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

}
