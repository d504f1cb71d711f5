package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameAnswersOption;

/** The "GameBadgeItemDetails" section: the answer options of each badge item. */
public class GenericGameBadgesItemDetailsParser {

	public void doParseBadgesItemDetails(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("GAMEBADGEITEMDETAILS").storeModels("GameBadgeItemDetail",
				"instanceId", GameAnswersOption.class);
	}
}
