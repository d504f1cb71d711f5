package ws.e2m.main.models;

/**
 * Author details as public String fields with no logic. displayOrder is a String, so ordering
 * authors numerically means parsing it before comparing.
 */
public class Author {
	public String AuthorID;
	public String AuthorName;
	public String AuthorType;
	public String City;
	public String Company;
	public String Country;
	public String Department;
	public String Designation;
	public String displayOrder;
	public String Email;
	public String eventID;
	public String Facebook;
	public String FirstName;
	public String ImageURL;
	public String LastName;
	public String LinkedIn;
	public String Papers;
	public String ParentID;
	public String Profile;
	public String Salutation;
	public String State;
	public String Twitter;
}
