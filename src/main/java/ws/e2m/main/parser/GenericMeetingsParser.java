/*
 * Removes the meetings listed as deleted by MeetingID, then upserts the remaining records. When
 * the section has no records, the database write is skipped and only the deletes take effect.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Meeting;

/** The "Meetings" section into Meeting. */
public class GenericMeetingsParser {

	public void doParseMeetings(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MEETING").delete("Meeting",
				"MeetingID");
		ArrayList<Meeting> meetings = section.models(Meeting.class);
		if (!meetings.isEmpty()) {
			db.insertorupdateMeeting(meetings);
		}
	}
}
