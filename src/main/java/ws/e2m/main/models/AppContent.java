/*
 * Four public String fields for a content item, with no behaviour.
 */
package ws.e2m.main.models;

public class AppContent {
	public String Category;
	public String ID;
	public String Title;
	public String userID;
}
