/*
 * Sections a sponsor list in its given order, starting a new section whenever sponsortype differs
 * from the previous sponsor's. Section titles come from the event's layout "10" categories read
 * from the database, matched by key without regard to case or surrounding spaces. Rows are drawn
 * by SponsorAdapter with its own image loader and a blank placeholder.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.util.Pair;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.util.UtilClass;

/**
 * Sponsors in the given order, a section for each run of sponsors of the same sponsortype, titled
 * with the names of its category keys among the event's sponsor categories (layout 10).
 */
public class SponsorListAdapter extends SponsorAdapter {

    public SponsorListAdapter(Fragment fragment, ArrayList<Sponsor> sponsors) {
        // The options show the blank drawable for an empty or failing logo URL and cache logos in
        // memory and on disk.
        super(fragment.getActivity(), runs(fragment, sponsors), AttendeeRow.loader(fragment.getActivity()),
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.blank).showImageOnFail(R.drawable.blank)
                        .cacheOnDisk(true).cacheInMemory(true).build());
    }

    private static List<Pair<String, List<Sponsor>>> runs(Fragment fragment, ArrayList<Sponsor> sponsors) {
        HashMap<String, String> names = new HashMap<String, String>();
        // The event's layout "10" children supply the key to name mapping for titles.
        ArrayList<LayoutChild> categories = DataBaseHandler.getInstance(fragment.getActivity())
                .getMultipleLayoutChild(UtilClass.getInstance().currentevents.eventID, "10", null);
        if (categories != null) {
            for (LayoutChild category : categories) {
                // Keys are stored trimmed and lower-cased so sponsor keys like " GOLD" still find
                // their names.
                names.put(category.key.trim().toLowerCase(), category.value);
            }
        }
        List<Pair<String, List<Sponsor>>> sections = new ArrayList<Pair<String, List<Sponsor>>>();
        String type = null;
        for (Sponsor sponsor : sponsors) {
            // Only a change from the previous sponsor starts a section, so types a, a, b, a give
            // three sections, the first and third with the same title.
            if (sections.isEmpty() || !String.valueOf(sponsor.sponsortype).equals(type)) {
                // String.valueOf turns a null type into "null", so consecutive null types stay in
                // one section.
                type = String.valueOf(sponsor.sponsortype);
                StringBuilder title = new StringBuilder();
                for (String key : type.split(",")) {
                    String name = names.get(key.trim().toLowerCase());
                    // Keys with no known category are skipped, so a type with no known keys gets
                    // an empty title.
                    if (name != null) {
                        // Known names are joined with ", "; a type "gold,silver" with names Gold
                        // and Silver gives "Gold, Silver".
                        title.append(title.length() > 0 ? ", " : "").append(name);
                    }
                }
                sections.add(new Pair<String, List<Sponsor>>(title.toString(), new ArrayList<Sponsor>()));
            }
            // Each sponsor goes into the newest section, which the check above always created for
            // the first sponsor.
            sections.get(sections.size() - 1).second.add(sponsor);
        }
        return sections;
    }
}
