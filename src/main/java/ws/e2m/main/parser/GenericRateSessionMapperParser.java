package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "RateSessionMaps" section: which rating scale applies to which session. */
public class GenericRateSessionMapperParser {

	public void doParseRateSessionMapper(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("RATESESSIONMAPS").store("RateSessionMap", "ID", "RateID",
				"SessionID");
	}
}
