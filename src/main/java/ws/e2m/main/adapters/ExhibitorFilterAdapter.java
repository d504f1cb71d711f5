package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChild;

/**
 * Exhibitor types of the multiple-choice filter, each shown by its value; the list keeps the checks.
 */
public class ExhibitorFilterAdapter extends FilterAdapter {

    public ExhibitorFilterAdapter(Fragment fragment, int resource, ArrayList<LayoutChild> items) {
        super(fragment, resource, items);
    }
}
