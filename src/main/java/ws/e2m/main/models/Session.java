package ws.e2m.main.models;

/**
 * Plain holder of one session. Local and Utc start and end dates and times are kept in separate
 * fields. The isPrivate, privateView and cannotView flags are all strings.
 */
public class Session {
	public String cannotView;
	public String description;
	public String endDate;
	public String endTime;
	public String eventID;
	public String hasChild;
	public String instanceId;
	public String isPrivate;
	public String location;
	public String parentID;
	public String privateView;
	public String startDate;
	public String startTime;
	public String title;
	public String titleDisplayOrder;
	public String track;
	public String UtcendDate;
	public String UtcendTime;
	public String UtcstartDate;
	public String UtcstartTime;
}
