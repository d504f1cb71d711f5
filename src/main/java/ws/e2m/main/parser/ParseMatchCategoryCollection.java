package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.MatchCategoryCollection;

/**
 * Parses a "MatchCategorySet" response: the matchmaking keywords of InstanceSet into attendeList
 * and the categories of TaxonomySet into attendeTxnmyList.
 */
public class ParseMatchCategoryCollection {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<MatchCategoryCollection> attendeList;
	public ArrayList<LayoutChild> attendeTxnmyList;

	/**
	 * Blank json, a blank ek or a missing MatchCategorySet leave every field unchanged. Exceptions
	 * are swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "MatchCategorySet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					attendeList = new ArrayList<MatchCategoryCollection>(records.size());
					for (JSONObject r : records) {
						MatchCategoryCollection keyword = new MatchCategoryCollection();
						keyword.eventID = eID;
						keyword.ID = k.get(r, "ID");
						keyword.Keyword = k.get(r, "Keyword");
						keyword.categoryID = k.get(r, "CategoryID");
						attendeList.add(keyword);
					}
				}
				attendeTxnmyList = k.layoutChildren(set, "TaxonomySet", ID, eID);
			}
		} catch (Exception e) {
		}
	}
}
