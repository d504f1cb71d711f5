package ws.e2m.main.models;

/**
 * Plain holder of a speaker's profile: full and split names (fName as well as speakerFirstName),
 * contact details, social links and a featured flag. sessions is a single String, not a list.
 */
public class Speaker {
	public String city;
	public String company;
	public String designation;
	public String email;
	public String eventID;
	public String facebook;
	public String fName;
	public String instanceId;
	public String isFeaturedSpeaker;
	public String lastUpdatedDate;
	public String linkedIn;
	public String phone;
	public String sessions;
	public String speakerFirstName;
	public String speakerImage;
	public String speakerLastName;
	public String speakerName;
	public String speakerProfile;
	public String state;
	public String twitter;
	public String website;
}
