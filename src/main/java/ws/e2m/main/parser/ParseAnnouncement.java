/*
 * Turns a key-dependent announcement response into Announcement objects: ResponseKey.set finds the
 * NewsSet, a ResponseKey built from ek reads each value, and ResponseKey.records lists the
 * InstanceSet rows, each tagged with eID.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Announcement;

/**
 * Parses a "NewsSet" response (the event's alerts) into announcementList.
 */
public class ParseAnnouncement {

	/**
	 * These are copied from the arguments only once NewsSet is found, while deleted and
	 * lastModifiedDate are read from the set itself.
	 */
	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Announcement> announcementList;

	/**
	 * Blank json, a blank ek or a missing NewsSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "NewsSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					// A fresh list, sized to the row count, replaces any earlier one on each call;
					// an absent InstanceSet keeps the previous list.
					announcementList = new ArrayList<Announcement>(records.size());
					for (JSONObject r : records) {
						Announcement a = new Announcement();
						a.eventID = eID;
						a.instanceId = k.get(r, "InstanceId");
						a.title = k.get(r, "Title");
						a.description = k.get(r, "Description");
						a.date = k.get(r, "Date");
						a.time = k.get(r, "Time");
						announcementList.add(a);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
