/*
 * Passes the VENUES key to SectionReader.lastModified, then stores the section's records into
 * Venue with ID, Name, Address, Latitude and Longitude.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Venues" section: the event's venues. */
public class GenericVenueParser {

	public void doParseVenue(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("VENUES").store("Venue", "ID", "Name", "Address",
				"Latitude", "Longitude");
	}
}
