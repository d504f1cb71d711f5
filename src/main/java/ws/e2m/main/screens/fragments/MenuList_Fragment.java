/*
 * Builds the menu list screen: onCreateView inflates the layout, finds the ListView and calls
 * init, which fills arr_menu with items taken from the host MainHome_Activity, sorts them by
 * menuOrder and binds them through a MenuListAdapter. Every step casts getActivity() to
 * MainHome_Activity, so the fragment must be hosted by that activity.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MenuListAdapter;
import ws.e2m.main.adapters.MoreItem;
import ws.e2m.main.screens.MainHome_Activity;

public class MenuList_Fragment extends Fragment {

    public MenuListAdapter menuListAdapter;
    public ListView list_menu;
    public ArrayList<MoreItem> arr_menu = new ArrayList<MoreItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.menu_list, container, false);
        list_menu = (ListView) fragmentView.findViewById(R.id.list_menu);
        init();
        return fragmentView;
    }

    /**
     * Clearing arr_menu first keeps repeated calls from duplicating rows; item 0 is always added,
     * with the database opened around that lookup only.
     */
    public void init() {
        arr_menu.clear();
        ((MainHome_Activity) getActivity()).databaseHandler.open();
        if (((MainHome_Activity) getActivity()).util.user != null) {
            ((MainHome_Activity) getActivity()).util.user.userID.trim().length();
        }
        MoreItem item = ((MainHome_Activity) getActivity()).getCsMoreItem(0);
        arr_menu.add(item);
        ((MainHome_Activity) getActivity()).databaseHandler.close();
        // Item 24 is added only for a non-null user whose userID is not blank after trimming.
        if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
            item = ((MainHome_Activity) getActivity()).getCsMoreItem(24);
            arr_menu.add(item);
        }
        // Sorts ascending by menuOrder, e.g. orders 5 and 2 put the item with 2 first;
        // Collections.sort is stable, so equal orders keep insertion order.
        Collections.sort(arr_menu, new Comparator<MoreItem>() {

            @Override
            public int compare(MoreItem m1, MoreItem m2) {
                if (m1.menuOrder > m2.menuOrder) return 1;
                if (m1.menuOrder < m2.menuOrder) return -1;
                return 0;
            }
        });
        list_menu.setAdapter(menuListAdapter = new MenuListAdapter((MainHome_Activity) getActivity(), android.R.layout.simple_list_item_1, arr_menu));
    }

    @Override public void onDetach()
    {
        super.onDetach();
        try
        {
            // After super.onDetach, the support Fragment's private mChildFragmentManager is set to
            // null by reflection; a missing field or refused access surfaces as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
}
