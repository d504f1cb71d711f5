package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MatchCategoryCollection;

/** The "MatchKeywords" section: the matchmaking keywords, each under its category. */
public class GenericMatchKeywordsParser {

	public void doParseMatchKeyword(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("MatchCategoryCollection").storeModels(
				"MatchCategoryCollection", "ID", MatchCategoryCollection.class);
	}
}
