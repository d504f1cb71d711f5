package ws.e2m.main.models;

/**
 * Plain holder of one paper: title, number, type, abstract, author ids, and start and end dates
 * and times, all as text.
 */
public class Paper {
	public String Abstract;
	public String AuthorIDs;
	public String displayOrder;
	public String EndDate;
	public String EndTime;
	public String eventID;
	public String PaperID;
	public String PaperName;
	public String PaperNumber;
	public String PaperTitle;
	public String PaperType;
	public String StartDate;
	public String StartTime;
}
