package ws.e2m.main.models;

/**
 * Plain holder of a law firm's contact details and practice area, all as text.
 */
public class LawFirm {
	public String address;
	public String eventID;
	public String id;
	public String name;
	public String phone;
	public String practiceArea;
	public String state;
	public String website;
}
