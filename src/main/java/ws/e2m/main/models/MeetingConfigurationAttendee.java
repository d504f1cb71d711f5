package ws.e2m.main.models;

/**
 * Plain holder of the isMeetingEnabled value for an attendee, kept as text.
 */
public class MeetingConfigurationAttendee {
	public String attendeeID;
	public String eventID;
	public String isMeetingEnabled;
}
