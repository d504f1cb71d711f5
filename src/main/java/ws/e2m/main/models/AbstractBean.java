/*
 * Plain data holder for an abstract record: every field is a public String with no behaviour, so
 * callers read and write them directly.
 */
package ws.e2m.main.models;

public class AbstractBean {
	public String AbstractDetails;
	public String AbstractID;
	public String Author;
	public String CategoryID;
	public String CategoryName;
	public String CreatedBy;
	public String eventID;
	public String ModifiedBy;
	public String PosterBoardName;
	public String PublishedOn;
	public String RowID;
	public String Title;
	public String TypeID;
	public String TypeName;
}
