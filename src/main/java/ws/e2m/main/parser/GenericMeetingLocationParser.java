package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;

/** The "MeetingLocations" section: where meetings can take place, each a LayoutChild (Key, Value) of layout 43. */
public class GenericMeetingLocationParser {

	public void doParseMeetingLocation(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MEETINGLOCATION")
				.delete("MeetingLocation", "key");
		ArrayList<LayoutChild> locations = section.models(LayoutChild.class);
		for (LayoutChild location : locations) {
			location.layoutFor = "43";
		}
		db.insertorupdateMeetingLocation(locations);
	}
}
