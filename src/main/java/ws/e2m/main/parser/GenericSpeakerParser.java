/*
 * Removes the speakers listed as deleted by SpeakerID, then upserts the section's records as
 * Speaker models. The insert is skipped when the section has no records.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Speaker;

/** The "Speakers" section into Speaker. */
public class GenericSpeakerParser {

	public void doParseSpeaker(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("SPEAKER").delete("Speaker",
				"SpeakerID");
		ArrayList<Speaker> speakers = section.models(Speaker.class);
		if (!speakers.isEmpty()) {
			db.insertorupdateSpeaker(speakers);
		}
	}
}
