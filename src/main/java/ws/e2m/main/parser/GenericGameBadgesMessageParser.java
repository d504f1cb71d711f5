package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.GameMessage;

/** The "GameMessages" section: the messages shown for badges and their items. */
public class GenericGameBadgesMessageParser {

	public void doParseBadgesMessage(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("GAMEMESSAGES").storeModels("GameMessage", "instanceId",
				GameMessage.class);
	}
}
