package adservice;

/**
 * Base of the ad services whose events are reported through ReportDispatcher.
 */
public interface ReportListener {
}
