package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * The key of one encrypted response (its ResponseID, itself encrypted with "default"), shared by
 * the Parse* classes for the decrypt-and-read step.
 */
final class ResponseKey {

	final String key;

	ResponseKey(String ek) {
		key = EncryptionDecryption.decryptString(ek, "default");
	}

	/**
	 * The top-level object named setName; null for blank json, a blank ek or no such object, in
	 * which case the parsers change nothing.
	 */
	static JSONObject set(String json, String setName, String ek) throws JSONException {
		if (UtilClass.isNullOrBlank(json) || UtilClass.isNullOrBlank(ek))
			return null;
		return new JSONObject(json).optJSONObject(setName);
	}

	/**
	 * The value of name decrypted with the key, or null when it is absent or blank.
	 */
	String get(JSONObject o, String name) {
		String v = o.optString(name);
		return UtilClass.isNullOrBlank(v) ? null : EncryptionDecryption.decryptString(v, key);
	}

	/**
	 * The decrypted value of name re-encrypted for storage with UtilClass.dataEncryption, for the
	 * fields the Generic*Parser classes store that way; null when absent or blank.
	 */
	String stored(JSONObject o, String name) {
		String v = get(o, name);
		return UtilClass.isNullOrBlank(v) ? null : UtilClass.dataEncryption(v);
	}

	/**
	 * The objects under name, which may be an array or a single object; null when it is neither.
	 * Array entries that are not objects are skipped.
	 */
	static ArrayList<JSONObject> records(JSONObject set, String name) {
		JSONArray array = set.optJSONArray(name);
		JSONObject one = set.optJSONObject(name);
		if (array == null && one == null)
			return null;
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		if (array == null) {
			list.add(one);
		} else {
			for (int i = 0; i < array.length(); i++) {
				if (array.optJSONObject(i) != null)
					list.add(array.optJSONObject(i));
			}
		}
		return list;
	}

	/**
	 * Key/Value/IsPrivate entries under name as layout children, each value decrypted; null when
	 * name is absent.
	 */
	ArrayList<LayoutChild> layoutChildren(JSONObject set, String name, String layoutFor, String eventID) {
		ArrayList<JSONObject> records = records(set, name);
		if (records == null)
			return null;
		ArrayList<LayoutChild> list = new ArrayList<LayoutChild>(records.size());
		for (JSONObject r : records) {
			LayoutChild child = new LayoutChild();
			child.eventID = eventID;
			child.layoutFor = layoutFor;
			child.key = get(r, "Key");
			child.value = get(r, "Value");
			child.isPrivate = get(r, "IsPrivate");
			list.add(child);
		}
		return list;
	}
}
