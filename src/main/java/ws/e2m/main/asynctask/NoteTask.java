/*
 * Downloads the notes for one parent/id pair from the Notes service and swaps the user's stored
 * notes for that event with the result. Unlike the other calls, the body fields are sent
 * unencrypted, and the random key serves only the header set. When the service returns a non-empty
 * RefreshToken, it replaces the saved token. The progress dialog is optional, and
 * processTask.completeTask is called after every run.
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
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class NoteTask extends AsyncTask<String, Void, ParseGetNote>{
	
	ProgressDialog progDialog;
	String exceptionMsg=null;
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";
	boolean isLoaderEnable = false;
	
	HttpManager httpManager=new HttpManager();
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	AppPreferences pref;
	String encKey;
	
	public NoteTask(Activity activity, String eToken, DataBaseHandler db,
			ProcessTask processTask, boolean isLoaderEnable){
		// With IS_OPTIMIZED_SERVICE off, the loader is forced on whatever the caller passed, so a
		// dialog always appears.
		if(UtilClass.IS_OPTIMIZED_SERVICE){
			this.isLoaderEnable = isLoaderEnable;
		}else{
			this.isLoaderEnable = true;
		}
		
		mActivity=activity;
		dataBaseHandler=db;
		this.processTask=processTask;
		if(!UtilClass.isNullOrBlank(eToken)){
			postLoginAccessToken = eToken;
		}
		pref=new AppPreferences(mActivity);
		encKey=EncryptionDecryption.RandomString(16);
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With the loader off, progDialog stays null, which the null check in onPostExecute relies
        // on.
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
	protected ParseGetNote doInBackground(String... param) {
		// Reads param[1] as parentID and param[2] as id; param[0] is unused but must exist.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("parentID",param[1]);
			jsonObject.put("id",param[2]);
			jsonObject.put("requestID", "default");
			httpManager.setRequestEntity(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String useremail=(UtilClass.getInstance().user!=null)?UtilClass.getInstance().user.email:"";
		String eventID=(UtilClass.getInstance().currentevents!=null)?UtilClass.getInstance().currentevents.eventID:"";
		
		HashMap<String, String> headers=UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, useremail, eventID, postLoginAccessToken);
		httpManager.setCustomHeader(headers);
		ParseGetNote parser = null;
		try {
			// CS_Exception from here leaves parser null and records the message for the toast.
			String response = httpManager.sendHttpRequest("/E2MService.svc/Notes", 1);
			
			if(!UtilClass.isNullOrBlank(response)){
				String accessToken=httpManager.getResponseHeader().get("RefreshToken");
				if(accessToken!=null && !accessToken.isEmpty()){
					pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), accessToken);
				}
				
				parser = new ParseGetNote();
				String requestID="abcd";
				parser.doParse(response,param[1], param[2],requestID);
				
				dataBaseHandler.open();
				
				// Old notes are removed only when the reply brings at least one note, so an empty
				// reply keeps the cached notes.
				if(parser.noteList!=null && !parser.noteList.isEmpty()){
					// sqlEscapeString single-quotes each value and doubles inner quotes; eventID
					// 12 and userID 7 give EventID='12' AND UserID='7'. A null field becomes the
					// text 'null' through String.valueOf.
					String deleteSql="DELETE FROM Note WHERE EventID="+DatabaseUtils.sqlEscapeString(String.valueOf(parser.eventID))+" AND UserID="+DatabaseUtils.sqlEscapeString(String.valueOf(parser.userID));
					System.out.println("------DELETED-"+deleteSql);
					dataBaseHandler.ExecuteRequest(deleteSql);
					
					// Insert runs after the delete so the event's note set ends up exactly equal
					// to the parsed list.
					dataBaseHandler.insertorupdateNote(parser.noteList);
				}
				
				if(!UtilClass.isNullOrBlank(parser.lastModifiedDate)){
				}
				
				if(!UtilClass.isNullOrBlank(parser.deleted)){
				}
				
				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}
	
	@Override
    protected void onPostExecute(ParseGetNote result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        
        if(result!=null){
        }
		else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
        
        if(processTask!=null){
        	processTask.completeTask();
        }
        
    }
}
