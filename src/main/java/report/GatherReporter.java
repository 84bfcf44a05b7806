package report;

/**
 * The reporter of the gatherer: sends each gathered value, and gives the value the server last
 * sent (remote) or the one kept on the device (local) for an info id, or null.
 */
public interface GatherReporter extends Reporter {
    void reportResult(int infoId, Object value, boolean primitive);

    Object getRemoteValue(int infoId);

    Object getLocalValue(int infoId);
}
