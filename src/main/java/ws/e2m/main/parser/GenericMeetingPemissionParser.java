/*
 * Reads the permission records as plain column maps rather than models. It removes the deleted ids
 * for this user, stamps each row with the user's id and upserts the rows into MeetingPermission.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "MeetingPermission" section: what the user may do with meetings (ID, Name, IsAllowed). */
public class GenericMeetingPemissionParser {

	public void doParseMeetingPemission(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MEETINGPERMISSION")
				.delete("MeetingPermission", "ID", userID);
		ArrayList<Map<String, Object>> permissions = section.rows("ID", "Name", "IsAllowed");
		for (Map<String, Object> permission : permissions) {
			// UserID is not one of the columns read from the records, so it is added here before
			// the rows reach the database.
			permission.put("UserID", userID);
		}
		db.insertorupdateRows("MeetingPermission", permissions);
	}
}
