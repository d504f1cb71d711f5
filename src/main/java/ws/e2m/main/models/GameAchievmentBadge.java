package ws.e2m.main.models;

/**
 * Plain holder of a badge's progress: score, and completed and total items, all kept as text.
 */
public class GameAchievmentBadge {
	public String BadgeActivatedOn;
	public String BadgeTitle;
	public String BadgeType;
	public String CompletedItem;
	public String eventID;
	public String instanceID;
	public String IsSuccess;
	public String Score;
	public String TotalItem;
}
