/*
 * Syncs one event's video gallery with the remote service on a background thread and passes the
 * parsed result to a callback. The constructor sets the loader flag and token, and onPreExecute
 * may show a blocking dialog. doInBackground reads the last sync time, posts an encrypted request,
 * then writes deletions, videos, layout children and the new sync time to the local database.
 * onPostExecute dismisses the dialog and either calls CompleteTask or toasts the saved error.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseVideoGallery;
import ws.e2m.main.util.UtilClass;

public class VideoGalleryTask extends AsyncTask<String, Void, ParseVideoGallery> {
	
	CompleteTask processTask;
	String exceptionMsg=null;
	String statusCode="",message="";
	
	boolean isLoaderEnable=false;
	
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";

	ProgressDialog progDialog;;
	Activity mActivity;
	DataBaseHandler dbHandler;
	HttpManager httpManager=new HttpManager();
	/**
	 * A new 16-character key is made for each task instance; every encrypted body field and the
	 * AccessToken header in this task use it.
	 */
	String encKey=EncryptionDecryption.RandomString(16);
	
	public VideoGalleryTask(Activity activity,String accessToken,DataBaseHandler handler,CompleteTask task,boolean isLoaderEnable){
		// The caller's loader choice counts only when IS_OPTIMIZED_SERVICE is set; otherwise the
		// dialog is always shown.
		if(UtilClass.IS_OPTIMIZED_SERVICE){
			this.isLoaderEnable=isLoaderEnable;
		}else{
			this.isLoaderEnable=true;
		}
		this.mActivity=activity;
		this.dbHandler=handler;
		this.processTask=task;
		if(!UtilClass.isNullOrBlank(accessToken)){
			postLoginAccessToken=accessToken;
		}
		
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}

	}

	@Override
	protected ParseVideoGallery doInBackground(String... param) {
		ParseVideoGallery videoGallery=null;
		
		// execute() must get at least two strings; index 1 is the event id, sent as both parentID
		// and id.
		String eventId = param[1];

		try {

			// The database is open only for this read and is closed again before the network call
			// starts.
			dbHandler.open();
			String lastModified = dbHandler.getLastUpdateTime("VIDEO_GALLERY", eventId, "0");
			dbHandler.close();
			
			HttpManager httpManager=new HttpManager();
			JSONObject jsonObj=null;
			try{
				jsonObj=new JSONObject();
				jsonObj.put("parentID",EncryptionDecryption.encryptString(eventId, encKey));
				jsonObj.put("id",EncryptionDecryption.encryptString(eventId, encKey));
				jsonObj.put("attr2", EncryptionDecryption.encryptString(lastModified, encKey));
				jsonObj.put("requestID","default");

				httpManager.setRequestEntity(jsonObj);
			}catch(JSONException e){
				e.printStackTrace();
			}
			HashMap<String, String> customHeader=new HashMap<String, String>();
			// sends the caller's access token, or the default one if none was given
			customHeader.put("AccessToken", EncryptionDecryption.encryptString(postLoginAccessToken, encKey));	
			httpManager.setCustomHeader(customHeader);
			
			try {
				
				String content=httpManager.sendHttpRequest("/E2MService.svc/MediawallForVideo", 1);
				if(content!=null && content.length()>0){
					videoGallery=new ParseVideoGallery();
					
					videoGallery.doParse(content, "35", eventId, eventId, "Default");
					dbHandler.open();
					try {

					if(!UtilClass.isNullOrBlank(videoGallery.deleted)){
						dbHandler.deleteByIDs("Video_Gallery", "ID", videoGallery.deleted, videoGallery.eventID);
					}

					if(videoGallery.videoList!=null && !videoGallery.videoList.isEmpty()){
						dbHandler.insertorupdateVideo(videoGallery.videoList);
					}

					// deleteLayoutChild runs only when the response brings new children, so an
					// empty list leaves the stored rows as they were.
					if(videoGallery.layoutChildList!=null && !videoGallery.layoutChildList.isEmpty()){
						dbHandler.deleteLayoutChild(videoGallery.eventID, "35");
						dbHandler.insertorupdateLayoutChild(videoGallery.layoutChildList);
					}

					// The new date is stored under the same VIDEO_GALLERY key and event that the
					// read above uses, so the next run sends it as attr2.
					if(!UtilClass.isNullOrBlank(videoGallery.lastModifiedDate)){
						dbHandler.insertLastUpdateTime("VIDEO_GALLERY", videoGallery.lastModifiedDate, videoGallery.eventID, null);
					}

					} finally {
						// This runs even when a write throws; that exception then reaches the
						// outer catch, and the videoGallery already built is still returned.
						dbHandler.close();
					}
				}

			} catch (CS_Exception e) {
				// Only a CS_Exception message is kept; any other failure leaves exceptionMsg null,
				// so onPostExecute shows no toast.
				exceptionMsg=e.getMessage();
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoGallery;
	}

	@Override
	protected void onPostExecute(ParseVideoGallery result) {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		
		// A null result, which also covers an empty response, skips the callback entirely; a toast
		// appears only if a CS_Exception message was saved.
		if (result != null) {			
			if(processTask!=null){
				processTask.completeTask(result);
			}
			
		} else {
			if(!UtilClass.isNullOrBlank(exceptionMsg)){
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	

	

}
