package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "BoothPaths" section: the path between two booths as a comma list of node ids. */
public class GenericWayFinderParser {

	public void doParseWayFinder(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("BOOTHPATHS").store("BoothPath", "ID", "FloorMapID",
				"FromBoothID", "ToBoothID", "NodeIDs");
	}
}
