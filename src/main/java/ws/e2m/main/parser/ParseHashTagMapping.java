package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.HashTagMapping;

/**
 * Parses a "HashTagMappingSet" response, which hash tag each entity (such as a social wall post)
 * carries, into mHashTagList.
 */
public class ParseHashTagMapping {

	public String eventID;
	public ArrayList<HashTagMapping> mHashTagList;

	/**
	 * Blank json, a blank ek or a missing HashTagMappingSet leave every field unchanged.
	 * Exceptions are swallowed.
	 */
	public void doParse(String json, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "HashTagMappingSet", ek);
			if (set != null) {
				eventID = eID;
				ResponseKey k = new ResponseKey(ek);
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					mHashTagList = new ArrayList<HashTagMapping>(records.size());
					for (JSONObject r : records) {
						HashTagMapping mapping = new HashTagMapping();
						mapping.eventID = eID;
						mapping.hashTagID = k.get(r, "HashTagID");
						mapping.entityID = k.get(r, "EntityID");
						mapping.entityType = k.get(r, "EntityType");
						mHashTagList.add(mapping);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
