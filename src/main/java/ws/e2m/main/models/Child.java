/*
 * Menu child data in public Strings; the one-argument constructor sets only ChildID, leaving the
 * other fields null.
 */
package ws.e2m.main.models;

public class Child {
	public String ChildID;
	public String DisplayOrder;
	public String ID;
	public String MenuLocalPath;
	public String TabText;

	public Child() {
	}

	public Child(String ChildID) {
		this.ChildID = ChildID;
	}
}
