package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;

/** The "MediawallComments" section: comments on media wall photos (ReceiverID is the photo). */
public class GenericMediaWallCommentsParser {

	public void doParseMediaWallComments(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("PHOTOWALL_COMMENTS").storeModels("PhotoWall_Comment",
				"CommentID", MessageDetail.class);
	}
}
