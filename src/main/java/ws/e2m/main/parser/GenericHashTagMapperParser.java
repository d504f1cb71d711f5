package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.HashTagMapping;

/** The "HashTagMaps" section: the records each hash tag is set on; "Deleted" lists hash tag ids. */
public class GenericHashTagMapperParser {

	public void doParseHashTagMapper(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("HASHTAGMAPPING").storeModels("HashTagMapping", "hashTagID",
				HashTagMapping.class);
	}
}
