package select;

import java.util.Map;

/**
 * 开屏选单使用的参数
 */

public interface SelectParams {
    /**
     * 获取广告位id
     *
     * @return 广告位id
     */
    String getPlacementId();

    /**
     * 获取选单id
     *
     * @return 选单id
     */
    String getSelectId();

    /**
     * 获取上报请求参数
     *
     * @return 上报请求参数
     */
    Map getReportParams();


    /**
     * 获取appId
     *
     * @return appId
     */
    String getAppId();

    /**
     * 获取自定义请求参数
     *
     * @return 自定义请求参数
     */
    Object getCustomRequestParams();

    /**
     * 获取超时时间
     *
     * @return 超时时间
     */
    int getTimeout();

    /**
     * 获取配置的超时时间
     *
     * @return 配置的超时时间
     */
    int getSettingsTimeout();

    /**
     * 获取chid
     *
     * @return chid
     */
    int getChid();

    /**
     * 获取调用来源
     *
     * @return 调用来源
     */
    int getCallFrom();

    /**
     * 获取选单开始的时间
     *
     * @return 选单开始的时间
     */
    long getSelectOrderStartTime();


    /**
     * 是否热启动
     *
     * @return true：热启动，false:冷启动
     */
    boolean isHotLaunch();

    /**
     * 是否首次展示
     *
     * @return true：首次展示
     */
    boolean isFirstView();


    /**
     * 热启动时是否不展示OneShot
     *
     * @return true：热启动时不展示
     */
    boolean isOneShotNotShowWhenHotLaunch();


    /**
     * 热启动时OneShot首播是否不展示
     *
     * @return true：热启动时首播不展示
     */
    boolean isOneShotFirstPlayNotShowWhenHotLaunch();


    /**
     * OneShot是否不展示首播广告
     *
     * @return true：不展示首播广告
     */
    boolean isOneShotNotShowFirstPlayAd();

    /**
     * 热启动时是否不展示首播广告
     *
     * @return true：热启动时不展示首播广告
     */
    boolean isHotLaunchNotShowFirstPlayAd();


    /**
     * 品牌广告播放索引
     */
    int getBrandPlayIndex();

    /**
     * 效果广告播放索引
     */
    int getEffectPlayIndex();

    /**
     * 是否为预拉取选单
     *
     * @return true:是，false：不是
     */
    boolean isPreSelect();
}
