/*
 * Stores the sponsor records and then replaces the sponsor category taxonomy. This follows the
 * same two steps that GenericSessionParser uses for tracks, but with layout "10".
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Sponsor;

/** The "Sponsors" section into Sponsor, and its TaxonomySet (the categories) into LayoutChildSponsor "10". */
public class GenericSponserParser {

	public void doParseSponsors(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("SPONSORS").delete("Sponsor",
				"Instanceid");
		ArrayList<Sponsor> sponsors = section.models(Sponsor.class);
		if (!sponsors.isEmpty()) {
			db.insertorupdateSponsor(sponsors);
		}
		ArrayList<LayoutChildSponsor> categories = new ArrayList<LayoutChildSponsor>();
		for (JSONObject record : SectionReader.records(json, "TaxonomySet")) {
			LayoutChildSponsor category = SectionReader.fill(record, LayoutChildSponsor.class, eventID);
			category.layoutFor = "10";
			categories.add(category);
		}
		if (!categories.isEmpty()) {
			// Existing layout "10" rows are deleted only when the TaxonomySet produced categories,
			// so an empty set keeps the stored categories.
			db.deleteLayoutChild(eventID, "10");
			db.insertorupdateLayoutChildSponsor(categories);
		}
	}
}
