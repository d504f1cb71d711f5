package ws.e2m.main.networkhandler;

/**
 * Error raised by HttpManager. code is the client error code (1025 transport, 1026 HTTP status,
 * 1028 reading the reply), status the HTTP status as text where there is one, and the message is
 * what the tasks show to the user.
 */
public class CS_Exception extends Exception {

	public final int code;
	public final String status;

	public CS_Exception(int code, String status, String message) {
		super(message);
		this.code = code;
		this.status = status;
	}

	public CS_Exception(int code, String status, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
		this.status = status;
	}
}
