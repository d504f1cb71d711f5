/*
 * Shows one image full screen from a URL passed in the arguments, loading it with Universal Image
 * Loader while a progress spinner stands in for it. When the arguments carry a media id, a like
 * and comment bar appears with counts built in onCreateView, and tapping either opens a dialog
 * fragment given that media id. onResume hides the host's banner, header and footer, blocks
 * sliding-menu swipes and lets the screen rotate freely; onPause reverses each change and locks
 * the host to portrait. onAttach must run before onCreate, which initializes the image loader with
 * the host as context.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.UtilClass;

public class ForumImageFragment extends Fragment implements OnClickListener, ChangeBrand {
	public static final int INDEX = 2;	

	Activity m_activity;
	MainHome_Activity activity;
	/**
	 * Filled from the IMAGEPATH and MEDIAID arguments; a null mediaID hides the like and comment
	 * bar and yields a comment count of 0.
	 */
	private String imagepath, mediaID;

	ArrayList<PhotoG> thisPhotoGallery;
	ArrayList<String> likes;
	int thisPosition = 0;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	LikeDialog_Fragment likeDialog_Fragment;
	CommentDialog_Fragment commentDialog_Fragment;
	TextView tv_like, tv_comment,tv_like_count,tv_comment_count, tv_title, topHeading;

	RelativeLayout include_banner;
	RelativeLayout include_header;
	LinearLayout ll_top,ll_bottom, ll_like_comment, ll_like, ll_comment;
	
	private String speakerName = "";

	boolean isTopBottomVisible = true;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images are cached in memory and on disk, decoded as RGB_565, scaled exactly to the view,
		// rotated per EXIF data and faded in over 300 ms; an empty or failing URI shows the
		// noimage drawable.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.noimage)
		.showImageOnFail(R.drawable.noimage)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		// The loader is a process-wide singleton; it is initialized here with a default
		// configuration from the host, before any displayImage call in onCreateView.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity);
		imageLoader.init(config);  

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// onResume and onPause use activity, so they depend on onCreateView having assigned it.
		activity = (MainHome_Activity) m_activity;
		View rootView =  inflater.inflate(R.layout.forum_image_pager, container, false);
		include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		
		// IMAGEPATH and SPEAKERNAME are read only when present, keeping the null and empty
		// defaults otherwise; MEDIAID is read directly and is null when absent.
		Bundle bundle = this.getArguments();

		if(bundle != null) {
			if(bundle.containsKey("IMAGEPATH")){	
				imagepath = bundle.getString("IMAGEPATH");
			}
			if(bundle.containsKey("SPEAKERNAME")){	
				speakerName = bundle.getString("SPEAKERNAME");
			}
			mediaID = bundle.getString("MEDIAID");

		}

		
		final PH_PhotoGalleryTouchImageView imageView = (PH_PhotoGalleryTouchImageView) rootView.findViewById(R.id.image);
		imageView.setContentDescription("ImageDetails");
		final ProgressBar spinner = (ProgressBar) rootView.findViewById(R.id.loading);		

		// A null or blank path skips both the analytics event and the load, leaving the image view
		// as inflated.
		if (!UtilClass.isNullOrBlank(imagepath)) {
			MyApplication.setGATracking(activity, "Speaker", speakerName,	"View Speaker Image", null);
			// The listener swaps spinner and image: the spinner shows while loading, and the image
			// returns on success or failure so the fallback drawable is visible.
			imageLoader.displayImage(imagepath, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					// Converts bytes to a percentage with float math: 512 of 2048 gives 25. With
					// total 0 the division yields NaN or infinity, which Math.round turns into 0
					// or Integer.MAX_VALUE.
					spinner.setProgress(Math.round(100.0f * current / total));
				}
			});
		}
		ll_like_comment = (LinearLayout) rootView.findViewById(R.id.ll_like_comment);
		ll_like = (LinearLayout) rootView.findViewById(R.id.ll_like);
		ll_comment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
		tv_like = (TextView) rootView.findViewById(R.id.tv_like);
		tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
		tv_like_count = (TextView) rootView.findViewById(R.id.tv_like_count);
		tv_comment_count = (TextView) rootView.findViewById(R.id.tv_comment_count);
		ll_like.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		// Only a wall photo (MEDIAID) has likes and comments; the photo wall keeps no likes.
		ll_like_comment.setVisibility(mediaID == null ? View.GONE : View.VISIBLE);
		// likes starts empty here; the like count and the dialogs' LIKES argument are both taken
		// from this list.
		likes = new ArrayList<String>();
		int comments = 0;
		// The handler is opened around the query and closed right after; all photo comments of the
		// current event are fetched and only those whose ReceiverID equals mediaID are counted, so
		// three of five addressed to this media give 3.
		activity.databaseHandler.open();
		for (MessageDetail comment : activity.databaseHandler.getAllPhotoComments(activity.util.currentevents.eventID))
			if (comment.ReceiverID.equals(mediaID))
				comments++;
		activity.databaseHandler.close();
		tv_like_count.setText(String.valueOf(likes.size()));
		tv_comment_count.setText(String.valueOf(comments));
		branding(rootView);
		return rootView;
	}



	@Override
	public void onResume() {
		super.onResume();
		// Hides the host's chrome and turns off sliding-menu swipes while the image is in front;
		// onPause undoes each change.
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		//Setting do not display the footer
		activity.include_footer.setVisibility(View.GONE);

		((MainHome_Activity)m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Unspecified orientation lets the image rotate with the device; onPause locks portrait
		// again.
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The banner comes back only if globally enabled; header, footer and swipe mode always
		// return, and the host is locked to portrait whatever orientation it had before.
		if (UtilClass.isShowBanner) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}
		include_header.setVisibility(View.VISIBLE);
		activity.include_footer.setVisibility(View.VISIBLE);

		((MainHome_Activity)m_activity).sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void branding(View rootView) {

	}


	@Override
	public void onClick(View v) {
		// Both dialogs get the same arguments; clicks are matched by view identity, so any other
		// view only builds the bundle.
		Bundle args = new Bundle();
		args.putString("MEDIAID", mediaID);
		args.putStringArrayList("LIKES", likes);
		if (v == ll_like) {
			likeDialog_Fragment = new LikeDialog_Fragment();
			likeDialog_Fragment.setArguments(args);
			likeDialog_Fragment.show(getFragmentManager(), "likeDialog_Fragment");
		} else if (v == ll_comment) {
			commentDialog_Fragment = new CommentDialog_Fragment();
			commentDialog_Fragment.setArguments(args);
			commentDialog_Fragment.show(getFragmentManager(), "commentDialog_Fragment");
		}
	}
	/** Clears the private child fragment manager through reflection. **/
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// Either reflection failure is rethrown unchecked, so detaching crashes instead of
			// leaving the field set.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
