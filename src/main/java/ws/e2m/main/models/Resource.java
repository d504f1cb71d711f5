package ws.e2m.main.models;

/**
 * Plain holder of one resource: its name, type and url, with the file and secured flags kept as
 * text.
 */
public class Resource {
	public String eventID;
	public String isFile;
	public String isSecured;
	public String resourceId;
	public String resourceName;
	public String resourceType;
	public String resourceURL;
}
