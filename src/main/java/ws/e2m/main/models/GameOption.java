package ws.e2m.main.models;

/**
 * Plain holder of one game's settings: title, task, score, attempts, QR URL and location id, all
 * kept as strings.
 */
public class GameOption {
	public String badgeId;
	public String eventID;
	public String gameActivation;
	public String gameAttempt;
	public String gameDescription;
	public String gameLocationid;
	public String gameQrUrl;
	public String gameScore;
	public String gameTask;
	public String gameTitle;
	public String gameType;
	public String instanceId;
}
