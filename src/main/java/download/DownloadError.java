package download;

/**
 * Why a resource download failed: a code and a message.
 */
public class DownloadError {
    private final int errorCode;
    private final String errorMsg;

    public DownloadError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
