// Stand-in for the privacy monitor's device info: the id it reports the device by, made once per install.
package device;

import java.util.UUID;

public final class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();

    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
