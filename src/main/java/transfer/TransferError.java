package transfer;

/**
 * Why a transfer failed: its error code.
 */
public class TransferError {
    public final int code;

    public TransferError(int code) {
        this.code = code;
    }
}
