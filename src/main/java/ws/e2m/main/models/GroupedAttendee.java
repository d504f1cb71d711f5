package ws.e2m.main.models;

/**
 * An Attendee under another type name; its body adds no members.
 */
public class GroupedAttendee extends Attendee {
}
