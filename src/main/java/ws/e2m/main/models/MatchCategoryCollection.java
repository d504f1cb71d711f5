package ws.e2m.main.models;

/**
 * Plain holder of a keyword belonging to a category within an event.
 */
public class MatchCategoryCollection {
	public String categoryID;
	public String eventID;
	public String ID;
	public String Keyword;
}
