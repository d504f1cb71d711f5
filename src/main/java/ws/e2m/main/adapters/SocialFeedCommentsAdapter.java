/*
 * Shows comment rows in a RecyclerView, putting each SocialFeedModel's description into the row's
 * text view. Only the row root has a click listener. Each tap is forwarded to an optional
 * ClickListener with an id, the adapter position and the tapped view. When the listener is null,
 * taps do nothing.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.SocialFeedModel;

public class SocialFeedCommentsAdapter extends RecyclerView.Adapter<SocialFeedCommentsAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor argument; getItemCount calls size() on it, so a null list fails
     * at the first layout.
     */
    private List<SocialFeedModel> data = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    private SocialFeedCommentsAdapter.MyViewHolder holder;
    private ClickListener clickListener;

    public SocialFeedCommentsAdapter(Context mContext, List<SocialFeedModel> data) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.data = data;

    }


    public void setAdapterItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SocialFeedCommentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = mInflater.inflate(R.layout.row_social_feed_comments, parent, false);
        holder = new SocialFeedCommentsAdapter.MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        View view;
        TextView tv_profile_status;
        ImageView iv_post_image, iv_post_edit;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            // Only the root is registered, so onClick always receives the row root as v.
            view.setOnClickListener(this);

            tv_profile_status = (TextView) view.findViewById(R.id.tv_profile_status);

        }

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                int id = 0;

                // The single case matches only if the row root itself carries the iv_post_image
                // id; otherwise id stays 0.
                switch (v.getId()) {

                    case R.id.iv_post_image:
                        id = R.id.iv_post_image;
                        break;
                }
                // Unlike the feed adapter, this passes v, the tapped view, as the anchor. The
                // position can be RecyclerView.NO_POSITION (-1) during a pending layout.
                clickListener.onAdapterItemClick(id, getAdapterPosition(), v);
            }
        }
    }

    @Override
    public void onBindViewHolder(SocialFeedCommentsAdapter.MyViewHolder holder, int position) {
        SocialFeedModel tmpModel = data.get(position);
        // The model text goes straight into the view, so what is shown is exactly the model's
        // description field at this position.
        holder.tv_profile_status.setText(tmpModel.description);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ClickListener {

        public void onAdapterItemClick(int viewID, int position, View tmpAnchorView);
    }
}
