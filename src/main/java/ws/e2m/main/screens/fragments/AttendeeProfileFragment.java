/*
 * Picks the attendee, fills the details pane from its fields and the tags pane from a keyword
 * lookup, then wires two tab labels that swap which pane is visible. The database stays open from
 * the attendee lookup until both panes are filled, because getAttendeDetail, getMySelfForKeywords
 * and getMatchedAllAttendeeCatWithHeader all read through it. The chosen attendee and the root
 * view are kept in fields so the click handler and helpers can reach them later. Empty fields are
 * hidden rather than shown blank, and taps on the e-mail or phone start a mail or dialer app.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialLinksAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.SocialLink;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Profile of another attendee: the one whose ID is "FROM_MAtching", else the activity's
 * currentAttendee. Tab 1 shows the contact details, profile text and social links (SocialLinksAdapter
 * rows, opened in WebFragment), tab 2 the attendee's matchmaking tags; "tabSeleted" picks the opening tab.
 */
public class AttendeeProfileFragment extends Fragment implements ChangeBrand, View.OnClickListener {

    MainHome_Activity activity;
    private Attendee attendee;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attendee_profile, container, false);
        activity = (MainHome_Activity) getActivity();
        Bundle args = getArguments();
        String eventID = activity.util.currentevents.eventID;

        activity.databaseHandler.open();
        // A non-null "FROM_MAtching" wins over currentAttendee. If the lookup or currentAttendee
        // gives null, both panes keep their layout contents and only the tabs and branding are
        // set.
        attendee = args != null && args.getString("FROM_MAtching") != null
                ? activity.util.getAttendeDetail(args.getString("FROM_MAtching"), activity.databaseHandler)
                : activity.currentAttendee;
        if (attendee != null) {
            showInfo();
            // Tags are the keywords this attendee chose, looked up for the signed-in user, or with
            // a null user ID when nobody is signed in.
            showTags(activity.databaseHandler.getMySelfForKeywords(eventID, attendee.attendeeID,
                    activity.util.user == null ? null : activity.util.user.userID));
        }
        activity.databaseHandler.close();

        view.findViewById(R.id.attendeeprofile_tab_info).setOnClickListener(this);
        view.findViewById(R.id.attendeeprofile_tab_tags).setOnClickListener(this);
        branding(view);
        // Any "tabSeleted" other than 2, or missing arguments, opens the details tab.
        selectTab(args != null && args.getInt("tabSeleted", 1) == 2 ? 2 : 1);
        return view;
    }

    private void showInfo() {
        // attendeeName wins. When it is blank the name is first and last joined by a space and
        // trimmed, so first "Ana" with a null last name gives "Ana".
        String name = !UtilClass.isNullOrBlank(attendee.attendeeName) ? attendee.attendeeName
                : ((attendee.firstName == null ? "" : attendee.firstName) + " "
                + (attendee.lastName == null ? "" : attendee.lastName)).trim();
        ((TextView) view.findViewById(R.id.attendeeprofile_title)).setText(name);
        setText(R.id.attendeeprofile_designation, attendee.designation);
        setText(R.id.attendeeprofile_company, attendee.company);
        // A flag that yes() reads as set passes null, which setText turns into a hidden view, so a
        // disabled e-mail or phone is not shown.
        setText(R.id.attendeeprofile_email, yes(attendee.isEmailDisabled) ? null : attendee.email);
        // The calling code is prefixed only when both parts are set: "+44" and "7700 900123" show
        // "+44 7700 900123". A blank code shows the bare number.
        setText(R.id.attendeeprofile_phone, yes(attendee.isPhoneNoDisabled) ? null
                : UtilClass.isNullOrBlank(attendee.CallingCode) || UtilClass.isNullOrBlank(attendee.phone)
                ? attendee.phone : attendee.CallingCode + " " + attendee.phone);
        TextView profile = (TextView) view.findViewById(R.id.attendeeprofile_profile);
        profile.setText(Html.fromHtml(UtilClass.addAutoLink(attendee.profile)));
        profile.setMovementMethod(LinkMovementMethod.getInstance());
        // These listeners are set even on hidden rows. A view set to GONE receives no taps, so a
        // hidden e-mail or phone is not tapped.
        view.findViewById(R.id.attendeeprofile_email).setOnClickListener(this);
        view.findViewById(R.id.attendeeprofile_phone).setOnClickListener(this);
        showLinks();

        ImageView image = (ImageView) view.findViewById(R.id.attendeeprofile_image);
        // A blank image name falls back to the bundled placeholder. Otherwise the trimmed name is
        // turned into a full path and loaded with the activity's shared loader and options.
        if (UtilClass.isNullOrBlank(attendee.attendeeImage)) {
            image.setImageResource(R.drawable.no_speaker_attende);
        } else {
            activity.imageloader.displayImage(activity.util.getfullImagePath(attendee.attendeeImage.trim()), image,
                    activity.options);
        }
    }

    /** The attendee's LinkedIn, Twitter and Facebook pages, each a row that opens in WebFragment. */
    private void showLinks() {
        ArrayList<SocialLink> links = new ArrayList<SocialLink>();
        // urls and titles are index-aligned, so each row gets the label at the same index as its
        // URL. Blank URLs are skipped, so with only Twitter set a single row appears.
        String[] urls = {attendee.linkedIn, attendee.twitter, attendee.facebook};
        int[] titles = {R.string.linkedin, R.string.twitter, R.string.facebook};
        for (int i = 0; i < urls.length; i++) {
            if (!UtilClass.isNullOrBlank(urls[i])) {
                SocialLink link = new SocialLink();
                link.title = getString(titles[i]);
                link.url = urls[i];
                links.add(link);
            }
        }
        LinearLayout box = (LinearLayout) view.findViewById(R.id.attendeeprofile_links);
        SocialLinksAdapter adapter = new SocialLinksAdapter(this, R.layout.row_sociallink, links, activity.imageloader, activity.options);
        // The adapter only builds the row views, and each row is added straight into the
        // LinearLayout. The link is captured per row, so every click opens that row's own URL.
        for (int i = 0; i < adapter.getCount(); i++) {
            final SocialLink link = adapter.getItem(i);
            View row = adapter.getView(i, null, box);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(link.url, link.title);
                }
            });
            box.addView(row);
        }
    }

    /** One line per tag category: "Category: keyword, keyword". */
    private void showTags(ArrayList<MatchingAttendees> mine) {
        StringBuilder sb = new StringBuilder();
        if (mine != null && !mine.isEmpty() && !UtilClass.isNullOrBlank(mine.get(0).keywords)) {
            // Only the first result's keywords are used. They are a comma list, split on commas
            // together with any surrounding spaces, so " 3 , 7,9 " gives 3, 7 and 9.
            List<String> ids = new ArrayList<String>(Arrays.asList(mine.get(0).keywords.trim().split("\\s*,\\s*")));
            for (Pair<String, List<MatchCategoryCollection>> category : activity.databaseHandler
                    .getMatchedAllAttendeeCatWithHeader(activity.util.currentevents.eventID, ids)) {
                // Categories are separated by a blank line, with each name on its own line
                // followed by its keywords joined by ", ". Industry with Health and Retail, then
                // Role with CTO, gives "Industry:\nHealth, Retail\n\nRole:\nCTO".
                sb.append(sb.length() > 0 ? "\n\n" : "").append(category.first).append(":\n");
                for (int i = 0; i < category.second.size(); i++)
                    sb.append(i > 0 ? ", " : "").append(category.second.get(i).Keyword);
            }
        }
        ((TextView) view.findViewById(R.id.attendeeprofile_tags)).setText(sb.length() > 0 ? sb.toString()
                : getString(R.string.attendeeprofile_no_tags));
    }

    private void selectTab(int tab) {
        view.findViewById(R.id.attendeeprofile_info).setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.attendeeprofile_tags).setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        // The active tab label is white and the other takes the event's gray icon colour. Only
        // tabs 1 and 2 exist, so any other value would hide both panes.
        int on = ContextCompat.getColor(activity, R.color.white), off = activity.util.currentevents.Branding.getIconGrayback();
        ((TextView) view.findViewById(R.id.attendeeprofile_tab_info)).setTextColor(tab == 1 ? on : off);
        ((TextView) view.findViewById(R.id.attendeeprofile_tab_tags)).setTextColor(tab == 2 ? on : off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attendeeprofile_tab_info:
                selectTab(1);
                break;
            case R.id.attendeeprofile_tab_tags:
                selectTab(2);
                break;
            case R.id.attendeeprofile_email:
                startActivity(activity.util.newEmailIntent(activity, attendee.email.trim(), "", "", ""));
                break;
            case R.id.attendeeprofile_phone:
                // Only the bare phone number is dialled. The calling code shown on screen is not
                // added.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + attendee.phone.trim())));
                break;
        }
    }

    private void openLink(String url, String title) {
        Bundle bundle = new Bundle();
        // The URL is trimmed before WebFragment gets it. The title is the localised label chosen
        // in showLinks.
        bundle.putString("URL", url.trim());
        bundle.putString("txt_title", title);
        activity.util.startFragment(this, new WebFragment(), "WebFragment", bundle);
    }

    private void setText(int id, String text) {
        TextView tv = (TextView) view.findViewById(id);
        tv.setText(text);
        // Blank or null text hides the row, so empty fields take no space.
        tv.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
    }

    private static boolean yes(String flag) {
        // Accepts "1" or "true" in any case. Null or any other value means the flag is off.
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.attendeeprofile_title);
        activity.brandTitleBar(title);
        // The tab strip takes the event's header colour, and the e-mail and phone text take its
        // icon colour.
        view.findViewById(R.id.attendeeprofile_tabs).setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        for (int id : new int[]{R.id.attendeeprofile_email, R.id.attendeeprofile_phone})
            ((TextView) view.findViewById(id)).setTextColor(activity.util.currentevents.Branding.getIconback());
    }
}
