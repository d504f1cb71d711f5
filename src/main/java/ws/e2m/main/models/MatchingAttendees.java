package ws.e2m.main.models;

/**
 * Plain holder of an attendee match, with keywords and percentage kept as text.
 */
public class MatchingAttendees {
	public String attendeeID;
	public String eventID;
	public String keywords;
	public String percentage;
	public String userID;
}
