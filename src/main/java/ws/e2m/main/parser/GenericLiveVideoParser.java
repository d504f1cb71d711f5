package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "LiveVideo" section: the live streams of the event. */
public class GenericLiveVideoParser {

	public void doParseLiveVideo(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("LIVEVIDEO").store("LiveVideo", "ID", "SessionID", "Title",
				"URL");
	}
}
