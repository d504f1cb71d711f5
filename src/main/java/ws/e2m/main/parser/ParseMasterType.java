/*
 * Reads a type response with key ek into MasterType objects that hold an ID and a Name, each
 * tagged with eID.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.MasterType;

/**
 * Parses a "TypeSet" response into masterTypeList.
 */
public class ParseMasterType {

	/**
	 * These are set together only after TypeSet is found, so they describe the latest successful
	 * parse; masterTypeList may still come from an earlier one when InstanceSet was absent.
	 */
	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<MasterType> masterTypeList;

	/**
	 * Blank json, a blank ek or a missing TypeSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "TypeSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					masterTypeList = new ArrayList<MasterType>(records.size());
					for (JSONObject r : records) {
						MasterType type = new MasterType();
						type.eventID = eID;
						type.id = k.get(r, "ID");
						type.name = k.get(r, "Name");
						masterTypeList.add(type);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
