/*
 * Maps flat list positions onto an ordered list of (title, rows) pairs for an AmazingListView,
 * walking the sections to find a row, its section or a section's first row. Subclasses fill
 * sections and draw rows in getAmazingView. This class shows or hides each row's header and fills
 * the pinned header from the same section lookup. Static helpers build the pairs from items: put
 * and pairs group by title in first-seen order, hasKey matches comma-separated keys, and byInitial
 * sorts by name and groups by first letter.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Base of the adapters that show rows of T in titled sections on an AmazingListView: each row
 * layout holds a row_section_header TextView shown on the first row of its section.
 */
abstract class SectionAdapter<T> extends AmazingAdapter {

    protected final Context context;
    protected final UtilClass util = UtilClass.getInstance();
    /**
     * Each pair is a header title and its rows in display order; subclasses replace this empty
     * list before the adapter is used.
     */
    protected List<? extends Pair<String, ? extends List<T>>> sections = new ArrayList<Pair<String, List<T>>>();

    SectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Total rows is the sum of all section sizes, because headers are drawn inside rows and
        // not as rows of their own.
        int count = 0;
        for (Pair<String, ? extends List<T>> section : sections) {
            count += section.second.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        // Linear scan keeping each section's start. With sizes 3 and 2, position 4 falls in the
        // second section at index 4 minus 3, which is 1. Positions past the end give null.
        int start = 0;
        for (Pair<String, ? extends List<T>> section : sections) {
            if (position >= start && position < start + section.second.size()) {
                return section.second.get(position - start);
            }
            start += section.second.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections give -1 and not an exception.
        if (section < 0 || section >= sections.size()) {
            return -1;
        }
        int start = 0;
        // The first row of a section is the sum of the sizes before it; with sizes 3, 2, 4,
        // section 2 starts at 5.
        for (int i = 0; i < section; i++) {
            start += sections.get(i).second.size();
        }
        return start;
    }

    @Override
    public int getSectionForPosition(int position) {
        // start holds the end of section i after adding its size. With sizes 3 and 2, position 3
        // fails 3 < 3, then passes 3 < 5, giving section 1. Negative or too-large positions give
        // -1.
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            start += sections.get(i).second.size();
            if (position >= 0 && position < start) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String[] getSections() {
        String[] titles = new String[sections.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = sections.get(i).first;
        }
        return titles;
    }

    /**
     * Left empty, so the list never asks for more data.
     */
    @Override
    protected void onNextPageRequested(int page) {
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        TextView header = (TextView) view.findViewById(R.id.row_section_header);
        int section = getSectionForPosition(position);
        // A header is shown only when the list asks for it and the position maps to a section,
        // then coloured with the branding header bar colour.
        if (displaySectionHeader && section > -1) {
            header.setVisibility(View.VISIBLE);
            header.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
            header.setText(sections.get(section).first);
        } else {
            // The header is hidden explicitly because recycled rows may still show the header they
            // had before.
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        // Positions outside every section leave the pinned header as it was.
        if (section > -1) {
            header.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
            ((TextView) header).setText(sections.get(section).first);
        }
    }

    /**
     * Points each section's title in UtilClass.quicKScroll at the section's first row, for the
     * screens' letter pickers.
     */
    protected void fillQuickScroll() {
        // The shared map is cleared first so entries from another list do not survive.
        UtilClass.quicKScroll.clear();
        for (int i = 0; i < sections.size(); i++) {
            UtilClass.quicKScroll.put(sections.get(i).first, getPositionForSection(i));
        }
    }

    /** Upper-case first letter of a name, "#" for a blank one. */
    static String initial(String name) {
        // The name is trimmed before taking its first character, so "  bob" gives "B".
        return UtilClass.isNullOrBlank(name) ? "#" : name.trim().substring(0, 1).toUpperCase();
    }

    /**
     * The list for a title is created on its first item, so titles with no items never get a
     * section.
     */
    static <E> void put(Map<String, List<E>> groups, String title, E item) {
        List<E> list = groups.get(title);
        if (list == null) {
            list = new ArrayList<E>();
            groups.put(title, list);
        }
        list.add(item);
    }

    /**
     * The LinkedHashMap keeps insertion order, so sections appear in the order their titles were
     * first put.
     */
    static <E> List<Pair<String, List<E>>> pairs(LinkedHashMap<String, List<E>> groups) {
        List<Pair<String, List<E>>> list = new ArrayList<Pair<String, List<E>>>();
        for (Map.Entry<String, List<E>> entry : groups.entrySet()) {
            list.add(new Pair<String, List<E>>(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /** Whether a comma-separated list of keys holds key, ignoring case and spaces. */
    static boolean hasKey(String keys, String key) {
        // Either side being null counts as no match and never throws.
        if (keys == null || key == null) {
            return false;
        }
        // Each part is trimmed and compared without case, so keys "a, B" match the key " b ".
        for (String k : keys.split(",")) {
            if (k.trim().equalsIgnoreCase(key.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Items sorted by name, ignoring case, in sections by the names' initials. */
    static <E> List<Pair<String, List<E>>> byInitial(List<E> items, final Function<E, String> name) {
        // A copy is sorted, so the caller's list keeps its order.
        List<E> sorted = new ArrayList<E>(items);
        // String.valueOf turns a null name into "null" for sorting, while initial still files it
        // under "#".
        Collections.sort(sorted, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(name.apply(a)),
                String.valueOf(name.apply(b))));
        LinkedHashMap<String, List<E>> groups = new LinkedHashMap<String, List<E>>();
        for (E item : sorted) {
            // Because the list is already sorted, each initial's rows are contiguous, and sections
            // come out in alphabetical order of first letter.
            put(groups, initial(name.apply(item)), item);
        }
        return pairs(groups);
    }
}
