package ws.e2m.main.screens;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MoreItem;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.fragments.AbstractList_Fragment;
import ws.e2m.main.screens.fragments.AgendaList_Fragment;
import ws.e2m.main.screens.fragments.AttendeeListFragment;
import ws.e2m.main.screens.fragments.AttendesList_Fragment;
import ws.e2m.main.screens.fragments.ExpandableMenuListFragment;
import ws.e2m.main.screens.fragments.Exhibitor_Fragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Fragment;
import ws.e2m.main.screens.fragments.Forum_Disclaimer_Fragment;
import ws.e2m.main.screens.fragments.HelpSetting_Fragment;
import ws.e2m.main.screens.fragments.Home_Fragment;
import ws.e2m.main.screens.fragments.LoginDialog_Fragment;
import ws.e2m.main.screens.fragments.Maps_Fragment;
import ws.e2m.main.screens.fragments.Me_Fragment;
import ws.e2m.main.screens.fragments.MenuList_Fragment;
import ws.e2m.main.screens.fragments.Message_Fragment;
import ws.e2m.main.screens.fragments.MyProfile_Fragment;
import ws.e2m.main.screens.fragments.SessionCatalog_Fragment;
import ws.e2m.main.screens.fragments.SessionCatalohList_Fragment;
import ws.e2m.main.screens.fragments.SocialFeed_Fragment;
import ws.e2m.main.screens.fragments.Sponser_Fragment;
import ws.e2m.main.screens.fragments.SponsorList_Fragment;
import ws.e2m.main.screens.fragments.Sponsor_FragmentList;
import ws.e2m.main.screens.fragments.SurveyFragment;
import ws.e2m.main.screens.fragments.Welcome_Fragment;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Main screen of an event: the side menu (sm) beside the content, the shared header, the banner
 * strip and the footer tabs. Screens open in R.id.realtabcontent by menu id.
 */
public class MainHome_Activity extends FragmentActivity implements UpdateDataListener {

    public UtilClass util;
    public DataBaseHandler databaseHandler;
    public AppPreferences pref;
    public SlidingMenu sm;
    public static ExpandableMenuListFragment menuSlidingFragment;
    public LinearLayout include_footer;
    public Fragment onScreenFrag;
    public UpdateDataListener newUpdateListener;
    public String comingform = "";
    public Attendee currentAttendee;
    public int selectedPosition;
    public ImageLoader imageloader;
    public DisplayImageOptions options;

    private RelativeLayout include_header, include_banner, bell_rell;
    private TextView txt_topHeading, tv_bell_count;
    private ImageView iv_header_banner;
    private int selectedFooterTab = -1;
    private final Handler updateHandler = new Handler();
    private ArrayList<Banner> bannerList;
    private int bannerIndex = -1;
    private Fragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_home);
        util = UtilClass.getInstance();
        pref = new AppPreferences(getApplicationContext());
        databaseHandler = DataBaseHandler.getInstance(this);
        if (util.currentevents == null)
            util.currentevents = util.getSelectedEvent(databaseHandler, pref);

        imageloader = ImageLoader.getInstance();
        imageloader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        sm = (SlidingMenu) findViewById(R.id.sliding_menu);
        sm.setSlidingEnabled(UtilClass.isShowSlidingSideMenu);
        include_header = (RelativeLayout) findViewById(R.id.include_header);
        include_banner = (RelativeLayout) findViewById(R.id.include_banner);
        include_footer = (LinearLayout) findViewById(R.id.include_footer);
        bell_rell = (RelativeLayout) findViewById(R.id.bell_rell);
        txt_topHeading = (TextView) findViewById(R.id.txt_topHeading);
        tv_bell_count = (TextView) findViewById(R.id.tv_bell_count);
        iv_header_banner = (ImageView) findViewById(R.id.iv_header_banner);

        ImageView btnHome = (ImageView) findViewById(R.id.btn_home);
        btnHome.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE : View.GONE);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        bell_rell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedIndex(14);
                onOptionsItemSelectedForDynamicMenu(14, false);
            }
        });

        menuSlidingFragment = new ExpandableMenuListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuSlidingFragment).commit();

        applyBranding();
        populateFooterData();
        startBanner();
        setSelectedIndex(45);
        onOptionsItemSelectedForDynamicMenu(45, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNotificationStatus();
    }

    @Override
    protected void onDestroy() {
        shutDownUpdateService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (sm.isMenuShowing())
            sm.showContent();
        else
            super.onBackPressed();
    }

    /** The screen that started an activity for a result through this activity; it gets the result. */
    public void setCurrentFragment(Fragment fragment) {
        resultFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultFragment != null) {
            Fragment fragment = resultFragment;
            resultFragment = null;
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Opens or closes the side menu; does nothing while the event turns the side menu off. */
    public void toggle() {
        sm.toggle();
    }

    /**
     * Opens the screen of a menu id in the content area. Ids whose screen this app has no class
     * for do nothing. Unless keepBackStack, the screens opened before are dropped.
     */
    public void onOptionsItemSelectedForDynamicMenu(int id, boolean keepBackStack) {
        if (id == R.drawable.icon_agenda)
            id = 5;
        Fragment fragment;
        switch (id) {
            case 0:
            case 45:
                fragment = new Home_Fragment();
                break;
            case 54:
                // "More": the menu list screen
                fragment = new MenuList_Fragment();
                break;
            case 5:
                fragment = new SessionCatalog_Fragment();
                break;
            case 500:
                // the side menu's "(Admin View)" agenda entry, listed for attendees whose agenda view type is not "1"
                fragment = new SessionCatalohList_Fragment();
                break;
            case 18:
                fragment = new AgendaList_Fragment();
                break;
            case 98:
                fragment = new AbstractList_Fragment();
                break;
            case 7:
                // an event that turns on neither exhibitor tab gets the list by type, which reads no tab settings
                fragment = tabsOn("exhibitor_Typetab_visible", "exhibitor_Nametab_visible") ? new Exhibitor_Fragment()
                        : new Exhibitor_Sponsor_Fragment();
                break;
            case 8:
                // sponsor tabs unset: the list by level with search and filter; both off: the plain list by level
                if (tabsOn("spon_Categorytab_Enable", "spon_Nametab_Enable"))
                    fragment = new Sponser_Fragment();
                else if (databaseHandler.getSettingValuebyName("spon_Nametab_Enable", util.currentevents.eventID).isEmpty())
                    fragment = new Sponsor_FragmentList();
                else
                    fragment = new SponsorList_Fragment();
                break;
            case 11:
                fragment = new SurveyFragment();
                break;
            case 12:
                // an event that turns on the group or matching tab gets the screen with those tabs
                fragment = tabsOn("grpmap_enabled", "mtch_enabled") ? new AttendesList_Fragment() : new AttendeeListFragment();
                break;
            case 43:
                // meetings: the attendee list whose picks open Meeting_Fragment
                fragment = new AttendesList_Fragment();
                Bundle meetings = new Bundle();
                meetings.putBoolean("NAVIGATE_MEETING", true);
                fragment.setArguments(meetings);
                break;
            case 13:
                fragment = new SocialFeed_Fragment();
                break;
            case 20:
                // the forum, entity 20 of its topics, opens behind its disclaimer
                fragment = new Forum_Disclaimer_Fragment();
                break;
            case 14:
                fragment = new Message_Fragment();
                break;
            case 22:
                fragment = new MyProfile_Fragment();
                break;
            case 24:
                // the signed-in user's own entry (Welcome_Fragment, MenuList_Fragment): profile, schedule, interests, notes
                fragment = new Me_Fragment();
                break;
            case 30:
                fragment = new Maps_Fragment();
                break;
            case 32:
                fragment = new HelpSetting_Fragment();
                break;
            case 26:
                pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
                shutDownUpdateService();
                startActivity(new Intent(this, EventListActivity.class));
                finish();
                return;
            case 39:
                // doLogout clears the stored login and opens WelcomeLoginActivity.
                shutDownUpdateService();
                util.doLogout(this, databaseHandler);
                return;
            case 55:
                Intent intent = new Intent(this, TutorialActivity.class);
                intent.putExtra("bnd", new Bundle());
                startActivity(intent);
                return;
            default:
                return;
        }
        showScreen(fragment, "menu_" + id, keepBackStack);
        setSelectedFooterTab(id);
    }

    /** Whether the event turns on either of a list screen's two tabs. */
    private boolean tabsOn(String first, String second) {
        return Boolean.parseBoolean(databaseHandler.getSettingValuebyName(first, util.currentevents.eventID))
                || Boolean.parseBoolean(databaseHandler.getSettingValuebyName(second, util.currentevents.eventID));
    }

    private void showScreen(Fragment fragment, String tag, boolean keepBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        if (!keepBackStack && fm.getBackStackEntryCount() > 0)
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        onScreenFrag = fragment;
        // on tablets a menu screen fills the list pane, as UtilClass places list screens
        if (util.isTablet)
            setListVisibility(true);
        fm.beginTransaction().replace(util.isTablet ? R.id.content_listfragment : R.id.realtabcontent, fragment, tag)
                .commitAllowingStateLoss();
    }

    /** Marks the menu id as the selected one in the side menu. */
    public void setSelectedIndex(int id) {
        UtilClass.selectedMenuIndex = id;
    }

    public void setSelectedFooterTab(int id) {
        selectedFooterTab = id;
        setFooterTab();
    }

    /** Fills the footer with the event's bottom-menu items; the footer hides when there are none. */
    public void populateFooterData() {
        include_footer.removeAllViews();
        databaseHandler.open();
        ArrayList<Menu> footerMenus = databaseHandler.getFooterMenu(util.currentevents.eventID);
        databaseHandler.close();
        if (footerMenus == null || footerMenus.isEmpty()) {
            include_footer.setVisibility(View.GONE);
            return;
        }
        include_footer.setVisibility(View.VISIBLE);
        for (Menu menu : footerMenus) {
            TextView tab = new TextView(this);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.setText(menu.menuName);
            Bitmap icon = UtilClass.isNullOrBlank(menu.MenuLocalPath) ? null : BitmapFactory.decodeFile(menu.MenuLocalPath);
            if (icon != null)
                tab.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), icon), null, null);
            final int menuId = Integer.parseInt(menu.menuID);
            tab.setTag(menuId);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(menuId);
                    onOptionsItemSelectedForDynamicMenu(menuId, false);
                }
            });
            include_footer.addView(tab);
        }
        setFooterTab();
    }

    /** Colours the footer tabs white on the top bar colour, the selected one bold. */
    public void setFooterTab() {
        include_footer.setBackgroundColor(util.currentevents.Branding.getTopBar());
        for (int i = 0; i < include_footer.getChildCount(); i++) {
            TextView tab = (TextView) include_footer.getChildAt(i);
            boolean selected = tab.getTag() != null && (Integer) tab.getTag() == selectedFooterTab;
            tab.setTextColor(ContextCompat.getColor(this, R.color.white));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** A screen's title bar: the event's top bar colour with white text. */
    public void brandTitleBar(TextView title) {
        title.setBackgroundColor(util.currentevents.Branding.getTopBar());
        title.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /** Shows the bell with the unread message count, when the event shows the bell. */
    public void setNotificationStatus() {
        if (!UtilClass.SHOW_BELL || util.user == null || UtilClass.isNullOrBlank(util.user.userID)) {
            bell_rell.setVisibility(View.GONE);
            return;
        }
        int unread = databaseHandler.getAllMsgUnReadCount(util.currentevents.eventID, util.user.userID);
        bell_rell.setVisibility(View.VISIBLE);
        tv_bell_count.setText(String.valueOf(unread));
        tv_bell_count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /** Moves the bell left by rightMarginDp, leaving room for the header's right button. */
    public void setNotificationLayout(int rightMarginDp) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bell_rell.getLayoutParams();
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMarginDp,
                getResources().getDisplayMetrics());
        bell_rell.setLayoutParams(lp);
    }

    /** Shows or hides the list pane beside the content (tablets). */
    public void setListVisibility(boolean visible) {
        findViewById(R.id.content_listfragment).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Screens sit on the plain page colour; the event stores no background image for them. */
    public void setBackground(View view) {
        if (view != null)
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /** The menu item of a fixed id (0 is home, named as the event's home entry, 45), named as the event's menu names it. */
    public MoreItem getCsMoreItem(int id) {
        MoreItem item = new MoreItem();
        item.id = id;
        item.menuOrder = id;
        item.arr_img = id == 0 ? R.drawable.home : R.drawable.blank;
        Menu menu = databaseHandler.getMenubyID(util.currentevents.eventID, String.valueOf(id == 0 ? 45 : id));
        item.arr_name = menu != null ? menu.menuName : "";
        return item;
    }

    /** Runs the task at once for a signed-in user, otherwise after a sign-in through the login dialog. */
    public void showLoginDialog(ProcessTask task) {
        if (util.user != null && !UtilClass.isNullOrBlank(util.user.userID)) {
            task.completeTask();
        } else {
            new LoginDialog_Fragment(this, databaseHandler, task).show(getSupportFragmentManager(), "LoginDialog_Fragment");
        }
    }

    /** After a sign-in inside the event: rebuilds the menu when asked and shows the welcome screen. */
    public void callWelcomeFragment(boolean refreshMenu) {
        if (refreshMenu)
            updateMenuList();
        showScreen(new Welcome_Fragment(), "Welcome_Fragment", false);
    }

    /** Rebuilds the side menu and the footer from the database. */
    public void updateMenuList() {
        if (menuSlidingFragment != null && menuSlidingFragment.isAdded()) {
            menuSlidingFragment.populateData();
            if (menuSlidingFragment.listMainAdapter != null)
                menuSlidingFragment.listMainAdapter.notifyDataSetChanged();
            if (menuSlidingFragment.listSubAdapter != null)
                menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
        }
        populateFooterData();
    }

    /** Opens a web page in a full-screen dialog inside the app. */
    public void showInAppWebView(String title, String url, String comingFrom) {
        comingform = comingFrom;
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, 24, 0, 24);
        brandTitleBar(tvTitle);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        root.addView(tvTitle);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        dialog.show();
    }

    /** Asks the user to accept the event's terms; on accept the task runs with the content. */
    public void showPopUpDialog(final AppContent content, int buttonText, final CompleteTask task) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        TextView tvYes = (TextView) dialog.findViewById(R.id.tv_yes);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvMessage.setText(R.string.terms_popup_msg);
        tvYes.setText(buttonText);
        tvYes.setEnabled(true);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                task.completeTask(content);
            }
        });
        dialog.show();
    }

    /** Shows the no-network message; returns whether a network is there. */
    public boolean checkInternetConnection() {
        if (UtilClass.isNetworkAvailable(this))
            return true;
        Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** After the event data is reloaded: applies the new branding and fades the content in. */
    public void callCustomAnimator() {
        applyBranding();
        View content = findViewById(R.id.realtabcontent);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(400);
        content.startAnimation(fade);
    }

    /** Stops the banner rotation that runs while the event is open. */
    public void shutDownUpdateService() {
        updateHandler.removeCallbacksAndMessages(null);
    }

    /** Passes a data update on to the screen on display, when it listens for one. */
    @Override
    public void onDataUpdated(Fragment fragment) {
        if (fragment instanceof UpdateDataListener && fragment.isAdded())
            ((UpdateDataListener) fragment).onDataUpdated(fragment);
    }

    private void applyBranding() {
        include_header.setBackgroundColor(util.currentevents.Branding.getTopBar());
        txt_topHeading.setTextColor(ContextCompat.getColor(this, R.color.white));
        txt_topHeading.setText(util.currentevents.eventName);
        include_banner.setVisibility(UtilClass.isShowBanner ? View.VISIBLE : View.GONE);
    }

    /** Rotates the event's banners in the banner strip, each for its own interval in seconds. */
    private void startBanner() {
        databaseHandler.open();
        bannerList = databaseHandler.getAllBanner(util.currentevents.eventID);
        databaseHandler.close();
        if (bannerList == null || bannerList.isEmpty())
            return;
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                bannerIndex = (bannerIndex + 1) % bannerList.size();
                Banner banner = bannerList.get(bannerIndex);
                if (!UtilClass.isNullOrBlank(banner.BannerImagePathData)) {
                    Bitmap bmp = util.getImage(util.getB64StringtoByteArray(banner.BannerImagePathData));
                    if (bmp != null)
                        iv_header_banner.setImageBitmap(bmp);
                }
                int interval = banner.interval != null && banner.interval.trim().matches("\\d+") ? Integer.parseInt(banner.interval.trim()) : 5;
                updateHandler.postDelayed(this, interval * 1000L);
            }
        });
    }
}
