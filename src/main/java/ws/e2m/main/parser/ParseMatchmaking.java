package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.MatchingAttendees;

/**
 * Parses a "MatchmakingSet" response, the attendees matching userID's keywords, into attendeList.
 */
public class ParseMatchmaking {

	public String eventID, parentID, entityID, userID, deleted, lastModifiedDate;
	public ArrayList<MatchingAttendees> attendeList;

	/**
	 * Blank json, a blank ek or a missing MatchmakingSet leave every field unchanged. Exceptions
	 * are swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek, String uID) {
		try {
			JSONObject set = ResponseKey.set(json, "MatchmakingSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				userID = uID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					attendeList = new ArrayList<MatchingAttendees>(records.size());
					for (JSONObject r : records) {
						MatchingAttendees match = new MatchingAttendees();
						match.eventID = eID;
						match.userID = uID;
						match.attendeeID = k.get(r, "AttendeeID");
						match.keywords = k.get(r, "Keywords");
						match.percentage = k.get(r, "Percentage");
						attendeList.add(match);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
