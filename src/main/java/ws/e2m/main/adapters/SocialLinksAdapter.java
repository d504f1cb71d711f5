/*
 * Builds ListView rows for social links through an ArrayAdapter, recycling rows with a ViewHolder
 * stored as each view's tag. Each row shows the link's title, coloured with the current event's
 * branding font colour. It also shows a circular image that Universal Image Loader fetches
 * asynchronously, with a spinner shown during the fetch. The fragment must belong to a
 * MainHome_Activity, because the constructor casts its activity and getView reads that activity's
 * util.currentevents branding.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.SocialLink;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

public class SocialLinksAdapter extends ArrayAdapter<SocialLink> {
    private ArrayList<SocialLink> objects;
    private MainHome_Activity context;
    private ImageLoader mimageLoader;
    private DisplayImageOptions moptions;

    /**
     * textViewResourceId only goes to ArrayAdapter; getView inflates row_sociallink itself.
     */
    public SocialLinksAdapter(Fragment fragment, int textViewResourceId,
                              ArrayList<SocialLink> objects, ImageLoader imageLoader,
                              DisplayImageOptions options) {
        super(fragment.getActivity(), textViewResourceId, objects);
        this.objects = objects;
        // A host activity of any other type throws ClassCastException here.
        this.context = (MainHome_Activity) fragment.getActivity();
        this.mimageLoader = imageLoader;
        this.moptions = options;

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // The inflater is looked up on every call, even when a recycled view makes it unnecessary.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_sociallink, null);
            holder.txt_title = (TextView) view.findViewById(R.id.tv1);
            // The branding colour is applied only when a row is first inflated; recycled rows keep
            // the colour they already have.
            holder.txt_title.setTextColor(context.util.currentevents.Branding.getFont());
            holder.iv = (CircleImageView) view.findViewById(R.id.id_image1);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SocialLink objBean = objects.get(position);
        // Records which link the recycled holder now shows.
        holder.Tag = objBean;

        // Storing the holder is needed for newly inflated rows, so that later calls with this
        // convertView can fetch it in the else branch.
        view.setTag(holder);
        holder.txt_title.setText(objBean.title);

        // The spinner is not cached in the holder and is looked up on every bind.
        final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);

        // The URL stays empty when imageurl is null or blank. Absolute URLs are kept, and others
        // get a fixed base prefix, so "img/a.png" becomes base plus "img/a.png". The
        // startsWith("http") test alone already matches "https" URLs.
        String url = "";
        if (!UtilClass.isNullOrBlank(objBean.imageurl)) {
            url = objBean.imageurl;
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                url = "https://content.example/" + objBean.imageurl;
            }
        }

        // A final copy lets the anonymous listeners below reach the holder's image view.
        final ViewHolder viewholder = holder;

        // Visibility sequence: on start the spinner shows and the image hides; on failure both are
        // hidden; on completion the spinner hides and the image shows.
        mimageLoader.displayImage(url, holder.iv, moptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                        viewholder.iv.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                        viewholder.iv.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                        viewholder.iv.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                                                 int total) {
                        // Float arithmetic gives a percentage; for example, 1 of 3 bytes gives
                        // 33.33, which rounds to 33.
                        spinner.setProgress(Math.round(100.0f * current / total));
                    }
                });

        return view;

    }

    private class ViewHolder {
        TextView txt_title;
        CircleImageView iv;
        SocialLink Tag = null;
    }

}
