package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Agenda;
import ws.e2m.main.models.LayoutChild;

/**
 * Parses an "AgendaSet" response into agendaList and, from its TaxonomySet, layoutChildList.
 */
public class ParseAgenda {

	public String eventID, parentID, entityID, deleted, lastModifiedDate;
	public ArrayList<Agenda> agendaList;
	public ArrayList<LayoutChild> layoutChildList;

	/**
	 * Blank json, a blank ek or a missing AgendaSet leave every field unchanged. Exceptions are
	 * swallowed, so the lists may be null or partly filled afterwards.
	 */
	public void doParse(String json, String ID, String pID, String eID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "AgendaSet", ek);
			if (set != null) {
				eventID = eID;
				parentID = pID;
				entityID = ID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					agendaList = new ArrayList<Agenda>(records.size());
					for (JSONObject r : records) {
						Agenda agenda = new Agenda();
						agenda.eventID = eID;
						agenda.instanceId = k.get(r, "InstanceId");
						agenda.title = k.get(r, "Title");
						agenda.startDate = k.get(r, "StartDate");
						agendaList.add(agenda);
					}
				}
				layoutChildList = k.layoutChildren(set, "TaxonomySet", "18", eID);
			}
		} catch (Exception e) {
		}
	}
}
