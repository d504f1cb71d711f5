package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;

import ws.e2m.main.models.PollFilterType;

/**
 * Poll types with a check each. The check shows and sets the type's selected flag, "true" or
 * "false" (a missing flag counts as "false").
 */
public class PollFilterAdapter extends ArrayAdapter<PollFilterType> {

    private int fontColor;

    public PollFilterAdapter(Fragment fragment, int resource, ArrayList<PollFilterType> types, int fontColor) {
        super(fragment.getActivity(), resource, types);
        this.fontColor = fontColor;
        for (PollFilterType type : types) {
            if (type.selected == null) {
                type.selected = "false";
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        final PollFilterType type = getItem(position);
        view.setText(type.entityTypeName);
        view.setTextColor(fontColor);
        // the list's own check state is kept equal to the flag, as the list re-applies it to its rows
        ((ListView) parent).setItemChecked(position, type.selected.equalsIgnoreCase("true"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !type.selected.equalsIgnoreCase("true");
                type.selected = String.valueOf(checked);
                ((ListView) parent).setItemChecked(position, checked);
            }
        });
        return view;
    }
}
