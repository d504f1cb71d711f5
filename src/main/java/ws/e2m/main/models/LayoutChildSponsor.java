package ws.e2m.main.models;

/**
 * Same shape as LayoutChild plus a Displayorder string, with selected as the boolean.
 */
public class LayoutChildSponsor {
	public String Displayorder;
	public String eventID;
	public String isPrivate;
	public String key;
	public String layoutFor;
	public boolean selected;
	public String value;
}
