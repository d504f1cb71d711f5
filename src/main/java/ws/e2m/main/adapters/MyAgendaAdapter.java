/*
 * Feeds a RecyclerView with swipeable rows for a list of Session objects. Text and layout are
 * filled by CatalogAdapter.bindSession. Taps on a row's surface go to an optional ClickListener
 * set after construction. The swipe library's item manager tracks which rows are swiped open by
 * position.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;

/**
 * The user's bookmarked sessions with time, title and location; tapping one hands it to the
 * ClickListener.
 */
public class MyAgendaAdapter extends RecyclerSwipeAdapter<MyAgendaAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<Session> sessions;
    private ClickListener clickListener;

    /**
     * The list is kept, not copied, so getItemCount and binding always reflect the caller's list.
     */
    public MyAgendaAdapter(Activity activity, ArrayList<Session> sessions) {
        this.activity = activity;
        this.sessions = sessions;
    }

    public void setAdapterItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_my_agenda, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Session session = sessions.get(position);
        // Reuses the catalogue's session binding with no third argument, so agenda rows look like
        // catalogue rows.
        CatalogAdapter.bindSession(holder.itemView, session, null);
        // The listener sits on the swipe layout's surface, the part visible when the row is
        // closed, so taps on the revealed bottom view do not open the session.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setAdapterItemClickListener is called is ignored.
                if (clickListener != null) {
                    clickListener.onAdapterItemClick(v, session);
                }
            }
        });
        // mItemManger comes from RecyclerSwipeAdapter and restores each position's open or closed
        // state, so a recycled row does not keep another row's swipe.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which must match the one ViewHolder looks up in
        // row_my_agenda.
        return R.id.row_my_agenda_swipe;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.row_my_agenda_swipe);
        }
    }

    public interface ClickListener {
        void onAdapterItemClick(View itemView, Session session);
    }
}
