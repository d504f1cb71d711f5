/*
 * A file option with display name, order, type and URLs, all Strings.
 */
package ws.e2m.main.models;

public class AttendeeCSVOption {
	public String displayName;
	public String displayOrder;
	public String filetype;
	public String fileurl;
	public String splashurl;
}
