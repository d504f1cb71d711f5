package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "SensorsNotifications" section, stored in the table GenericSensorsNotificationsParser fills from it. */
public class GenericBeaconSensorNotificationParser {

	public void doParseBeaconSensorsNotification(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("SENSORSNOTIFICATIONS").store("SensorsNotification",
				"ID", "SensorID", "Title", "Message", "Proximity");
	}
}
