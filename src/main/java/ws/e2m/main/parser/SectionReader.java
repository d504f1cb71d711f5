package ws.e2m.main.parser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

/**
 * The steps every Generic*Parser section shares: its LastModifiedDate, its "Deleted" id list and its
 * "Data" records (an array or a single object), read into models or into plain rows.
 */
class SectionReader {

	final DataBaseHandler db;
	final JSONObject json;
	final String eventID;

	SectionReader(DataBaseHandler db, JSONObject json, String eventID) {
		this.db = db;
		this.json = json;
		this.eventID = eventID;
		String dataType = json.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType)) {
			System.out.println(dataType);
		}
	}

	/** Records LastModifiedDate under type (userID null for the whole event) unless blank or BLANK_DATE. */
	SectionReader lastModified(String type, String userID) {
		String date = json.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(date) && !date.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			db.insertLastUpdateTime(type, date, eventID, userID);
		}
		return this;
	}

	SectionReader lastModified(String type) {
		return lastModified(type, null);
	}

	/** The "Deleted" id list without its trailing comma, or null when there is none. */
	String deleted() {
		String deleted = json.optString("Deleted");
		if (UtilClass.isNullOrBlank(deleted)) {
			return null;
		}
		deleted = UtilClass.removeCommaAtEnd(deleted);
		System.out.println("-----Deleted-----" + deleted);
		return UtilClass.isNullOrBlank(deleted) ? null : deleted;
	}

	/** Deletes the event's rows of table whose idColumn is listed in "Deleted". */
	SectionReader delete(String table, String idColumn) {
		String ids = deleted();
		if (ids != null) {
			db.deleteByIDs(table, idColumn, ids, eventID);
		}
		return this;
	}

	/** As delete, only among the rows of userID. */
	SectionReader delete(String table, String idColumn, String userID) {
		String ids = deleted();
		if (ids != null) {
			db.deleteByIDs(table, idColumn, ids, eventID, userID);
		}
		return this;
	}

	/** Deletes the "Deleted" ids (matched on idColumn) from table, then upserts the "Data" records as models. */
	<T> ArrayList<T> storeModels(String table, String idColumn, Class<T> type, String... encoded) {
		delete(table, idColumn);
		ArrayList<T> list = models(type, encoded);
		db.insertorupdate(table, list);
		return list;
	}

	/** Replaces the event's LayoutChild rows of layoutFor with the "TaxonomySet" records (Key, Value, IsPrivate). */
	void taxonomy(String layoutFor) {
		List<JSONObject> set = records(json, "TaxonomySet");
		if (!set.isEmpty()) {
			ArrayList<LayoutChild> children = new ArrayList<LayoutChild>(set.size());
			for (JSONObject record : set) {
				LayoutChild child = fill(record, LayoutChild.class, eventID);
				child.layoutFor = layoutFor;
				children.add(child);
			}
			db.deleteLayoutChild(eventID, layoutFor);
			db.insertorupdateLayoutChild(children);
		}
	}

	/** The "Data" records. */
	List<JSONObject> records() {
		return records(json, "Data");
	}

	/** The objects under key: each object of an array, or the single object. */
	static List<JSONObject> records(JSONObject json, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray array = json.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				if (array.optJSONObject(i) != null) {
					out.add(array.optJSONObject(i));
				}
			}
		} else if (json.optJSONObject(key) != null) {
			out.add(json.optJSONObject(key));
		}
		return out;
	}

	/** The "Data" records as models of type, each with the event set (see fill). */
	<T> ArrayList<T> models(Class<T> type, String... encoded) {
		ArrayList<T> out = new ArrayList<T>();
		for (JSONObject record : records()) {
			out.add(fill(record, type, eventID, encoded));
		}
		return out;
	}

	/**
	 * A model whose public fields take the record's non-blank values of the same name (any case), the
	 * fields named in encoded through UtilClass.dataEncryption; a field named eventID (any case) gets
	 * eventID.
	 */
	static <T> T fill(JSONObject record, Class<T> type, String eventID, String... encoded) {
		try {
			T model = type.newInstance();
			List<String> enc = Arrays.asList(encoded);
			for (Field f : type.getFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				if (f.getName().equalsIgnoreCase("eventID") && f.getType() == String.class) {
					f.set(model, eventID);
					continue;
				}
				String key = key(record, f.getName());
				String value = key == null || record.isNull(key) ? null : record.optString(key);
				if (UtilClass.isNullOrBlank(value)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(model, enc.contains(f.getName()) ? UtilClass.dataEncryption(value) : value);
				} else if (t == int.class || t == Integer.class) {
					f.set(model, record.optInt(key));
				} else if (t == long.class || t == Long.class) {
					f.set(model, record.optLong(key));
				} else if (t == double.class || t == Double.class) {
					f.set(model, record.optDouble(key));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(model, "1".equals(value) || record.optBoolean(key));
				}
			}
			return model;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The "Data" records as rows (column to value) of the listed keys that are present, plus EventID. */
	ArrayList<Map<String, Object>> rows(String... keys) {
		ArrayList<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JSONObject record : records()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("EventID", eventID);
			for (String k : keys) {
				String key = key(record, k);
				if (key != null && !record.isNull(key)) {
					row.put(k, record.optString(key));
				}
			}
			out.add(row);
		}
		return out;
	}

	/** Deletes the "Deleted" ids (matched on the first key) from table, then upserts the "Data" rows of keys. */
	void store(String table, String... keys) {
		delete(table, keys[0]);
		db.insertorupdateRows(table, rows(keys));
	}

	/** The record's key equal to name ignoring case, or null. */
	private static String key(JSONObject record, String name) {
		if (record.has(name)) {
			return name;
		}
		for (Iterator<String> it = record.keys(); it.hasNext();) {
			String k = it.next();
			if (k.equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}
}
