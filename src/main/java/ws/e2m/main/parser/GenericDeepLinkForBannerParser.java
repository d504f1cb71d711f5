package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "DeeplinkMapperForBanner" section: the screen (menu) and record a banner opens. */
public class GenericDeepLinkForBannerParser {

	public void doParseDeepLink(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("DEEPLINKBANNER").store("DeeplinkForBanner", "ID",
				"BannerID", "MenuID", "EntityID");
	}
}
