package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Parses the plain answer to a sign-in email check: an "EmailValidation" object with StatusCode
 * ("1" when the email is known), Message (shown otherwise), LoginType and the UserID to sign in.
 */
public class GenericEmailValidationParser {

	public String statusCode, message, loginType, userID;

	/**
	 * Blank json or a missing EmailValidation leave every field unchanged; so does a blank value
	 * for its field. Exceptions are swallowed.
	 */
	public void doParse(String json) {
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject set = new JSONObject(json).optJSONObject("EmailValidation");
				if (set != null) {
					statusCode = plain(set, "StatusCode", statusCode);
					message = plain(set, "Message", message);
					loginType = plain(set, "LoginType", loginType);
					userID = plain(set, "UserID", userID);
				}
			} catch (Exception e) {
			}
		}
	}

	private static String plain(JSONObject o, String name, String old) {
		String v = o.optString(name);
		return UtilClass.isNullOrBlank(v) ? old : v;
	}
}
