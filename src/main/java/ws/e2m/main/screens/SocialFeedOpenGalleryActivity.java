/*
 * Shows the device's external images in a four-column grid and returns the path of the tapped one
 * to the caller. The image list is read once from MediaStore in onCreate and then handed to the
 * adapter. A tap puts the path under "URL" with RESULT_OK and finishes the activity.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialFeedGallaryAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.SocialFeedModel;
import ws.e2m.main.util.UtilClass;

public class SocialFeedOpenGalleryActivity extends Activity implements View.OnClickListener, ChangeBrand{

	private TextView txt_topHeading, tv_addNew;
	ImageView homebtn;
	private View view;
	private RecyclerView mRecyclerView;
    private List<SocialFeedModel> mSocialFeedModels;
    private SocialFeedGallaryAdapter mSocialFeedGallaryAdapter;

    private SocialFeedGallaryAdapter.ClickListener clickListener;
    private GalleryItemClick mCallbAck;
    private DataBaseHandler dbHandler;
    private UtilClass util = UtilClass.getInstance();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_feed_gallary);
		mRecyclerView =  (RecyclerView) findViewById(R.id.mRecyclerView);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		
		if(!util.isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The adapter calls this with the tapped item's url, which is the image's file path read
		// in initList.
		clickListener=new SocialFeedGallaryAdapter.ClickListener() {
			
			@Override
			public void onAdapterItemClick(String url) {
				Intent data = new Intent();
				data.putExtra("URL", url);
				setResult(RESULT_OK, data);
				finish();
			}
		};
		
		 initControl();
		 branding(view);	
	}
	 @Override
	 public void onResume() {
	  super.onResume();

	 }

	 @Override
	 public void onPause() {
	  super.onPause();

	 }
	 @Override
	 public void onStart() {
	  super.onStart();
	 }
	 /**
	  * initList must run before initGallery, because the adapter is built from the list that
	  * initList fills.
	  */
	 private void initControl()
	 {

	     initList();

	     initGallery();
	 }
	 /**
	  * Builds one model per image row, using the DATA column as both thumbnail and full URL. If
	  * the query fails, the exception is printed and the list keeps whatever rows were added so
	  * far. The cursor is closed in every case.
	  */
	 private void initList()
	 {
	     mSocialFeedModels = new ArrayList<SocialFeedModel>();
	     Cursor imagecursor = null;
	     try {
	         String[] projection = new String[] {
	         MediaStore.Images.Media.DATA,
	         MediaStore.Images.Media._ID,
	         };
	         // "RANDOM()" is passed as the sort order, so the grid order changes on each open. A
	         // null cursor leaves the list empty.
	         imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, null, null,"RANDOM()");

	         if(imagecursor!=null)
	         {
	             while (imagecursor.moveToNext())
	             {
	                  SocialFeedModel gallery = new SocialFeedModel();
	                  gallery.thumbUrl = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                  gallery.url = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
	                  mSocialFeedModels.add(gallery);
	             }
	         }
	     } catch (Exception e) {
	         e.printStackTrace();
	     } finally {
	         if (imagecursor != null)
	             imagecursor.close();
	     }
	 }
	 
	
	 private void initGallery(){
	     mSocialFeedGallaryAdapter = new SocialFeedGallaryAdapter(this, mSocialFeedModels);
	     mRecyclerView.setAdapter(mSocialFeedGallaryAdapter);
	     mSocialFeedGallaryAdapter.setAdapterItemClickListener(clickListener);
	}
	 

	@Override
	public void onStop() {
		super.onStop();
	}
	 @Override
	    public void onClick(View v) {
	        int id = v.getId();
	        switch (id) {

	        default:
	            break;
	        }

	    }

	@Override
	public void branding(View view) {
		
	}
	public interface GalleryItemClick{
		public void onGalleryItemClick(String path);
		
	}

		

}
