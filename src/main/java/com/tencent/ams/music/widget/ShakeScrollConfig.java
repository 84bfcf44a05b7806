/*
 * Holds the settings for a rotate-to-scroll widget: button size and margins, trigger angles, guide
 * text and icons, scroll timing, sensor type and several protection flags. The setters chain by
 * returning this. Most of them ignore out-of-range input (non-positive sizes, zero types, empty
 * text, null bitmaps) and keep the current value or the default. A static ForegroundChecker is
 * shared by every instance and is read through isOnForeground. toString omits the button size, the
 * guide and tip flags, auto-scroll, the slide drawable and slideMargin.
 */
package com.tencent.ams.music.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ShakeScrollConfig {

    /**
     * Static, so setting it through any instance's setForegroundChecker replaces it for all
     * configs.
     */
    public static ForegroundChecker foregroundChecker;

    public static boolean isOnForeground() {
        if (foregroundChecker != null) {
            return foregroundChecker.isOnForeground();
        }

        // With no checker installed, the app is treated as being in the foreground.
        return true;
    }


    /**
     * 按钮高度
     */
    public int buttonHeight;

    /**
     * 按钮圆角大小
     */
    public int buttonRadius;

    /**
     * 按钮宽度
     */
    public int buttonWidth;

    /**
     * 触发跳转的旋转度数A
     */
    public int degreeA = 60;

    /**
     * 触发跳转的旋转度数范围B
     */
    public int degreeB = 30;

    /**
     * 背景高高亮颜色
     */
    public int backgroundHighLightColor = Color.parseColor("#CCB0B0B0");

    /**
     * 跳转类型
     */
    public int shakeScrollJumpType = 3;

    /**
     * 功能按钮高度
     */
    public int scrollButtonHeight = 0;

    /**
     * 日更静态图距文字上下的间距。
     */
    public int guideIconMargin = 0;

    /**
     * 动图资源类型
     */
    public int shakeScrollGuideIconType = 3;

    /**
     * 日更静态图
     */
    public Bitmap scrollIcon = null;

    /**
     * 功能按钮的引导主文案
     */
    public String mainContent = "扭转手机 向右滚动";

    /**
     * 功能按钮的引导副文案
     */
    public String subContent = "跳转详情页或第三方应用";

    /**
     * Read through isShowSlideGuide; it has no default, so it starts false.
     */
    public boolean showSlideGuide;

    /**
     * Read through isShowJumpTip and starts false; no setter is shown, so it can only be changed
     * by assigning the field.
     */
    public boolean showJumpTip;

    /**
     * 功能按钮左边距
     */
    public int buttonLeftMargin = 0;

    /**
     * 功能按钮又边距
     */
    public int buttonRightMargin = 0;

    /**
     * 功能按钮下边距
     */
    public int buttonBottomMargin = 0;

    /**
     * 滚动总时长
     */
    public int scrollTotalTime = 1000;

    /**
     * Exposed both as isAutoScroll and through setEnableAutoScroll.
     */
    public boolean enableAutoScroll = false;

    /**
     * sensor类型
     */
    public SensorType sensorType = SensorType.MIX;

    /**
     * This and the next two flags start true and are stored and returned without validation.
     */
    public boolean enableOrientationInitDegreeProtect = true;

    public boolean enableOrientationMinXProtect = true;

    public boolean enableOrientationMinYProtect = true;

    /**
     * Unlike scrollIcon, its setter accepts null, so a drawable set earlier can be cleared.
     */
    public Drawable slideDrawable;

    /**
     * The width and height start at 0, and their setters reject non-positive values, so once set
     * they cannot be reset to 0.
     */
    public int slideDrawableWidth;

    public int slideDrawableHeight;

    /**
     * Starts at 0 and is changed only by a positive value passed to setSlideMargin.
     */
    public int slideMargin;

    public boolean isAutoScroll() {
        return enableAutoScroll;
    }

    public boolean isShowSlideGuide() {
        return showSlideGuide;
    }

    public boolean isShowJumpTip() {
        return showJumpTip;
    }

    public ShakeScrollConfig setForegroundChecker(ForegroundChecker foregroundChecker) {
        // Writes the static field, so the last config to call this wins for every instance.
        ShakeScrollConfig.foregroundChecker = foregroundChecker;
        return this;
    }

    public ShakeScrollConfig setButtonHeight(int buttonHeight) {
        // Zero or negative values are ignored, so the previous height stays; the same rule holds
        // for the other size and margin setters below.
        if (buttonHeight <= 0) {
            return this;
        }
        this.buttonHeight = buttonHeight;
        return this;
    }

    public ShakeScrollConfig setButtonRadius(int buttonRadius) {
        if (buttonRadius <= 0) {
            return this;
        }
        this.buttonRadius = buttonRadius;
        return this;
    }

    public ShakeScrollConfig setButtonWidth(int buttonWidth) {
        if (buttonWidth <= 0) {
            return this;
        }
        this.buttonWidth = buttonWidth;
        return this;
    }

    public ShakeScrollConfig setBackgroundHighLightColor(int backgroundHighLightColor) {
        this.backgroundHighLightColor = backgroundHighLightColor;
        return this;
    }

    public ShakeScrollConfig setButtonBottomMargin(int buttonBottomMargin) {
        // Because non-positive values are ignored, a margin that has been set cannot be set back
        // to 0 through the setter.
        if (buttonBottomMargin <= 0) {
            return this;
        }
        this.buttonBottomMargin = buttonBottomMargin;
        return this;
    }

    public ShakeScrollConfig setButtonLeftMargin(int buttonLeftMargin) {
        if (buttonLeftMargin <= 0) {
            return this;
        }
        this.buttonLeftMargin = buttonLeftMargin;
        return this;
    }

    public ShakeScrollConfig setButtonRightMargin(int buttonRightMargin) {
        if (buttonRightMargin <= 0) {
            return this;
        }
        this.buttonRightMargin = buttonRightMargin;
        return this;
    }

    public ShakeScrollConfig setDegreeA(int degreeA) {
        // Only 1 to 359 is accepted, so 0 or 360 leaves the default of 60 in place.
        if (degreeA <= 0 || degreeA >= 360) {
            return this;
        }
        this.degreeA = degreeA;
        return this;
    }

    public ShakeScrollConfig setDegreeB(int degreeB) {
        // Same 1 to 359 range as degreeA; anything else keeps the current value, which is 30 by
        // default.
        if (degreeB <= 0 || degreeB >= 360) {
            return this;
        }
        this.degreeB = degreeB;
        return this;
    }

    public ShakeScrollConfig setEnableOrientationInitDegreeProtect(
                    boolean enableOrientationInitDegreeProtect) {
        this.enableOrientationInitDegreeProtect = enableOrientationInitDegreeProtect;
        return this;
    }

    public ShakeScrollConfig setEnableOrientationMinXProtect(
                    boolean enableOrientationMinXProtect) {
        this.enableOrientationMinXProtect = enableOrientationMinXProtect;
        return this;
    }

    public ShakeScrollConfig setEnableOrientationMinYProtect(
                    boolean enableOrientationMinYProtect) {
        this.enableOrientationMinYProtect = enableOrientationMinYProtect;
        return this;
    }

    public ShakeScrollConfig setGuideIconMargin(int guideIconMargin) {
        if (guideIconMargin <= 0) {
            return this;
        }
        this.guideIconMargin = guideIconMargin;
        return this;
    }

    public ShakeScrollConfig setMainContent(String mainContent) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither replaces the default
        // text.
        if (TextUtils.isEmpty(mainContent)) {
            return this;
        }
        this.mainContent = mainContent;
        return this;
    }

    public ShakeScrollConfig setEnableAutoScroll(boolean enableAutoScroll) {
        this.enableAutoScroll = enableAutoScroll;
        return this;
    }

    public ShakeScrollConfig setScrollButtonHeight(int scrollButtonHeight) {
        // Zero or less keeps the current value, which starts at 0.
        if (scrollButtonHeight <= 0) {
            return this;
        }
        this.scrollButtonHeight = scrollButtonHeight;
        return this;
    }

    public ShakeScrollConfig setScrollIcon(Bitmap scrollIcon) {
        // A null bitmap is ignored, so an icon that has been set cannot be cleared through this
        // setter.
        if (scrollIcon == null) {
            return this;
        }
        this.scrollIcon = scrollIcon;
        return this;
    }

    public ShakeScrollConfig setScrollTotalTime(int scrollTotalTime) {
        // A non-positive duration keeps the current value, 1000 by default.
        if (scrollTotalTime <= 0) {
            return this;
        }
        this.scrollTotalTime = scrollTotalTime;
        return this;
    }

    public ShakeScrollConfig setSensorType(SensorType sensorType) {
        // No check is made, so null can be stored and is returned by getSensorType.
        this.sensorType = sensorType;
        return this;
    }

    public ShakeScrollConfig setShakeScrollGuideIconType(int shakeScrollGuideIconType) {
        // Only 0 is rejected, so negative values are stored.
        if (shakeScrollGuideIconType == 0) {
            return this;
        }
        this.shakeScrollGuideIconType = shakeScrollGuideIconType;
        return this;
    }

    public ShakeScrollConfig setSlideDrawable(Drawable slideDrawable) {
        this.slideDrawable = slideDrawable;
        return this;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public ShakeScrollConfig setSlideDrawableHeight(int slideDrawableHeight) {
        if (slideDrawableHeight <= 0) {
            return this;
        }

        this.slideDrawableHeight = slideDrawableHeight;
        return this;
    }

    public int getButtonRadius() {
        return buttonRadius;
    }

    public ShakeScrollConfig setSlideDrawableWidth(int slideDrawableWidth) {
        if (slideDrawableWidth <= 0) {
            return this;
        }

        this.slideDrawableWidth = slideDrawableWidth;
        return this;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public ShakeScrollConfig setSubContent(String subContent) {
        if (TextUtils.isEmpty(subContent)) {
            return this;
        }
        this.subContent = subContent;
        return this;
    }

    public int getBackgroundHighLightColor() {
        return backgroundHighLightColor;
    }

    public ShakeScrollConfig setShowSlideGuide(boolean showSlideGuide) {
        this.showSlideGuide = showSlideGuide;
        return this;
    }

    public int getButtonBottomMargin() {
        return buttonBottomMargin;
    }

    public ShakeScrollConfig setSlideMargin(int slideMargin) {
        if (slideMargin <= 0) {
            return this;
        }
        this.slideMargin = slideMargin;
        return this;
    }

    public int getButtonLeftMargin() {
        return buttonLeftMargin;
    }

    public int getButtonRightMargin() {
        return buttonRightMargin;
    }

    public int getDegreeA() {
        return degreeA;
    }

    public int getDegreeB() {
        return degreeB;
    }

    public int getGuideIconMargin() {
        return guideIconMargin;
    }

    public String getMainContent() {
        return mainContent;
    }

    public int getScrollButtonHeight() {
        return scrollButtonHeight;
    }

    public Bitmap getScrollIcon() {
        return scrollIcon;
    }

    public int getScrollTotalTime() {
        return scrollTotalTime;
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public int getShakeScrollGuideIconType() {
        return shakeScrollGuideIconType;
    }

    public int getShakeScrollJumpType() {
        return shakeScrollJumpType;
    }

    public Drawable getSlideDrawable() {
        return slideDrawable;
    }

    public int getSlideDrawableHeight() {
        return slideDrawableHeight;
    }

    public int getSlideDrawableWidth() {
        return slideDrawableWidth;
    }

    public String getSubContent() {
        return subContent;
    }

    public int getSlideMargin() {
        return slideMargin;
    }

    public boolean isEnableOrientationInitDegreeProtect() {
        return enableOrientationInitDegreeProtect;
    }

    public boolean isEnableOrientationMinXProtect() {
        return enableOrientationMinXProtect;
    }

    public boolean isEnableOrientationMinYProtect() {
        return enableOrientationMinYProtect;
    }

    /**
     * 设置跳转类型
     */
    public ShakeScrollConfig setShakeScrollJumpType(int type) {
        // Only 0 is rejected, so the default of 3 stays unless a non-zero type is given.
        if (type == 0) {
            return this;
        }
        shakeScrollJumpType = type;
        return this;
    }

    @Override
    public String toString() {
        // Only some fields are included; see the class description for those left out.
        return "ShakeScrollConfig{" +
                        "degreeA=" + degreeA +
                        ", degreeB=" + degreeB +
                        ", backgroundHighLightColor=" + backgroundHighLightColor +
                        ", shakeScrollJumpType=" + shakeScrollJumpType +
                        ", scrollButtonHeight=" + scrollButtonHeight +
                        ", guideIconMargin=" + guideIconMargin +
                        ", shakeScrollGuideIconType=" + shakeScrollGuideIconType +
                        ", scrollIcon=" + scrollIcon +
                        ", mainContent='" + mainContent + '\'' +
                        ", subContent='" + subContent + '\'' +
                        ", buttonLeftMargin=" + buttonLeftMargin +
                        ", buttonRightMargin=" + buttonRightMargin +
                        ", buttonBottomMargin=" + buttonBottomMargin +
                        ", scrollTotalTime=" + scrollTotalTime +
                        ", sensorType=" + sensorType +
                        ", enableOrientationInitDegreeProtect=" + enableOrientationInitDegreeProtect +
                        ", enableOrientationMinXProtect=" + enableOrientationMinXProtect +
                        ", enableOrientationMinYProtect=" + enableOrientationMinYProtect +
                        ", slideDrawableWidth=" + slideDrawableWidth +
                        ", slideDrawableHeight=" + slideDrawableHeight +
                        '}';
    }

}
