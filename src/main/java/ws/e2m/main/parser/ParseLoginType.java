/*
 * Decodes an app start-up JSON response into login settings, client records, SSO entries and
 * exception emails. doParse decrypts the supplied key and uses it to decrypt three top-level
 * settings, then builds a ClientData per client object. For each client's SSODetails entry,
 * setEmailDomains and setExceptionEmail expand comma-separated lists into one record per value.
 * Besides this instance's fields, parsing writes the shared UtilClass default SSO URL and flag.
 */
package ws.e2m.main.parser;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.ExceptionEmail;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseLoginType {


	public String loginType;

	/**
	 * Created lazily by setExceptionEmail and only appended to, so it stays null when no entry has
	 * an ExceptionList and grows across repeated doParse calls.
	 */
	public ArrayList<ExceptionEmail> ExceptionEmailList;

	/**
	 * Created lazily by setEmailDomains with one entry per email domain, and like the exception
	 * list it is never reset.
	 */
	public ArrayList<SSODetail> SSODetailList ;

	/**
	 * Replaced by a new list on each parse that has clients, whether they arrive in array or
	 * object form.
	 */
	public ArrayList<ClientData> ClientDataList;

	public String resister;
	public String HeaderText;

	public String DirectURL;
	public String EmailDomain;
	public String Message;
	public String AppVersion;
	public String SSOEnabled;

	public String SSOUrl;


	/**
	 * Null or blank responses, and responses without AppStartUp, change nothing. Any exception is
	 * swallowed silently, so fields parsed before the failure keep their values and later ones
	 * stay unset.
	 */
	public void doParse(String responseString, String encryptionKey) {
		if (!UtilClass.isNullOrBlank(responseString)) {
			try {

				Log.e("response  == ",responseString.toString());
				JSONObject object =new JSONObject(responseString);

				JSONObject result = object.optJSONObject("AppStartUp");

				if(result!=null)
				{   // the field key itself arrives encrypted with the default key
					// The default SSO is reset once a response, so an entry without EmailDomain
					// stays the default whatever entries follow it.
					UtilClass.HAS_DEFAULT_SSO_DOMAIN = false;
					// Resetting here, before any client is parsed, means the default SSO values
					// reflect only this response. Each SSO entry without EmailDomain then
					// overwrites the URL, so the last such entry wins.
					UtilClass.DEFAULT_SSO_URL = "";
					// fetched_key decrypts only the three top-level settings below, while client
					// and SSO fields are stored as received.
					String fetched_key = EncryptionDecryption.decryptString(encryptionKey, "default");
					String str = null;
					str = result.optString("LinkedInAuthEnabled");
					if(!UtilClass.isNullOrBlank(str))
					{
						loginType = EncryptionDecryption.decryptString(str, fetched_key);
						System.out.println("-----LinkedInAuthEnabled-----"+loginType);
					}

					str = result.optString("UserRegistration");
					if(!UtilClass.isNullOrBlank(str))
					{
						resister = EncryptionDecryption.decryptString(str, fetched_key);
						System.out.println("-----UserRegistration-----"+resister);
					}
					str = result.optString("HeaderText");
					if(!UtilClass.isNullOrBlank(str))
					{
						HeaderText = EncryptionDecryption.decryptString(str, fetched_key);
						System.out.println("-----HeaderText-----"+HeaderText);
					}


					// clients may be an array or a single object, and both forms produce a fresh
					// list sized to the entry count.
					JSONArray clientDataArray = result.optJSONArray("clients");
					if(clientDataArray!=null)
					{
						int count2 = clientDataArray.length();
						ClientDataList = new ArrayList<ClientData>(count2);
						for (int i = 0; i < count2; i++) {
							JSONObject clientDataObject = clientDataArray.optJSONObject(i);
							if(clientDataObject!=null)
							{
								ClientData mclientData =getClientData(clientDataObject);
								ClientDataList.add(mclientData);
							}
						}
					}
					else
					{
						JSONObject clientDataObject = result.optJSONObject("clients");
						if(clientDataObject!=null)
						{
							ClientDataList = new ArrayList<ClientData>(1);
							ClientData mclientData = getClientData(clientDataObject);
							ClientDataList.add(mclientData);
						}
					}	
				}
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Copies non-blank client keys, then processes SSODetails, which fills the instance's SSO and
	 * exception lists rather than the returned ClientData.
	 */
	private ClientData getClientData(JSONObject mJsonObject) {
		ClientData mclientData = new ClientData();
		String value =null;
		value = mJsonObject.optString("AppVersion");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.AppVersion = value;
		}
		value = mJsonObject.optString("DirectURL");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.directURL = value;
		}
		value = mJsonObject.optString("EmailDomain");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.emailDomain = value;
		}
		value = mJsonObject.optString("HeaderText");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.headerText = value;
		}
		value = mJsonObject.optString("Message");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.message = value;
		}
		value = mJsonObject.optString("SSOEnabled");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.SSOEnabled = value;
		}
		value = mJsonObject.optString("SSOUrl");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.SSOUrl = value;
		}
		value = mJsonObject.optString("UserRegistration");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.userRegistration = value;
		}
		value = mJsonObject.optString("LinkedInAuthEnabled");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.LinkedInAuthEnabled = value;
		}
		// ClientID is read before SSODetails so both SSO helpers receive it. When it is absent
		// they receive null.
		value = mJsonObject.optString("ClientID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.ClientId = value;
		}
		value = mJsonObject.optString("AppSessionTimeout");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.AppSessionTimeout = value;
		}
		value = mJsonObject.optString("ExceptionList");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.ExceptionList = value;
		}
		value = mJsonObject.optString("RegistrationEnabledClientID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.RegistrationEnabledClientID = value;
		}
		value = mJsonObject.optString("MandatoryUpdate");
		if(!UtilClass.isNullOrBlank(value))
		{
			mclientData.MandatoryUpdate  = value;
		}
		// SSODetails has the same array-or-single-object handling as clients, and each entry feeds
		// both helpers in turn.
		JSONArray SSODetails = mJsonObject.optJSONArray("SSODetails");
		if(SSODetails!=null)
		{
			int count = SSODetails.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = SSODetails.optJSONObject(i);
				if(obj!=null)
				{
					setEmailDomains(obj,mclientData.ClientId);
					setExceptionEmail(obj,mclientData.ClientId);

				}
			}
		}
		else
		{
			JSONObject obj = mJsonObject.optJSONObject("SSODetails");
			if(obj!=null)
			{
				
				setEmailDomains(obj,mclientData.ClientId);
				setExceptionEmail(obj,mclientData.ClientId);
			}
		}
		return mclientData;
	}


	/**
	 * Builds a template from ID, SSOName and SSOUrl, then emits one copy per comma-separated
	 * domain. For example, EmailDomain a.com,b.com adds two entries that differ only in
	 * emailDomain. Split parts are not trimmed.
	 */
	private void setEmailDomains(JSONObject obj, String clientId) {

		SSODetail mSSODetail = new SSODetail();
		String value =null;

		value = obj.optString("ID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mSSODetail.Id = value;
		}

		value = obj.optString("SSOName");
		if(!UtilClass.isNullOrBlank(value))
		{
			mSSODetail.SSOName = value;
		}


		value = obj.optString("SSOUrl");
		if(!UtilClass.isNullOrBlank(value))
		{
			mSSODetail.SSOUrl = value;
		}
		mSSODetail.ClientId = clientId;

		value = obj.optString("EmailDomain");
		if(!UtilClass.isNullOrBlank(value))
		{
			if(SSODetailList==null)
			{
				SSODetailList =new ArrayList<SSODetail>();
			}

			String[] domains = value.split(",");
			for(String domain:domains)
			{

				SSODetail obj_temp= new SSODetail();
				
					obj_temp.Id = mSSODetail.Id;
					obj_temp.SSOName = mSSODetail.SSOName;
					obj_temp.SSOUrl = mSSODetail.SSOUrl;
					obj_temp.ClientId = mSSODetail.ClientId;	
				
				obj_temp.emailDomain = domain;

				SSODetailList.add(obj_temp);
			}
		} else {
			// An entry with no domain adds nothing to the list and instead becomes the shared
			// default SSO, setting the flag that doParse cleared.
			UtilClass.DEFAULT_SSO_URL = mSSODetail.SSOUrl;
			UtilClass.HAS_DEFAULT_SSO_DOMAIN = true;
		}
	}


	/**
	 * Adds one ExceptionEmail per comma-separated address in ExceptionList, each carrying the
	 * entry's ID and client ID. A blank list adds nothing.
	 */
	private void setExceptionEmail(JSONObject obj, String clientId) {

		ExceptionEmail mExceptionEmail = new ExceptionEmail();
		String value =null;

		value = obj.optString("ID");
		if(!UtilClass.isNullOrBlank(value))
		{
			mExceptionEmail.Id = value;
		}
		mExceptionEmail.ClientId = clientId; 	


		value = obj.optString("ExceptionList");
		if(!UtilClass.isNullOrBlank(value))
		{
			if(ExceptionEmailList==null)
				ExceptionEmailList =new ArrayList<ExceptionEmail>();

			String[] exceptionList = value.split(",");
			for(String exception:exceptionList)
			{
				ExceptionEmail obj_temp= new ExceptionEmail();
				obj_temp.Id = mExceptionEmail.Id;
				obj_temp.email = exception;
				obj_temp.ClientId  = mExceptionEmail.ClientId;
				ExceptionEmailList.add(obj_temp);
			}
		}

	}

}
