package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicMapping;

/** The "BoothMapping" section: what stands in each booth; "Deleted" lists booth ids. */
public class GenericFloorMapBoothMapParser {

	public void doParseFloorMapBoothMap(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("FLOORMAPBOOTHMAPPING").storeModels("DMapping", "BoothID",
				DynamicMapping.class);
	}
}
