package logging;

/**
 * The compressor's logging (log.CompressLog) under the name this package's callers import.
 */
public class CompressLog extends log.CompressLog {

    private CompressLog() {
    }
}
