/*
 * Plain holder of per-client app settings; flags such as SSOEnabled and MandatoryUpdate are kept
 * as text, not booleans.
 */
package ws.e2m.main.models;

public class ClientData {
	public String AppSessionTimeout;
	public String AppVersion;
	public String ClientId;
	public String directURL;
	public String emailDomain;
	public String ExceptionList;
	public String headerText;
	public String LinkedInAuthEnabled;
	public String MandatoryUpdate;
	public String message;
	public String RegistrationEnabledClientID;
	public String SSOEnabled;
	public String SSOUrl;
	public String userRegistration;
}
