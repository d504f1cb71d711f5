/*
 * Stores the resource mapping records in ResourceMapping as ID, ResourceID, EntityID and
 * EntityType columns, after recording the section's last-modified key.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "ResourceMapping" section: resources attached to other entities. */
public class GenericResourceMappingParser {

	public void doParseSessionQAReactions(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("RESOURCEMAPPING").store("ResourceMapping", "ID",
				"ResourceID", "EntityID", "EntityType");
	}
}
