package ws.e2m.main.models;

/**
 * Plain holder of a conversation summary: sender, last message and time.
 */
public class MessageList {
	public String DateTime;
	public String LastMessage;
	public String SenderID;
}
