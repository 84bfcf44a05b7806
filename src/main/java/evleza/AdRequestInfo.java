package evleza;

/**
 * 广告请求信息
 */
public interface AdRequestInfo {
    /**
     * 广告位Id
     */
    String getPlacementId();

    /**
     * 广告请求超时时间
     */
    long getTimeout();

    /**
     * 标识冷启还是热启
     */
    boolean isHotLaunch();

    /**
     * 自定义请求参数
     */
    Object getCustomRequestParams();

    /**
     * AppId
     */
    String getAppId();
}
