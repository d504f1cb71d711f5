/*
 * Plain holder of a country's id, name and calling code as strings.
 */
package ws.e2m.main.models;

public class Country {
	public String CallingCode;
	public String CountryID;
	public String CountryName;
}
