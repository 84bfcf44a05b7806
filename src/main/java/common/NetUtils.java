package common;

import com.qq.qcloud.VelneliaApplication;

/**
 * Network type for the download SDK, in the codes of NetworkUtils2.getNetworkType: 0 none,
 * 1 2G, 2 3G/4G, 3 Wi-Fi, 4 other, 20 5G.
 */
public class NetUtils {

    public static int getApn() {
        return com.qq.qcloud.utils.NetworkUtils2.getNetworkType(VelneliaApplication.getInstance());
    }
}
