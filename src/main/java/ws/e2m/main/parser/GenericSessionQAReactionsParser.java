/*
 * Stores each reaction to a session question as ID, QuestionID, UserID and Reaction columns of
 * SessionQAReaction, after recording the last-modified key.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "GeneralReactions" section: users' reactions to session questions. */
public class GenericSessionQAReactionsParser {

	public void doParseSessionQAReactions(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("GENERALREACTIONS").store("SessionQAReaction", "ID",
				"QuestionID", "UserID", "Reaction");
	}
}
