package ws.e2m.main.networkhandler;

public interface NetworkIOConstant {

	/**
	 * The requestMethod values of HttpManager.sendHttpRequest.
	 */
	interface HttpRequestType {
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
	}
}
