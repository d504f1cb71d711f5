/*
 * A wayfinder form: the user picks a start and a destination booth and is told which floor each is
 * on. onCreateView loads the event's floor maps into a FloorMapID-to-name map and the booths into
 * a list. It fills both spinners from one adapter whose rows follow booths index for index. On the
 * find button, onClick uses the two selected positions to index booths, writes a same-floor or
 * other-floor message to tv_result and a toast. It then opens MapFloorImage_Fragment with the
 * destination's FloorMapID as "DFLOORMAPID".
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Wayfinder form: the user picks a start and a destination booth of the event's floor maps, is told
 * which floor each is on, and the destination's floor map opens.
 */
public class WayFinderForm_Fragment1 extends Fragment implements View.OnClickListener, ChangeBrand {

    Activity m_activity;
    MainHome_Activity activity;
    private Spinner sp_from, sp_to;
    private TextView tv_result;
    private ArrayList<DynamicBooth> booths;
    /**
     * Filled in onCreateView; if two floor maps share an ID, the one read last keeps its name.
     */
    private final HashMap<String, String> floorNames = new HashMap<String, String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wayfinder_form, container, false);
        activity = (MainHome_Activity) m_activity;
        activity.setBackground(view);
        ((TextView) m_activity.findViewById(R.id.txt_topHeading)).setText(R.string.wf_title);
        sp_from = (Spinner) view.findViewById(R.id.wf_sp_from);
        sp_to = (Spinner) view.findViewById(R.id.wf_sp_to);
        tv_result = (TextView) view.findViewById(R.id.wf_tv_result);
        view.findViewById(R.id.wf_btn_find).setOnClickListener(this);

        String eventID = activity.util.currentevents.eventID;
        activity.databaseHandler.open();
        // Floors are read before booths so their names are ready when rows are built; both reads
        // share one open/close.
        for (DynamicFloorMap floor : activity.databaseHandler.getDynamicFloorMap(eventID)) {
            floorNames.put(floor.FloorMapID, floor.FloorMapName);
        }
        booths = activity.databaseHandler.getAllDynamicBooth(eventID);
        activity.databaseHandler.close();

        ArrayList<String> names = new ArrayList<String>();
        for (DynamicBooth booth : booths) {
            String floor = floorNames.get(booth.FloorMapID);
            // A booth "A12" whose floor name is " Hall 2 " shows as "A12 (Hall 2)"; with an
            // unknown or blank floor name it shows just "A12".
            names.add(UtilClass.isNullOrBlank(floor) ? booth.BoothName : booth.BoothName + " (" + floor.trim() + ")");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Both spinners share one adapter, so a spinner's selected position is the same index in
        // booths.
        sp_from.setAdapter(adapter);
        sp_to.setAdapter(adapter);
        // With no booths the spinners stay empty and onClick returns early.
        if (booths.isEmpty()) {
            tv_result.setText(R.string.no_maps);
        }
        branding(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // An empty spinner reports AdapterView.INVALID_POSITION (-1), so without the booths check
        // booths.get would throw.
        if (v.getId() != R.id.wf_btn_find || booths.isEmpty()) {
            return;
        }
        DynamicBooth from = booths.get(sp_from.getSelectedItemPosition());
        DynamicBooth to = booths.get(sp_to.getSelectedItemPosition());
        // An unknown or blank floor name becomes "" in the message.
        String fromFloor = UtilClass.isNullOrBlank(floorNames.get(from.FloorMapID)) ? "" : floorNames.get(from.FloorMapID).trim();
        String toFloor = UtilClass.isNullOrBlank(floorNames.get(to.FloorMapID)) ? "" : floorNames.get(to.FloorMapID).trim();
        // Counts as the same floor only when the start's ID is non-null and equal; two booths with
        // null IDs take the other-floor message.
        if (from.FloorMapID != null && from.FloorMapID.equals(to.FloorMapID)) {
            tv_result.setText(getString(R.string.wf_same_floor, from.BoothName, to.BoothName, toFloor));
        } else {
            tv_result.setText(getString(R.string.wf_other_floor, from.BoothName, fromFloor, to.BoothName, toFloor));
        }
        // The message stays in tv_result and is also shown as a long toast.
        Toast.makeText(m_activity, tv_result.getText(), Toast.LENGTH_LONG).show();
        Bundle args = new Bundle();
        // The destination's floor, which may be null when the booth has none.
        args.putString("DFLOORMAPID", to.FloorMapID);
        MapFloorImage_Fragment floor = new MapFloorImage_Fragment();
        floor.setArguments(args);
        // Tablets show the floor map in the details pane; phones replace this form with it.
        if (activity.util.isTablet) {
            activity.util.startTabletDetailsFragment(activity, floor, "MapFloorImage_Fragment", true, true);
        } else {
            activity.util.startFragment(this, floor, "MapFloorImage_Fragment");
        }
    }

    @Override
    public void branding(View view) {
        // The one font colour is used for both labels' text and as the button's background.
        int font = activity.util.currentevents.Branding.getFont();
        ((TextView) view.findViewById(R.id.wf_tv_from)).setTextColor(font);
        ((TextView) view.findViewById(R.id.wf_tv_to)).setTextColor(font);
        ((Button) view.findViewById(R.id.wf_btn_find)).setBackgroundColor(font);
    }
}
