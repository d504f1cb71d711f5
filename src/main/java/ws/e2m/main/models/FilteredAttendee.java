package ws.e2m.main.models;

/**
 * Plain holder of an attendee row: id, full and split names, company and designation.
 */
public class FilteredAttendee {
	public String attendeeID;
	public String attendeeName;
	public String company;
	public String designation;
	public String firstName;
	public String lastName;
}
