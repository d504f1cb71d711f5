package ws.e2m.main.models;

/**
 * Plain holder of an exhibitor's listing, booth and contact fields, all kept as strings.
 */
public class Exhibitor {
	public String boothNo;
	public String contactNo;
	public String description;
	public String email;
	public String eventID;
	public String exhibitorName;
	public String exhibitorType;
	public String instanceId;
	public String logoURL;
	public String website;
}
