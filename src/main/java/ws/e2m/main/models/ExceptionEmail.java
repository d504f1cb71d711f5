package ws.e2m.main.models;

/**
 * Plain holder pairing a client id with an email and a record id.
 */
public class ExceptionEmail {
	public String ClientId;
	public String email;
	public String Id;
}
