/*
 * Holds the parameter objects for loading a reward video ad. A shared base carries the ad slot id,
 * extra data, ad type and optional load parameters. One subclass adds a custom data generator and
 * video size settings, and another holds ad content fields. RewardAdFetcher reads the custom
 * subclass and writes its load source and cache flag on every load.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.fetch;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.plugin.tangramrewardvideo.data.HippyAdInfo;

import java.util.Map;

/**
 * 激励视频广告加载流程的数据模型类集合。
 */
public class FetchModels {

    /** 激励视频广告参数（完整版） */
    public static class RewardFetchParams extends BaseFetchParams {
        public boolean cacheHit;
        public int sourceType;
        public String dataKey;
        public String title;
        public String subTitle;
        public String iconUrl;
        public String videoUrl;
        public String landingUrl;
        public String deepLink;
        public String reportUrl;
        public String impressionUrl;
        public String clickUrl;
        public String downloadUrl;
        public String packageName;
        public String appName;
        public HippyAdInfo hippyInfo;
        public String[] tags;
        public long loadTime;
        public Map<String, String> extraParams;
    }

    /** 激励视频广告加载请求参数 */
    public static class CustomFetchParams extends BaseFetchParams {
        /**
         * When set, the fetcher first hands the request to this generator through tryRetry, and a
         * direct request is sent only if that returns false.
         */
        public ICustomAdDataGenerator dataGenerator; // 自定义广告数据生成器
        /**
         * loadAdWithFlag overwrites this on every load. When it is false and the cache switch is
         * off, buildAdRequest attaches entries from BaseTimeDataSource to the request.
         */
        public boolean loadFromCache;
        public int loadSource;                       // 加载来源类型
        public int width;                            // 广告视频宽度
        public int height;                           // 广告视频高度
        public int orientation;                      // 广告视频方向
        public int duration;                         // 广告视频时长
        public int fetchCount;                       // 请求广告条数
    }

    /** 公共基础请求参数 */
    public static class BaseFetchParams {
        /**
         * It defaults to empty rather than null. The fetcher uses it as the key into the
         * response's data object, in request keys, and as the pID stat.
         */
        public String posId = "";                    // 广告位ID
        /**
         * It is passed as the first argument of AdRequestKey on both the generator path and the
         * direct path.
         */
        public String extraData = "";
        /**
         * The fetcher copies it into every stat object as ad_type.
         */
        public int adType = 1;                       // 广告类型
        public int maxRetry;
        /**
         * This may be null, and then buildAdRequest skips all login, flow, experiment and user
         * fields.
         */
        public LoadAdParams loadParams;              // 加载广告参数
    }
}
