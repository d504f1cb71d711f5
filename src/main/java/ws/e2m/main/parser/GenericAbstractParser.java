package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AbstractBean;

/** The "AbstractMaster" section: the posters and abstracts the abstract screens read. */
public class GenericAbstractParser {

	public void doParseAbstract(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("ABSTRACT").storeModels("Abstract", "AbstractID",
				AbstractBean.class);
	}
}
