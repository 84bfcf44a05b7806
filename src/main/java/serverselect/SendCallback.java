package serverselect;

/**
 * Reports a send's outcome: its sequence number, response data and result code.
 */
public interface SendCallback {
	void onResult(int seq, Object data, int resultCode);
}
