package ws.e2m.main.models;

/**
 * Product details held in public Strings; Price is text, not a number.
 */
public class BeconProduct {
	public String Description;
	public String ImgUrl;
	public String Make;
	public String Price;
	public String ProductId;
	public String ProductName;
	public String ProductURL;
}
