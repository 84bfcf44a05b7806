package serverselect;

/**
 * Reports a send's outcome: its sequence number, response data and result code.
 */
public interface SendCallback {
	void onResult(int seq, Object data, int resultCode);

	/** A message posted to the connection's thread runs there. */
	void onMessage(int uMsg, Object object, int param);
}
