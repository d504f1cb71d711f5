/*
 * Lists the distinct start dates of the current event's agenda, read from the local database. init
 * loads the agenda rows and groups them by trimmed startDate. It then sorts the distinct dates by
 * parsing them as yyyy-MM-dd and gives only those date strings to AgendaListAdapter. Tapping a
 * date opens AgendaDetailList_Fragment with that date. On tablets this first clears the back stack
 * and uses the detail pane; on phones it is pushed from this fragment. The fragment registers
 * itself as the host's onScreenFrag, so the host can call onDataUpdated to rebuild the list.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaListAdapter;
import ws.e2m.main.models.Agenda;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * @Description This Fragment shows the event agenda as a list of dates
 */
public class AgendaList_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {

    /**
     * Set in onAttach and cast to MainHome_Activity throughout, so the host must be that activity.
     */
    Activity m_activity;

    /**
     * Replaced on every init with a fresh query result.
     */
    private ArrayList<Agenda> dataObject;
    private View v;
    private ListView lv_agenda;
    private ImageView homebtn;

    private TextView tv_taplink, tv_webview;
    private LayoutInflater li;
    /**
     * Used only by the sort comparator in init; a key that does not parse as yyyy-MM-dd ends up in
     * the comparator's catch block.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Ignores the fragment argument and reloads everything from the database.
     */
    @Override
    public void onDataUpdated(Fragment fragment) {
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agendalist_screen, container, false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        homebtn = (ImageView) view.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        // Registers as the host's on-screen fragment again on each view creation, as well as in
        // onAttach.
        homebtn.setOnClickListener(this);
        ((MainHome_Activity) m_activity).onScreenFrag = this;

        if (((MainHome_Activity) m_activity).util.isTablet) {

            RelativeLayout header = (RelativeLayout) view.findViewById(R.id.include_header);
            header.setVisibility(View.GONE);
        }

        lv_agenda = (ListView) view.findViewById(R.id.lv_myschedule);

        li = LayoutInflater.from(m_activity);

        v = li.inflate(R.layout.footer, null);

        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        // Must run after lv_agenda is assigned above, because init sets its adapter.
        init();
        branding(view);

        lv_agenda.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

                // Each item is a date string taken from the adapter; that same raw trimmed
                // startDate key is passed on as SESSIONDATE.
                if (position > -1) {
                    String item = (String) lv_agenda.getAdapter().getItem(position);
                    if (item != null) {

                        System.out.println("----------AGENDA DATE:-----" + item);
                        Bundle bndlanimation = new Bundle();
                        bndlanimation.putString("SESSIONDATE", item);

                        AgendaDetailList_Fragment agendaList_Frag = new AgendaDetailList_Fragment();
                        agendaList_Frag.setArguments(bndlanimation);

                        // On tablets the whole back stack is popped inclusively before the detail
                        // pane is filled; on phones startFragment opens the detail screen from
                        // this fragment.
                        if (((MainHome_Activity) m_activity).util.isTablet) {

                            ((MainHome_Activity) m_activity).getSupportFragmentManager()
                                    .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ((MainHome_Activity) m_activity).util.startTabletDetailsFragment(((MainHome_Activity) m_activity), agendaList_Frag, "agendaDetailList_Fragment", true, true);
                        } else {

                            ((MainHome_Activity) m_activity).util.startFragment(AgendaList_Fragment.this, agendaList_Frag, "agendaDetailList_Fragment");

                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Sets the host's onScreenFrag to this fragment and its newUpdateListener to the host itself.
     * If the host is not an UpdateDataListener, the ClassCastException is rethrown with a message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {

            m_activity = (Activity) context;

            try {

                ((MainHome_Activity) m_activity).onScreenFrag = this;
                ((MainHome_Activity) m_activity).newUpdateListener = (UpdateDataListener) m_activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(m_activity.toString() + " must implement OnNewPostAddedListener");
            }
        }
    }

    /**
     * Same effect as onDataUpdated; it reloads from the database.
     */
    public void doUpdateScreen() {
        init();
    }

    /**
     * init method is used to fetch agenda data from local database and set that data to the agenda list.
     */
    private void init() {
        ((MainHome_Activity) m_activity).databaseHandler.open();
        // The database is opened just for this query and closed straight after it.
        dataObject = ((MainHome_Activity) m_activity).databaseHandler
                .getAllAgenda(((MainHome_Activity) m_activity).util.currentevents.eventID);
        ((MainHome_Activity) m_activity).databaseHandler.close();

        // If the query returns null or nothing, the adapter is not touched, so whatever list was
        // shown before stays visible.
        if (dataObject != null && !dataObject.isEmpty()) {
            int size = dataObject.size();

            HashMap<String, ArrayList<Agenda>> hashMap = new HashMap<String, ArrayList<Agenda>>();
            for (int i = 0; i < size; i++) {
                Agenda agenda = dataObject.get(i);
                String startDate = agenda.startDate.trim();
                // Rows with an empty trimmed start date are left out of the grouping.
                if (startDate != null && startDate.length() > 0) {
                    // Groups rows by start date: two rows that share one date and a third with
                    // another date give two keys. HashMap key order is arbitrary, which is why the
                    // keys are sorted below.
                    ArrayList<Agenda> list = hashMap.get(startDate);
                    if (list == null) {
                        list = new ArrayList<Agenda>();
                    }
                    list.add(agenda);
                    hashMap.put(startDate, list);
                }
            }

            ArrayList<String> dates = new ArrayList<String>(hashMap.keySet());
            Collections.sort(dates, new Comparator<String>() {
                @Override
                public int compare(String date1, String date2) {
                    int result = 0;
                    try {
                        // Compares the parsed dates so that the list runs from earliest to latest;
                        // if either date fails to parse, the pair counts as equal.
                        result = sdf.parse(date1).compareTo(sdf.parse(date2));
                    } catch (Exception e) {
                    }
                    return result;
                }
            });

            lv_agenda.setAdapter(new AgendaListAdapter(this, android.R.layout.simple_list_item_1, dates));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The home button pops the entire back stack inclusively instead of opening the side
            // menu.
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            default:
                break;
        }

    }

    /**
     * The header takes the top-bar colour and the title container takes the font colour.
     */
    @Override
    public void branding(View view) {
        RelativeLayout include_header = (RelativeLayout) view.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
        RelativeLayout title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
    }

    /**
     * Clears the support library's child fragment manager so a re-attached fragment does not reuse a stale one.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field cdm = Fragment.class.getDeclaredField("mChildFragmentManager");
            cdm.setAccessible(true);
            cdm.set(this, null);
        } catch (NoSuchFieldException e) {
            // Failures are rethrown as unchecked exceptions, as in the other fragments' onDetach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
}
