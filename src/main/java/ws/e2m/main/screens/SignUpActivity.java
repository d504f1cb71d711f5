/*
 * Lets a user pick between the app's own sign-up form and signing up with LinkedIn, and carries
 * the LinkedIn path all the way to the event screens. On creation it shows the email passed in the
 * intent and asks the server which sign-up options to show. The LinkedIn path is a chain of
 * callbacks: SDK authentication, then a profile request, then a registration task, then saving the
 * credentials and the user, then an event download, and finally navigation. Each step starts the
 * next one from its own completion callback, so that callback chain fixes the order of the steps.
 */
package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DataDownloadTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.asynctask.ValidEmailTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.parser.ParseValidEmail;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class SignUpActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout ll_signup_e2m, ll_signup_linkedin;
	private TextView txt_email_pass;
	private TextView linkedin_output; 
	
	public DataBaseHandler databaseHandler;
	public AppPreferences pref;
	UtilClass util=UtilClass.getInstance();
	
	String fname;
	String lname;
	String company;
	String email;
	String img;
	
	/* ** Get user Data from LinkedIn Accout** */
	public String Inid;
	public String Infname;
	public String Inlname;
	public String Indesg;
	public String Inimg;
	public String Inemail;
	
	  /**
	   * setUpdateState reads six of these fields back by their camel-case JSON keys. The
	   * num-connections, summary and phone-numbers fields are requested but never read.
	   */
	  private static final String host = "api.linkedin.com";  
	  
	  private static final String topCardUrl = "https://" + host
	          + "/v1/people/~:(id,first-name,last-name,num-connections,picture-url,summary,headline,email-address,phone-numbers)?format=json";
	int counter=0;
	int mediasize=0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_via);
		
		pref = new AppPreferences(SignUpActivity.this);
		databaseHandler = DataBaseHandler.getInstance(SignUpActivity.this);
		
		ll_signup_e2m=(LinearLayout)findViewById(R.id.ll_signup_e2m);
		ll_signup_linkedin=(LinearLayout)findViewById(R.id.ll_signup_linkedin);
		txt_email_pass=(TextView)findViewById(R.id.txt_email_pass);
		linkedin_output=(TextView)findViewById(R.id.linkedin_output);
		
		ll_signup_e2m.setOnClickListener(this);
		ll_signup_linkedin.setOnClickListener(this);
		
		// Phones are locked to portrait, and devices that the shared utility marks as tablets may
		// rotate.
		if(!util.isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The rounded border is built in code with a corner radius of 15 and a 3-pixel stroke in
		// the signup_linkedin colour. setBackground needs API 16, which is why NewApi is
		// suppressed.
		final GradientDrawable shape_border_device = new GradientDrawable();
		shape_border_device.setCornerRadius(15f);
		shape_border_device.setStroke(3, ContextCompat.getColor(getApplicationContext(), R.color.signup_linkedin));
		ll_signup_linkedin.setBackground(shape_border_device);
		
		// The email is only displayed here. onClick later forwards the label's text to
		// RegistrationActivity as "lEmail".
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("Email"))
		{
			String scanResult = getIntent().getExtras().getString("Email");
			if(scanResult!=null)
			{
				 txt_email_pass.setText(scanResult);
			}
		}
		 // Runs the sign-up options check with an empty email string, not the email shown in the
		 // label.
		 signUpVisible("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_signup_e2m:
			// CLEAR_TOP and NEW_TASK start the form fresh. finish() removes this screen, so Back
			// from the form does not return here.
			Intent intent = new Intent(SignUpActivity.this, RegistrationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("lEmail", txt_email_pass.getText().toString());
			startActivity(intent);
			finish();
			break;
		case R.id.ll_signup_linkedin:
			linkedInSignup();
			break;
		default:
			break;
		}
	}
	public void onBackPressed() {
		// super.onBackPressed() already finishes this activity. The static USEREXIST flag then
		// picks the next screen: Login_Activity when it is true, and WelcomeLoginActivity
		// otherwise.
		super.onBackPressed();
		if(WelcomeLoginActivity.USEREXIST==true){
			Intent intent = new Intent(getApplicationContext(), Login_Activity.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(getApplicationContext(), WelcomeLoginActivity.class);
    		startActivity(intent);
			
		}
		finish();
		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // The LinkedIn SDK's sign-in result comes back through here. Forwarding it to the session
        // manager is what makes the AuthListener from linkedInSignup fire.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, responseCode, data);
    }
	
	/**
	 * Starts ValidEmailTask with the given email. The callback shows or hides the two sign-up rows
	 * from the returned loginType, or toasts the server message when no type comes back. Any
	 * result that is not a ParseValidEmail is ignored.
	 */
	private void signUpVisible(String email)
	{
		new ValidEmailTask(SignUpActivity.this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				if(result instanceof ParseValidEmail)
				{
					final ParseValidEmail parseObject = (ParseValidEmail) result;
					
					if(parseObject.loginType!=null && parseObject.loginType.length()>0)
					{
						// 1: e2m sign-up only, 2: LinkedIn only, 3: both
						int loginType = Integer.parseInt(parseObject.loginType);
						// parseInt throws on a non-numeric loginType. Values other than 1, 2 and 3
						// leave both rows as the layout set them.
						if(loginType==3)
						{
							ll_signup_e2m.setVisibility(View.VISIBLE);
							ll_signup_linkedin.setVisibility(View.VISIBLE);
						}
						else if(loginType==1)
						{
							ll_signup_e2m.setVisibility(View.VISIBLE);
							ll_signup_linkedin.setVisibility(View.GONE);
						}
						else if(loginType==2)
						{
							ll_signup_e2m.setVisibility(View.GONE);
							ll_signup_linkedin.setVisibility(View.VISIBLE);
						}
					}
					else if(parseObject.message!=null && parseObject.message.trim().length()>0)
					{
						Toast.makeText(SignUpActivity.this, parseObject.message, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).execute(email);
	}
	
	private void linkedInSignup(){
		// Asks for basic profile, share and email scopes. The listener runs only after
		// onActivityResult has forwarded the SDK's result.
		LISessionManager.getInstance(getApplicationContext()).init(SignUpActivity.this, buildScope(), new AuthListener() {
	        @Override
	        public void onAuthSuccess() {
	        	// Both success and error go on to the profile request. On error, the failure toast
	        	// shows after that request has been started.
	        	setUpdateState();
	        }

	        @Override
	        public void onAuthError(LIAuthError error) {
	        	setUpdateState();
	            Toast.makeText(getApplicationContext(), "failed " + error.toString(),
	                    Toast.LENGTH_LONG).show();
	        }
	    }, true);
	}
	
	private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE,Scope.R_EMAILADDRESS);
    }
	
	/**
	 * Fetches the profile from topCardUrl with the current session. The success callback copies
	 * the fields into the In* members and hands them to RegistrationUserLinkedIn.
	 * session.isValid() is called but its result is not used.
	 */
	private void setUpdateState() {
        LISession session = LISessionManager.getInstance(getApplicationContext()).getSession();
        session.isValid();
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, topCardUrl, new ApiListener() {

            @Override
            public void onApiSuccess(ApiResponse apiResponse) {

                System.out.println("PROFILE INFO : "+apiResponse.getResponseDataAsString());
                
                JSONObject response = apiResponse.getResponseDataAsJson();
                // Each has() guard means a missing key leaves the field's earlier value, which is
                // null on the first run, instead of overwriting it.
                if(response.has("firstName")){
                	Infname=response.optString("firstName");	
                }
                System.out.println("USER FNAME : "+Infname);
                if(response.has("lastName")){
                	Inlname=response.optString("lastName");
                }
                System.out.println("USER LNAME : "+Inlname);
                
                if(response.has("headline")){
                	Indesg=response.optString("headline");
                }
                System.out.println("USER COMPANY : "+ Indesg);
                if(response.has("id")){
                	Inid=response.optString("id");
                }
                System.out.println("USER ID : "+Inid);
                if(response.has("pictureUrl")){
                	Inimg=response.optString("pictureUrl");
                }
                System.out.println("USER PICTURE : "+Inimg);
               
                if(response.has("emailAddress")){
                	Inemail=response.optString("emailAddress");
                }
              
                System.out.println("USER EMAIL : "+ Inemail);
                // Registration needs the network, so without it the user only sees the no-network
                // toast and the chain stops here.
                if(UtilClass.isNetworkAvailable(SignUpActivity.this))
                {
                	RegistrationUserLinkedIn(Infname, Inlname, Inemail, Indesg, Inid, Inimg);	
                }
                else
                {
                	Toast.makeText(SignUpActivity.this, R.string.nonet, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onApiError(LIApiError liApiError) {
            	 Toast.makeText(getApplicationContext(), "failed "+liApiError.toString(), Toast.LENGTH_LONG).show();
            }
        });

    }
	
	/**
	 * Sends eleven positional strings to RegistrationAuthenticationTask. Their order must match
	 * what the task expects: names, email, an empty slot, the "Linkedin" source label, id, an
	 * empty slot, the headline as company, two empty slots, then the picture URL.
	 */
	private void RegistrationUserLinkedIn(String fName,String lName,String email,String company,String id,String img)
	{
		
		new RegistrationAuthenticationTask(this, new CompleteTask() {
			
			@Override
			public void completeTask(Object result) {
				if(result instanceof ParseRegistration)
				{
					
					ParseRegistration parseObject = (ParseRegistration) result;
					
					// A missing statusCode ends the flow, with the server message shown if there
					// is one.
					if(parseObject.statusCode==null || parseObject.statusCode.length()<=0)
					{
						if(parseObject.message!=null && parseObject.message.trim().length()>0)
						{
							Toast.makeText(SignUpActivity.this, parseObject.message, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					
					// parseInt throws on a non-numeric statusCode. Only status 1 continues, and
					// every other value just shows the message.
					int status = Integer.parseInt(parseObject.statusCode);
					
				    if(status==1)
					{
						MyApplication.setScreenNameGa("LinkedIn Registration");
						if(parseObject.user!=null)
						{
							System.out.println("*********Linkedin email********"+Inemail);
							// Stores the returned email as the user name, with an empty password
							// and access token, under the returned userID.
							setSharePreferenceValue(parseObject.user.email, "", parseObject.user.userID, "");
							callPostLogin(parseObject.user);
						}
						else if(parseObject.message!=null && parseObject.message.trim().length()>0)
						{
							Toast.makeText(SignUpActivity.this, parseObject.message, Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						if(parseObject.message!=null && parseObject.message.trim().length()>0)
						{
							Toast.makeText(SignUpActivity.this, parseObject.message, Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			}
		}).execute(fName,lName,email,"","Linkedin",id,"",company,"","",img);
	}
	
	/**
	 * Makes the user the shared current user, starts GCM setup, and saves the user locally. It
	 * then runs EventTask for that userID and calls goToEventList from its completion callback.
	 * The database is opened and closed around the single insert.
	 */
	void callPostLogin(ProfileUser user) {
		
		util.user=user;
		util.initiateGCM(SignUpActivity.this);
		databaseHandler.open();
		databaseHandler.insertUser(user);
		databaseHandler.close();
		// The final constructor arguments (true and an empty string) and the execute arguments are
		// passed as EventTask expects them. Only the userID comes from this code.
		new EventTask (SignUpActivity.this, databaseHandler, new ProcessTask() {

			@Override
			public void completeTask() {
				goToEventList();
			}
		}, true, "").execute(util.user.userID, "", "", "", "0", "");
	}
	

	/**
	 * Reads the user's stored events and branches on how many there are. Zero or more than one
	 * opens EventListActivity. Exactly one becomes the current event and has its data loaded
	 * directly.
	 */
	void goToEventList() {
		databaseHandler.open();
		final ArrayList<Event> events = databaseHandler.getAllEvent(null, util.user.userID);
		databaseHandler.close();
		if (events != null && !events.isEmpty() ) {
			// With one event, its ID is saved as CS_CURRENTEVENT. The preference keyed by that
			// event ID holds the last download time.
			if (events.size() == 1) {
				
				final Event event = events.get(0);
				util.currentevents = event;
				final AppPreferences pref = new AppPreferences(SignUpActivity.this);
				String lastUpdatedDate = pref.LoadPreferences(event.eventID);
				pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);

				// A stored time means the event data was already downloaded, so only the tutorial
				// assets are fetched.
				if (!UtilClass.isNullOrBlank(lastUpdatedDate)) {
					util.downloadTutorialAssets(SignUpActivity.this, databaseHandler, event, true);
				} else {
			
					
					// The flag chooses between GenericDataDownloadTask and DataDownloadTask. Both
					// get the same arguments and the same completion steps.
					if(UtilClass.IS_OPTIMIZED_SERVICE){
						new GenericDataDownloadTask(SignUpActivity.this, true, null, databaseHandler,
								event.eventID, UtilClass.getInstance().user.userID,
								new ProcessTask() {

								@Override
								public void completeTask() {
									// Saves the current time, formatted as month, day, year, hour
									// and minute, under the event ID. A later call then takes the
									// already-downloaded branch.
									SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
									final String currentDateTime = sdf.format(new Date(System.currentTimeMillis()));
									pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, currentDateTime);
									util.downloadTutorialAssets(SignUpActivity.this, databaseHandler, event, true);
								}
							}).execute();	
					}else{
						
						new DataDownloadTask(SignUpActivity.this, true, null, databaseHandler,
								event.eventID, UtilClass.getInstance().user.userID,
								new ProcessTask() {

								@Override
								public void completeTask() {
									SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
									final String currentDateTime = sdf.format(new Date(System.currentTimeMillis()));
									pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, currentDateTime);
									util.downloadTutorialAssets(SignUpActivity.this, databaseHandler, event, true);
								}
							}).execute();
						
					}
					
			        
				}
			} else if (events.size() > 1) {
				// Several events are left to the user to choose from the list.
				final Intent mIntent = new Intent(SignUpActivity.this,
						EventListActivity.class);
				startActivity(mIntent);
				finish();
			}
		} else {
			// A null or empty event list also goes to the list screen.
			final Intent mIntent = new Intent(SignUpActivity.this, EventListActivity.class);
			startActivity(mIntent);
			finish();
		}
	}
	
	/**
	 * Writes the four login values as separate preferences keyed by Storage enum names. Empty
	 * strings are stored as they are, not skipped.
	 */
	void setSharePreferenceValue(String name,String pass, String loginId,String accessToken) {
		
		pref.SavePreferences(Storage.CS_USER_NAME.name(), name);
		pref.SavePreferences(Storage.CS_USER_PASS.name(), pass);
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), loginId);
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
		
		
		
	}
	
	
}
