/*
 * Replaces a user's stored privileges for one event. A code is taken from each array entry and
 * blank codes are dropped. The old AppPrivilege rows for that user and event are deleted, and then
 * the new rows are written.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/** The "Privileges" array: the user's whole list of privilege codes, each a code or a record with PrivilegeCode. */
public class GenericAppPrivilegeParser {

	public void doParseAppPrivilege(DataBaseHandler db, JSONArray privileges, String eventID, String userID) {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < privileges.length(); i++) {
			JSONObject record = privileges.optJSONObject(i);
			// An object entry supplies its PrivilegeCode, and any other entry is read as text. For
			// example, ["A", {"PrivilegeCode":"B"}] yields the codes A and B.
			String code = record != null ? record.optString("PrivilegeCode") : privileges.optString(i);
			if (!UtilClass.isNullOrBlank(code)) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("EventID", eventID);
				row.put("UserID", userID);
				row.put("PrivilegeCode", code);
				rows.add(row);
			}
		}
		// The delete runs first because the array is the whole list; with an empty array, only the
		// delete has any effect.
		db.deleteByIDs("AppPrivilege", "UserID", userID, eventID);
		db.insertorupdateRows("AppPrivilege", rows);
	}
}
