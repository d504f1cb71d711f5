package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.GroupAttendee;

/**
 * Attendees in one section per group, in the groups' order: an attendee is in every group named in
 * its comma-separated groupId. Within a group they are sorted by the name sortBy picks (see
 * DataAttende); groups without attendees are left out.
 */
public class GroupAttendeAdapter extends AttendeListAdapter {

    public GroupAttendeAdapter(Fragment fragment, ArrayList<Attendee> attendees, int selectedTab,
                               ArrayList<GroupAttendee> groups, String sortBy, String displayFormat) {
        super(fragment, groupSections(attendees, groups, sortBy), true, displayFormat);
    }

    private static List<Pair<String, List<Attendee>>> groupSections(ArrayList<Attendee> attendees,
                                                                   ArrayList<GroupAttendee> groups, final String sortBy) {
        LinkedHashMap<String, List<Attendee>> sections = new LinkedHashMap<String, List<Attendee>>();
        for (GroupAttendee group : groups) {
            for (Attendee attendee : attendees) {
                if (hasKey(attendee.groupId, group.groupID)) {
                    put(sections, group.groupName, attendee);
                }
            }
        }
        for (List<Attendee> list : sections.values()) {
            Collections.sort(list, new Comparator<Attendee>() {
                @Override
                public int compare(Attendee a1, Attendee a2) {
                    return DataAttende.sortName(a1, sortBy).compareToIgnoreCase(DataAttende.sortName(a2, sortBy));
                }
            });
        }
        return pairs(sections);
    }
}
