package ws.e2m.main.models;

/**
 * Plain holder of an organizer's profile, contact and company details, all kept as strings.
 */
public class Organizer {
	public String company;
	public String designation;
	public String email;
	public String eventID;
	public String imageURL;
	public String name;
	public String organizerID;
	public String organizerType;
	public String profile;
}
