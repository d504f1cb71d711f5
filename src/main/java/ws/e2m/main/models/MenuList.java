package ws.e2m.main.models;

/**
 * Plain holder of one menu row: text, icon paths, display orders, footer flag, parent id and
 * privilege codes, all as strings.
 */
public class MenuList {
	public String BottomDisplayOrder;
	public String Description;
	public String DisplayOrder;
	public String EventID;
	public String ID;
	public String IsFooter;
	public String MenuIconLocalPath;
	public String MenuIconServerPath;
	public String ParentID;
	public String PrivilegeCodes;
	public String Text;
}
