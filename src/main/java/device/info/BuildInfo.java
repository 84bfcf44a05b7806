/*
 * Exposes device build strings through ReflectedValue handles made by Reflector.field for each
 * named field. Each getter returns whatever its handle's get() yields at call time. The handles
 * are public, static and non-final, so other code can read or swap them directly.
 */
package device.info;

import utils.ReflectedValue;
import utils.Reflector;

public class BuildInfo {
    /**
     * MODEL and SERIAL have no getter here, so callers read them through these fields.
     */
    public static ReflectedValue<String> MODEL = Reflector.field("MODEL");
    public static ReflectedValue<String> SERIAL = Reflector.field("SERIAL");
    public static ReflectedValue<String> BOOTLOADER = Reflector.field("BOOTLOADER");
    public static ReflectedValue<String> BRAND = Reflector.field("BRAND");
    public static ReflectedValue<String> MANUFACTURER = Reflector.field("MANUFACTURER");
    public static ReflectedValue<String> BOARD = Reflector.field("BOARD");
    public static ReflectedValue<String> DEVICE = Reflector.field("DEVICE");
    public static ReflectedValue<String> PRODUCT = Reflector.field("PRODUCT");
    public static ReflectedValue<String> DISPLAY = Reflector.field("DISPLAY");

    /**
     * Each getter below delegates to one handle; replacing a handle changes what its getter
     * returns.
     */
    public static String getBoard() {
        return BOARD.get();
    }

    public static String getBootloader() {
        return BOOTLOADER.get();
    }

    public static String getBrand() {
        return BRAND.get();
    }

    public static String getDevice() {
        return DEVICE.get();
    }

    public static String getDisplay() {
        return DISPLAY.get();
    }

    public static String getManufacturer() {
        return MANUFACTURER.get();
    }

    public static String getProduct() {
        return PRODUCT.get();
    }
}
