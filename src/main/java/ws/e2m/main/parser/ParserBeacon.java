package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Beacon;

/**
 * Parses a "SensorSet" response (the event's beacons) into beaconList.
 */
public class ParserBeacon {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Beacon> beaconList;

	/**
	 * Blank json, a blank ek or a missing SensorSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "SensorSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					beaconList = new ArrayList<Beacon>(records.size());
					for (JSONObject r : records) {
						Beacon beacon = new Beacon();
						beacon.eventID = eID;
						beacon.id = k.get(r, "ID");
						beacon.uuid = k.get(r, "UUID");
						beacon.major = k.get(r, "Major");
						beacon.minor = k.get(r, "Minor");
						beaconList.add(beacon);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
