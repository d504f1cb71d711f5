package ws.e2m.main.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import ws.e2m.main.uielements.AmazingListView;

/**
 * Adapter for an AmazingListView: rows grouped in sections, each row told whether it starts its
 * section, and the list's pinned header showing the section of the top row. Subclasses give the
 * rows through getAmazingView and the sections through SectionIndexer.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, OnScrollListener {
    
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;
    
    // A subclass that loads in pages sets this while more rows can come; binding the last row
    // then asks once for the next page.
    protected boolean mayHaveMorePages = false;
    protected int page = 1;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res = getAmazingView(position, convertView, parent);
        if (mayHaveMorePages && position == getCount() - 1) {
            mayHaveMorePages = false;
            page++;
            onNextPageRequested(page);
        }
        bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);
        return res;
    }
    
    /**
     * GONE above the first section, PUSHED_UP on the last row of a section (the next section's
     * header pushes it out), VISIBLE otherwise.
     */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0 || getSectionForPosition(position) < 0) {
            return PINNED_HEADER_GONE;
        }
        int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    protected abstract void onNextPageRequested(int page);
    
    /**
     * Shows or hides the section header inside the row view; displaySectionHeader is true for
     * the first row of a section.
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);
    
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);
    
    /**
     * Fills the list's pinned header for the section of the row at position; alpha falls from
     * 255 as the header is pushed up.
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
