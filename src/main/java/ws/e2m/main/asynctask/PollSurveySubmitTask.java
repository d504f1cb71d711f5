/*
 * Submits a caller-built poll or survey answer to SubmitPollSurvey and passes the parsed reply to
 * a CompleteTask. The JSON body is fixed in the constructor, and the execute arguments are
 * ignored. The headers come from the shared custom header builder, using a random per-instance
 * key. The task saves a non-empty RefreshToken, shows a blocking dialog while the request runs,
 * and toasts the error message when the request throws.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParsePollSurvetSubmitResponse;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class PollSurveySubmitTask extends AsyncTask<String, Void, ParsePollSurvetSubmitResponse>{
	
	ProgressDialog progDialog;
	String exceptionMsg=null;
	String statusCode="",message="";
	String postLoginAccessToken="YOUR_ACCESS_TOKEN";
	
	HttpManager httpManager=new HttpManager();
	Activity mActivity;
	CompleteTask processTask;
	JSONObject mJsonObject;
	AppPreferences pref;
	String encKey;
	
	/**
	 * No token parameter exists, so postLoginAccessToken keeps its initial value for the headers.
	 */
	public PollSurveySubmitTask(Activity activity,JSONObject jsonObject,CompleteTask processTask){
		mActivity=activity;
		mJsonObject=jsonObject;
		this.processTask=processTask;
		pref=new AppPreferences(mActivity);
		encKey=EncryptionDecryption.RandomString(16);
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
	protected ParsePollSurvetSubmitResponse doInBackground(String... param) {
		ParsePollSurvetSubmitResponse parser = null;
		
		// mJsonObject is sent as given; the caller must have filled it before execute.
		httpManager.setRequestEntity(mJsonObject);
		String useremail=(UtilClass.getInstance().user!=null)?UtilClass.getInstance().user.email:"";
		String eventID=(UtilClass.getInstance().currentevents!=null)?UtilClass.getInstance().currentevents.eventID:"";
		
		HashMap<String, String> headers=UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, useremail, eventID, postLoginAccessToken);
		httpManager.setCustomHeader(headers);
		try {
			String response = httpManager.sendHttpRequest("/E2MService.svc/SubmitPollSurvey", 1);
			
			// A blank reply leaves parser null without setting exceptionMsg, so neither the
			// callback nor a toast follows.
			if (!UtilClass.isNullOrBlank(response)) {
				String accessToken=httpManager.getResponseHeader().get("RefreshToken");
				if(accessToken!=null && !accessToken.isEmpty()){
					pref.SavePreferences(Storage.WF_ACCESSTOKEN.name(), accessToken);
				}
				
				System.out.println("MSG POST: "+response.toString());
				
				parser = new ParsePollSurvetSubmitResponse();
				parser.doParse(response);
			}
		} catch (CS_Exception e) {
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		return parser;
	}
	
	@Override
    protected void onPostExecute(ParsePollSurvetSubmitResponse result) {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        
        // The callback fires only when a reply was parsed.
        if(result!=null){
        	if(processTask!=null){
				processTask.completeTask(result);
			}
        }else if(!UtilClass.isNullOrBlank(exceptionMsg)){
			Toast.makeText(mActivity, exceptionMsg, Toast.LENGTH_LONG).show();
		}
    }
}
