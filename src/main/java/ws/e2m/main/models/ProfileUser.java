package ws.e2m.main.models;

/**
 * Plain holder of a user's profile: names, contact and location details, social links, image
 * paths, and visibility and disabling flags. Every field is a String, so flags such as
 * isEmailDisabled hold text and are compared as text.
 */
public class ProfileUser {
	public String CallingCode;
	public String cannotView;
	public String city;
	public String company;
	public String contactNo;
	public String Country;
	public String CountryID;
	public String CountryName;
	public String designation;
	public String email;
	public String facebook;
	public String firstName;
	public String imagePath;
	public String isE2mUser;
	public String isEmailDisabled;
	public String isGameTNCApplied;
	public String isMessagingDisabled;
	public String isPhoneNoDisabled;
	public String lastName;
	public String linkedIn;
	public String MakeMeVisible;
	public String privateView;
	public String profile;
	public String qRImagePath;
	public String RoleCode;
	public String state;
	public String twitter;
	public String userID;
}
