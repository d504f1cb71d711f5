/*
 * Event header data. Branding and EventSetting are created with each instance, so a new Event
 * starts with both non-null. getDurationDate joins the trimmed start and end dates.
 */
package ws.e2m.main.models;

public class Event {
	public String dateFormat;
	public String endDate;
	public String eventID;
	public String eventLogo;
	public String eventName;
	public String shortAddress;
	public String startDate;
	public Branding Branding = new Branding();
	public EventSetting mEventSetting = new EventSetting();
	public String isShowBanner;
	public String userId;

	/** The event's start and end dates, or "" when either is missing. */
	public String getDurationDate() {
		if (startDate == null || startDate.trim().length() == 0 || endDate == null
				|| endDate.trim().length() == 0)
			return "";
		// For example, a start of " a " and an end of "b" give "a - b".
		return startDate.trim() + " - " + endDate.trim();
	}
}
