/*
 * Synchronises the photo gallery of one event incrementally. It reads the stored PHOTO_GALLERY
 * stamp and sends it as attr2 to MediawallForPhoto. From the reply it removes the listed deleted
 * photos, upserts new ones, replaces layout children and saves the new stamp. Database work in the
 * write phase is closed in a finally block. Any failure makes the result null. The CompleteTask
 * callback receives the parser only on success.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParsePhotoGallery;
import ws.e2m.main.util.UtilClass;

public class PhotoGalleryTask extends AsyncTask<String, Void, ParsePhotoGallery>{
	
	ProgressDialog progDialog;
	String exceptionMsg=null;
	String statusCode="",message="";
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";
	boolean isLoaderEnable = false;
	
	HttpManager httpManager=new HttpManager();
	Activity mActivity;
	DataBaseHandler dbHandler;
	CompleteTask processTask;
	
	public PhotoGalleryTask(Activity activity, String eToken, DataBaseHandler db,CompleteTask processTask, boolean isLoaderEnable){
		
		this.isLoaderEnable = isLoaderEnable;
		if(UtilClass.IS_OPTIMIZED_SERVICE){
			this.isLoaderEnable = isLoaderEnable;
		}else{
			this.isLoaderEnable = true;
		}
		mActivity=activity;
		dbHandler=db;
		this.processTask=processTask;
		if(!UtilClass.isNullOrBlank(eToken)){
			postLoginAccessToken = eToken;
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
	protected ParsePhotoGallery doInBackground(String... param) {
		// param[1] is the event ID and fills parentID, id and the parser's event arguments;
		// param[0] is unused.
		String currentevent=param[1];
		ParsePhotoGallery photoGalleryParser = null;
		
		try {
			dbHandler.open();
			// Falls back to "0" when no stamp is stored for this event.
			String lastUpdatetime=dbHandler.getLastUpdateTime("PHOTO_GALLERY", currentevent,"0");
			dbHandler.close();
			
			// This local HttpManager hides the field, so the field instance is never used by this
			// method.
			HttpManager httpManager = new HttpManager();
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("parentID",currentevent);
				jsonObj.put("id",currentevent);
				jsonObj.put("attr2",lastUpdatetime);
				jsonObj.put("requestID","default");
				httpManager.setRequestEntity(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HashMap<String, String> headers=new HashMap<String, String>();
			headers.put("AccessToken",postLoginAccessToken);
			httpManager.setCustomHeader(headers);

			String response = httpManager.sendHttpRequest("/E2MService.svc/MediawallForPhoto", 1);
			
			if (response!=null && response.length()>0) {
				photoGalleryParser = new ParsePhotoGallery();
				
				// The literal "31" must match the one given to deleteLayoutChild below, or stale
				// layout rows would survive.
				photoGalleryParser.doParse(response, "31", currentevent, currentevent,"Default");
				
				dbHandler.open();
				try {
				
				if(!UtilClass.isNullOrBlank(photoGalleryParser.deleted)){
					// deleted is a comma-separated ID list; quoteList escapes each ID, so "5, 7"
					// becomes ID IN ('5','7').
					String deleteSql = "DELETE FROM Photo_Gallery WHERE EventID="+DatabaseUtils.sqlEscapeString(String.valueOf(photoGalleryParser.eventID))+" AND ID IN ("+quoteList(photoGalleryParser.deleted)+")";
					dbHandler.ExecuteRequest(deleteSql);
				}
				
				if (photoGalleryParser.photoList!=null && !photoGalleryParser.photoList.isEmpty()) {
					dbHandler.insertorupdatePhoto(photoGalleryParser.photoList);
				}
				
				// Layout children are wiped and reinserted only when the reply carries some, so an
				// empty list keeps the old ones.
				if (photoGalleryParser.layoutChildList!=null && !photoGalleryParser.layoutChildList.isEmpty()) {
					dbHandler.deleteLayoutChild(photoGalleryParser.eventID, "31");
					dbHandler.insertorupdateLayoutChild(photoGalleryParser.layoutChildList);
				}
				
				if(!UtilClass.isNullOrBlank(photoGalleryParser.lastModifiedDate)){
					dbHandler.insertLastUpdateTime("PHOTO_GALLERY", photoGalleryParser.lastModifiedDate, photoGalleryParser.eventID, null);
				}
				
				} finally {
					dbHandler.close();
				}
			}
		} catch (CS_Exception e) {
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			photoGalleryParser = null;
			e.printStackTrace();
		}
		return photoGalleryParser;
	}
	
	/**
	 * Splits on commas, trims each piece and joins the escaped pieces with commas; an empty
	 * segment as in "a,,b" yields '' in the list.
	 */
	private static String quoteList(String values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(DatabaseUtils.sqlEscapeString(value.trim()));
		}
		return sb.toString();
	}
	
	@Override
    protected void onPostExecute(ParsePhotoGallery result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        
        if(result!=null){
			// The callback is skipped on failure, so callers get no completion signal then.
			if(processTask!=null){
				processTask.completeTask(result);
			}
        }else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
    }
}
