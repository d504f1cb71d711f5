package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;

/**
 * Parses an "ExhibitorSet" response into exhibitorList, its TaxonomySet (the exhibitor types)
 * into layoutChildList and its ProductSet (the product categories) into productList.
 */
public class ParseExhibitor {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Exhibitor> exhibitorList;
	public ArrayList<LayoutChild> layoutChildList;
	public ArrayList<LayoutChild> productList;

	/**
	 * Blank json, a blank ek or a missing ExhibitorSet leave every field unchanged. Exceptions
	 * are swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "ExhibitorSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					exhibitorList = new ArrayList<Exhibitor>(records.size());
					for (JSONObject r : records) {
						Exhibitor x = new Exhibitor();
						x.eventID = eID;
						x.instanceId = k.get(r, "InstanceId");
						x.exhibitorName = k.get(r, "ExhibitorName");
						x.exhibitorType = k.get(r, "ExhibitorType");
						x.boothNo = k.get(r, "BoothNo");
						x.logoURL = k.get(r, "LogoURL");
						x.description = k.get(r, "Description");
						x.website = k.get(r, "Website");
						x.email = k.get(r, "Email");
						x.contactNo = k.get(r, "ContactNo");
						exhibitorList.add(x);
					}
				}
				layoutChildList = k.layoutChildren(set, "TaxonomySet", "7", eID);
				productList = k.layoutChildren(set, "ProductSet", "19", eID);
			}
		} catch (Exception e) {
		}
	}
}
