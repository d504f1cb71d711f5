package ws.e2m.main.parser;

import org.json.JSONObject;

/**
 * Parses the answer to a sign-up email check: a "ValidEmailSet" with StatusCode, Message (shown
 * when no LoginType comes) and LoginType (1 sign-up by email, 2 by LinkedIn, 3 both).
 */
public class ParseValidEmail {

	public String statusCode, message, loginType;

	/**
	 * Blank json, a blank ek or a missing ValidEmailSet leave every field unchanged. Exceptions
	 * are swallowed.
	 */
	public void doParse(String json, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "ValidEmailSet", ek);
			if (set != null) {
				ResponseKey k = new ResponseKey(ek);
				statusCode = k.get(set, "StatusCode");
				message = k.get(set, "Message");
				loginType = k.get(set, "LoginType");
			}
		} catch (Exception e) {
		}
	}
}
