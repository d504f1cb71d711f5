/*
 * Adapts LayoutChildSponsor category items to CheckFilterAdapter. Each row's label comes from the
 * item's value. Its check state lives in the item's selected field, so toggling a row changes the
 * caller's own sponsor category objects.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChildSponsor;

/**
 * Sponsor category filter with a check per row.
 */
public class FilterAdapterMultiplesSPONSOR extends CheckFilterAdapter<LayoutChildSponsor> {

    public FilterAdapterMultiplesSPONSOR(Fragment fragment, int resource, ArrayList<LayoutChildSponsor> items) {
        super(fragment, resource, items);
    }

    @Override
    String value(LayoutChildSponsor item) {
        return item.value;
    }

    @Override
    boolean isSelected(LayoutChildSponsor item) {
        return item.selected;
    }

    /**
     * The flag is kept on the item, not in the adapter, so the caller's list is the only record of
     * the selection.
     */
    @Override
    void setSelected(LayoutChildSponsor item, boolean selected) {
        item.selected = selected;
    }
}
