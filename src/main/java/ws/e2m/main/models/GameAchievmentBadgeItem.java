package ws.e2m.main.models;

/**
 * Plain holder of one item in a badge, tied to it by badgeID, with attempts and score as text.
 */
public class GameAchievmentBadgeItem {
	public String ActivatedOn;
	public String Attempts;
	public String badgeID;
	public String eventID;
	public String instanceID;
	public String IsSuccess;
	public String ItemScore;
	public String ItemType;
	public String Title;
}
