package com.qq.qcloud.qboss.manager;

import com.qq.qcloud.qboss.QbossService;
import com.qq.qcloud.qboss.model.SplashAd;

/**
 * Owns the qboss service and takes the exposure reports of the ads shown. The splash ad ids are
 * 2765 and 2766; every other app id (2428, 354) is a normal qboss ad position.
 */
public class QbossManager {
    private static final QbossManager INSTANCE = new QbossManager();

    private QbossService service;

    public static QbossManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNormalQboss(int appId) {
        return appId != 2765 && appId != 2766;
    }

    public synchronized QbossService getService() {
        if (service == null) {
            service = new QbossService();
            service.onCreate();
        }
        return service;
    }

    /** Adds the shows, clicks and closes of an ad to its counts. */
    public void report(SplashAd item, int show, int click, int shut) {
        getService().updateExposeData(item, show, click, shut);
    }
}
