/*
 * Binds MoreItem entries to single-TextView rows showing the name with the icon resource drawn on
 * the left. A tap first marks the item's menu id as selected on MainHome_Activity. It then asks
 * the activity to open that menu through onOptionsItemSelectedForDynamicMenu.
 */
package ws.e2m.main.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.screens.MainHome_Activity;

/**
 * Menu rows with icon and name; tapping one opens its screen through the activity's menu handler.
 */
public class MenuListAdapter extends ArrayAdapter<MoreItem> {

    private MainHome_Activity activity;

    public MenuListAdapter(MainHome_Activity activity, int resource, ArrayList<MoreItem> items) {
        super(activity, resource, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView for ArrayAdapter and for this cast.
        TextView view = (TextView) super.getView(position, convertView, parent);
        final MoreItem item = getItem(position);
        view.setText(item.arr_name);
        view.setTextColor(activity.util.currentevents.Branding.getFont());
        // arr_img is a drawable resource id placed at the start; the zeros leave top, end and
        // bottom empty.
        view.setCompoundDrawablesWithIntrinsicBounds(item.arr_img, 0, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before dispatching, so the activity already knows the
                // chosen id when it opens the screen.
                activity.setSelectedIndex(item.id);
                activity.onOptionsItemSelectedForDynamicMenu(item.id, false);
            }
        });
        return view;
    }
}
