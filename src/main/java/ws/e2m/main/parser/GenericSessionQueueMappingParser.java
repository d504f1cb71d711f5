package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Queue" section: users waiting for a place in a session. */
public class GenericSessionQueueMappingParser {

	public void doParseSessionQueueMapping(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("QUEUE").store("SessionQueue", "ID", "SessionID", "UserID",
				"Position");
	}
}
