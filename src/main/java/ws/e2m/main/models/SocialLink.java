package ws.e2m.main.models;

/**
 * Plain holder of a social link's title, url and image url.
 */
public class SocialLink {
	public String imageurl;
	public String title;
	public String url;
}
