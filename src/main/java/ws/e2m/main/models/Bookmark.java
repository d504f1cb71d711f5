/*
 * Identifies a bookmarked entity by its ID and type strings only.
 */
package ws.e2m.main.models;

public class Bookmark {
	public String entityID;
	public String entityType;
}
