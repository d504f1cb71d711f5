/*
 * A name and option code pair held as two public Strings.
 */
package ws.e2m.main.models;

public class AppSettings {
	public String name;
	public String optionCode;
}
