package ws.e2m.main.models;

/**
 * Plain holder of one tutorial screen: file name, url path, display order, and ScreenX and ScreenY
 * values.
 */
public class Tutorial {
	public String DisplayOrder;
	public String EventId;
	public String FileName;
	public String Id;
	public String ScreenX;
	public String ScreenY;
	public String UrlPath;
}
