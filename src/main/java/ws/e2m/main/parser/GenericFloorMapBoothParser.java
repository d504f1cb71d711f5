package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;

/** The "Booths" section: the booths drawn on the floor maps. */
public class GenericFloorMapBoothParser {

	public void doParseFloorMapBooth(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("FLOORMAPBOOTH").storeModels("DBooth", "BoothID",
				DynamicBooth.class);
	}
}
