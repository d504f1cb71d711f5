package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Settings" section: the event settings (Name, Value) that getSettingValuebyName reads. */
public class GenericEventSettingsParser {

	public void doParseEventSettings(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("SETTINGS").store("Settings", "Name", "Value");
	}
}
