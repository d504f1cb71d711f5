/*
 * Shows one list row per message: the sender's name, the message's date and time, its last text,
 * and the sender's photo or a round initials badge in its place. The constructor fixes the image
 * options and initialises the ImageLoader singleton. getView fills each row, reusing a recycled
 * row's ViewHolder, looking the sender up through the activity's database handler, and passing the
 * photo URL to the loader, whose callbacks switch between spinner, photo and initials. The name
 * order comes from the displayFormat given at construction.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MessageList;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MessageAdapter extends ArrayAdapter<MessageList> {
	private ArrayList<MessageList> objects;
	private Fragment fragment;
	/**
	 * The host activity, cast from the fragment's activity; getView reads its util and
	 * databaseHandler, so the fragment must be attached to a MainHome_Activity when the adapter is
	 * built.
	 */
	private MainHome_Activity context;
	ImageLoader imageLoader;
	/**
	 * Selects the name order: "1" gives last name then first, "2" first then last; any other value
	 * leaves the displayed name blank.
	 */
	String displayFormat = "";
	DisplayImageOptions options;
	/**
	 * Caches a row's views so a recycled row skips the findViewById calls; Tag holds the message
	 * last bound to the row.
	 */
	private class ViewHolder {
		
		 TextView txtTopic;
		 TextView txtOwner;
		 TextView txtTime;
		 TextView txtComments;
		 ImageView iv;
		 MessageList Tag = null;

	}

	public MessageAdapter(Fragment fragment,int textViewResourceId, ArrayList<MessageList> objects,String displayFormat) {
		super(fragment.getActivity(), textViewResourceId, objects);
		this.objects = objects;
		this.fragment = fragment;
		this.context = (MainHome_Activity) fragment.getActivity();
		this.displayFormat = displayFormat;

		// Missing or failed images fall back to the placeholder drawable; images are cached in
		// memory and on disk, downsampled by powers of two, decoded as RGB_565 and faded in over
		// 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_speaker_attende)
		.showImageOnFail(R.drawable.no_speaker_attende)
		.cacheOnDisk(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
						
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = vi.inflate(R.layout.row_post, null);
			holder.txtTopic = (TextView) convertView.findViewById(R.id.tv1);
			holder.txtTopic.setTextColor(context.util.currentevents.Branding.getFont());
			holder.txtOwner = (TextView) convertView.findViewById(R.id.tv2);
			holder.txtTime = (TextView) convertView.findViewById(R.id.tv3);
			holder.txtComments = (TextView) convertView.findViewById(R.id.tv4);
			holder.iv = (ImageView) convertView.findViewById(R.id.id_image1);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TextView txt_noimg = (TextView) convertView.findViewById(R.id.txt_noimg);

	
		MessageList p = objects.get(position);
		holder.Tag = p;
		// The holder is stored as the view's tag here, on every call, and the getTag in the
		// recycled branch reads it back later.
		convertView.setTag(holder);

		// A recycled row is cleared first so that it keeps nothing from the message it showed before.
		holder.txtTopic.setText("");
		holder.txtTime.setText("");
		holder.txtComments.setText(p.LastMessage);
		// Cancelling the loader's task for this image view stops an earlier row's photo from
		// arriving after the view has been reused.
		imageLoader.cancelDisplayTask(holder.iv);
		holder.iv.setVisibility(View.GONE);
		txt_noimg.setVisibility(View.GONE);
		convertView.findViewById(R.id.loading).setVisibility(View.GONE);

		// Without an attendee record for the sender, the row keeps only the last message, with no
		// name, time or image.
		Attendee attendeeDetail = context.util.getAttendeDetail(p.SenderID, context.databaseHandler);
		if(attendeeDetail!=null)
		{
              // A corner radius of 270 rounds the initials badge, which is filled with the brand
              // icon background colour.
              GradientDrawable drawable = new GradientDrawable();
              drawable.setCornerRadius(270);
              drawable.setColor(context.util.currentevents.Branding.getIconback());
              txt_noimg.setBackground(drawable);
              txt_noimg.setVisibility(View.GONE);
		
		
		String nameDiaply = "";

        if(displayFormat.equalsIgnoreCase("1")){
        	nameDiaply = attendeeDetail.lastName + " " + attendeeDetail.firstName;
        	txt_noimg.setText(UtilClass.manipulateStringNoImage(attendeeDetail.lastName,attendeeDetail.firstName));

		} else if(displayFormat.equalsIgnoreCase("2")) {
			nameDiaply = attendeeDetail.firstName + " "+ attendeeDetail.lastName;
			txt_noimg.setText(UtilClass.manipulateStringNoImage(attendeeDetail.firstName,attendeeDetail.lastName));
		}
        
        holder.txtTopic.setText(  nameDiaply);
        holder.txtOwner.setVisibility(View.GONE);
        // DateTime must contain a space: the text before the first space is used as the date and
        // the second space-separated piece as the time; with no space the [1] index throws.
        String date = p.DateTime.split(" ")[0];
        String time = p.DateTime.split(" ")[1];
        // display date and time
        
        holder.txtTime.setText( UtilClass.getInstance().displayMessageDate(date)+" "+UtilClass.getInstance().displayMesageTime(time));
        holder.txtComments.setText(p.LastMessage);

		final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.loading);
// Final copies let the anonymous listeners below reach the spinner and holder after getView has
// returned.
final ViewHolder viewholder = holder;
		if (!UtilClass.isNullOrBlank(attendeeDetail.attendeeImage)) {
			String urlImage = attendeeDetail.attendeeImage;
			
			imageLoader.displayImage(urlImage, holder.iv, options,
					new SimpleImageLoadingListener() {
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
							txt_noimg.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);	
							viewholder.iv.setVisibility(View.VISIBLE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {
							// Converts the bytes loaded so far to a percentage, e.g. 512 of 2048
							// gives 25.
							spinner.setProgress(Math.round(100.0f * current / total));
						}
					});

		} else {
			// With no photo URL, the initials badge is shown straight away instead of the image.
			holder.iv.setVisibility(View.GONE);
			txt_noimg.setVisibility(View.VISIBLE);
		}	
			
		}
      return convertView; 		
	}
}
