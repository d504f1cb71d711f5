package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Paper;
import ws.e2m.main.util.UtilClass;

/** The "Papers" section into Paper and, from AuthorIDs, PaperAuthor. */
public class GenericPaperParser {

	public void doParsePaper(DataBaseHandler db, JSONObject json, String eventID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("PAPER").delete("Paper", "PaperID")
				.delete("PaperAuthor", "PaperID");
		ArrayList<Paper> papers = section.models(Paper.class);
		for (Paper paper : papers) {
			// a missing or zero sort order sorts last, as in ParsePaper
			if (UtilClass.isNullOrBlank(paper.displayOrder) || paper.displayOrder.equals("0")) {
				paper.displayOrder = UtilClass.SORT_MAX_VALUE;
			}
		}
		if (!papers.isEmpty()) {
			db.insertOrUpdatePaper(papers, false);
		}
	}
}
