package ws.e2m.main.models;

/**
 * Plain holder of one answer choice for a game; isValid is kept as text.
 */
public class GameAnswersOption {
	public String answerTitle;
	public String badgeId;
	public String displayOrder;
	public String eventID;
	public String gameId;
	public String instanceId;
	public String isValid;
}
