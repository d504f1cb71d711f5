/*
 * Builds Organizer objects from an organizer response read with key ek: each InstanceSet row
 * becomes one Organizer tagged with eID. The TaxonomySet then becomes LayoutChild entries through
 * the same ResponseKey.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Organizer;

/**
 * Parses an "OrganizerSet" response into organizerList and, from its TaxonomySet (the organizer
 * types), organizerTypeList.
 */
public class ParseAsmeOrganizer {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Organizer> organizerList;
	public ArrayList<LayoutChild> organizerTypeList;

	/**
	 * Blank json, a blank ek or a missing OrganizerSet leave every field unchanged. Exceptions
	 * are swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "OrganizerSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					// Replaced on each parse that finds rows, sized to their count; when
					// InstanceSet is absent the previous list stays, while organizerTypeList is
					// still reassigned.
					organizerList = new ArrayList<Organizer>(records.size());
					for (JSONObject r : records) {
						Organizer o = new Organizer();
						o.eventID = eID;
						o.organizerID = k.get(r, "OrganizerID");
						o.name = k.get(r, "Name");
						o.organizerType = k.get(r, "OrganizerType");
						o.company = k.get(r, "Company");
						o.designation = k.get(r, "Designation");
						o.email = k.get(r, "Email");
						o.imageURL = k.get(r, "ImageURL");
						o.profile = k.get(r, "Profile");
						organizerList.add(o);
					}
				}
				// Runs even when InstanceSet was missing, so the type list follows every
				// OrganizerSet found; "15" is passed to layoutChildren as given.
				organizerTypeList = k.layoutChildren(set, "TaxonomySet", "15", eID);
			}
		} catch (Exception e) {
		}
	}
}
