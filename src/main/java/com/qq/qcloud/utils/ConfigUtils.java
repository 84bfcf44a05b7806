package com.qq.qcloud.utils;

/**
 * Another name for PreferenceUtil, with the flags of the note, QR code, clean-up and contacts
 * screens.
 */
public class ConfigUtils extends PreferenceUtil {

    public static boolean getBoolean(String key, boolean def) {
        return getUserFlag(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        setUserFlagValue(key, value);
    }

    /**
     * A one-time guide flag: on until it is cleared.
     */
    public static boolean getFlag(String key) {
        return getUserFlag(key, true);
    }

    public static void setFlag(String key, boolean value) {
        setUserFlagValue(key, value);
    }

    public static String getNoteDraft() {
        return getStringByKey("note_draft", "");
    }

    public static void setNoteDraft(String draft) {
        setUserString("note_draft", draft);
    }

    public static boolean shouldShowCleanupRedDot() {
        return getUserFlag("cleanup_red_dot", true);
    }

    public static void hideCleanupRedDot() {
        setUserFlagValue("cleanup_red_dot", false);
    }

    /**
     * Clean-up compares the phone with the cloud, so it waits for the first sync.
     */
    public static boolean isCleanupAllowed() {
        return isFirstSyncFinished();
    }

    public static boolean isFirstPimSync() {
        return getUserFlag("first_pim_sync", true);
    }

    public static void setFirstPimSync(boolean first) {
        setUserFlagValue("first_pim_sync", first);
    }
}
