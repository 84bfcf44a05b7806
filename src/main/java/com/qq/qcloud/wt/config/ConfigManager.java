package com.qq.qcloud.wt.config;

import android.os.Build;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;

/**
 * The name this device shows to others, per account; until the user names it, it is the device
 * model.
 */
public final class ConfigManager {

    private static final String KEY_DEVICE_NAME = "qqdisk.pref.wt.device_name";

    private static final String KEY_ENABLED = "qqdisk.pref.wt.enabled";
    private static final String KEY_MUTED = "qqdisk.pref.wt.muted";
    private static final String KEY_GUIDE_SHOWN = "qqdisk.pref.wt.guide_shown";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean soundLoaded;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceName() {
        return PreferenceUtil.getString(KEY_DEVICE_NAME, Build.MODEL);
    }

    public void setDeviceName(String name) {
        PreferenceUtil.putString(KEY_DEVICE_NAME, name);
    }

    /** Whether the user has named this device. */
    public boolean isNickNameSet() {
        return PreferenceUtil.getString(KEY_DEVICE_NAME, null) != null;
    }

    /** Whether device discovery is on; it is until the user turns it off. */
    public boolean isEnabled() {
        return PreferenceUtil.getUserFlag(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        PreferenceUtil.setUserFlag(KEY_ENABLED, enabled);
    }

    /** Whether the first-use guide of Wi-Fi transfer has been passed. */
    public boolean isGuideShown() {
        return PreferenceUtil.getUserFlag(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown(boolean shown) {
        PreferenceUtil.setUserFlag(KEY_GUIDE_SHOWN, shown);
    }

    public boolean isMuted() {
        return PreferenceUtil.getUserFlag(KEY_MUTED, false);
    }

    public void setMuted(boolean muted) {
        PreferenceUtil.setUserFlag(KEY_MUTED, muted);
    }

    public boolean isDiscoveryEnabled() {
        return isEnabled();
    }

    public void setDiscoveryEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** The signed-in account's uin. */
    public String getUin() {
        return AppContext.getInstance().getUinString();
    }

    /** The signed-in account's nickname. */
    public String getUserName() {
        return VelneliaApplication.getInstance().getNickName();
    }

    /** Whether the transfer's sounds are loaded in this run of the app. */
    public boolean isSoundLoaded() {
        return soundLoaded;
    }

    public void setSoundLoaded(boolean loaded) {
        soundLoaded = loaded;
    }
}
