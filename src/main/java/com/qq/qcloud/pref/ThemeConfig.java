package com.qq.qcloud.pref;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * The list theme the user picked. Theme 0 is the plain theme: white background and the standard
 * divider, which the screens draw themselves when no drawable is given.
 */
public class ThemeConfig {

    private static final String KEY_THEME_ID = "qqdisk.pref.theme_id";

    private final Context context;

    public ThemeConfig(Context context) {
        this.context = context;
    }

    public int getThemeId() {
        return PreferenceUtil.getInt(KEY_THEME_ID, true, 0);
    }

    public void setThemeId(int themeId) {
        PreferenceUtil.putInt(KEY_THEME_ID, true, themeId);
    }

    /** The name of the theme picked: the plain theme, the only one the app bundles. */
    public String getThemeName() {
        return context.getString(com.qq.qcloud.R.string.pref_theme_default);
    }

    /** Null for the plain theme, the only one the app bundles. */
    public Drawable getBackgroundDrawable() {
        return null;
    }

    public Drawable getDividerDrawable() {
        return null;
    }
}
