/*
 * Builds its sections once, in the constructor, then shows each exhibitor row with its name in the
 * event font colour and its booth. In mode 1 the outer loop runs over the categories, so section
 * order follows them. An exhibitor is added under every category it matches. A category with no
 * match gets no section, because put is only called on a match.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

/**
 * Exhibitors with their booths. Mode 1 puts them in a section per category, in the categories'
 * order (an exhibitor is in each category its comma-separated exhibitorType names); any other mode
 * sorts them by name in sections by initial and points UtilClass.quicKScroll at those sections.
 */
public class ExhibitorAdapter extends SectionAdapter<Exhibitor> {

    public ExhibitorAdapter(Activity activity, ArrayList<Exhibitor> exhibitors, int mode, ArrayList<LayoutChild> categories,
                            ArrayList<LayoutChild> products, ImageLoader imageLoader, DisplayImageOptions options) {
        super(activity);
        if (mode == 1) {
            LinkedHashMap<String, List<Exhibitor>> groups = new LinkedHashMap<String, List<Exhibitor>>();
            // Null categories leave the sections empty in mode 1.
            if (categories != null) {
                for (LayoutChild category : categories) {
                    for (Exhibitor exhibitor : exhibitors) {
                        if (hasKey(exhibitor.exhibitorType, category.key)) {
                            put(groups, category.value, exhibitor);
                        }
                    }
                }
            }
            sections = pairs(groups);
        } else {
            // Only this mode fills the quick scroll index.
            sections = byInitial(exhibitors, e -> e.exhibitorName);
            fillQuickScroll();
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_exhibitor, parent, false);
        }
        Exhibitor exhibitor = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.row_exhibitor_name);
        name.setText(exhibitor.exhibitorName);
        name.setTextColor(util.currentevents.Branding.getFont());
        TextView booth = (TextView) convertView.findViewById(R.id.row_exhibitor_booth);
        // A blank booth number hides the booth line; the formatted text is still set, so the view
        // always reflects this row.
        booth.setVisibility(UtilClass.isNullOrBlank(exhibitor.boothNo) ? View.GONE : View.VISIBLE);
        booth.setText(context.getString(R.string.row_booth, exhibitor.boothNo));
        return convertView;
    }
}
