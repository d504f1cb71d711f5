package ws.e2m.main.models;

/**
 * Plain holder of a message title and type tied to a game.
 */
public class GameMessage {
	public String badgeId;
	public String eventID;
	public String gameId;
	public String instanceId;
	public String messageTitle;
	public String messageType;
}
