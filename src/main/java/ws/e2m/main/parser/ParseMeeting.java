/*
 * Turns an encrypted MeetingSet into Meeting models. ResponseKey.set picks the set out of the raw
 * json, and a ResponseKey built from ek decrypts each field. ResponseKey.records yields the
 * InstanceSet entries, whether they come as an array or a single object. Callers read the public
 * fields after doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Meeting;

/**
 * Parses a "MeetingSet" response, the meetings the user requested or was asked to, into
 * meetingList.
 */
public class ParseMeeting {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Meeting> meetingList;

	/**
	 * Blank json, a blank ek or a missing MeetingSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "MeetingSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				// Built only once the set is found, so a blank ek never reaches decryption. Each
				// get returns null for an absent or blank field rather than an empty string.
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					// A fresh list replaces any earlier one. With no InstanceSet, the old
					// meetingList stays as it was.
					meetingList = new ArrayList<Meeting>(records.size());
					for (JSONObject r : records) {
						Meeting m = new Meeting();
						m.eventID = eID;
						m.MeetingID = k.get(r, "MeetingID");
						m.MeetingTitle = k.get(r, "MeetingTitle");
						m.MeetingDate = k.get(r, "MeetingDate");
						m.MeetingStartTime = k.get(r, "MeetingStartTime");
						m.MeetingEndTime = k.get(r, "MeetingEndTime");
						m.MeetingStartDateTime = k.get(r, "MeetingStartDateTime");
						m.RequestedBy = k.get(r, "RequestedBy");
						m.RequestedTo = k.get(r, "RequestedTo");
						m.IsAccepted = k.get(r, "IsAccepted");
						m.IsDeclined = k.get(r, "IsDeclined");
						m.IsCanceled = k.get(r, "IsCanceled");
						m.IsReschedule = k.get(r, "IsReschedule");
						meetingList.add(m);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
