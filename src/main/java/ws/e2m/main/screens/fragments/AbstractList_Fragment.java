/*
 * Loads the header caption for menu 98 and all abstracts of the current event. It groups the
 * abstracts into consecutive runs by poster board and feeds those groups to a sectioned list with
 * a pinned header. A tap reads the abstract at the tapped position from the list's adapter and
 * passes its abstractID on to the description fragment.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.PostNumberAbstractAdapter;
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;

/**
 * The event's abstracts (menu 98) under their poster boards, each with its title and authors; a tap
 * opens AbstractDescription_fragment.
 */
public class AbstractList_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_abstract_list, container, false);
        final MainHome_Activity activity = (MainHome_Activity) getActivity();
        String eventID = activity.util.currentevents.eventID;
        // Both database reads sit between open and close. The caption goes into the activity's
        // shared title view, not into this fragment's layout.
        activity.databaseHandler.open();
        ((TextView) activity.findViewById(R.id.txt_topHeading)).setText(
                activity.databaseHandler.getHeaderCaptionforList(eventID, "98"));
        ArrayList<AbstractChild> abstracts = activity.databaseHandler.getAllAbstract(eventID);
        activity.databaseHandler.close();

        List<Pair<String, List<AbstractChild>>> boards = new ArrayList<Pair<String, List<AbstractChild>>>();
        // Groups follow the order getAllAbstract returns, and a new group starts whenever the
        // board differs from the previous row's. Boards A, A, B, A give three groups: A with two,
        // B with one and A again with one. A null board is taken as "", so it groups with other
        // unnamed rows and equals never sees null.
        for (AbstractChild a : abstracts) {
            String board = a.PosterBoardName == null ? "" : a.PosterBoardName;
            if (boards.isEmpty() || !boards.get(boards.size() - 1).first.equals(board))
                boards.add(new Pair<String, List<AbstractChild>>(board, new ArrayList<AbstractChild>()));
            boards.get(boards.size() - 1).second.add(a);
        }
        final AmazingListView list = (AmazingListView) view.findViewById(R.id.abstractlist_list);
        list.setPinnedHeaderView(inflater.inflate(R.layout.item_composer_header, list, false));
        // The adapter gets the grouped pairs, board name first and its abstracts second, in the
        // order built above.
        list.setAdapter(new PostNumberAbstractAdapter(activity, boards));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("abstractID", ((AbstractChild) list.getAdapter().getItem(position)).abstractID);
                activity.util.startFragment(AbstractList_Fragment.this, new AbstractDescription_fragment(),
                        "AbstractDescription_fragment", bundle);
            }
        });
        // The empty label shows only when no abstract came back at all.
        view.findViewById(R.id.abstractlist_empty).setVisibility(abstracts.isEmpty() ? View.VISIBLE : View.GONE);
        activity.setBackground(view);
        return view;
    }
}
