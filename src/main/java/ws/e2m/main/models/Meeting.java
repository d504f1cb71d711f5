package ws.e2m.main.models;

/**
 * Plain holder of one meeting between RequestedBy and RequestedTo. Its date, its times and its
 * accepted, canceled, declined and reschedule flags are all strings.
 */
public class Meeting {
	public String eventID;
	public String IsAccepted;
	public String IsCanceled;
	public String IsDeclined;
	public String IsReschedule;
	public String MeetingDate;
	public String MeetingEndTime;
	public String MeetingID;
	public String MeetingStartDateTime;
	public String MeetingStartTime;
	public String MeetingTitle;
	public String RequestedBy;
	public String RequestedTo;
}
