/*
 * Holds constants for landing-page reward handling: a result code, string keys under ad_data, and
 * integer trigger types for what caused a reward.
 */
package com.qq.e.tg.tangram.util;

public class RewardFeatureConstant {
    /**
     * 落地页商业化详情页关闭时候的回调值
     */
    public static final int RESULT_CODE_CLOSE_LANDING_PAGE = 1;

    /**
     * Though not static, this inner class only holds compile-time constants, so they are read as
     * RewardFeatureConstant.Keys.NAME with no instance needed.
     */
    public class Keys {
        /**
         * ad_data 下，针对某个商业化拓展卡片下是否支持激励
         */
        public final static String SUPPORT_LANDING_PAGE_REWARD = "supportLandingPageReward";

        /**
         * ad_data 下，落地页激励任务的剩余时间
         */
        public final static String LANDING_PAGE_REWARD_LEFT_TIME = "LandingPageRewardLeftTIme";

        /**
         * ad_data 下，落地页激励任务发放是否成功
         */
        public final static String LANDING_PAGE_REWARDED = "landingPageRewarded";

        /**
         * ad_data 下，落地页激励任务发放的道具
         */
        public final static String LANDING_PAGE_REWARD_STUFF = "landingPageRewardStuff";

        /**
         * ad_data 下，落地页激励任务是否点击加倍领取
         */
        public final static String LANDING_PAGE_EXTRA_REWARD_CLICK = "extraRewardPageClicked";

    }

    /**
     * Values run from 0 to 5 and are distinct, so each trigger can be told apart by its number.
     */
    public interface TriggerType {

        //默认触发激励类型
        int DEFAULT = 0;

        //下载完成触发的激励
        int DOWNLOAD_REWARD = 1;

        //点击触发的激励
        int CLICK_REWARD = 2;

        //时长激励触发
        int GRADIENT_REWARD = 3;

        //互动流程触发
        int INTERACTIVE = 4;

        //落地页点击
        int LANDING_PAGE_CLICK = 5;
    }
}
