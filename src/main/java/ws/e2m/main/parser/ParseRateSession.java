package ws.e2m.main.parser;

import org.json.JSONObject;

/**
 * Parses the "ResultSet" answer to a session rating: its StatusCode ("1" on success) and Message.
 */
public class ParseRateSession {

	public String statusCode, message;

	/**
	 * Blank json, a blank ek or a missing ResultSet leave both fields unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "ResultSet", ek);
			if (set != null) {
				ResponseKey k = new ResponseKey(ek);
				statusCode = k.get(set, "StatusCode");
				message = k.get(set, "Message");
			}
		} catch (Exception e) {
		}
	}
}
