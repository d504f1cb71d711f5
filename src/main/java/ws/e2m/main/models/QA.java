package ws.e2m.main.models;

/**
 * Plain holder of a Q&A row: titles, type name and colour, time and venue.
 */
public class QA {
	public String entitytitle;
	public String entitytypecolor;
	public String entitytypeName;
	public String qatitle;
	public String time;
	public String venue;
}
