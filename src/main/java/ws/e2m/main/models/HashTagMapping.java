package ws.e2m.main.models;

/**
 * Plain holder linking a hashtag id to an entity by type and id.
 */
public class HashTagMapping {
	public String entityID;
	public String entityType;
	public String eventID;
	public String hashTagID;
}
