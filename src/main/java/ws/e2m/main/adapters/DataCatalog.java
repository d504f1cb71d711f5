package ws.e2m.main.adapters;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/**
 * Sessions grouped by their start, titled with the date in the event's format and the start time,
 * in list order; CatalogAdapter shows these groups and the screens look rows up in them.
 */
public class DataCatalog {

    private final ArrayList<Session> sessions;

    public DataCatalog(ArrayList<Session> sessions, int tabNo, ArrayList<LayoutChild> layoutChild,
                       ArrayList<Session> trackSessions) {
        this.sessions = sessions;
    }

    public List<Pair<String, List<Session>>> getAllData() {
        String dateFormat = UtilClass.getInstance().currentevents.dateFormat;
        LinkedHashMap<String, List<Session>> groups = new LinkedHashMap<String, List<Session>>();
        for (Session session : sessions) {
            String title = UtilClass.convertDateformat(session.startDate.trim(), UtilClass.inputDateFormat, dateFormat)
                    + "  " + session.startTime.trim();
            SectionAdapter.put(groups, title, session);
        }
        return SectionAdapter.pairs(groups);
    }
}
