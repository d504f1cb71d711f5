package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Parses the answer to a poll or survey submission. The request goes without field encryption, and
 * so does this answer: a "ResultSet" with a plain StatusCode ("1" on success) and Message.
 */
public class ParsePollSurvetSubmitResponse {

	public String statusCode, message;

	/**
	 * Blank json or a missing ResultSet leave both fields unchanged. Exceptions are swallowed.
	 */
	public void doParse(String json) {
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject set = new JSONObject(json).optJSONObject("ResultSet");
				if (set != null) {
					if (!UtilClass.isNullOrBlank(set.optString("StatusCode")))
						statusCode = set.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(set.optString("Message")))
						message = set.optString("Message");
				}
			} catch (Exception e) {
			}
		}
	}
}
