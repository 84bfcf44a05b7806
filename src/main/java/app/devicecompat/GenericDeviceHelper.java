/*
 * Behaves exactly like DefaultDeviceHelper. createHelper returns it when isMiui holds but neither
 * version check does, and XiaomiDeviceHelper extends it.
 */
package app.devicecompat;

public class GenericDeviceHelper extends DefaultDeviceHelper {
    public GenericDeviceHelper() {
    }
}
