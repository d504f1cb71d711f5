/*
 * Requests the organizer list from the Organizers service and parses it. Nothing is written to the
 * database and no refreshed token is saved. The body fields are encrypted with a random
 * per-instance key. Instead of the shared custom header set, a single encrypted AccessToken header
 * is sent. The progress dialog shown before the request is dismissed after it, and a toast reports
 * a service error message.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Organizer;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseOrganizer;
import ws.e2m.main.util.UtilClass;

public class OrganizerTask extends AsyncTask<String, Void, ParseOrganizer>{
	
	ProgressDialog progDialog;
	String exceptionMsg=null;
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";
	
	HttpManager httpManager=new HttpManager();
	Activity mActivity;
	DataBaseHandler dbHandler;
	/**
	 * Stored from the constructor but not read by any method here.
	 */
	long currentTime;
	ProcessTask processTask;
	String encKey;
	
	public OrganizerTask(Activity activity, String eToken, DataBaseHandler db,long cTime,
			ProcessTask processTask){
		mActivity=activity;
		dbHandler=db;
		currentTime=cTime;
		this.processTask=processTask;
		encKey=EncryptionDecryption.RandomString(16);
		
		if(!UtilClass.isNullOrBlank(eToken)){
			postLoginAccessToken = eToken;
		}
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        progDialog = new ProgressDialog(mActivity,R.style.CustomDialogTheme);
        
        progDialog.show();
        progDialog.setContentView(R.layout.customdialog);
        progDialog.setIndeterminate(false);
        
        progDialog.setCancelable(false);
        progDialog.setCanceledOnTouchOutside(false);
    }

	@Override
	protected ParseOrganizer doInBackground(String... param) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("parentID", EncryptionDecryption.encryptString(param[1], encKey));
			jsonObject.put("id", EncryptionDecryption.encryptString(param[2], encKey));
			jsonObject.put("attr2", EncryptionDecryption.encryptString(param[3], encKey));
			jsonObject.put("requestID",EncryptionDecryption.encryptString(encKey, "default"));
			httpManager.setRequestEntity(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HashMap<String, String> headers=new HashMap<String, String>();
		// The token must be encrypted with the same encKey as the body fields.
		headers.put("AccessToken", EncryptionDecryption.encryptString(postLoginAccessToken, encKey));
		httpManager.setCustomHeader(headers);
		ParseOrganizer parser = null;
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/Organizers", 1);
			
			if(!UtilClass.isNullOrBlank(response)){
				parser = new ParseOrganizer();
				// The ResponseID response header is handed to the parser together with the raw
				// reply.
				String responseID=httpManager.getResponseHeader().get("ResponseID");
				parser.doParse(response, param[0], param[1], param[2], responseID);
			}
		} catch (CS_Exception e) {
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}
	
	@Override
    protected void onPostExecute(ParseOrganizer result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        
        ArrayList<Organizer> vector=null;
		if(result!=null){
			// On success the organizer list is only taken from the parser; no callback is made
			// from this method.
			vector=result.organizerList;
		}else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
		
    }
}
