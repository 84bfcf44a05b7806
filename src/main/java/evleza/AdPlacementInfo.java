package evleza;

import adbase.PlacementRecord;

/**
 * 广告位信息
 */
public interface AdPlacementInfo extends PlacementRecord {
    /**
     * 广告位Id
     */
    String getPlacementId();

    /**
     * 是否是热启
     */
    boolean isHotLaunch();

    /**
     * AppId
     */
    String getAppId();
}
