package com.qq.qcloud.utils.international;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.qq.qcloud.utils.PreferenceUtil;

import java.util.Locale;

/**
 * The app's language: the one chosen in the settings (PreferenceUtil's language locale, a
 * VelneliaLocale code), or the system's when none was chosen.
 */
public class LocaleUtils {

    /**
     * The language piece that the web views add to their user agent.
     */
    public enum LanguageKey {
        CHINESE("zh_CN"),
        ENGLISH("en_US");

        private final String value;

        LanguageKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return " Lang/" + value;
        }

        public String languageTag() {
            return getValue();
        }
    }

    /**
     * The locale to show the app in; the system one when the settings chose none.
     */
    public static Locale getAppLocale(Context context) {
        int chosen = PreferenceUtil.getLanguageLocale(context);
        if (chosen == VelneliaLocale.CHINESE.locale) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (chosen == VelneliaLocale.ENGLISH.locale) {
            return Locale.US;
        }
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static boolean isChineseLocale(Context context) {
        return "zh".equals(getAppLocale(context).getLanguage());
    }

    public static boolean isChinese(Context context) {
        return isChineseLocale(context);
    }

    public static boolean isChineseVersion(Context context) {
        return isChineseLocale(context);
    }

    public static boolean d(Context context) {
        return isChineseLocale(context);
    }

    /**
     * Place names are shown in their local form only when the app is in Chinese.
     */
    public static boolean useLocalizedNames(Context context) {
        return isChineseLocale(context);
    }

    public static void setChineseLocale(Context context, boolean chinese) {
        PreferenceUtil.setLanguageLocale(context, chinese ? VelneliaLocale.CHINESE.locale : VelneliaLocale.ENGLISH.locale);
        updateLocale(context.getApplicationContext());
        updateLocale(context);
    }

    /**
     * A context of the given one showing the app's language.
     */
    public static Context attachLocale(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getAppLocale(base));
        return base.createConfigurationContext(config);
    }

    public static Context applyLocale(Context context) {
        updateLocale(context);
        return attachLocale(context);
    }

    /**
     * Switches the context's own resources to the app's language.
     */
    @SuppressWarnings("deprecation")
    public static void updateLocale(Context context) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        Locale locale = getAppLocale(context);
        config.setLocale(locale);
        Locale.setDefault(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
