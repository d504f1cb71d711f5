package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.PhotoG;

/**
 * Parses a "PhotoGallerySet" response (the photos of the media wall) into photoList and, from its
 * TaxonomySet, layoutChildList.
 */
public class ParsePhotoGallery {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<PhotoG> photoList;
	public ArrayList<LayoutChild> layoutChildList;

	/**
	 * Blank json, a blank ek or a missing PhotoGallerySet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "PhotoGallerySet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<PhotoG> items = items(k, set, eID);
				if (items != null)
					photoList = items;
				layoutChildList = k.layoutChildren(set, "TaxonomySet", "31", eID);
			}
		} catch (Exception e) {
		}
	}

	/** The set's InstanceSet records as gallery items of the event, or null when it has none. */
	static ArrayList<PhotoG> items(ResponseKey k, JSONObject set, String eID) {
		ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
		if (records == null)
			return null;
		ArrayList<PhotoG> items = new ArrayList<PhotoG>(records.size());
		for (JSONObject r : records) {
			PhotoG item = new PhotoG();
			item.eventID = eID;
			item.id = k.get(r, "ID");
			item.caption = k.get(r, "Caption");
			item.url = k.get(r, "URL");
			item.userID = k.get(r, "UserID");
			item.userName = k.get(r, "UserName");
			item.dateTime = k.get(r, "DateTime");
			items.add(item);
		}
		return items;
	}
}
