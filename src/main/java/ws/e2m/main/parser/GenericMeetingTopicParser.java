package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "MeetingTopic" section: the topics a meeting request can name. */
public class GenericMeetingTopicParser {

	public void doParseMeetingTopic(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("MEETINGTOPIC").store("MeetingTopic", "ID", "Name",
				"DisplayOrder");
	}
}
