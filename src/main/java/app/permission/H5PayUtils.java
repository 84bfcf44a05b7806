package app.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;

/**
 * The per-module permission switches of the detailed permission management: each business module
 * (upload, auto backup, voice note...) can use a system permission (storage, camera, microphone)
 * only while its switch is on. A permission denied by the system switches it off for every module
 * until a module's switch is turned on again. Everything is kept in one preferences file.
 */
public final class H5PayUtils {

    private static final String PREFS_NAME = "module_permission_switch";
    private static final String KEY_PERMISSION = "permission_";
    private static final String KEY_MODULE_ANSWER = "answer_";

    private H5PayUtils() {
    }

    private static SharedPreferences prefs() {
        return VelneliaApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String switchKey(String module, String permission) {
        return module + "|" + permission;
    }

    /**
     * On unless the module's switch or the permission itself has been turned off.
     */
    public static boolean getPermissionSwitch(String module, String permission) {
        SharedPreferences sp = prefs();
        return sp.getBoolean(switchKey(module, permission), true)
                && sp.getBoolean(KEY_PERMISSION + permission, true);
    }

    /**
     * Turning a module's switch on also lifts a system denial of the permission.
     */
    public static void setPermissionSwitch(String module, String permission, boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(switchKey(module, permission), enabled);
        if (enabled) {
            editor.putBoolean(KEY_PERMISSION + permission, true);
        }
        editor.apply();
    }

    public static boolean isPermissionEnabled(String module, String permission) {
        return getPermissionSwitch(module, permission);
    }

    /**
     * Switches a permission for all modules at once.
     */
    public static void setPermissionEnabled(String permission, boolean enabled) {
        prefs().edit().putBoolean(KEY_PERMISSION + permission, enabled).apply();
    }

    /**
     * The user's answer to a module's permission dialog.
     */
    public static void savePermissionChoice(String module, String permission, boolean granted) {
        setPermissionSwitch(module, permission, granted);
    }

    /**
     * Records that the module's permission dialog was confirmed.
     */
    public static void markConfirmed(String module) {
        prefs().edit().putBoolean(KEY_MODULE_ANSWER + module, true).apply();
    }

    /**
     * Records that the module's permission dialog was cancelled.
     */
    public static void markCanceled(String module) {
        prefs().edit().putBoolean(KEY_MODULE_ANSWER + module, false).apply();
    }
}
