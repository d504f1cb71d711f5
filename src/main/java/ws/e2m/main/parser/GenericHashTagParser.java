package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.HashTag;

/** The "HashTags" section: the hash tags of the event. */
public class GenericHashTagParser {

	public void doParseHashTage(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("HASHTAG").storeModels("HashTag", "hashTagID", HashTag.class);
	}
}
