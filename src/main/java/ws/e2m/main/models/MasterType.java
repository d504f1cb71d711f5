package ws.e2m.main.models;

/**
 * Plain holder of an id and a name scoped to one event.
 */
public class MasterType {
	public String eventID;
	public String id;
	public String name;
}
