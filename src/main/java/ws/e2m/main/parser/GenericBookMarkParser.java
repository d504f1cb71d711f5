package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Bookmark;

/** The "Bookmarks" section: the user's bookmarks (EntityType, EntityID); "Deleted" lists entity ids. */
public class GenericBookMarkParser {

	public void doParseBookmark(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("BookMark").delete("Bookmark",
				"EntityID", userID);
		db.insertorUpdateBookMarkList(section.models(Bookmark.class), userID, eventID);
	}
}
