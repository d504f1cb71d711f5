package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MasterType;

/** The "Types" section: the master types (ID, Name) of the event. */
public class GenericMasterTypeParser {

	public void doParseMasterType(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("MASTERTYPE").storeModels("MasterType", "ID",
				MasterType.class);
	}
}
