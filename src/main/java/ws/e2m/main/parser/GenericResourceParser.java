/*
 * Removes the resources listed as deleted by ResourceID, then upserts the section's records as
 * Resource models. The insert is skipped when the section holds no records.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Resource;

/** The "ResourceMaster" section into Resource. */
public class GenericResourceParser {

	public void doParseResource(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("RESOURCES").delete("Resource",
				"ResourceID");
		ArrayList<Resource> resources = section.models(Resource.class);
		if (!resources.isEmpty()) {
			db.insertorupdateResource(resources);
		}
	}
}
