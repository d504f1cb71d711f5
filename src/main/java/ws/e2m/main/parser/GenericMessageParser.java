/*
 * Removes the messages listed as deleted by MessageID, then upserts the remaining records into the
 * Message table as MessageDetail models. The write is skipped when the section has no records.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MessageDetail;

/** The "Messages" section: the user's inbox, into Message. */
public class GenericMessageParser {

	public void doParseMessage(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("MESSAGE").delete("Message",
				"MessageID");
		ArrayList<MessageDetail> messages = section.models(MessageDetail.class);
		if (!messages.isEmpty()) {
			db.insertorupdate("Message", messages);
		}
	}
}
