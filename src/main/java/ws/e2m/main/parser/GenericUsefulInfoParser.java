/*
 * Passes the USEFULINFO key to SectionReader.lastModified, then stores the section's records into
 * UsefulInfo under the columns ID, Title, Description and DisplayOrder.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "UsefulInfo" section: the event's information pages. */
public class GenericUsefulInfoParser {

	public void doParseUsefulInfo(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("USEFULINFO").store("UsefulInfo", "ID", "Title",
				"Description", "DisplayOrder");
	}
}
