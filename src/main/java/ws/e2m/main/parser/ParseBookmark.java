package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Bookmark;

/**
 * Parses a "BookmarkSet" response, the user's bookmarked entities, into bookmarklist.
 */
public class ParseBookmark {

	public String statusCode, message, lastModifiedDate;
	public ArrayList<Bookmark> bookmarklist;

	/**
	 * Blank json, a blank ek or a missing BookmarkSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParseBookmark(String json, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "BookmarkSet", ek);
			if (set != null) {
				ResponseKey k = new ResponseKey(ek);
				statusCode = k.get(set, "StatusCode");
				message = k.get(set, "Message");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					bookmarklist = new ArrayList<Bookmark>(records.size());
					for (JSONObject r : records) {
						Bookmark bookmark = new Bookmark();
						bookmark.entityID = k.get(r, "EntityID");
						bookmark.entityType = k.get(r, "EntityType");
						bookmarklist.add(bookmark);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
