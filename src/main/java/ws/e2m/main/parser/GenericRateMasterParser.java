package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "RateMaster" section: the rating scales sessions can be rated on. */
public class GenericRateMasterParser {

	public void doParseRateMaster(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("RATEMASTER").store("RateMaster", "ID", "Name", "Type",
				"MaxRate", "DisplayOrder");
	}
}
