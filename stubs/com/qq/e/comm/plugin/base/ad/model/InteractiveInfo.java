// Stand-in for the ad SDK's interactive splash settings of an ad (flip, slope card, voice): plain fields the SDK parsed; no ads are served here, so nothing fills them but the app.
package com.qq.e.comm.plugin.base.ad.model;

public class InteractiveInfo {
    /** The easter egg page shown after the interaction: its icon, jump tips and how it jumps. */
    public static class EasterEggInfo {
        public String iconUrl;
        public String jumpTips;
        /** 1 jumps by itself after autoJumpDelay ms, 2 on a click, 3 either. */
        public int jumpMode;
        public long autoJumpDelay;
    }

    /** How the microphone is sampled for the blow gesture. */
    public static class MicrophoneData {
        private int t1;
        private int count;
        private int sampleRate;

        public int getT1() {
            return t1;
        }

        public int getCount() {
            return count;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }

    public int interactiveType;
    public int subType;
    public String title;
    public String subTitle;
    public String iconBackUrl;
    public String resourceUrl;
    public String flipTitle;
    public String flipSubTitle;
    public int flipDirection;
    public int flipStyle;
    public int targetAngle;
    public int minAngle;
    public int sensitivity;
    public float rotationThreshold;
    public float reverseRotationThreshold;
    public boolean showStroke;
    public float strokeWidth;
    public String strokeColor;
    public boolean vibrate;
    public boolean delayBeforeJump;
    public EasterEggInfo easterEggInfo;
    public MicrophoneData microphoneData;

    public int getInteractiveType() {
        return interactiveType;
    }

    public int getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIconBackUrl() {
        return iconBackUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getFlipTitle() {
        return flipTitle;
    }

    public String getFlipSubTitle() {
        return flipSubTitle;
    }

    public int getFlipDirection() {
        return flipDirection;
    }

    public int getFlipStyle() {
        return flipStyle;
    }

    public int getTargetAngle() {
        return targetAngle;
    }

    public int getMinAngle() {
        return minAngle;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public float getRotationThreshold() {
        return rotationThreshold;
    }

    public float getReverseRotationThreshold() {
        return reverseRotationThreshold;
    }

    public boolean isShowStroke() {
        return showStroke;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean needDelayBeforeJump() {
        return delayBeforeJump;
    }

    public EasterEggInfo getEasterEggInfo() {
        return easterEggInfo;
    }

    public MicrophoneData getMicrophoneData() {
        return microphoneData;
    }
}
