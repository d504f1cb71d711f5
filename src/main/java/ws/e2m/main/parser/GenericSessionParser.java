/*
 * Stores the session records, deleting by InstanceId first, and then replaces the track taxonomy.
 * The sessions() helper fills defaults into blank fields and is shared with GenericTrackParser, so
 * the Session and Track tables get the same defaults.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/** The "Sessions" section into Session, and its TaxonomySet (the tracks) into LayoutChild "2". */
public class GenericSessionParser {

	public void doParseSession(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("SESSION").delete("Session",
				"InstanceId");
		ArrayList<Session> sessions = sessions(section);
		if (!sessions.isEmpty()) {
			db.insertorUpdateSession(sessions);
		}
		ArrayList<LayoutChild> tracks = new ArrayList<LayoutChild>();
		for (JSONObject record : SectionReader.records(json, "TaxonomySet")) {
			LayoutChild track = SectionReader.fill(record, LayoutChild.class, eventID);
			track.layoutFor = "2";
			tracks.add(track);
		}
		if (!tracks.isEmpty()) {
			// Layout "2" rows are cleared only when new tracks arrived, so an empty TaxonomySet
			// leaves the stored tracks as they were.
			db.deleteLayoutChild(eventID, "2");
			db.insertorupdateLayoutChild(tracks);
		}
	}

	/** The Data records as sessions; the screens trim parentID and hasChild and parse titleDisplayOrder. */
	static ArrayList<Session> sessions(SectionReader section) {
		ArrayList<Session> sessions = section.models(Session.class);
		for (Session s : sessions) {
			if (UtilClass.isNullOrBlank(s.parentID)) {
				s.parentID = "0";
			}
			if (UtilClass.isNullOrBlank(s.hasChild)) {
				s.hasChild = "false";
			}
			// A blank or "0" order becomes SORT_MAX_VALUE, so these sessions sort after the
			// numbered ones.
			if (UtilClass.isNullOrBlank(s.titleDisplayOrder) || s.titleDisplayOrder.equals("0")) {
				s.titleDisplayOrder = UtilClass.SORT_MAX_VALUE;
			}
		}
		return sessions;
	}
}
