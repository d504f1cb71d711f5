package ws.e2m.main.models;

/**
 * Plain holder of a hashtag with its id and event id.
 */
public class HashTag {
	public String eventID;
	public String hashTag;
	public String hashTagID;
}
