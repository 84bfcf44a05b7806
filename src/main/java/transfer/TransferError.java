package transfer;

/**
 * Why a transfer failed: an error code and, when there is one, a message.
 */
public class TransferError {
    public final int code;
    public final String message;

    public TransferError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
