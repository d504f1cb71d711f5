/*
 * Hands the News section to SectionReader, tagged NEWS for lastModified, then stores its records
 * as Announcement rows keyed by instanceId.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Announcement;

/** The "News" section: the announcements of the event. */
public class GenericAnnouncementParser {

	public void doParseAnnouncement(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("NEWS").storeModels("News", "instanceId", Announcement.class);
	}
}
