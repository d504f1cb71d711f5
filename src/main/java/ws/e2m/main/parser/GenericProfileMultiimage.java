package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

/**
 * The "ProfileMultiimageSets" section into ProfileImage: each attendee in Data gets exactly the images
 * sent for it, and the attendees in "Deleted" lose theirs.
 */
public class GenericProfileMultiimage {

	public void doParseGenericProfileMultiimage(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("PROFILEMULTIIMAGESETS");
		ArrayList<Map<String, Object>> images = section.rows("AttendeeID", "ImageUrl", "IsDefault");
		String deleted = section.deleted();
		StringBuilder attendees = new StringBuilder(deleted == null ? "" : deleted);
		for (Map<String, Object> image : images) {
			attendees.append(',').append(image.get("AttendeeID"));
			String url = (String) image.get("ImageUrl");
			if (url != null && !url.startsWith("http")) {
				image.put("ImageUrl", "https://content.example/" + url);
			}
			// the profile screen reads IsDefault of every image
			if (UtilClass.isNullOrBlank((String) image.get("IsDefault"))) {
				image.put("IsDefault", "0");
			}
		}
		db.deleteByIDs("ProfileImage", "AttendeeID", attendees.toString(), eventID);
		db.insertorupdateRows("ProfileImage", images);
	}
}
