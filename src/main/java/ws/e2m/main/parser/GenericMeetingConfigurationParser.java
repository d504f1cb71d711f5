/*
 * Records the section's last-modified key, then stores its records as MeetingConfigurationAttendee
 * models keyed by attendeeID, all in one chained call.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingConfigurationAttendee;

/** The "MeetingConfiguration" section: which attendees take meeting requests. */
public class GenericMeetingConfigurationParser {

	public void doParseMeetingConfiguration(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("MEETINGCONFIGURATION").storeModels(
				"MeetingConfigurationAttendee", "attendeeID", MeetingConfigurationAttendee.class);
	}
}
