/*
 * Shows one exhibitor or sponsor from the local database: logo, name, booth, address, phone,
 * email, website and HTML description. SPONSORID selects a sponsor; otherwise EXHIBITORID selects
 * an exhibitor, and the header caption is read for menu ID 8 or 7 to match. The name and contact
 * values stay in fields because onClick builds its dial, email and web actions from them. Any
 * blank value hides its row through show, so a hidden row can never be tapped with an empty value.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Details of the exhibitor named by the EXHIBITORID argument, or of the sponsor named by SPONSORID:
 * logo, name, booth, contact and description. Phone, email and website open their apps.
 */
public class Exhibitor_Sponsor_Details_Fragment_new extends Fragment implements View.OnClickListener, ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    private TextView tv_name, tv_booth, tv_address, tv_phone, tv_email, tv_website, tv_description;
    /**
     * Filled in onCreateView and read later by onClick; sponsors never set email, so its row stays
     * hidden for them.
     */
    private String name, phone, email, website;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibitor_sponsor_details, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);

        ImageView iv_logo = (ImageView) view.findViewById(R.id.esd_iv_logo);
        tv_name = (TextView) view.findViewById(R.id.esd_tv_name);
        tv_booth = (TextView) view.findViewById(R.id.esd_tv_booth);
        tv_address = (TextView) view.findViewById(R.id.esd_tv_address);
        tv_phone = (TextView) view.findViewById(R.id.esd_tv_phone);
        tv_email = (TextView) view.findViewById(R.id.esd_tv_email);
        tv_website = (TextView) view.findViewById(R.id.esd_tv_website);
        tv_description = (TextView) view.findViewById(R.id.esd_tv_description);
        tv_phone.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_website.setOnClickListener(this);

        String eventID = activity.util.currentevents.eventID;
        String logo = null, booth = null, address = null, description = null;
        // The menu ID only selects which header caption getHeaderCaptionforDetails returns: 7 for
        // exhibitors, 8 for sponsors.
        int menuID = 7;
        Bundle args = getArguments();
        activity.databaseHandler.open();
        // SPONSORID takes precedence, so a bundle carrying both IDs shows the sponsor.
        if (args != null && args.getString("SPONSORID") != null) {
            menuID = 8;
            Sponsor sponsor = activity.databaseHandler.getSponsorByID(eventID, args.getString("SPONSORID"));
            if (sponsor != null) {
                name = sponsor.sponsorname;
                logo = sponsor.sponsorlogoURL;
                booth = sponsor.BoothNo;
                // Address A with country C gives "A, C"; a blank country gives just A, a blank
                // address just C, and both blank leave a blank value that hides the row.
                address = UtilClass.isNullOrBlank(sponsor.CountryName) ? sponsor.Address
                        : UtilClass.isNullOrBlank(sponsor.Address) ? sponsor.CountryName
                        : sponsor.Address + ", " + sponsor.CountryName;
                phone = sponsor.ContactNo;
                website = sponsor.website;
                description = sponsor.Description;
            }
        } else if (args != null) {
            // A missing record, or no arguments at all, leaves every value null, so every row and
            // the logo are hidden.
            Exhibitor exhibitor = activity.databaseHandler.getExhibitorByID(eventID, args.getString("EXHIBITORID"));
            if (exhibitor != null) {
                name = exhibitor.exhibitorName;
                logo = exhibitor.logoURL;
                booth = exhibitor.boothNo;
                phone = exhibitor.contactNo;
                email = exhibitor.email;
                website = exhibitor.website;
                description = exhibitor.description;
            }
        }
        // The header view belongs to the activity's layout, so it is looked up there; the database
        // is closed only after the caption is read from it.
        TextView txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforDetails(eventID, String.valueOf(menuID)));
        activity.databaseHandler.close();

        // A blank logo hides the image instead of asking the loader for an empty URL.
        if (UtilClass.isNullOrBlank(logo)) {
            iv_logo.setVisibility(View.GONE);
        } else {
            activity.imageloader.displayImage(logo, iv_logo, activity.options);
        }
        show(tv_name, name);
        // The booth number is wrapped in the row_booth text; a blank booth passes null so the row
        // hides.
        show(tv_booth, UtilClass.isNullOrBlank(booth) ? null : getString(R.string.row_booth, booth));
        show(tv_address, address);
        show(tv_phone, phone);
        show(tv_email, email);
        show(tv_website, website);
        if (UtilClass.isNullOrBlank(description)) {
            tv_description.setVisibility(View.GONE);
        } else {
            // The description is treated as HTML after addAutoLink, and LinkMovementMethod makes
            // its links tappable inside the view.
            tv_description.setText(Html.fromHtml(UtilClass.addAutoLink(description)));
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
        }
        branding(view);
        return view;
    }

    /** Blank values hide their row. */
    private void show(TextView view, String text) {
        // Null or blank text hides the row; other text is shown trimmed.
        if (UtilClass.isNullOrBlank(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text.trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.esd_tv_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
                break;
            case R.id.esd_tv_email:
                // The email intent is wrapped in a chooser titled with the esd_email string so the
                // user picks the mail app.
                startActivity(Intent.createChooser(activity.util.newEmailIntent(m_activity, email.trim(), name, "", ""),
                        getString(R.string.esd_email)));
                break;
            case R.id.esd_tv_website:
                String url = website.trim();
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                // The site opens in the app's own web view, passed the record name and this
                // fragment's tag.
                activity.showInAppWebView(name, url, "Exhibitor_Sponsor_Details_Fragment_new");
                break;
            default:
                break;
        }
    }

    @Override
    public void branding(View view) {
        // Only the name and the three tappable rows take the brand font colour.
        int font = activity.util.currentevents.Branding.getFont();
        tv_name.setTextColor(font);
        tv_phone.setTextColor(font);
        tv_email.setTextColor(font);
        tv_website.setTextColor(font);
    }
}
