/*
 * Gives Java access to configuration storage and core-config encryption that live in a native
 * library. The constructor tries to load that library, and every other member is a native method.
 * Those methods only work once a load has succeeded, because JNI cannot bind them before that.
 */
package com.tencent.msf.boot.config;

import android.content.Context;

import com.tencent.qphone.base.kernel.NativeLoader;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

public class NativeConfigStore {
    private static final String libName = "msfboot";

    private static String tag = "NativeConfigStore";

    Context context;

    public NativeConfigStore(Context c) {
        this.context = c;
        // If the plain name does not load, a package-derived name is tried: package
        // "com.example.app" gives "com_example_app_msfboot". The result of this second load is not
        // checked.
        try {
            // 加载失败时改用带包名前缀的库名
            if (!NativeLoader.load("msfboot", BaseApplication.getContext())) {
            	NativeLoader.load(BaseApplication.getContext().getPackageName().replace(".", "_") + "_msfboot", BaseApplication.getContext());
            }
        } catch (Exception e) {
            // Load exceptions are only logged, so construction still succeeds even if no library
            // was loaded, and later native calls then fail with a link error.
            QLog.e(tag, e.toString(), e);
        }
    }

    public native String getConfig(String key);

    public native void setConfig(String key, String value);

    public native String[] getConfigList(String key);

    public native void loadConfig(final Context context, boolean isEncrypt);

    public native byte[] encrpytCoreConfig(byte[] data);

    public native byte[] decrpytCoreConfig(byte[] data);

    public native String readCoreConfig();

    public native void saveCoreConfig(byte[] locationJson);

    public native void removeConfig(String key);

    public native void saveEncryptedCoreConfig(byte[] locationJson);
    
    public native void setSaveRootPath(String path);
}
