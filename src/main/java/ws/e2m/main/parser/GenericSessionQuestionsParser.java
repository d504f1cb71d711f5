package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "SessionQuestions" section: questions asked in sessions. */
public class GenericSessionQuestionsParser {

	/** recordLastModified keeps the section's LastModifiedDate, as the event payload does. */
	public void doParseSessionQuestions(DataBaseHandler db, JSONObject json, String eventID,
			boolean recordLastModified) {
		SectionReader section = new SectionReader(db, json, eventID);
		if (recordLastModified) {
			section.lastModified("SESSIONQUESTIONS");
		}
		section.store("SessionQuestion", "ID", "SessionID", "UserID", "UserName", "Question", "DateTime",
				"IsAnswered");
	}
}
