/*
 * Builds an event's home screen from the host activity's database. It shows up to five of the
 * newest announcements as tappable rows and a banner image that rotates on a timer. onCreateView
 * runs every step in order: inflate, hide the header on tablets, open the database, query, close,
 * build the announcement rows, start or restore the banner rotation, wire the banner click, then
 * apply the branding colours. The rotation state is kept in fields so that a recreated view shows
 * the last banner again instead of starting a second timer. Tapping a banner opens a terms popup
 * and, once accepted, the banner's URL; tapping an announcement opens its detail fragment.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.Announcement;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Home_Fragment extends Fragment implements OnClickListener,
        ChangeBrand {
    /**
     * Starts at -1 so the first tick's increment selects index 0.
     */
    int bannerIndex = -1;
    private LinearLayout ll_announcement, ll_survey;
    TextView tv_announcement_heading, tv_surveyCount;

    Banner currentBanner;
    ArrayList<Banner> bannerList;
    ImageView iv_banner;
    private ImageView homebtn;
    private TextView tv_taplink, tv_webview;
    Bitmap bannerBmp;
    /**
     * Set once per fragment instance, so only one rotation Runnable is ever posted; later
     * onCreateView calls take the restore branch instead.
     */
    boolean isBannerCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_screen, container,
                false);

        homebtn = (ImageView) rootView.findViewById(R.id.btn_home);
        // Visibility follows the global UtilClass.isShowSlidingSideMenu flag, read fresh each time
        // the view is created.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);

        // Only hides the header on tablets; branding still finds it by id and colours it.
        if (((MainHome_Activity) getActivity()).util.isTablet)
            ((RelativeLayout) rootView.findViewById(R.id.include_header))
                    .setVisibility(View.GONE);


        tv_announcement_heading = (TextView) rootView
                .findViewById(R.id.tv_announcement_heading);
        // Stays hidden unless createAnnouncementList receives at least one announcement.
        tv_announcement_heading.setVisibility(View.GONE);

        ll_announcement = (LinearLayout) rootView
                .findViewById(R.id.ll_announcement);
        ll_survey = (LinearLayout) rootView.findViewById(R.id.ll_survey);
        iv_banner = (ImageView) rootView.findViewById(R.id.iv_banner);
        tv_surveyCount = (TextView) rootView.findViewById(R.id.tv_surveyCount);
        tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

        ll_survey.setVisibility(View.GONE);

        // Fetching BannerList from database

        ((MainHome_Activity) getActivity()).databaseHandler.open();
        // Both queries run between open and close and are keyed by the current event's ID.
        bannerList = ((MainHome_Activity) getActivity()).databaseHandler
                .getAllBanner(((MainHome_Activity) getActivity()).util.currentevents.eventID);

        // A null user ID is passed when nobody is logged in.
        ArrayList<Announcement> list = ((MainHome_Activity) getActivity()).databaseHandler
                .getAllAnnouncement(
                        ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                        ((MainHome_Activity) getActivity()).util.user != null ? ((MainHome_Activity) getActivity()).util.user.userID : null);

        if (((MainHome_Activity) getActivity()).util.user != null) {
            if (((MainHome_Activity) getActivity()).util.user.userID.trim()
                    .length() > 0) {

            }

        }
        ((MainHome_Activity) getActivity()).databaseHandler.close();

        // Runs after the database is closed, because it needs only the fetched list.
        createAnnouncementList(list);

        // With a null or empty list no rotation starts and iv_banner never gets a Banner tag, so
        // its click listener does nothing.
        if (bannerList != null && !bannerList.isEmpty()) {

            // The banner is made visible only for a logged-in user with a non-blank ID; otherwise
            // it keeps the visibility the layout gives it.
            if (((MainHome_Activity) getActivity()).util.user != null) {
                if (((MainHome_Activity) getActivity()).util.user.userID.trim()
                        .length() > 0)
                    iv_banner.setVisibility(View.VISIBLE);
            }
            // Cycle through the banners, each shown for its own interval
            if (!isBannerCreated) {
                isBannerCreated = true;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The index wraps at the list size; with three banners the ticks show 0,
                        // 1, 2, 0 and so on.
                        bannerIndex++;
                        if (bannerIndex >= bannerList.size()) {
                            bannerIndex = 0;
                        }

                        // The list may hold null entries, which the null check below handles
                        // before the rotation stops.
                        currentBanner = bannerList.get(bannerIndex);

                        if (currentBanner != null) {
                            if (currentBanner.BannerImagePathData != null) {
                                if (currentBanner.BannerImagePathData.trim()
                                        .length() > 0) {
                                    // The image is stored as Base64 text, turned into bytes and
                                    // then a bitmap. If no bitmap comes back, the previous image
                                    // stays on screen while the tag still moves to the new banner.
                                    bannerBmp = UtilClass
                                            .getInstance()
                                            .getImage(
                                                    UtilClass
                                                            .getInstance()
                                                            .getB64StringtoByteArray(
                                                                    currentBanner.BannerImagePathData));

                                    if (bannerBmp != null)
                                        iv_banner.setImageBitmap(bannerBmp);
                                    // The click listener reads this tag, so a tap always acts on
                                    // the most recently selected banner.
                                    iv_banner.setTag(currentBanner);
                                }

                            }
                        }
                        // interval must parse as whole seconds, for example "5" reposts after 5 *
                        // 1000 = 5000 ms. A missing banner or a missing or non-numeric value
                        // ends the rotation.
                        if (currentBanner == null)
                            return;
                        // A tick that reaches here reschedules itself. A banner whose interval is
                        // missing or does not parse stops the rotation, because nothing is
                        // reposted.
                        int interval;
                        try {
                            interval = Integer
                                    .parseInt(currentBanner.interval);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The Runnable reads iv_banner from the field on every tick, so it posts
                        // to whichever view the fragment currently holds.
                        iv_banner.postDelayed(this, interval * 1000);
                    }
                };
                // post rather than postDelayed, so the first banner appears on the UI thread right
                // away instead of after an interval.
                iv_banner.post(runnable);
            } else if (currentBanner != null) {
                // Restore path for a recreated view: reapply the last banner and bitmap kept in
                // the fields so the new ImageView is not blank.
                iv_banner.setTag(currentBanner);
                if (bannerBmp != null)
                    iv_banner.setImageBitmap(bannerBmp);
            }

        }

        iv_banner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is read at tap time rather than captured, matching whatever banner the
                // rotation last set.
                Object tag = iv_banner.getTag();
                if (tag instanceof Banner) {
                    final Banner b = (Banner) tag;
                    System.out.println("-------" + b.url);

                    ((MainHome_Activity) getActivity()).databaseHandler.open();
                    // The popup text is looked up by a fixed title and category; if no such
                    // content exists, the tap does nothing.
                    AppContent content = ((MainHome_Activity) getActivity()).databaseHandler
                            .getAppContent("Terms & Conditions",
                                    "External Links");
                    ((MainHome_Activity) getActivity()).databaseHandler.close();
                    if (content != null) {
                        if (((MainHome_Activity) getActivity()).util.user != null) {
                            if (((MainHome_Activity) getActivity()).util.user.userID
                                    .trim().length() > 0) {
                                content.userID = ((MainHome_Activity) getActivity()).util.user.userID;

                            }
                        }
                        // The popup content carries the banner's ID, plus the user ID only when a
                        // non-blank one is logged in.
                        content.ID = b.bannerID;
                        ((MainHome_Activity) getActivity()).showPopUpDialog(
                                content, R.string.accept_btn,
                                new CompleteTask() {

                                    @Override
                                    public void completeTask(Object obj) {


                                        String url = b.url;
                                        if (!(url.toUpperCase()
                                                .startsWith("HTTP://") || url
                                                .toUpperCase()
                                                .startsWith("HTTPS://"))) {
                                            url = "http://" + url;
                                        }

                                        // ACTION_VIEW with an http or https URI lets the system
                                        // pick a browser to open the link.
                                        Intent lunchBrowser = new Intent(
                                                Intent.ACTION_VIEW);
                                        lunchBrowser.setData(Uri.parse(url));
                                        startActivity(lunchBrowser);
                                    }

                                });
                    }

                }
            }
        });

        // Runs last, after every view has been looked up and filled.
        branding(rootView);
        return rootView;
    }

    /**
     * Sorts the given list in place, keeps the first five and adds one inflated row per
     * announcement to ll_announcement. A null list adds nothing and leaves the heading hidden.
     */
    private void createAnnouncementList(final ArrayList<Announcement> list) {
        if (list != null) {
            if (!list.isEmpty()) {
                tv_announcement_heading.setVisibility(View.VISIBLE);
            }

            // srvFormat reads the stored "date time" text, and compFormat turns it into the
            // month-name display form shown in each row.
            final SimpleDateFormat compFormat = new SimpleDateFormat(
                    "MMM d, yyyy, h:mm a");
            final SimpleDateFormat srvFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            // Newest first; entries without a full date and time sort ahead
            Collections.sort(list, new Comparator<Announcement>() {

                @Override
                public int compare(Announcement a1, Announcement a2) {
                    // A new English-locale format is made for each comparison;
                    // parseAnnouncementDate returns null for any entry that is blank or does not
                    // parse.
                    SimpleDateFormat finaldateformat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", new Locale("en"));
                    Date inDate = parseAnnouncementDate(finaldateformat, a1);
                    Date est = parseAnnouncementDate(finaldateformat, a2);
                    // If only a1 lacks a date, -1 puts it first; if only a2 lacks one, 1 puts a2
                    // first; two undated entries compare equal.
                    if (inDate == null || est == null)
                        return inDate == null ? (est == null ? 0 : -1) : 1;
                    // The arguments are reversed (a2 against a1) so later dates sort ahead, giving
                    // newest first.
                    return est.compareTo(inDate);
                }
            });

            /**
             * limit the announcement to 5
             **/
            ArrayList<Announcement> limitedList = new ArrayList<Announcement>(5);

            // With eight sorted announcements only indices 0 to 4 are kept; with three, all three
            // are.
            if (list.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    limitedList.add(list.get(i));
                }
            } else {
                limitedList.addAll(list);
            }

            LayoutInflater localInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (Announcement announment : limitedList) {
                View localViews = localInflater.inflate(
                        R.layout.row_announcement, null);
                TextView tv_announcement_title = (TextView) localViews
                        .findViewById(R.id.tv_announcement_title);
                TextView tv_announcement_time = (TextView) localViews
                        .findViewById(R.id.tv_announcement_time);



                // Title colour comes from the event branding's font colour, the same value
                // branding uses for the title background.
                tv_announcement_title
                        .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                                .getFont());
                // The click listener reads this tag to know which announcement was tapped.
                localViews.setTag(announment);
                if (announment.title != null) {
                    if (announment.title.trim().length() > 0)
                        tv_announcement_title.setText(Html
                                .fromHtml(announment.title));
                }

                // A time is shown only when date and time are both non-blank and parse together. A
                // parse failure is only logged and leaves the time text empty.
                try {
                    if (announment.date != null && announment.date.trim().length() > 0) {
                        if (announment.time != null) {
                            if (announment.time.trim().length() > 0) {
                                tv_announcement_time.setText(compFormat
                                        .format(srvFormat
                                                .parse(announment.date + " "
                                                        + announment.time)));
                            }
                        }
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }


                localViews.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Object o = v.getTag();
                        if (o instanceof Announcement) {
                            Announcement a = (Announcement) o;
                            if (a != null) {
                                Bundle b = new Bundle();
                                // The detail fragment receives the announcement's instanceId under
                                // the key "ANNOUNCEMENTID".
                                b.putString("ANNOUNCEMENTID", a.instanceId);

                                AnnouncementDetail_Fragment fragment = new AnnouncementDetail_Fragment();
                                fragment.setArguments(b);
                                // On tablets the whole back stack is cleared before the detail is
                                // shown in the details area; on phones the detail is pushed from
                                // this fragment through startFragment.
                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .popBackStack(
                                                    null,
                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    ((MainHome_Activity) getActivity()).util
                                            .startTabletDetailsFragment(
                                                    (MainHome_Activity) getActivity(),
                                                    fragment,
                                                    "AnnouncementDetail_Fragment",
                                                    true, true);
                                } else {
                                    ((MainHome_Activity) getActivity()).util
                                            .startFragment(
                                                    Home_Fragment.this,
                                                    fragment,
                                                    "AnnouncementDetail_Fragment");
                                }

                            }
                        }

                    }
                });

                // Rows are appended in sorted order, so the newest announcement is at the top.
                ll_announcement.addView(localViews);
            }

        }

    }

    /**
     * Returns the announcement's date and time, or null when either is missing. A parse failure
     * is treated the same as a missing date.
     */
    private static Date parseAnnouncementDate(SimpleDateFormat format, Announcement a) {
        // A blank date or time is treated as missing, the same as null, so the sort and the row
        // display skip the same entries.
        if (a.date == null || a.date.trim().length() == 0
                || a.time == null || a.time.trim().length() == 0)
            return null;
        try {
            // The date and time are joined with a single space to match the format's "yyyy-MM-dd
            // HH:mm:ss" pattern.
            return format.parse(a.date + " " + a.time);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The home button pops the entire back stack, including its first entry, to return to the
        // root screen.
        switch (view.getId()) {
            case R.id.btn_home:
                getActivity().getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            default:
                break;
        }
    }

    @Override
    public void branding(View rootView) {
        // Uses getTopBar for the header and the branding font colour for the title container and
        // title, so all three follow the current event.
        RelativeLayout rl_common_title_bar_new = (RelativeLayout) rootView
                .findViewById(R.id.include_header);

        rl_common_title_bar_new.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getTopBar());

        RelativeLayout rl_title_container = (RelativeLayout) rootView
                .findViewById(R.id.rl_title_container);

        rl_title_container.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drop the support library's child fragment manager so it is not reused after re-attach
        try {
            // Reaches the support Fragment's private field by name. A missing field or refused
            // access is rethrown as a RuntimeException, so a failure here is raised while the
            // fragment detaches.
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

}
