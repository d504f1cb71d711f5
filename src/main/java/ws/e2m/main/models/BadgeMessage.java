/*
 * Holds a message title and type together with the badgeId it belongs to.
 */
package ws.e2m.main.models;

public class BadgeMessage {
	public String badgeId;
	public String eventID;
	public String instanceId;
	public String messageTitle;
	public String messageType;
}
