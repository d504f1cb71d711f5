/*
 * Reads a law firm response with key ek into LawFirm objects, one per InstanceSet row tagged with
 * eID. The practice and state sets are then read into two LayoutChild lists through the same
 * ResponseKey.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LawFirm;
import ws.e2m.main.models.LayoutChild;

/**
 * Parses a "LawFirmSet" response into lawfirmList, its PracticeSet into layoutPracticeList and its
 * StateSet into layoutStateList.
 */
public class ParseLawFirm {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<LawFirm> lawfirmList;
	public ArrayList<LayoutChild> layoutPracticeList, layoutStateList;

	/**
	 * Blank json, a blank ek or a missing LawFirmSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "LawFirmSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					// Replaced on each parse that finds rows; with no InstanceSet the earlier list
					// stays, while both layout lists are still reassigned.
					lawfirmList = new ArrayList<LawFirm>(records.size());
					for (JSONObject r : records) {
						LawFirm firm = new LawFirm();
						firm.eventID = eID;
						firm.id = k.get(r, "Id");
						firm.name = k.get(r, "Name");
						firm.practiceArea = k.get(r, "PracticeArea");
						firm.state = k.get(r, "State");
						firm.address = k.get(r, "Address");
						firm.phone = k.get(r, "Phone");
						firm.website = k.get(r, "Website");
						lawfirmList.add(firm);
					}
				}
				// Each set is read with the type value passed beside it, "44" for practices and
				// "45" for states, and each result overwrites its own list.
				layoutPracticeList = k.layoutChildren(set, "PracticeSet", "44", eID);
				layoutStateList = k.layoutChildren(set, "StateSet", "45", eID);
			}
		} catch (Exception e) {
		}
	}
}
