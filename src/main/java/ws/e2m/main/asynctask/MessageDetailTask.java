/*
 * Fetches the message details for one event between a sender and a receiver, then replaces the
 * local MsgDetail table with the parsed result. The UI thread shows a blocking progress dialog.
 * doInBackground then encrypts the IDs into a JSON body, attaches the per-user headers and posts
 * the request. It stores any refreshed token, parses the reply and writes rows plus a last-update
 * stamp. onPostExecute dismisses the dialog, toasts a service error if there was one, and always
 * calls processTask.completeTask. One random 16-character key is drawn per instance and is used
 * both for the body fields and for getCustomHeader.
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
import ws.e2m.main.models.MessageDetail;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseMsgDetail;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class MessageDetailTask extends AsyncTask<String, Void, ParseMsgDetail>{
	
	ProgressDialog progDialog;
	String exceptionMsg=null;
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";
	
	HttpManager httpManager=new HttpManager();
	Activity mActivity;
	DataBaseHandler dataBaseHandler;
	ProcessTask processTask;
	AppPreferences pref;
	String encKey=EncryptionDecryption.RandomString(16);
	
	public MessageDetailTask(Activity activity, String eToken, DataBaseHandler db,
			ProcessTask processTask){
		mActivity=activity;
		dataBaseHandler=db;
		this.processTask=processTask;
		// A null or blank eToken keeps the field's initial token.
		if(!UtilClass.isNullOrBlank(eToken)){
			postLoginAccessToken = eToken;
		}
		pref=new AppPreferences(mActivity);
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        // show() comes before setContentView because ProgressDialog builds its default layout on
        // first show, and the custom layout must replace it afterwards.
        progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
        
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

	@Override
	protected ParseMsgDetail doInBackground(String... param) {
		// param must hold at least four entries: [1] event, [2] sender, [3] receiver, while [0] is
		// never read; fewer throws ArrayIndexOutOfBoundsException.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("eventID",EncryptionDecryption.encryptString(param[1], encKey));
			jsonObject.put("senderID", EncryptionDecryption.encryptString(param[2], encKey));
			jsonObject.put("receiverID", EncryptionDecryption.encryptString(param[3], encKey));
			jsonObject.put("requestID","default");
			httpManager.setRequestEntity(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Missing user or current event fall back to empty strings so header building never sees
		// null.
		String useremail=(UtilClass.getInstance().user!=null)?UtilClass.getInstance().user.email:"";
		String eventID=(UtilClass.getInstance().currentevents!=null)?UtilClass.getInstance().currentevents.eventID:"";
		
		HashMap<String, String> headers=UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, useremail, eventID, postLoginAccessToken);
		httpManager.setCustomHeader(headers);
		ParseMsgDetail parser = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/MessageDetails", 1);
			
			if(!UtilClass.isNullOrBlank(response)){
				// Only a non-empty RefreshToken response header overwrites the stored token;
				// otherwise the saved one stays.
				String accessToken=httpManager.getResponseHeader().get("RefreshToken");
				if(accessToken!=null && !accessToken.isEmpty()){
					pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), accessToken);
				}
				
				parser = new ParseMsgDetail();
				String responseID=httpManager.getResponseHeader().get("ResponseID");
				parser.doParse(response,param[1], param[2],"Default");
				dataBaseHandler.open();
				
				//-Delete Statement
				String deleteSql="DELETE FROM MsgDetail";
				
				System.out.println("------DELETED-"+deleteSql);
				// The whole table is cleared, not just this event's rows, so after this only the
				// latest reply's messages remain.
				dataBaseHandler.ExecuteRequest(deleteSql);
				
				// A null list leaves MsgDetail empty, since the delete has already run.
				if(parser.msgDetailList!=null){
					for (MessageDetail messageDetail : parser.msgDetailList) {
						dataBaseHandler.insertMessageDetail(messageDetail);
					}
				}
				
				if(!UtilClass.isNullOrBlank(parser.lastModifiedDate)){
					dataBaseHandler.insertLastUpdateTime("MESSAGE_DETAIL", parser.lastModifiedDate, parser.eventID, null);
				}
				
				dataBaseHandler.close();
			}
		} catch (CS_Exception e) {
			// parser may still be null here, which onPostExecute treats as failure.
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}
	
	@Override
    protected void onPostExecute(ParseMsgDetail result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        
        // A blank response also yields null but leaves exceptionMsg null, so nothing is toasted.
        if(result!=null){
        }
		else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
        
        // Runs on success and failure alike, so callers can chain the next step either way.
        if(processTask!=null){
        	processTask.completeTask();
        }
        
    }
}
