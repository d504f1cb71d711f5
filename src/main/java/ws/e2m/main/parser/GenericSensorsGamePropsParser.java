package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "SensorsGameProps" section: game points a user earns near a sensor. */
public class GenericSensorsGamePropsParser {

	public void doParse(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("SENSORSGAMEPROPS").store("SensorsGameProps", "ID",
				"SensorID", "Name", "Points");
	}
}
