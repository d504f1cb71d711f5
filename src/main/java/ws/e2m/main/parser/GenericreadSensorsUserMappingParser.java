package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "SensorsUserMapping" section: which users a sensor is meant for. */
public class GenericreadSensorsUserMappingParser {

	public void doParse(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("SENSORSUSERMAPPING").store("SensorsUserMapping", "ID",
				"SensorID", "UserID");
	}
}
