package charset;

/**
 * Told the charset once the detector is sure of it.
 */
public interface DetectListener {
    void onFound(String charset);
}
