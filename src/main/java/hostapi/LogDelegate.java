package hostapi;

/**
 * The log receiver the host hands to the compressor service (log.LogDelegate) under the name its
 * callers import.
 */
public interface LogDelegate extends log.LogDelegate {
}
