// Stand-in for the swipe library's RecyclerSwipeAdapter: a RecyclerView adapter that keeps rows open or closed by position.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    /**
     * The library's item manager also offers openItem, closeItem, closeAllExcept and similar calls
     * by position; this stub's manager only binds rows and follows their state.
     */
    public class ItemManager implements SwipeLayout.SwipeListener {
        private Attributes.Mode mode = Attributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        private final Map<SwipeLayout, Integer> boundLayouts = new HashMap<>();

        /** Ties the row's SwipeLayout to the position and shows it open or closed as recorded. */
        public void bindView(View view, int position) {
            int resId = getSwipeLayoutResourceId(position);
            SwipeLayout layout = (SwipeLayout) (view.getId() == resId ? view : view.findViewById(resId));
            if (layout == null) {
                return;
            }
            layout.setSwipeListener(this);
            boundLayouts.put(layout, position);
            if (openPositions.contains(position)) {
                layout.open(false);
            } else {
                layout.close(false);
            }
        }

        @Override
        public void onStateChanged(SwipeLayout layout, boolean open) {
            Integer position = boundLayouts.get(layout);
            if (position == null) {
                return;
            }
            if (!open) {
                openPositions.remove(position);
                return;
            }
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : boundLayouts.keySet()) {
                    if (other != layout && other.isOpen()) {
                        other.close(true);
                    }
                }
            }
            openPositions.add(position);
        }
    }
}
