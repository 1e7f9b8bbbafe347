package in.runtime.android.dailyhadeeth.utilities;

/**
 * Listens for HTTP responses.
 */
public interface ConnectionDelegate
{
	/**
	 * The response is passed as Object, so implementers must cast it to the type they expect.
	 */
	public void receivedHTTPResponse(Object response);
}
