/*
 * Public String fields describing an abstract, with no methods; callers set and read them
 * directly.
 */
package ws.e2m.main.models;

public class AbstractChild {
	public String abstractID;
	public String abstractDetails;
	public String author;
	public String catName;
	public String name;
	public String PosterBoardName;
	public String publishedON;
	public String title;
	public String typeName;
}
