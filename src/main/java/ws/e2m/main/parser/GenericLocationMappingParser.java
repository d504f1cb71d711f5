package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Locations" section: the event's locations and where they are on the floor maps. */
public class GenericLocationMappingParser {

	public void doParseLocationMapping(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("LOCATIONS").store("Location", "ID", "Name", "FloorMapID",
				"BoothID");
	}
}
