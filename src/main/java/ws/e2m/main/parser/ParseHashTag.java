package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.HashTag;

/**
 * Parses a "HashTagSet" response, the event's hash tags, into mHashTagList.
 */
public class ParseHashTag {

	public String eventID;
	public ArrayList<HashTag> mHashTagList;

	/**
	 * Blank json, a blank ek or a missing HashTagSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "HashTagSet", ek);
			if (set != null) {
				eventID = eID;
				ResponseKey k = new ResponseKey(ek);
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					mHashTagList = new ArrayList<HashTag>(records.size());
					for (JSONObject r : records) {
						HashTag tag = new HashTag();
						tag.eventID = eID;
						tag.hashTagID = k.get(r, "HashTagID");
						tag.hashTag = k.get(r, "HashTag");
						mHashTagList.add(tag);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
