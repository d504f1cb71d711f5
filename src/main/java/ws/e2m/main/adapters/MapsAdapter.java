/*
 * Shows one row per DynamicFloorMap with its name in the branding font colour. Tapping a row
 * builds a MapFloorImage_Fragment carrying the floor map id. On tablets the whole back stack is
 * cleared and the fragment opens in the details pane; otherwise the list fragment hands it to
 * startFragment.
 */
package ws.e2m.main.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.MapFloorImage_Fragment;

/**
 * Floor maps by name; tapping a row opens that floor's map, in the detail pane on tablets.
 */
public class MapsAdapter extends ArrayAdapter<DynamicFloorMap> {

    private Fragment fragment;
    private int resource;

    public MapsAdapter(Fragment fragment, int resource, ArrayList<DynamicFloorMap> maps) {
        super(fragment.getActivity(), resource, maps);
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row to recycle, so one is inflated from the layout given to
        // the constructor.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final DynamicFloorMap map = getItem(position);
        // The hosting activity must be MainHome_Activity; the cast fails for any other host.
        final MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
        TextView name = (TextView) convertView.findViewById(R.id.tv_map_name);
        name.setText(map.FloorMapName);
        name.setTextColor(activity.util.currentevents.Branding.getFont());
        // The listener is replaced on every bind because a recycled row would otherwise keep
        // opening the map it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new fragment reads the floor map id from its arguments under the key
                // "DFLOORMAPID".
                Bundle args = new Bundle();
                args.putString("DFLOORMAPID", map.FloorMapID);
                MapFloorImage_Fragment floor = new MapFloorImage_Fragment();
                floor.setArguments(args);
                if (activity.util.isTablet) {
                    // Popping inclusively with a null name empties the whole back stack, so the
                    // details pane starts over with only this floor map.
                    activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    activity.util.startTabletDetailsFragment(activity, floor, "MapFloorImage_Fragment", true, true);
                } else {
                    activity.util.startFragment(fragment, floor, "MapFloorImage_Fragment");
                }
            }
        });
        return convertView;
    }
}
