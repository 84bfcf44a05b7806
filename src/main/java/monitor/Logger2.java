package monitor;

/**
 * Where the monitors write their debug and error lines.
 */
public interface Logger2 {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
