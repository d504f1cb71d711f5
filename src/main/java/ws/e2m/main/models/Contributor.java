/*
 * Plain holder of a contributor's names and user id, all text.
 */
package ws.e2m.main.models;

public class Contributor {
	public String firstName;
	public String lastName;
	public String userID;
}
