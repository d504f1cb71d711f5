package ws.e2m.main.models;

/**
 * Plain holder of one message: sender and receiver ids and types, content, time and a viewed flag.
 */
public class MessageDetail {
	public String DateTime;
	public String EventID;
	public String IsViewed;
	public String MessageContent;
	public String MessageID;
	public String ReceiverID;
	public String ReceiverType;
	public String SenderID;
	public String SenderImage;
	public String SenderName;
	public String SenderType;
}
