package hostapi;

/**
 * The log receiver the host hands to the compressor service (compress.LogDelegate) under the name
 * its callers import.
 */
public interface LogDelegate extends compress.LogDelegate {
}
