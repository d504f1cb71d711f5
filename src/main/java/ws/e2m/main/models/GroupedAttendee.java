package ws.e2m.main.models;

public class GroupedAttendee {
	public String firstName;
	public String lastName;
}
