/*
 * Stores the social link records as ID, Title, ImageUrl, Url and DisplayOrder columns of
 * SocialLink, after recording the section's last-modified key.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "EventSocialLinks" section: the event's social network pages. */
public class GenericSocialLinksParser {

	public void doParseSocialLinks(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("EVENTSOCIALLINKS").store("SocialLink", "ID", "Title",
				"ImageUrl", "Url", "DisplayOrder");
	}
}
