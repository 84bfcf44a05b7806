package device;

/**
 * Where the log and report SDK reads device facts from; handed to it once at start. The SDK reads
 * nothing from it yet, so it holds nothing.
 */
public class DeviceInfoProvider {
}
