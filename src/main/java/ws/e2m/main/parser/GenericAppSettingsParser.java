package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "AllAppSettings" section: named app settings, kept with the event settings that getSettingValuebyName reads. */
public class GenericAppSettingsParser {

	public void doParseAppSettings(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("APPSETTINGS").store("Settings", "Name", "Value");
	}
}
