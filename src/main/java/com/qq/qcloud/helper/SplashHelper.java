package com.qq.qcloud.helper;

/**
 * What the splash screen reads of the stored splash settings.
 */
public class SplashHelper {

    /**
     * The stored splash message (see SplashMessageHelper), under the names the splash screen uses.
     */
    public static class SplashConfig extends SplashMessageHelper.SplashMessage {

        public boolean isValid(long time) {
            return isShowable(time);
        }

        public long getDuration() {
            return getShowDuration();
        }

        public boolean hasVipFlag() {
            return isVip;
        }
    }
}
