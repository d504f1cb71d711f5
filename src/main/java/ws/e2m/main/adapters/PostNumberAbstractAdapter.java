/*
 * Presents a list of titled groups of abstract entries as one flat, sectioned list with pinned
 * headers. Every lookup walks the groups in order and adds up their sizes to turn a flat position
 * into a group and an offset within it. Counting, item lookup, section lookup and the headers all
 * read the same list, so they stay in step. Header and text colours come from the branding held by
 * the shared util instance and by the host activity.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class PostNumberAbstractAdapter extends AmazingAdapter {
    
    private Context mContext;
    private UtilClass util = UtilClass.getInstance();
    
    
    /**
     * Each pair holds a section title in first and that section's rows in second; list order sets
     * the flat positions. The list passed to the constructor is kept as is, so later changes to it
     * show up on the next call.
     */
    List<Pair<String, List<AbstractChild>>> absList;
    
    public PostNumberAbstractAdapter(Context context, List<Pair<String, List<AbstractChild>>> absList) {
        this.mContext = context;
        this.absList = absList;
    }
    
    @Override
    public int getCount() {
        // The total is the sum of all section sizes; for sections of sizes [3, 2] this gives 5.
        // Empty sections add nothing.
        int res = 0;
        for (int i = 0; i < absList.size(); i++) {
            res += absList.get(i).second.size();
        }
        return res;
    }
    
    @Override
    public AbstractChild getItem(int position) {
        // c is the flat index where section i starts. For sizes [3, 2], position 4 fails [0,3),
        // then matches [3,5), giving the item at index 4 - 3 = 1 of section 1. A position past the
        // end returns null.
        int c = 0;
        for (int i = 0; i < absList.size(); i++) {
            if (position >= c && position < c + absList.get(i).second.size()) {
                return absList.get(i).second.get(position - c);
            }
            c += absList.get(i).second.size();
        }
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        // When the header is hidden it uses GONE, so that row takes no space for it.
        if (displaySectionHeader) {
            view.findViewById(R.id.headerText).setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.headerText);
            tv.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
            tv.setText(getSections()[getSectionForPosition(position)]);
        } else {
            view.findViewById(R.id.headerText).setVisibility(View.GONE);
        }
        
    }
    
    public class ViewHolder {
        TextView tvText, tv_author_name;
        WebView web_author_name;
    }
    
    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
        // that holder.
        if (res == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            res = inflater.inflate(R.layout.row_abstractor_amazing, null);
            holder.tvText = (TextView) res.findViewById(R.id.tv_text);
            holder.tv_author_name = (TextView) res.findViewById(R.id.tv_author_name);
            holder.web_author_name = (WebView) res.findViewById(R.id.web_author_name);
            holder.tvText.setVisibility(View.GONE);
            holder.tv_author_name.setVisibility(View.GONE);
            holder.web_author_name.setVisibility(View.GONE);
            res.setTag(holder);
        }
        else {
            holder = (ViewHolder) res.getTag();
        }
        
        AbstractChild localAbstractChild = getItem(position);
        
        if (!UtilClass.isNullOrBlank(localAbstractChild.title)) {
            holder.tvText.setText((localAbstractChild.title.trim()));
            // The colour is read through the context cast to MainHome_Activity, so the adapter
            // must be built with that activity as its context.
            int font = ((MainHome_Activity)mContext).util.currentevents.Branding.getFont();
            holder.tvText.setTextColor(font);
            holder.tvText.setVisibility(View.VISIBLE);
        } else {
            // recycled rows must not keep the previous item's title
            holder.tvText.setVisibility(View.GONE);
        }
        if (!UtilClass.isNullOrBlank(localAbstractChild.name)) {
            // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
            holder.tv_author_name.setText(Html.fromHtml(localAbstractChild.name.trim()));
            int font = ((MainHome_Activity)mContext).util.currentevents.Branding.getFont();
            holder.tv_author_name.setTextColor(font);
            holder.tv_author_name.setVisibility(View.VISIBLE);
            
        } else {
            holder.tv_author_name.setVisibility(View.GONE);
        }
        return res;
    }
    
    @Override
    protected void onNextPageRequested(int page) {
    }
    
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // getSectionForPosition returns -1 for positions outside every section, and both checks
        // leave the header unchanged then.
        if (position > -1) {
            int sectionForPosition = getSectionForPosition(position);
            if (sectionForPosition > -1) {
                TextView headerText = ((TextView) header);
                headerText.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
                headerText.setText(getSections()[sectionForPosition]);
            }
        }
    }
    
    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. With sizes [3, 2], section 5 becomes 1 and returns 3.
        // With no sections, it becomes -1, the loop never matches, and 0 is returned.
        if (section < 0)
            section = 0;
        if (section >= absList.size())
            section = absList.size() - 1;
        int c = 0;
        for (int i = 0; i < absList.size(); i++) {
            if (section == i) {
                return c;
            }
            c += absList.get(i).second.size();
        }
        return 0;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        // This uses the same offset walk as getItem, but returns the section index, or -1 when no
        // section holds the position.
        int c = 0;
        for (int i = 0; i < absList.size(); i++) {
            if (position >= c && position < c + absList.get(i).second.size()) {
                return i;
            }
            c += absList.get(i).second.size();
        }
        return -1;
    }
    
    @Override
    public String[] getSections() {
        // Titles are copied in list order, so array index i is the section index returned by
        // getSectionForPosition.
        String[] res = new String[absList.size()];
        for (int i = 0; i < absList.size(); i++) {
            res[i] = absList.get(i).first;
        }
        return res;
    }
    
}
