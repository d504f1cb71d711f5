/*
 * Updates the user's session ratings. Session ids listed as deleted are removed from Rate, then
 * each SessionID, Rate and Comment row is tagged with the user's id and upserted.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Rates" section: the user's own session ratings; "Deleted" lists session ids. */
public class GenericRateParser {

	public void doParseSessionRate(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("RATES").delete("Rate", "SessionID");
		ArrayList<Map<String, Object>> rates = section.rows("SessionID", "Rate", "Comment");
		for (Map<String, Object> rate : rates) {
			rate.put("UserID", userID);
		}
		db.insertorupdateRows("Rate", rates);
	}
}
