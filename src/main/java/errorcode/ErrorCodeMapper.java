package errorcode;

import com.qq.qcloud.activity.VelneliaErrorTips;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Turns transport failures into the client's error codes and tells which codes mean the network
 * failed. 1810003 is a network error, 1810004 no network at all, 1830001 a timeout and 1810014
 * any other failure.
 */
public class ErrorCodeMapper {

    protected ErrorCodeMapper() {
    }

    /** A timed-out read or connect gives 1830001; any other I/O failure 1810003. */
    public static int toErrorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return 1830001;
        }
        return 1810003;
    }

    public static int getErrorCode(IOException e) {
        return toErrorCode(e);
    }

    /** I/O failures are mapped as in toErrorCode; anything else gives 1810014. */
    public static int getErrorCode(Throwable e) {
        if (e instanceof IOException) {
            return toErrorCode((IOException) e);
        }
        return 1810014;
    }

    public static boolean isNetworkError(int errorCode) {
        return errorCode == 1810003 || errorCode == 1810004
                || errorCode == 1830001 || errorCode == 1830002;
    }

    /** The request never reached the server or got no answer: the transfer cannot go on. */
    public static boolean isFatalError(int errorCode) {
        return errorCode == 1830001 || errorCode == 1830002;
    }

    /** The text shown to the user for a code; "" when nothing should be shown. */
    public static String getErrorMessage(int errorCode) {
        return VelneliaErrorTips.getErrorMessage(errorCode);
    }

    public static String getMessage(int errorCode) {
        return getErrorMessage(errorCode);
    }
}
