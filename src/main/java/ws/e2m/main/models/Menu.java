package ws.e2m.main.models;

/**
 * Plain holder of a menu's id, name, local path and child id.
 */
public class Menu {
	public String ChildID;
	public String menuID;
	public String MenuLocalPath;
	public String menuName;
}
