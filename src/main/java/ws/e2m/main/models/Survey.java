package ws.e2m.main.models;

/**
 * Plain holder of a survey's name and URI.
 */
public class Survey {
	public String Name;
	public String URI;
}
