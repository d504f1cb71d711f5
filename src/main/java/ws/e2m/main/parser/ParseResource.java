/*
 * Turns an encrypted ResourceSet into Resource models and resource-type layout children.
 * ResponseKey.set finds the set, and a ResponseKey made from ek decrypts every value.
 * ResponseKey.records accepts either an array or a single object.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;

/**
 * Parses a "ResourceSet" response into resourceList and, from its TaxonomySet (the resource
 * types), layoutChildList.
 */
public class ParseResource {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Resource> resourceList;
	public ArrayList<LayoutChild> layoutChildList;

	/**
	 * Blank json, a blank ek or a missing ResourceSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "ResourceSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					// Sized to the record count. With no InstanceSet, resourceList keeps its
					// earlier value instead of becoming empty.
					resourceList = new ArrayList<Resource>(records.size());
					for (JSONObject r : records) {
						Resource res = new Resource();
						res.eventID = eID;
						res.resourceId = k.get(r, "ResourceId");
						res.resourceName = k.get(r, "ResourceName");
						res.resourceURL = k.get(r, "ResourceURL");
						res.resourceType = k.get(r, "ResourceType");
						res.isFile = k.get(r, "IsFile");
						res.isSecured = k.get(r, "IsSecured");
						resourceList.add(res);
					}
				}
				// Tagged with layout type "12". This runs whether or not InstanceSet was present,
				// and a missing TaxonomySet sets layoutChildList to null.
				layoutChildList = k.layoutChildren(set, "TaxonomySet", "12", eID);
			}
		} catch (Exception e) {
		}
	}
}
