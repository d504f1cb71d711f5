package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;

/** The "Node" section: the way-finding points of the floor maps, which the booth paths join. */
public class GenericNodesParser {

	public void doParseNodes(DataBaseHandler db, JSONObject json, String eventID) {
		new SectionReader(db, json, eventID).lastModified("NODE").store("Node", "ID", "FloorMapID", "Name", "X", "Y");
	}
}
