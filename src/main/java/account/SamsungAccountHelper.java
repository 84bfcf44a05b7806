package account;

import android.content.Context;
import android.content.SharedPreferences;

import tb.SamsungAccountInfo;

/**
 * Keeps the state of the account bound through the Samsung entry in its own preferences: whether
 * the last login came bound, the bound account's info, and whether its splash was shown.
 */
public class SamsungAccountHelper {
    public static final String PREF = "samsung_account";
    public static final String KEY_BOUND = "bound";
    public static final String KEY_SPLASH_SHOWN = "splash_shown";
    public static final String KEY_UID = "uid";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar_url";
    public static final String KEY_QQ = "qq_binding";

    protected SamsungAccountHelper() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void saveBindState(Context context, boolean bound) {
        prefs(context).edit().putBoolean(KEY_BOUND, bound).apply();
    }

    /**
     * The info of the last bound account, or null when nothing is bound or no account was kept.
     */
    public static SamsungAccountInfo getLastBindInfo(Context context) {
        SharedPreferences p = prefs(context);
        String uid = p.getString(KEY_UID, null);
        if (!p.getBoolean(KEY_BOUND, false) || uid == null) {
            return null;
        }
        return new SamsungAccountInfo(uid, p.getString(KEY_NICKNAME, ""),
                p.getString(KEY_AVATAR, ""), p.getBoolean(KEY_QQ, false));
    }

    public static boolean isSplashShown(Context context) {
        return prefs(context).getBoolean(KEY_SPLASH_SHOWN, false);
    }

    /**
     * Forgets the binding and the kept account.
     */
    public static void unbind(Context context) {
        prefs(context).edit().clear().apply();
    }
}
