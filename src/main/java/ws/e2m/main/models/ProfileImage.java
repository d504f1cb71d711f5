package ws.e2m.main.models;

/**
 * One profile image slot: a url, a default flag, an index and an isAdd boolean.
 */
public class ProfileImage {
	public String ImageUrl;
	public boolean isAdd;
	public String IsDefault;
	public int profileImageIndex;
}
