/*
 * Shows gallery thumbnails in a RecyclerView and reports which item was tapped. Each row loads its
 * image from a file URI built from the model's thumbUrl. A tap hands that model's url, not the
 * thumbnail path, to the ClickListener. The constructor also builds Universal Image Loader display
 * options with a placeholder image and memory and disk caching.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Collections;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.uielements.ImageDraweeView;

public class SocialFeedGallaryAdapter extends RecyclerView.Adapter<SocialFeedGallaryAdapter.MyViewHolder> {

    private List<SocialFeedModel> data = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    private SocialFeedGallaryAdapter.MyViewHolder holder;
    private ClickListener clickListener;
    DisplayImageOptions options;

    public SocialFeedGallaryAdapter(Context mContext, List<SocialFeedModel> data) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.data = data;
        // Uses the same placeholder drawable while loading, for an empty URI and on failure, and
        // caches images both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)  // default
                .showImageOnLoading(R.drawable.default_placeholder)
                .showImageForEmptyUri(R.drawable.default_placeholder)
                .showImageOnFail(R.drawable.default_placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)

                .build();
    }


    public void setAdapterItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SocialFeedGallaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = mInflater.inflate(R.layout.row_socail_feed_gallery, parent, false);
        holder = new SocialFeedGallaryAdapter.MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        View view;
        ImageDraweeView imgQueue;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            // The whole row is the only click target, so any tap on it reports the item's url.
            view.setOnClickListener(this);

            imgQueue= (ImageDraweeView) this.view.findViewById(R.id.imgQueue);

        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // The NO_POSITION (-1) check matters because data.get(-1) would throw
            // IndexOutOfBoundsException for a row removed before the next layout.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onAdapterItemClick( data.get(position).url );

            }
        }
    }

    @Override
    public void onBindViewHolder(SocialFeedGallaryAdapter.MyViewHolder holder, int position) {
        SocialFeedModel tmpModel = data.get(position);

        try {
            holder.imgQueue.setImageURI(Uri.parse("file://" + tmpModel.thumbUrl));
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface ClickListener {

        /**
         * Receives the tapped model's url field, taken from the data list at the current adapter
         * position.
         */
        public void onAdapterItemClick(String tmpUrl);
    }



}
