// Stand-in for the carrier SDK's error code mapper: codes are grouped by ten thousands.
package talvarix.internal;

public final class ErrorCodeMapper {
    private ErrorCodeMapper() {
    }

    /** Codes are passed on as they are. */
    public static int mapCode(int code) {
        return code;
    }

    /** The category of a code is its multiple of 10000, e.g. -50012 is in -50000. */
    public static int categoryOf(int code) {
        return (code / 10000) * 10000;
    }

    /** A socket error's text decides nothing here: the fallback code is used. */
    public static int mapErrorCode(String error, int fallback) {
        return fallback;
    }

    /** Connection errors are worth another address; the others are not. */
    public static boolean shouldRetry(int code) {
        int category = categoryOf(code);
        return category == -70000 || category == -130000 || category == -500000 || category == -420000;
    }
}
