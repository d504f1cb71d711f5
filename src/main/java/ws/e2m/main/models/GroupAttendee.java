package ws.e2m.main.models;

/**
 * Plain holder of an attendee group's id, name, display order and taxonomy type.
 */
public class GroupAttendee {
	public String eventID;
	public String groupDisplayOrder;
	public String groupID;
	public String groupName;
	public String groupTaxonomyType;
}
