package ws.e2m.main.models;

/**
 * Plain holder of an SSO entry: name, url, email domain and client id.
 */
public class SSODetail {
	public String ClientId;
	public String emailDomain;
	public String Id;
	public String SSOName;
	public String SSOUrl;
}
