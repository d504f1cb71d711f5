/*
 * Base for multiple-choice filters; subclasses say how to read an item's label and how to get or
 * set its selected flag. getView draws each row's check from those flags, except row 0, whose
 * check comes from the shared keyword list. A click passes the opposite of the current check to
 * toggle. toggle updates the flags, rebuilds the keywords and redraws the list.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Category filter with a check per row, row 0 being "All". Ticking a row keeps the items'
 * selected flags and UtilClass.filterKeyWords in step: the names of the ticked categories, or
 * just "All" while every category is ticked. Any change sets UtilClass.checkAll.
 */
abstract class CheckFilterAdapter<T> extends ArrayAdapter<T> {

    private final int resource;
    private final ArrayList<T> items;

    CheckFilterAdapter(Fragment fragment, int resource, ArrayList<T> items) {
        super(fragment.getActivity(), resource, items);
        this.resource = resource;
        this.items = items;
    }

    abstract String value(T item);

    abstract boolean isSelected(T item);

    abstract void setSelected(T item, boolean selected);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final CheckedTextView check = (CheckedTextView) convertView.findViewById(R.id.tv_filter_item);
        T item = items.get(position);
        check.setText(value(item));
        // Row 0 has no flag of its own; its check is derived from the shared keywords.
        check.setChecked(position == 0 ? UtilClass.filterKeyWords.contains("All") : isSelected(item));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position, !check.isChecked());
            }
        });
        return convertView;
    }

    private void toggle(int position, boolean checked) {
        // Row 0 sets every category, and any other row sets only itself; row 0's own item is never
        // touched.
        for (int i = 1; i < items.size(); i++) {
            if (position == 0 || i == position) {
                setSelected(items.get(i), checked);
            }
        }
        UtilClass.filterKeyWords.clear();
        // Example with rows All, A, B: ticking All selects A and B and leaves ["All"]; unticking A
        // then leaves ["B"]. With only the All row there is no category, so the list stays empty.
        boolean all = items.size() > 1;
        for (int i = 1; i < items.size(); i++) {
            if (isSelected(items.get(i))) {
                UtilClass.filterKeyWords.add(value(items.get(i)));
            } else {
                all = false;
            }
        }
        if (all) {
            UtilClass.filterKeyWords.clear();
            UtilClass.filterKeyWords.add("All");
        }
        UtilClass.checkAll = true;
        notifyDataSetChanged();
    }
}
