package ws.e2m.main.models;

/**
 * Plain holder of one forum entry with its author, time and parentID.
 */
public class Forum {
	public String dateTime;
	public String description;
	public String eventID;
	public String forumID;
	public String parentID;
	public String title;
	public String userID;
	public String userName;
}
