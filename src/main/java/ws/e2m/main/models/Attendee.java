/*
 * Attendee profile data held entirely in public String fields, with no methods or validation.
 * Flags such as isEmailDisabled, IsVisible and Attended are Strings, not booleans, so what they
 * mean depends on the text callers store in them.
 */
package ws.e2m.main.models;

public class Attendee {
	public String agendaViewType;
	public String Attended;
	public String attendeeID;
	public String attendeeImage;
	public String attendeeName;
	public String attending;
	public String CallingCode;
	public String cannotView;
	public String company;
	public String CountryName;
	public String designation;
	public String email;
	public String eventID;
	public String facebook;
	public String firstName;
	public String fName;
	public String groupId;
	public String isEmailDisabled;
	public String isMessageDisabled;
	public String isPhoneNoDisabled;
	public String IsVisible;
	public String lastName;
	public String lastUpdatedDate;
	public String linkedIn;
	public String lName;
	/**
	 * Stored as text, so any calculation needs the value parsed first.
	 */
	public String percentage;
	public String phone;
	public String privateView;
	public String profile;
	public String simplifiedprofile;
	public String twitter;
	public String UserProfileCustomQRPath;
	public String UserType;
}
