/*
 * Stores the social wall comments in SocialWallComment as ID, PostID, UserID, UserName, Comment
 * and DateTime columns, after recording the last-modified key.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Comments" section: comments on social wall posts. */
public class GenericSocialWallCommentsParser {

	public void doParseComent(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("COMMENTS").store("SocialWallComment", "ID", "PostID",
				"UserID", "UserName", "Comment", "DateTime");
	}
}
