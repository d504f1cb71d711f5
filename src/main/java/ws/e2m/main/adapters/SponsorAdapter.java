/*
 * Turns a sponsor list into sections for SectionAdapter and draws each sponsor row with name,
 * optional booth and logo. The public constructor chooses the grouping. Mode 1 follows the order
 * of the category list, and any other mode uses byInitial on sponsorname and then fills the
 * letter-picker map. The package-level constructor takes ready-made sections, so subclasses can
 * supply their own grouping and reuse the same row drawing.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.util.UtilClass;

/**
 * Sponsors with logo, name and booth. Mode 1 puts them in a section per category, in the
 * categories' order (a sponsor is in each category its comma-separated sponsortype names); any
 * other mode sorts them by name in sections by initial and points UtilClass.quicKScroll at those.
 */
public class SponsorAdapter extends SectionAdapter<Sponsor> {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SponsorAdapter(Context context, ArrayList<Sponsor> sponsors, int mode, ArrayList<LayoutChildSponsor> types,
                          ImageLoader imageLoader, DisplayImageOptions options) {
        // The sections are built before the delegated constructor stores them, as a this(...) call
        // must come first.
        this(context, mode == 1 ? byType(sponsors, types) : byInitial(sponsors, s -> s.sponsorname), imageLoader, options);
        // Only the alphabetical grouping feeds quicKScroll; category sections leave the map as it
        // was.
        if (mode != 1) {
            fillQuickScroll();
        }
    }

    SponsorAdapter(Context context, List<Pair<String, List<Sponsor>>> sections, ImageLoader imageLoader,
                   DisplayImageOptions options) {
        super(context);
        this.sections = sections;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    private static List<Pair<String, List<Sponsor>>> byType(ArrayList<Sponsor> sponsors, ArrayList<LayoutChildSponsor> types) {
        LinkedHashMap<String, List<Sponsor>> groups = new LinkedHashMap<String, List<Sponsor>>();
        // A null category list gives no sections, so the adapter shows nothing.
        if (types != null) {
            // Categories form the outer loop, so sections follow the categories' order, and a
            // sponsor naming two keys appears in both sections.
            for (LayoutChildSponsor type : types) {
                for (Sponsor sponsor : sponsors) {
                    if (hasKey(sponsor.sponsortype, type.key)) {
                        // The section title is the category's value, while matching uses its key.
                        put(groups, type.value, sponsor);
                    }
                }
            }
        }
        return pairs(groups);
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_sponsor, parent, false);
        }
        Sponsor sponsor = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.row_sponsor_name);
        name.setText(sponsor.sponsorname);
        name.setTextColor(util.currentevents.Branding.getFont());
        TextView booth = (TextView) convertView.findViewById(R.id.row_sponsor_booth);
        // The booth line is hidden when the number is blank, though its text is still set from the
        // format string.
        booth.setVisibility(UtilClass.isNullOrBlank(sponsor.BoothNo) ? View.GONE : View.VISIBLE);
        booth.setText(context.getString(R.string.row_booth, sponsor.BoothNo));
        ImageView logo = (ImageView) convertView.findViewById(R.id.row_sponsor_logo);
        // A blank logo URL is passed as null so the loader falls back to whatever the options set
        // for an empty URI. Other URLs are trimmed of stray spaces.
        imageLoader.displayImage(UtilClass.isNullOrBlank(sponsor.sponsorlogoURL) ? null : sponsor.sponsorlogoURL.trim(),
                logo, options);
        return convertView;
    }
}
