/*
 * Binds mention candidates to row_at rows that show each model's title and description. Each
 * holder registers itself as its row's click listener. On a tap it looks the item up by its
 * current adapter position and passes that position and the title to the ClickListener that was
 * set. With no listener set, taps do nothing.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.SocialFeedModel;

/**
 * Names that can be mentioned in a post, each with its description; tapping one hands its name
 * to the ClickListener.
 */
public class AtAdapter extends RecyclerView.Adapter<AtAdapter.MyViewHolder> {

    private List<SocialFeedModel> data;
    private LayoutInflater mInflater;
    private ClickListener clickListener;

    public AtAdapter(Context context, List<SocialFeedModel> data) {
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * May be called at any time; the holder reads the field on every tap, so the latest listener
     * wins.
     */
    public void setAdapterItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.row_at, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SocialFeedModel model = data.get(position);
        holder.tv_name.setText(model.title);
        holder.tv_description.setText(model.description);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Non-static, so each holder reads the adapter's current data list and listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_description;

        MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.row_at_name);
            tv_description = (TextView) view.findViewById(R.id.row_at_description);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while a row is being removed or before a
            // pending layout, so this guard keeps data.get from an invalid index.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onAdapterItemClick(position, data.get(position).title);
            }
        }
    }

    public interface ClickListener {
        void onAdapterItemClick(int position, String name);
    }
}
