package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Tables" section: seating tables and the attendees placed at them. */
public class GenericSeatingLocationParser {

	public void doParseSeatingLocation(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("TABLES").store("SeatingLocation", "ID", "Name",
				"Location", "Capacity", "AttendeeIDs");
	}
}
