/*
 * Shows a list of plain strings, one per row, in the TextView tv_me_value of the layout given to
 * the constructor. The text colour is read from the current event's branding at bind time.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * The personal sections' names, one per row of the given layout.
 */
public class MeListAdapter extends ArrayAdapter<String> {

    private int resource;

    public MeListAdapter(Activity activity, int resource, ArrayList<String> names) {
        super(activity, resource, names);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when no row is recycled. It must contain tv_me_value, or
        // findViewById returns null and setText throws.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_me_value);
        name.setText(getItem(position));
        name.setTextColor(UtilClass.getInstance().currentevents.Branding.getFont());
        return convertView;
    }
}
