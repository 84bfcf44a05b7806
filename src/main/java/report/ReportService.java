package report;

/**
 * The SDK's report service, got through SdkConfigurator.getService.
 */
public interface ReportService {
}
