package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "SensorsNotifications" section: the message shown when a user comes near a sensor. */
public class GenericSensorsNotificationsParser {

	public void doParse(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("SENSORSNOTIFICATIONS").store("SensorsNotification",
				"ID", "SensorID", "Title", "Message", "Proximity");
	}
}
