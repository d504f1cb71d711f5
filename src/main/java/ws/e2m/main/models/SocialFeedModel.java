/*
 * Feed item holder. The three-argument constructor fills title, description and action, and leaves
 * url and thumbUrl null.
 */
package ws.e2m.main.models;

public class SocialFeedModel {
	public String action;
	public String description;
	public String thumbUrl;
	public String title;
	public String url;

	public SocialFeedModel() {
	}

	public SocialFeedModel(String title, String description, String action) {
		this.title = title;
		this.description = description;
		this.action = action;
	}
}
