/*
 * Supplies a RecyclerView with social feed rows, one for each SocialFeedModel in the list given to
 * the constructor. Every row shows the same bundled sample image and the same fixed HTML status
 * line, whatever the model holds. Clicks on the row, or on its image, edit, comment or share
 * views, are passed to an optional ClickListener. The listener gets the clicked child's id, the
 * adapter position and the row's root view. The listener can be set at any time, and clicks that
 * happen while it is null are ignored.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.uielements.ImageDraweeView;

public class SocialFeedAdapter extends RecyclerView.Adapter<SocialFeedAdapter.MyViewHolder> {

    /**
     * The empty default is replaced by the constructor argument, and getItemCount calls size() on
     * it, so a null list throws a NullPointerException on the first layout.
     */
    private List<SocialFeedModel> data = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds only the most recently created holder; onBindViewHolder works on its own parameter,
     * not this field.
     */
    private SocialFeedAdapter.MyViewHolder holder;
    private ClickListener clickListener;

    public SocialFeedAdapter(Context mContext, List<SocialFeedModel> data) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.data = data;

    }


    public void setAdapterItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SocialFeedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = mInflater.inflate(R.layout.row_social_feed, parent, false);
        holder = new SocialFeedAdapter.MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        View view;
        TextView tv_profile_status;
        ImageDraweeView iv_post_image, iv_post_image_detail;
        ImageView iv_post_edit;
        LinearLayout ll_share, ll_comment;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            // The row root and the four children share one onClick. A tap on the root reaches the
            // switch with the root's own id, which normally matches no case.
            view.setOnClickListener(this);

            tv_profile_status = (TextView) view.findViewById(R.id.tv_profile_status);
            iv_post_image = (ImageDraweeView) view.findViewById(R.id.iv_post_image);
            iv_post_edit = (ImageView) view.findViewById(R.id.iv_post_edit);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);

            iv_post_image.setOnClickListener(this);
            iv_post_edit.setOnClickListener(this);
            ll_comment.setOnClickListener(this);
            ll_share.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clickListener != null) {
                // Stays 0 when the clicked view is none of the four handled children, for example
                // the row root.
                int id = 0;

                switch (v.getId()) {

                    case R.id.iv_post_image:
                        id = R.id.iv_post_image;
                        break;
                    case R.id.iv_post_edit:
                        id = R.id.iv_post_edit;
                        break;
                    case R.id.ll_comment:
                        id = R.id.ll_comment;
                        break;

                    case R.id.ll_share:
                        id = R.id.ll_share;
                        break;
                }
                // Passes the row root as the anchor, not v. getAdapterPosition() may return
                // RecyclerView.NO_POSITION (-1) while a layout change is pending, and that value
                // is forwarded as is.
                clickListener.onAdapterItemClick(id, getAdapterPosition(), view);
            }
        }
    }

    @Override
    public void onBindViewHolder(SocialFeedAdapter.MyViewHolder holder, int position) {
        SocialFeedModel tmpModel = data.get(position);

        // Every row gets the same asset URI, independent of the model at this position.
        holder.iv_post_image.setImageURI(Uri.parse("asset://android_asset/sample_person.jpg"));

        // Html.fromHtml turns the markup into bold spans and grey-coloured spans; the text is a
        // fixed string, not model data.
        holder.tv_profile_status.setText(Html.fromHtml("<b>Demo Helpdesk</b><font color='#C0C0C0'> created a</font><b> Poll </b><font color='#C0C0C0'>on </font><b> Keynote Presentation</b>"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * viewID is iv_post_image, iv_post_edit, ll_comment, ll_share or 0; position is the adapter
     * position at click time.
     */
    public interface ClickListener {

        public void onAdapterItemClick(int viewID, int position, View tmpAnchorView);
    }
}
