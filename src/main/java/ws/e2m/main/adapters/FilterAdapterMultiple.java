/*
 * Adapts LayoutChild category items to CheckFilterAdapter. Each row's label comes from the item's
 * value. Its check state is read from and written to the item's own selected field, so a toggle
 * changes the same objects the caller passed in.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChild;

/**
 * Exhibitor category filter with a check per row.
 */
public class FilterAdapterMultiple extends CheckFilterAdapter<LayoutChild> {

    public FilterAdapterMultiple(Fragment fragment, int resource, ArrayList<LayoutChild> items) {
        super(fragment, resource, items);
    }

    @Override
    String value(LayoutChild item) {
        return item.value;
    }

    @Override
    boolean isSelected(LayoutChild item) {
        return item.selected;
    }

    /**
     * Writes straight into the item, so the caller's list still holds the choice after the adapter
     * is discarded.
     */
    @Override
    void setSelected(LayoutChild item, boolean selected) {
        item.selected = selected;
    }
}
