/*
 * Gates and forwards hot-patch loading. A static patchEnabled flag, switched by disablePatch and
 * enablePatch, decides whether loadPatch proceeds. loadPatch passes the patch path to DexInjector
 * with the same auxiliary class name that init gives DexLoader. Logging goes through HotfixLog.
 */
package com.tencent.hotfix;

import android.content.Context;
import android.text.TextUtils;

import hotfix.loader.DexLoader;
import hotfix.loader.DexInjector;
import hotfix.loader.HotfixLog;

import java.io.File;

/**
 * 补丁总入口
 */
public class HotFix {
    public static boolean patchEnabled = true;
    public static void disablePatch() {
        HotFix.patchEnabled = false;
    }

    public static void enablePatch() {
        HotFix.patchEnabled = true;
    }

    public static void init(Context context) throws Exception {
        DexLoader.load(context, "dex/auxiliary.jar",
                "com.tencent.hotfix.auxiliary.AntiLazyLoad", false);
    }

    public static boolean isPatchEnable() {
        return patchEnabled;
    }

    public static boolean loadPatch(Context context, String path, String version, String desc)
            throws Exception {
        // When patching is off, or the path is null or empty, the method returns false and injects
        // nothing.
        if (!patchEnabled) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A failed injection is logged with its cause and rethrown, so callers get the exception
        // rather than false.
        try {
            DexInjector.inject(context, file.getPath(),
                    "com.tencent.hotfix.auxiliary.AntiLazyLoad", true);
        } catch (Exception e) {
            HotfixLog.errorWithCause("HotFix", "inject patch failed", e);
            throw e;
        }
        return true;
    }

    public static void setLogger(ILogger logger) {
        HotfixLog.setLogger(logger);
    }
}
