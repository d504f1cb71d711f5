/*
 * Shows each stored "yyyy-MM-dd" agenda day as one text row, rewritten into the current event's
 * date format and font colour.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.util.UtilClass;

/**
 * Agenda days: each item is a "yyyy-MM-dd" date, shown in the event's date format.
 */
public class AgendaListAdapter extends ArrayAdapter<String> {

    private UtilClass util = UtilClass.getInstance();

    public AgendaListAdapter(Fragment fragment, int resource, ArrayList<String> dates) {
        super(fragment.getActivity(), resource, dates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource's root view must be a TextView, since the base adapter writes the item's
        // raw string into it before that text is overwritten below.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(UtilClass.convertDateformat(getItem(position), UtilClass.inputDateFormat, util.currentevents.dateFormat));
        view.setTextColor(util.currentevents.Branding.getFont());
        return view;
    }
}
