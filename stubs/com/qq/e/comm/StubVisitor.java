// Stand-in for the ad SDK's access to the hooks a host app may install; this app installs none.
package com.qq.e.comm;

import com.qq.e.comm.pi.TgBackgroundChecker;
import com.qq.e.comm.pi.TgWebDownloader;

import java.util.Map;

public class StubVisitor {
    private static final StubVisitor INSTANCE = new StubVisitor();

    public static StubVisitor getInstance() {
        return INSTANCE;
    }

    public TgBackgroundChecker getTgBackgroundChecker() {
        return null;
    }

    public String getCustomAPKDownloadDir() {
        return null;
    }

    public String getMainProcessDeviceInfo() {
        return null;
    }

    public TgWebDownloader getCustomWebDownloader() {
        return null;
    }

    public void onDataUsed(Map<Integer, String> info) {
    }
}
