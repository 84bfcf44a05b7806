package evleza;

import adservice.ReportListener;

/**
 * 广告请求
 */
public interface AdLoader extends ReportListener {
    /**
     * 加载广告
     */
    void loadAd(AdRequestInfo requestInfo);
}
