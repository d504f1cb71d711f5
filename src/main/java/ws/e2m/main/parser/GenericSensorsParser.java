package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Beacon;

/** A sensors section (ID, UUID, Major, Minor) into Beacon, the table ParserBeacon's sensors fill. */
public class GenericSensorsParser {

	public void doParse(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("BEACON").delete("Beacon", "ID");
		ArrayList<Beacon> sensors = section.models(Beacon.class);
		if (!sensors.isEmpty()) {
			db.insertorupdateBeacon(sensors);
		}
	}
}
