/*
 * A label and value pair for a chat card element, as Strings.
 */
package ws.e2m.main.models;

public class ChatBotCardElements {
	public String eLabel;
	public String eValue;
}
