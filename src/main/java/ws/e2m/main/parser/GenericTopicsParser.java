/*
 * Removes the forum entries listed as deleted by ForumID and upserts the rest into Forum, topics
 * and replies alike.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Forum;
import ws.e2m.main.util.UtilClass;

/** The "Topics" section: forum topics and their replies, into Forum (a topic's ParentID is "0"). */
public class GenericTopicsParser {

	public void doParseTopic(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("FORUM").delete("Forum", "ForumID");
		ArrayList<Forum> topics = section.models(Forum.class);
		for (Forum topic : topics) {
			// A blank parentID becomes "0", so the record is stored as a top-level topic rather
			// than as a reply.
			if (UtilClass.isNullOrBlank(topic.parentID)) {
				topic.parentID = "0";
			}
		}
		if (!topics.isEmpty()) {
			db.insertorupdate("Forum", topics);
		}
	}
}
