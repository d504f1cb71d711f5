/*
 * Feeds category sections of matchmaking keywords to SectionAdapter, which handles counting,
 * positions and section headers. Each row shows the keyword text in the branding font colour. The
 * row's tag is the MatchCategoryCollection itself, so one shared click listener can tell which
 * keyword was tapped.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchCategoryCollection;

/**
 * Matchmaking keywords in a section per category. With onKeywordClick, tapping a row calls it
 * with the row's view, whose tag is the keyword.
 */
public class MatchMakingCatAdapter extends SectionAdapter<MatchCategoryCollection> {

    private View.OnClickListener onKeywordClick;

    public MatchMakingCatAdapter(Fragment fragment, List<Pair<String, List<MatchCategoryCollection>>> keywords,
                                 View.OnClickListener onKeywordClick) {
        super(fragment.getActivity());
        // The caller's list is used as is, so each pair's title becomes a section header and its
        // list supplies that section's rows.
        this.sections = keywords;
        this.onKeywordClick = onKeywordClick;
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // row_match_keyword must also contain row_section_header, which
            // SectionAdapter.bindSectionHeader looks up on every row.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_match_keyword, parent, false);
        }
        MatchCategoryCollection keyword = getItem(position);
        TextView text = (TextView) convertView.findViewById(R.id.row_match_keyword);
        text.setText(keyword.Keyword);
        text.setTextColor(util.currentevents.Branding.getFont());
        // The tag is reset on each bind so a recycled view always carries the keyword it now
        // shows.
        convertView.setTag(keyword);
        // With no listener the rows stay unclickable, since onKeywordClick is fixed for the
        // adapter's lifetime.
        if (onKeywordClick != null) {
            convertView.setOnClickListener(onKeywordClick);
        }
        return convertView;
    }
}
