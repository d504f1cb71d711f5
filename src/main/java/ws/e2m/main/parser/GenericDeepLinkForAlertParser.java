package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "DeeplinkMapperForAlert" section: the screen (menu) and record an alert opens. */
public class GenericDeepLinkForAlertParser {

	public void doParseDeepLink(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("DEEPLINKALERT").store("DeeplinkForAlert", "ID", "AlertID",
				"MenuID", "EntityID");
	}
}
