/*
 * Passes the tab as ExhibitorAdapter's mode and no product list, so tab 1 groups by type and any
 * other tab groups by name.
 */
package ws.e2m.main.adapters;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * Exhibitors by type (tab 1) or by name, as ExhibitorAdapter shows them.
 */
public class ExhibitorAdapterNew extends ExhibitorAdapter {

    public ExhibitorAdapterNew(MainHome_Activity activity, ArrayList<Exhibitor> exhibitors, int tab,
                               ArrayList<LayoutChild> types, ImageLoader imageLoader, DisplayImageOptions options) {
        // The loader and options are handed on as given.
        super(activity, exhibitors, tab, types, null, imageLoader, options);
    }
}
