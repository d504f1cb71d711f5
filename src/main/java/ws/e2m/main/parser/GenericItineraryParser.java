package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Bookmark;

/**
 * The "Itinerary" section: the sessions (EntityID) in the user's agenda, kept as session bookmarks
 * (entity type "2"), which getItinerarySession reads; "Deleted" lists session ids.
 */
public class GenericItineraryParser {

	public void doParseSessionitinerary(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("ITINERARY").delete("Bookmark",
				"EntityID", userID);
		ArrayList<Bookmark> sessions = section.models(Bookmark.class);
		for (Bookmark session : sessions) {
			session.entityType = "2";
		}
		db.insertorUpdateBookMarkList(sessions, userID, eventID);
	}
}
