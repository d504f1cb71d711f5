/*
 * Removes the notes listed as deleted by NoteID and upserts the rest. Each note's userID is
 * overwritten with the given user before the upsert, and an empty section skips the write.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Note;

/** The "Notes" section: the user's notes, into Note. */
public class GenericNotesParser {

	public void doParsNotes(DataBaseHandler db, JSONObject json, String eventID, String userID) {
		SectionReader section = new SectionReader(db, json, eventID).lastModified("NOTES").delete("Note", "NoteID");
		ArrayList<Note> notes = section.models(Note.class);
		for (Note note : notes) {
			note.userID = userID;
		}
		if (!notes.isEmpty()) {
			db.insertorupdateNote(notes);
		}
	}
}
