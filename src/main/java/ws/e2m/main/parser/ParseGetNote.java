package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.Note;

/**
 * Parses a "NoteSet" response, the notes of user uID in event eID, into noteList.
 */
public class ParseGetNote {

	public String eventID, userID, deleted, lastModifiedDate;
	public ArrayList<Note> noteList;

	/**
	 * Blank json, a blank ek or a missing NoteSet leave every field unchanged. Exceptions are
	 * swallowed.
	 */
	public void doParse(String json, String eID, String uID, String ek) {
		try {
			JSONObject set = ResponseKey.set(json, "NoteSet", ek);
			if (set != null) {
				eventID = eID;
				userID = uID;
				ResponseKey k = new ResponseKey(ek);
				deleted = k.get(set, "Deleted");
				lastModifiedDate = k.get(set, "LastModifiedDate");
				ArrayList<JSONObject> records = ResponseKey.records(set, "InstanceSet");
				if (records != null) {
					noteList = new ArrayList<Note>(records.size());
					for (JSONObject r : records) {
						Note note = new Note();
						note.eventID = eID;
						note.userID = uID;
						note.noteID = k.get(r, "NoteID");
						note.entityID = k.get(r, "EntityID");
						note.entityType = k.get(r, "EntityType");
						note.title = k.get(r, "Title");
						note.note = k.get(r, "Note");
						note.dateTime = k.get(r, "DateTime");
						noteList.add(note);
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
