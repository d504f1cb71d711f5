package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.MeetingConfigurationAttendee;

/**
 * Parses a "MeetingConfigurationSet" response: which attendees take meeting requests
 * (InstanceSet) into meetingConfigurationAttendeeList, and the meeting places (LocationSet, Key and
 * Value) into meetingLocationList.
 */
public class ParseMeetingConfiguraion {

	public String eventID, parentID;
	public ArrayList<MeetingConfigurationAttendee> meetingConfigurationAttendeeList;
	public ArrayList<LayoutChild> meetingLocationList;

	/**
	 * Blank json, a blank ek or a missing MeetingConfigurationSet leave every field unchanged.
	 * Exceptions are swallowed.
	 */
	public void doParse(String json, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "MeetingConfigurationSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				ResponseKey k = new ResponseKey(ek);
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					meetingConfigurationAttendeeList = new ArrayList<MeetingConfigurationAttendee>(records.size());
					for (JSONObject r : records) {
						MeetingConfigurationAttendee a = new MeetingConfigurationAttendee();
						a.eventID = eID;
						a.attendeeID = k.get(r, "AttendeeID");
						a.isMeetingEnabled = k.get(r, "IsMeetingEnabled");
						meetingConfigurationAttendeeList.add(a);
					}
				}
				meetingLocationList = k.layoutChildren(set, "LocationSet", "43", eID);
			}
		} catch (Exception e) {
		}
	}
}
