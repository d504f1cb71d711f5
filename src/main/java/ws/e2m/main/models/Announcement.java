/*
 * Announcement data as public Strings, with date and time kept separately.
 */
package ws.e2m.main.models;

public class Announcement {
	public String date;
	public String description;
	public String eventID;
	public String instanceId;
	public String time;
	public String title;
}
