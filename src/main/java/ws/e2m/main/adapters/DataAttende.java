package ws.e2m.main.adapters;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ws.e2m.main.models.Attendee;

/**
 * Attendees grouped by the first letter of the name they are sorted by: the last name when sortBy
 * is "1", the first name otherwise. Groups keep the order in which their letters first appear.
 */
public class DataAttende {

    private final ArrayList<Attendee> attendees;
    private final String sortBy;

    public DataAttende(ArrayList<Attendee> attendees, String sortBy) {
        this.attendees = attendees;
        this.sortBy = sortBy;
    }

    static String sortName(Attendee attendee, String sortBy) {
        return "1".equalsIgnoreCase(sortBy) ? attendee.lastName : attendee.firstName;
    }

    public List<Pair<String, ArrayList<Attendee>>> getAllData() {
        LinkedHashMap<String, List<Attendee>> groups = new LinkedHashMap<String, List<Attendee>>();
        for (Attendee attendee : attendees) {
            SectionAdapter.put(groups, SectionAdapter.initial(sortName(attendee, sortBy)), attendee);
        }
        List<Pair<String, ArrayList<Attendee>>> data = new ArrayList<Pair<String, ArrayList<Attendee>>>();
        for (Map.Entry<String, List<Attendee>> entry : groups.entrySet()) {
            data.add(new Pair<String, ArrayList<Attendee>>(entry.getKey(), (ArrayList<Attendee>) entry.getValue()));
        }
        return data;
    }
}
