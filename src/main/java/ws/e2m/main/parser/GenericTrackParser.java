package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Session;

/** The "Tracks" section into Track, with the record keys of the Sessions section. */
public class GenericTrackParser {

	public void doParseTrack(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("TRACKS").delete("Track",
				"InstanceId");
		ArrayList<Session> tracks = GenericSessionParser.sessions(section);
		if (!tracks.isEmpty()) {
			db.insertorupdate("Track", tracks);
		}
	}
}
