package evleza;

/**
 * 广告综合信息类
 */
public interface AdInfo2 {

    /**
     * 返回广告AppId
     */
    String getAdAppId();

    /**
     * 返回广告类型
     */
    int getAdType();

    /**
     * 返回广告Key
     */
    String getAdKey();

    /**
     * 返回广告PlacementId
     */
    String getPlacementId();
}
