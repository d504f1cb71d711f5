package ws.e2m.main.models;

/**
 * Plain holder of an action's name, type, count and score, all as strings.
 */
public class GameAchievmentUserActions {
	public String count;
	public String eventID;
	public String instanceID;
	public String name;
	public String score;
	public String type;
}
