package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;

/** The "MatchCategories" section: the keyword categories, each a LayoutChild (Key is its id, Value its name). */
public class GenericMatchCategoriesParser {

	public void doParseMatchCategories(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MATCHCATEGORIES")
				.delete("MatchCategoryCollectionTxnmy", "key");
		ArrayList<LayoutChild> categories = section.models(LayoutChild.class);
		for (LayoutChild category : categories) {
			category.layoutFor = "5";
		}
		db.insertorupdateMatchCategoryCollectionTxnmy(categories);
	}
}
