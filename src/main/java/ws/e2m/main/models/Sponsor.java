package ws.e2m.main.models;

/**
 * Plain holder of a sponsor's listing: name, logo, multi-image URLs in one string, category order,
 * booth and contact details, and a viewType, all kept as text.
 */
public class Sponsor {
	public String Address;
	public String BoothNo;
	public String ContactNo;
	public String CountryName;
	public String Description;
	public String DisplayOrderInCategory;
	public String eventID;
	public String instanceId;
	public String layoutDisplayorder;
	public String sponsorlogoURL;
	public String SponsorMultiImageURLs;
	public String sponsorname;
	public String sponsortype;
	public String viewType;
	public String website;
}
