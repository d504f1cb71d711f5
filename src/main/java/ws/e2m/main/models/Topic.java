package ws.e2m.main.models;

/**
 * Holds only an event id and has no other members.
 */
public class Topic {
	public String eventID;
}
