package ws.e2m.main.models;

/**
 * Plain holder of a user's leaderboard row with an image path and score.
 */
public class GameLeader {
	public String eventID;
	public String IsTopScore;
	public String TotalScore;
	public String UserID;
	public String UserImagePath;
	public String UserName;
}
