/*
 * Stores the question comments in SessionQAComment as ID, QuestionID, UserID, UserName, Comment
 * and DateTime columns, after recording the section's last-modified key.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "GeneralComments" section: comments on session questions. */
public class GenericSessionQACommentsParser {

	public void doParseSessionQAComments(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("GENERALCOMMENTS").store("SessionQAComment", "ID",
				"QuestionID", "UserID", "UserName", "Comment", "DateTime");
	}
}
