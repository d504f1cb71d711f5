/*
 * Plain holder of one media item: URI, type, the LengthX and LengthY fields and timing, all as
 * text.
 */
package ws.e2m.main.models;

public class EventMediaInfo {
	public String EventID;
	public String folderName;
	public String ID;
	public String LengthX;
	public String LengthY;
	public String Switch;
	public String TimeSpan;
	public String Type;
	public String URI;
}
