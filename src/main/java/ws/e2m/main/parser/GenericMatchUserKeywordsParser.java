/*
 * Removes the matchmaking attendees listed as deleted by AttendeeID, then stores each record as
 * seen by the given user.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MatchingAttendees;

/** The "MatchUserKeywords" section: each attendee's matchmaking keywords, as seen by the user. */
public class GenericMatchUserKeywordsParser {

	public void doParseMatchUserKeyword(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MATCHMAKINGATTENDEES")
				.delete("MatchingAttendees", "AttendeeID");
		ArrayList<MatchingAttendees> attendees = section.models(MatchingAttendees.class);
		for (MatchingAttendees attendee : attendees) {
			// The user's id is written onto every model before the insert, so that the rows are
			// stored for that user.
			attendee.userID = userID;
		}
		db.insertorupdateMatchingAttendee(attendees);
	}
}
