package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameOption;

/** The "GameBadgeItems" section: the tasks (items) of each badge. */
public class GenericGameBadgesItemsParser {

	public void doParseBadgesItems(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("GAMEBADGEITEMS").storeModels("GameBadgeItem", "instanceId",
				GameOption.class);
	}
}
