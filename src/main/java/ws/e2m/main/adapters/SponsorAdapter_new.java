/*
 * Builds sponsor sections exactly as SponsorAdapter does, passing the tab number in as the
 * grouping mode. Tab 1 groups by category and any other tab sorts by name with initial sections.
 */
package ws.e2m.main.adapters;

import android.app.Activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Sponsor;

/**
 * Sponsors by category (tab 1) or by name, as SponsorAdapter shows them.
 */
public class SponsorAdapter_new extends SponsorAdapter {

    /**
     * Tab 1 selects category sections in SponsorAdapter; any other value selects alphabetical
     * sections.
     */
    public SponsorAdapter_new(Activity activity, ArrayList<Sponsor> sponsors, int tab, ArrayList<LayoutChildSponsor> types,
                              ArrayList<LayoutChildSponsor> products, ImageLoader imageLoader, DisplayImageOptions options) {
        super(activity, sponsors, tab, types, imageLoader, options);
    }
}
