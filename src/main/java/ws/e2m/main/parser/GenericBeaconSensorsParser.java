/*
 * Passes the Sensors section to SectionReader, tagged BEACON for lastModified, and stores its
 * records as Beacon rows keyed by ID.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Beacon;

/** The "Sensors" section: the event's beacons. */
public class GenericBeaconSensorsParser {

	public void doParseBeaconSensors(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("BEACON").storeModels("Beacon", "ID", Beacon.class);
	}
}
