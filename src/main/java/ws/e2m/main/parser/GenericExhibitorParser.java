package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Exhibitor;

/** The "Exhibitors" section: the exhibitors and, as layout 7, their types (TaxonomySet). */
public class GenericExhibitorParser {

	public void doParseExhibitor(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("EXHIBITOR");
		section.storeModels("Exhibitor", "ExhibitorID", Exhibitor.class);
		section.taxonomy("7");
	}
}
