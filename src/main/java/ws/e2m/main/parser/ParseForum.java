package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Forum;

/**
 * Parses a "ForumSet" response into forumList: the social wall topics when pID is "0", else the
 * comments on topic pID. statusCode and message report a post.
 */
public class ParseForum {

	public String eventID, parentID, entityID, statusCode, message, deleted, lastModifiedDate;
	public ArrayList<Forum> forumList;

	/**
	 * Blank json, a blank ek or a missing ForumSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "ForumSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				statusCode = k.get(set, "StatusCode");
				message = k.get(set, "Message");
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					forumList = new ArrayList<Forum>(records.size());
					for (JSONObject r : records) {
						Forum forum = new Forum();
						forum.eventID = eID;
						forum.parentID = pID;
						forum.forumID = k.get(r, "ForumID");
						forum.title = k.get(r, "Title");
						forum.description = k.get(r, "Description");
						forum.userID = k.get(r, "UserID");
						forum.userName = k.get(r, "UserName");
						forum.dateTime = k.get(r, "DateTime");
						forumList.add(forum);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
