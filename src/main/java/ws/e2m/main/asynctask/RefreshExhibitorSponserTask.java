/*
 * Refreshes the current event's exhibitor data and then its resource data from two service
 * endpoints on a background thread, storing the results in the local database. Each request
 * carries the event ID and that section's stored last-update stamp, encrypted with a random
 * 16-character key made once per task. Each successful response is parsed, upserted, used to
 * advance the stamp, and applied as a list of deletions. The optional progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute, which also toasts any message left in exceptionMsg
 * by the background work and then calls processTask.completeTask().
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
import ws.e2m.main.parser.ParseExhibitor;
import ws.e2m.main.parser.ParseResource;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class RefreshExhibitorSponserTask extends AsyncTask<Void, String, Void>{

	String eventID;
	String exceptionMsg = null;
	String postLoginAccessToken = "YOUR_POST_LOGIN_ACCESS_TOKEN";
	ProgressDialog progDialog;
	Activity mActivity;
	boolean isLoaderEnable = false;
	UtilClass util;
	HttpManager httpManager = new HttpManager();
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	/**
	 * Made once per task and shared by both requests, for the encrypted body fields and the custom
	 * header builder.
	 */
	String encKey = EncryptionDecryption.RandomString(16);
	AppPreferences pref;

	/**
	 * The activity must be a MainHome_Activity because its util field is read here; any other
	 * Activity fails the cast.
	 */
	public RefreshExhibitorSponserTask(Activity mAct,
			String postLoginAccessToken, DataBaseHandler dbhandler, ProcessTask pTask,boolean isEnable) {
		mActivity = mAct;
        // The isEnable flag only matters when IS_OPTIMIZED_SERVICE is set; otherwise the progress
        // dialog is always shown.
        if(UtilClass.IS_OPTIMIZED_SERVICE){
        	isLoaderEnable = isEnable;
        }else {
			isLoaderEnable = true;
		}
		util = ((MainHome_Activity) mActivity).util;

		dataBaseHandler = dbhandler;
		processTask = pTask;

		// A null or blank token keeps the field's initial value rather than overwriting it.
		if (!UtilClass.isNullOrBlank(postLoginAccessToken)) {
			this.postLoginAccessToken = postLoginAccessToken;
		}
		pref = new AppPreferences(mAct);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isLoaderEnable){
			progDialog = new ProgressDialog(mActivity,
					R.style.CustomDialogTheme);
			// setContentView comes after show() because the dialog builds its default content when
			// first shown, which would replace a layout set earlier.
			progDialog.show();
			progDialog.setContentView(R.layout.customdialog);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {

		try{
			eventID = util.currentevents.eventID;
			// The database is opened only long enough to read the stamp, then closed before the
			// network call.
			dataBaseHandler.open();
			String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("EXHIBITOR",
					eventID, "0");
			dataBaseHandler.close();

			HttpManager manager = new HttpManager();
			try {
				JSONObject obj = new JSONObject();
				// The event ID goes into both parentID and id, each encrypted with the task's key.
				obj.put("parentID", EncryptionDecryption.encryptString(eventID, encKey));
				obj.put("id", EncryptionDecryption.encryptString(eventID, encKey));
				obj.put("attr2", EncryptionDecryption.encryptString(lastUpdatedDate, encKey));
				obj.put("requestID", "default");
				manager.setRequestEntity(obj);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String usermailid = "";
			if (UtilClass.getInstance().user != null) {
				usermailid = UtilClass.getInstance().user.email;
			}
			String eventUID = "";
			if (UtilClass.getInstance().currentevents != null) {
				eventUID = UtilClass.getInstance().currentevents.eventID;
			}
			HashMap<String, String> customHeader = UtilClass.getInstance()
					.getCustomHeader(mActivity, encKey, pref, usermailid,
							eventUID, postLoginAccessToken);
			manager.setCustomHeader(customHeader);
			try {
				ParseExhibitor parseExhibitor;
				String exhibitorResponseStr = null;
				exhibitorResponseStr = manager
						.sendHttpRequest(
								"/E2MService.svc/Exhibitors",
								1);

				// A null or empty response skips all database work, so the stored stamp stays put
				// and the next run asks from the same point.
				if (exhibitorResponseStr != null
						&& exhibitorResponseStr.length() > 0) {

					String refreshToken = manager
							.getResponseHeader().get("RefreshToken");
							
							// A non-empty RefreshToken response header replaces the saved access
							// token preference.
							if (refreshToken != null && !refreshToken.isEmpty()) {
								pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
										refreshToken);
							}
					
					parseExhibitor = new ParseExhibitor();
					parseExhibitor.doParse(exhibitorResponseStr,"7",eventUID,eventUID,"Default");
					dataBaseHandler.open();
					
					
					// Exhibitors are upserted only when the parsed list has entries, so an empty
					// reply leaves existing rows alone.
					if(parseExhibitor.exhibitorList!=null && !parseExhibitor.exhibitorList.isEmpty()){
						dataBaseHandler.insertorupdateExhibitor(parseExhibitor.exhibitorList);
					}
					
					// Type "7" layout children are deleted before the new ones are inserted, so
					// they are replaced rather than merged; with an empty list the old ones
					// remain.
					if(parseExhibitor.layoutChildList!=null && !parseExhibitor.layoutChildList.isEmpty()){
						dataBaseHandler.deleteLayoutChild(parseExhibitor.eventID, "7");
						dataBaseHandler.insertorupdateLayoutChild(parseExhibitor.layoutChildList);
					}
					
					if(parseExhibitor.productList!=null && !parseExhibitor.productList.isEmpty()){
						dataBaseHandler.deleteLayoutChild(parseExhibitor.eventID, "19");
						dataBaseHandler.insertorupdateLayoutChild(parseExhibitor.productList);
					}
					
					// The stamp is advanced only after the rows above are written.
					if(!UtilClass.isNullOrBlank(parseExhibitor.lastModifiedDate)){
						dataBaseHandler.insertLastUpdateTime("EXHIBITOR", parseExhibitor.lastModifiedDate, parseExhibitor.eventID, null);
					}
					
					// deleted is placed directly inside the IN clause, so "12,15" gives
					// ExhibitorID IN (12,15).
					if (!UtilClass.isNullOrBlank(parseExhibitor.deleted)) {
						String deletequery = "DELETE FROM Exhibitor"
								+ " WHERE EventID=\"" + parseExhibitor.eventID
								+ "\" AND ExhibitorID IN ("
								+ parseExhibitor.deleted + ")";
						System.out.println("------DELETED-" + deletequery);
						dataBaseHandler.ExecuteRequest(deletequery);
					}
					dataBaseHandler.close();
			}
				} catch (CS_Exception e) {
				exceptionMsg = e.getMessage();
				e.printStackTrace();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		// Resource data call.
		
		
		dataBaseHandler.open();
		// The same flow is repeated for resources, now using the httpManager field instead of a
		// local manager.
		String lastUpdatedDate = dataBaseHandler.getLastUpdateTime("RESOURCES",
				eventID, "0");
		dataBaseHandler.close();

		try {
			JSONObject obj = new JSONObject();
			String currentEventId = util.currentevents.eventID;
			obj.put("parentID", EncryptionDecryption.encryptString(currentEventId, encKey));
			obj.put("id", EncryptionDecryption.encryptString(currentEventId, encKey));
			obj.put("attr2", EncryptionDecryption.encryptString(lastUpdatedDate, encKey));
			obj.put("requestID", "default");
			httpManager.setRequestEntity(obj);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String usermailid = "";
		if (UtilClass.getInstance().user != null) {
			usermailid = UtilClass.getInstance().user.email;
		}
		String eventUID = "";
		if (UtilClass.getInstance().currentevents != null) {
			eventUID = UtilClass.getInstance().currentevents.eventID;
		}
		HashMap<String, String> customHeader = UtilClass
				.getInstance().getCustomHeader(mActivity, encKey, pref,
						usermailid, eventUID, postLoginAccessToken);
		httpManager.setCustomHeader(customHeader);
		try {
			String resourceResponse = null;
			resourceResponse = httpManager
					.sendHttpRequest(
							"/E2MService.svc/Resources",
							1);
			if (!UtilClass.isNullOrBlank(resourceResponse)) {
				String refreshToken = httpManager
						.getResponseHeader().get("RefreshToken");
						
						if (refreshToken != null && !refreshToken.isEmpty()) {
							pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(),
									refreshToken);
						}
				
				ParseResource parseResource = new ParseResource();
				parseResource.doParse(resourceResponse,"12", util.currentevents.eventID,util.currentevents.eventID,"Default");
				
				dataBaseHandler.open();
				
				if(parseResource.resourceList!=null && !parseResource.resourceList.isEmpty()){
					dataBaseHandler.insertorupdateResource(parseResource.resourceList);
				}
				// Type "12" layout children are replaced the same way as the exhibitor ones above.
				if(parseResource.layoutChildList!=null && !parseResource.layoutChildList.isEmpty()){
					dataBaseHandler.deleteLayoutChild(parseResource.eventID, "12");
					dataBaseHandler.insertorupdateLayoutChild(parseResource.layoutChildList);
				}
				
				if(!UtilClass.isNullOrBlank(parseResource.lastModifiedDate)){
					dataBaseHandler.insertLastUpdateTime("RESOURCES", parseResource.lastModifiedDate, parseResource.eventID, null);
				}
				
				if (!UtilClass.isNullOrBlank(parseResource.deleted)) {
					String deletequery = "DELETE FROM Resource"
							+ " WHERE EventID=\"" + parseResource.eventID
							+ "\" AND ResourceID IN ("
							+ parseResource.deleted + ")";
					dataBaseHandler.ExecuteRequest(deletequery);
				}
				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			// A resource failure overwrites any exhibitor message, so only the later message is
			// toasted.
			exceptionMsg = e.getMessage();
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// progDialog stays null when the loader was disabled.
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (!UtilClass.isNullOrBlank(exceptionMsg)) {
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		// completeTask runs whether or not either refresh succeeded.
		if(processTask!=null){
			processTask.completeTask();
		}
		
	}
}
