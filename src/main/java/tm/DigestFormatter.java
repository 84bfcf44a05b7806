package tm;

/**
 * The hex codec for digests and keys (util.DigestFormatter) under the name this package's callers
 * import.
 */
public class DigestFormatter extends util.DigestFormatter {
    private DigestFormatter() {
    }
}
