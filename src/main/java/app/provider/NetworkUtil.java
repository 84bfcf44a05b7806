package app.provider;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * Reads the state of the device's networks.
 */
public class NetworkUtil {

    /**
     * The Wi-Fi scan results as the app last read them, for the privacy monitor's traffic check;
     * null until the app reads some.
     */
    public static volatile List<ScanResult> scanResults;

    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    public static List<InterfaceAddress> getInterfaceAddresses(NetworkInterface networkInterface) {
        return networkInterface.getInterfaceAddresses();
    }

    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static String getSsid(WifiInfo info) {
        return info.getSSID();
    }
}
