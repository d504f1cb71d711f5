package ws.e2m.main.models;

/**
 * Plain holder of a photo's url, caption, poster and time.
 */
public class PhotoG {
	public String caption;
	public String dateTime;
	public String eventID;
	public String id;
	public String url;
	public String userID;
	public String userName;
}
