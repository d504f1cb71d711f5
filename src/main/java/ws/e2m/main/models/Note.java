package ws.e2m.main.models;

/**
 * Plain holder of a user's note, attached to an entity by type and id.
 */
public class Note {
	public String dateTime;
	public String entityID;
	public String entityType;
	public String eventID;
	public String note;
	public String noteID;
	public String title;
	public String userID;
}
