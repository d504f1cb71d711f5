package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Badge;

/** The "GameBadges" section: the badges of the event game. */
public class GenericGameBadgesParser {

	public void doParseBadges(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("GAMEBADGES").storeModels("GameBadge", "instanceId",
				Badge.class);
	}
}
