package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.PhotoG;

/**
 * Parses a "VideoGallerySet" response (the videos of the media wall, held as PhotoG gallery
 * items) into videoList and, from its TaxonomySet, layoutChildList.
 */
public class ParseVideoGallery {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<PhotoG> videoList;
	public ArrayList<LayoutChild> layoutChildList;

	/**
	 * Blank json, a blank ek or a missing VideoGallerySet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "VideoGallerySet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<PhotoG> items = ParsePhotoGallery.items(k, set, eID);
				if (items != null)
					videoList = items;
				layoutChildList = k.layoutChildren(set, "TaxonomySet", "35", eID);
			}
		} catch (Exception e) {
		}
	}
}
