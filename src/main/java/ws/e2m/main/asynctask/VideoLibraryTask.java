/*
 * Fetches an event's resource records on a background thread, stores them locally, then signals a
 * ProcessTask. The request body carries encrypted ids and a timestamp from the execute()
 * arguments, and the headers come from UtilClass.getCustomHeader. A RefreshToken response header
 * is saved to preferences. After parsing, resources, layout children, the sync time and deletions
 * are written in that order. onPostExecute calls completeTask() whether or not the fetch worked.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseResource;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class VideoLibraryTask extends AsyncTask<String, Void, ParseResource> {
	
	
	String exceptionMsg=null;
	boolean isLoaderEnable=false;
	
	ProcessTask processTask;
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";
	ProgressDialog progDialog;;
	AppPreferences pref;
	DataBaseHandler dataBaseHandler;
	Activity mActivity;
	HttpManager httpManager=new HttpManager();
	String encKey=EncryptionDecryption.RandomString(16);
	

	public VideoLibraryTask(Activity activity,String accessToken,DataBaseHandler handler,ProcessTask task,boolean isLoaderEnable){
		this.mActivity=activity;
		if(UtilClass.IS_OPTIMIZED_SERVICE){
			this.isLoaderEnable=isLoaderEnable;
		}else{
			this.isLoaderEnable=true;
		}
		this.dataBaseHandler=handler;
		this.processTask=task;
		if(!UtilClass.isNullOrBlank(accessToken)){
			postLoginAccessToken=accessToken;
		}
		// Preferences feed getCustomHeader and hold any refreshed token the response returns.
		pref=new AppPreferences(activity);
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
	protected ParseResource doInBackground(String... params) {
		JSONObject jsonObj=null;
		try{
			jsonObj=new JSONObject();
			// execute() needs four strings: indexes 0 and 1 go only to the parser, index 2 is sent
			// as parentID and id and is also passed to the parser, and index 3 is sent as attr2.
			jsonObj.put("parentID",EncryptionDecryption.encryptString(params[2], encKey));
			jsonObj.put("id",EncryptionDecryption.encryptString(params[2], encKey));
			jsonObj.put("attr2", EncryptionDecryption.encryptString(params[3], encKey));
			jsonObj.put("requestID","default");
			httpManager.setRequestEntity(jsonObj);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Email and event id stay empty strings when UtilClass has no user or current event set.
		String email="";
		if(UtilClass.getInstance().user!=null){
			email=UtilClass.getInstance().user.email;
		}

		String eventID="";
		if(UtilClass.getInstance().currentevents!=null){
			eventID=UtilClass.getInstance().currentevents.eventID;
		}
		
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));

		ParseResource resourceList=null;
		try {

			String content=httpManager.sendHttpRequest("/E2MService.svc/Resources", 1);
			if(!UtilClass.isNullOrBlank(content)){

				// A non-empty RefreshToken header replaces the stored WF_ACCESSTOKEN before the
				// body is parsed.
				String responseAccessToken=httpManager.getResponseHeader().get("RefreshToken");
				if(!(responseAccessToken==null) && !responseAccessToken.isEmpty()){
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),responseAccessToken);
				}
				resourceList=new ParseResource();

				resourceList.doParse(content, params[0], params[1], params[2], "Default");
				dataBaseHandler.open();
				
				if(resourceList.resourceList!=null && !resourceList.resourceList.isEmpty()){
					dataBaseHandler.insertorupdateResource(resourceList.resourceList);
				}

				// deleteLayoutChild runs only when new children arrived, keyed by the parsed
				// eventID and "12".
				if(resourceList.layoutChildList!=null && !resourceList.layoutChildList.isEmpty()){
					dataBaseHandler.deleteLayoutChild(resourceList.eventID, "12");

					dataBaseHandler.insertorupdateLayoutChild(resourceList.layoutChildList);
				}

				if(!UtilClass.isNullOrBlank(resourceList.lastModifiedDate)){
					dataBaseHandler.insertLastUpdateTime("RESOURCES", resourceList.lastModifiedDate, resourceList.eventID, null);
				}
				// Deleted IDs are applied after the upserts here, while VideoGalleryTask applies
				// them first, so for an ID that is both returned and listed as deleted,
				// deleteByIDs runs last.
				if(!UtilClass.isNullOrBlank(resourceList.deleted)){
					dataBaseHandler.deleteByIDs("Resource", "ResourceID", resourceList.deleted, resourceList.eventID);
				}

				dataBaseHandler.close();
			}

		} catch (CS_Exception e) {
			// Only CS_Exception is caught here; its message becomes the toast shown in
			// onPostExecute.
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		return resourceList;
	}

	@Override
	protected void onPostExecute(ParseResource result) {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		
		if (result == null) {
			if(!UtilClass.isNullOrBlank(exceptionMsg)){
				Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
			}
		}

		// completeTask() takes no result and runs after both failure and success, so the callback
		// gets no data and cannot tell the two cases apart.
		if(processTask!=null){
			processTask.completeTask();
		}
	}

	

}
