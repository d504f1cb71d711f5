/*
 * Reads the day passed in the arguments and shows it as the heading in the event's date format,
 * falling back to UtilClass.DATEFORMAT when that format is blank. Below it, it lists the titles of
 * the event's agenda items that start on that day. The heading is also the view that branding
 * colours through the activity.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Agenda;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The agenda items of one day, "SESSIONDATE" as AgendaList_Fragment lists it (the trimmed start
 * date), headed by that date in the event's date format.
 */
public class AgendaDetailList_Fragment extends Fragment implements ChangeBrand {

    MainHome_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda_detail_list, container, false);
        activity = (MainHome_Activity) getActivity();
        String date = getArguments() != null ? getArguments().getString("SESSIONDATE") : null;
        String format = activity.util.currentevents.dateFormat;
        ((TextView) view.findViewById(R.id.agendadetail_title)).setText(UtilClass.convertDateformat(date,
                UtilClass.inputDateFormat, UtilClass.isNullOrBlank(format) ? UtilClass.DATEFORMAT : format));

        activity.databaseHandler.open();
        ArrayList<Agenda> all = activity.databaseHandler.getAllAgenda(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
        // Titles are stored as HTML and are turned into styled text for the plain list rows. A
        // null title gives an empty row rather than being left out.
        for (Agenda agenda : all) {
            // A row matches only when its trimmed start date equals the argument exactly. With no
            // "SESSIONDATE" the argument is null, nothing matches and the empty label shows.
            if (agenda.startDate != null && agenda.startDate.trim().equals(date))
                titles.add(Html.fromHtml(agenda.title == null ? "" : agenda.title));
        }
        ((ListView) view.findViewById(R.id.agendadetail_list)).setAdapter(new ArrayAdapter<CharSequence>(activity,
                android.R.layout.simple_list_item_1, titles));
        // The empty label shows only when no agenda item matched the day.
        view.findViewById(R.id.agendadetail_empty).setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
        branding(view);
        return view;
    }

    @Override
    public void branding(View view) {
        TextView title = (TextView) view.findViewById(R.id.agendadetail_title);
        activity.brandTitleBar(title);
    }
}
