/*
 * Beacon identity as uuid, major and minor strings, plus id fields.
 */
package ws.e2m.main.models;

public class Beacon {
	public String eventID;
	public String id;
	public String major;
	public String minor;
	public String uuid;
}
