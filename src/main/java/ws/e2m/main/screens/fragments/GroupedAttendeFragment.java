/*
 * Reuses the grouped attendee list for one group and can redirect taps to meetings. The GRPID and
 * GRPNAME arguments are copied under the GROUPID and GROUP_NAME keys before the parent builds its
 * view. When NAVIGATE_MEETING is true, the list's existing click listener is wrapped: a tap on
 * another attendee stores that attendee on the activity and opens Meeting_Fragment. Any other tap
 * still goes to the original listener.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The attendees of one group as AttendesList_Fragment opens them (GRPID, GRPNAME, NAVIGATE_MEETING):
 * GroupedAttendeList_Fragment's screen, where in meeting mode picking someone other than the user
 * opens Meeting_Fragment instead of the profile.
 */
public class GroupedAttendeFragment extends GroupedAttendeList_Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The copies are made before super.onCreateView, so the keys are already in the arguments
        // when the parent builds the view; getArguments must not be null here.
        bundle.putString("GROUPID", bundle.getString("GRPID"));
        bundle.putString("GROUP_NAME", bundle.getString("GRPNAME"));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final ListView list = (ListView) view.findViewById(R.id.amazlv_grouped_attende);
        // The listener the parent installed is kept so that the user's own row, and taps with no
        // attendee, still reach it.
        final AdapterView.OnItemClickListener profile = list.getOnItemClickListener();
        if (bundle.getBoolean("NAVIGATE_MEETING"))
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                    MainHome_Activity activity = (MainHome_Activity) getActivity();
                    // A negative index gives a null attendee, and a null attendee falls through to
                    // the original listener.
                    Attendee attendee = index > -1 ? (Attendee) list.getAdapter().getItem(index) : null;
                    if (attendee == null || activity.util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
                        profile.onItemClick(parent, itemView, index, id);
                        return;
                    }
                    // Meeting_Fragment reads currentAttendee in its onCreateView, so the attendee
                    // must be stored before that fragment is started.
                    activity.currentAttendee = attendee;
                    if (activity.util.isTablet)
                        activity.util.startTabletDetailsFragment(activity, new Meeting_Fragment(), "AttendesDetail_Fragment", true, true);
                    else
                        activity.util.startFragment(GroupedAttendeFragment.this, new Meeting_Fragment(), "AttendesDetail_Fragment");
                }
            });
        return view;
    }
}
