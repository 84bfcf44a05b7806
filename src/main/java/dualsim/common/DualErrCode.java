package dualsim.common;

/**
 * Error codes of the king card check.
 */
public final class DualErrCode {
    private DualErrCode() {
    }

    /**
     * The code as it is printed in log lines.
     */
    public static String printCodeName(int code) {
        return String.valueOf(code);
    }
}
