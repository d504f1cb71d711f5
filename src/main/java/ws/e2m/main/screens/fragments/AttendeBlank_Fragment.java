package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ws.e2m.main.screens.MainHome_Activity;

/**
 * Empty details pane for tablets, shown while the list beside it has nothing selected.
 */
public class AttendeBlank_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        ((MainHome_Activity) getActivity()).setBackground(view);
        return view;
    }
}
