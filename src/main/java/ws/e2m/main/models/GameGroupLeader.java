package ws.e2m.main.models;

/**
 * Plain holder of a group's leaderboard row: id, name, total score and top-score flag.
 */
public class GameGroupLeader {
	public String eventID;
	public String GroupID;
	public String GroupName;
	public String IsTopScore;
	public String TotalScore;
}
