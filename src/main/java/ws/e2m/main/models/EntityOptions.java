/*
 * Plain holder of one option record for an entity type, with its display order, images and parent
 * id, all kept as strings.
 */
package ws.e2m.main.models;

public class EntityOptions {
	public String Description;
	public String DisplayOrder;
	public String EntityType;
	public String eventID;
	public String ID;
	public String ImageURI;
	public String ImageURI2;
	public String IsActive;
	public String Name;
	public String NameOff;
	public String OptionCode;
	public String OptionType;
	public String ParentID;
}
