package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "MeetingSubTopics" section: the sub topics under each meeting topic. */
public class GenericMeetingSubTopicParser {

	public void doParseMeetingSubTopic(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("MEETINGSUBTOPIC").store("MeetingSubTopic", "ID", "TopicID",
				"Name", "DisplayOrder");
	}
}
