package errors;

import transfer.TransferError;

/**
 * Turns a failed transfer into the int error code that upload listeners receive.
 */
public final class TransferErrors {
    private TransferErrors() {
    }

    public static int toErrorCode(TransferError error) {
        // a failure without details is the generic upload failure
        return (error == null || error.code == 0) ? 1810001 : error.code;
    }
}
