/*
 * Holds an agenda entry as four public String fields, nothing else.
 */
package ws.e2m.main.models;

public class Agenda {
	public String eventID;
	public String instanceId;
	public String startDate;
	public String title;
}
