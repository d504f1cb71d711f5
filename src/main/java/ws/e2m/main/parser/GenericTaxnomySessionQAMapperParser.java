package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "MapsTaxonomySession" section: the taxonomy entries that session Q&A is filed under. */
public class GenericTaxnomySessionQAMapperParser {

	public void doParseTaxnomySessionQAMapper(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("MAPSTAXONOMYSESSION").store("TaxonomySessionQA", "ID",
				"TaxonomyID", "SessionID");
	}
}
