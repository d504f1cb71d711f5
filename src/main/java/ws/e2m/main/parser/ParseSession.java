/*
 * Turns an encrypted SessionSet into Session models and track layout children. ResponseKey.set
 * finds the set, a ResponseKey from ek decrypts each value, and getSession maps one InstanceSet
 * record to a Session. Fields change only when the set is present.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a "SessionSet" response into sessionList and, from its TaxonomySet (the tracks),
 * layoutChildList.
 */
public class ParseSession {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Session> sessionList;
	public ArrayList<LayoutChild> layoutChildList;

	/**
	 * Blank json, a blank ek or a missing SessionSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "SessionSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					// A new list replaces any earlier one. Without InstanceSet, the old
					// sessionList stays.
					sessionList = new ArrayList<Session>(records.size());
					for (JSONObject r : records) {
						sessionList.add(getSession(r, k, eID));
					}
				}
				// Layout type "2". A missing TaxonomySet sets layoutChildList to null.
				layoutChildList = k.layoutChildren(set, "TaxonomySet", "2", eID);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every field goes through k.get, so each is decrypted or null. The record's own ParentID is
	 * stored on the Session, not doParse's pID.
	 */
	private Session getSession(JSONObject r, ResponseKey k, String eID) {
		Session s = new Session();
		s.eventID = eID;
		s.instanceId = k.get(r, "InstanceId");
		s.parentID = k.get(r, "ParentID");
		s.hasChild = k.get(r, "HasChild");
		s.title = k.get(r, "Title");
		s.description = k.get(r, "Description");
		s.location = k.get(r, "Location");
		s.track = k.get(r, "Track");
		s.startDate = k.get(r, "StartDate");
		s.startTime = k.get(r, "StartTime");
		s.endDate = k.get(r, "EndDate");
		s.endTime = k.get(r, "EndTime");
		s.UtcstartDate = k.get(r, "UtcStartDate");
		s.UtcstartTime = k.get(r, "UtcStartTime");
		s.UtcendDate = k.get(r, "UtcEndDate");
		s.UtcendTime = k.get(r, "UtcEndTime");
		s.privateView = k.get(r, "PrivateViewPrivateSchedule");
		s.cannotView = k.get(r, "CannotViewOrSchedule");
		s.isPrivate = k.get(r, "IsPrivate");
		// a missing or zero sort order sorts last, as in ParsePaper
		s.titleDisplayOrder = k.get(r, "SortOrder");
		// For example, SortOrder "0" or absent becomes UtilClass.SORT_MAX_VALUE, while "3" stays
		// "3". The test is on the decrypted text, so "00" is kept as it is.
		if (UtilClass.isNullOrBlank(s.titleDisplayOrder) || s.titleDisplayOrder.equals("0"))
			s.titleDisplayOrder = UtilClass.SORT_MAX_VALUE;
		return s;
	}
}
