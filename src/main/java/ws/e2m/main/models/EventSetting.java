package ws.e2m.main.models;

/** Per-event switches read from the event settings ("TRUE"/"FALSE"). */
public class EventSetting {
	public String isShowEmailEnabled = "TRUE";
	public String isShowMessageEnabled = "TRUE";
	public String isShowPhoneNumberEnabled = "TRUE";
	public String isSocialLinksEnabled = "TRUE";
}
