/*
 * Badge data as public Strings; badgeScore and badgeActivatedon are text, so callers parse them
 * before numeric or date use.
 */
package ws.e2m.main.models;

public class Badge {
	public String badgeActivatedon;
	public String badgeDescription;
	public String badgeIconUrl;
	public String badgeScore;
	public String badgeTitle;
	public String badgeType;
	public String eventID;
	public String instanceId;
}
