/*
 * Shows a list of Q&A sessions in a RecyclerView, one row_poll_item row per entry. Each row sits
 * in a SwipeLayout whose swipe is turned off. Binding first hides each optional field, then shows
 * only the fields whose value is not blank. It colours the row with branding colours from the host
 * activity and with a type colour from the entry. A tap on the row surface sends the QA at that
 * position to the ClickListener. The list is held by reference, and a null list counts as empty.
 */
package ws.e2m.main.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.QA;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class QAListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    
    /**
     * This may be null, in which case taps do nothing; setAdapterItemClickListener replaces the
     * listener given to the constructor.
     */
    ClickListener clickListener;
    public void setAdapterItemClickListener(ClickListener listener) {
        clickListener = listener;
    }
    Fragment fragment;
    ArrayList<QA> qaList;
    MainHome_Activity context;
    public QAListAdapter(MainHome_Activity context, Fragment fragment, ArrayList<QA> list, ClickListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.qaList = list;
        this.clickListener = listener;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        // The row is inflated with the parent but not attached, and RecyclerView attaches it
        // itself.
        View v = vi.inflate(R.layout.row_poll_item, parent, false);
        return new SimpleViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (qaList != null) {
            final QA qa = qaList.get(position);
            if (qa != null) {
                final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
                // The swipe layout's bottom view gets the header bar colour. Swiping is disabled
                // on every bind, so this view stays behind the surface.
                View mLayoutBottom = simpleViewHolder.swipeLayout.findViewById(R.id.bottom_agenda_meeting);
                mLayoutBottom.setBackgroundColor(context.util.currentevents.Branding.getHeaderBar());
                simpleViewHolder.swipeLayout.setSwipeEnabled(false);
                // The cast needs view_meeting_row's background to be a shape drawable; its fill is
                // set further down from the entry's type colour.
                GradientDrawable meetingRowColorDrawable = (GradientDrawable) simpleViewHolder.view_meeting_row.getBackground();
                // The listener captures the position as it was when the row was bound, so on a tap
                // it reads whatever item is at that index in qaList at that time.
                simpleViewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null && qaList != null && qaList.size() > 0) {
                            Object object = qaList.get(position);
                            if (object instanceof QA) {
                                QA qa = (QA) object;
                                clickListener.onAdapterItemClick(v, qa);
                            }
                        }
                    }
                });
                
                // Each optional view is set GONE before its value is checked. That way a recycled
                // row does not keep a field from the entry it showed before. Date and status are
                // always hidden here.
                simpleViewHolder.tv_title.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(qa.qatitle)) {
                    simpleViewHolder.tv_title.setVisibility(View.VISIBLE);
                    simpleViewHolder.tv_title.setText(qa.qatitle);
                }
                simpleViewHolder.tv_title.setTextColor(context.util.currentevents.Branding.getFont());
                simpleViewHolder.tv_date.setVisibility(View.GONE);
                simpleViewHolder.tv_time.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(qa.time)) {
                    simpleViewHolder.tv_time.setVisibility(View.VISIBLE);
                    simpleViewHolder.tv_time.setText(qa.time);
                }
                simpleViewHolder.tv_status.setVisibility(View.GONE);
                simpleViewHolder.tv_entity_title.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(qa.entitytitle)) {
                    simpleViewHolder.tv_entity_title.setVisibility(View.VISIBLE);
                    simpleViewHolder.tv_entity_title.setText(qa.entitytitle);
                }
                simpleViewHolder.ll_location.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(qa.venue)) {
                    simpleViewHolder.ll_location.setVisibility(View.VISIBLE);
                    simpleViewHolder.tv_location.setText(qa.venue);
                }
                
                // The type label always uses the top bar colour, and its text is set only when
                // entitytypeName is not blank.
                simpleViewHolder.tv_type.setTextColor(context.util.currentevents.Branding.getTopBar());
                if (!UtilClass.isNullOrBlank(qa.entitytypeName)) {
                    simpleViewHolder.tv_type.setText(qa.entitytypeName);
                }
                if (meetingRowColorDrawable != null) {
                    // Color.parseColor takes forms such as #RRGGBB and throws
                    // IllegalArgumentException on a string it cannot parse. A blank colour falls
                    // back to gray.
                    if (!UtilClass.isNullOrBlank(qa.entitytypecolor)) {
                        meetingRowColorDrawable.setColor(Color.parseColor(qa.entitytypecolor));
                    }
                    else {
                        meetingRowColorDrawable.setColor(Color.GRAY);
                    }
                }
                // The swipe library's item manager is told which row now holds this position, so
                // it can track that row's open or closed state.
                mItemManger.bindView(simpleViewHolder.itemView, position);
            }
        }
    }
    
    @Override
    public int getItemCount() {
        
        // A null list counts as empty, which matches the null guard in onBindViewHolder.
        if (qaList != null) {
            return qaList.size();
        }
        else {
            return 0;
        }
    }
    
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, the one SimpleViewHolder looks up as
        // swipeLayout.
        return R.id.swipe;
    }
    
    /**
     * All child views are looked up once when the holder is created, so binding only sets their
     * values. Many of these fields are not touched by onBindViewHolder.
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        View view_meeting_row;
        TextView tv_type;
        TextView tv_status;
        TextView tv_title;
        TextView tv_date;
        TextView tv_time;
        TextView tv_location;
        ImageView iv_status;
        ImageView iv_location;
        LinearLayout ll_location;
        TextView tv_bookmark, tv_reschedule, tv_addCalendar, tv_reminder;
        ImageView iv_swap_bookmark, iv_swap_reschedule, iv_swap_addCalendar, iv_swap_reminder;
        LinearLayout ll_swap_bookmark, ll_swap_reschedule, ll_swap_addCalendar, ll_swap_reminder;
        
        RelativeLayout rl_speaker;
        public RecyclerView grid_speaker;
        TextView tv_speaker;
        TextView tv_entity_title;
        
        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            view_meeting_row = itemView.findViewById(R.id.view_meeting_row);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
            iv_location = (ImageView) itemView.findViewById(R.id.iv_location);
            ll_location = (LinearLayout) itemView.findViewById(R.id.ll_location);
            
            tv_bookmark = (TextView) itemView.findViewById(R.id.tv_bookmark);
            tv_reschedule = (TextView) itemView.findViewById(R.id.tv_reschedule);
            tv_addCalendar = (TextView) itemView.findViewById(R.id.tv_addCalendar);
            tv_reminder = (TextView) itemView.findViewById(R.id.tv_reminder);
            
            iv_swap_bookmark = (ImageView) itemView.findViewById(R.id.iv_swap_bookmark);
            iv_swap_reschedule = (ImageView) itemView.findViewById(R.id.iv_swap_reschedule);
            iv_swap_addCalendar = (ImageView) itemView.findViewById(R.id.iv_swap_addCalendar);
            iv_swap_reminder = (ImageView) itemView.findViewById(R.id.iv_swap_reminder);
            
            ll_swap_bookmark = (LinearLayout) itemView.findViewById(R.id.ll_swap_bookmark);
            ll_swap_reschedule = (LinearLayout) itemView.findViewById(R.id.ll_swap_reschedule);
            ll_swap_addCalendar = (LinearLayout) itemView.findViewById(R.id.ll_swap_addCalendar);
            ll_swap_reminder = (LinearLayout) itemView.findViewById(R.id.ll_swap_reminder);
            
            rl_speaker = (RelativeLayout) itemView.findViewById(R.id.rl_speaker);
            grid_speaker = (RecyclerView) itemView.findViewById(R.id.grid_speaker);
            tv_speaker = (TextView) itemView.findViewById(R.id.tv_speaker);
            
            tv_entity_title = (TextView) itemView.findViewById(R.id.tv_entity_title);
        }
    }
    
    /**
     * Gets the tapped surface view and the QA that was at the row's bound position.
     */
    public interface ClickListener {
        void onAdapterItemClick(View v, QA qa);
    }
}
