package ws.e2m.main.models;

/**
 * Plain holder of an event's tutorial switches: skip, every-time and file type.
 */
public class TutorialSettings {
	public String EventId;
	public String FileType;
	public String Id;
	public String IsEverytimeEnabled;
	public String IsSkipEnabled;
}
