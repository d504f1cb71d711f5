/*
 * Removes the organizers listed as deleted by OrganizerID, then upserts the section's records as
 * Organizer models. With no records, only the deletes and the last-modified key take effect.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Organizer;

/** The "Organizers" section into Organizer. */
public class GenericOrganizerParser {

	public void doParseOrganizer(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("ASME_ORGANIZERS")
				.delete("Organizer", "OrganizerID");
		ArrayList<Organizer> organizers = section.models(Organizer.class);
		if (!organizers.isEmpty()) {
			db.insertOrUpdateOrganizer(organizers);
		}
	}
}
