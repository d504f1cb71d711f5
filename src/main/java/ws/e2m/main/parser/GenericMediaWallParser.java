package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.PhotoG;

/** The "Mediawall" section: the photos posted to the media wall. */
public class GenericMediaWallParser {

	public void doParseMediaWall(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("PHOTO_GALLERY").storeModels("Photo_Gallery", "ID",
				PhotoG.class);
	}
}
