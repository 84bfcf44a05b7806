/*
 * Keeps the app-lock passcode state: a salted hash stored per account in the lock preferences, a
 * failed-attempt count and time, and two process-wide flags for whether the app went to background
 * and whether the lock screen is showing. hasStoredCode loads the stored hash into codeHash, and
 * verifyCode and getCodeVersion then read that field. hasStoredCode must therefore run, directly
 * or through shouldShowLock, before a code is checked. New codes are saved with the version-002
 * hash, while stored 000 and 001 hashes still verify.
 */
package lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.lock.LockCodeEncrypt;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockCodeManager {
    private static final String KEY_ERROR_TIME = "pref_error_time";
    private static final String KEY_ERROR_NUM = "pref_error_num1";
    private static final String KEY_CODE = "pref_second_code";

    private static final String VERSION_000 = "000";
    private static final String VERSION_001 = "001";
    private static final String VERSION_002 = "002";

    /**
     * Cached copy of the stored hash, replaced by each hasStoredCode or saveCode call; an empty
     * value means no code.
     */
    public String codeHash = "";
    // 视图是否后台的标志位
    public AtomicBoolean inBackground = new AtomicBoolean(true);
    // 锁界面是否正在显示
    public AtomicBoolean shown = new AtomicBoolean(false);

    public SharedPreferences prefs;
    public static LockCodeManager instance;
    public Context context;

    public LockCodeManager() {
        VelneliaApplication application = VelneliaApplication.getInstance();
        context = application;
        prefs = application.getLockPref();
    }

    public static LockCodeManager getInstance() {
        if (instance == null) {
            instance = new LockCodeManager();
        }
        return instance;
    }

    /**
     * Stores an empty hash, which hasStoredCode treats as no code, and zeroes both error counters.
     */
    public void reset() {
        saveCode(null);
        setErrorTime(0L);
        setErrorNum(0);
    }

    public void onEnterBackground() {// 进入后台
        inBackground.set(true);
    }

    public final String md5(String val) {
        return ItemCache.hash(val, "MD5");
    }

    /**
     * Version-001 hash: the account uin is placed between a fixed prefix and the code, the whole
     * string is hashed, and 001 is prepended so getCodeVersion can recognise it.
     */
    public final String hashV1(String val) {
        String salt = "";
        salt += VelneliaApplication.getInstance().getUin();
        String encryptContent = "nuyiew" + salt + val;

        String result = VERSION_001;
        result += ItemCache.hash(encryptContent, "MD5");
        return result;
    }

    /**
     * Version-002 hash: LockCodeEncrypt combines the uin salt with the code before the MD5, and
     * 002 is prepended to the result.
     */
    public final String hashV2(String val) {
        String salt = "";
        salt += VelneliaApplication.getInstance().getUin();
        String encryptContent = LockCodeEncrypt.encrypt(context, salt, val);

        String hash = VERSION_002;
        hash += ItemCache.hash(encryptContent, "MD5");
        return hash;
    }

    /**
     * The hash is stored per account under uin, underscore, pref_second_code. The error count and
     * time use fixed keys shared by every account.
     */
    public final String prefKey() {
        return VelneliaApplication.getInstance().getUin() + "_" + KEY_CODE;
    }

    public int getErrorNum() {
        return prefs.getInt(KEY_ERROR_NUM, 0);
    }

    public String getCodeVersion() {
        String version = VERSION_000;
        // Only a value longer than 32 characters is read as carrying a prefix. For example, a
        // value starting with 002 and longer than 32 characters yields 002, while a shorter value
        // is taken as a bare MD5 of version 000.
        if (codeHash.length() > 32) {
            version = codeHash.substring(0, 3);
        }

        return version;
    }

    public boolean isInBackground() {
        return inBackground.get();
    }

    /**
     * 读取存储于sharepreference中的lock code
     *
     * @return 是否已设置lock code
     */
    public boolean hasStoredCode() {
        // When logged out it reports no code without touching codeHash, so the field keeps its
        // last value.
        if (!VelneliaApplication.getInstance().isLoggedIn()) {
            return false;
        }
        codeHash = prefs.getString(prefKey(), "");
        if (!TextUtils.isEmpty(codeHash)) {
            return true;
        }
        //老的没有跟uin关联的版本
        codeHash = prefs.getString(KEY_CODE, "");
        // A code saved before per-account keys existed is copied to the account key and the old
        // key removed, so this migration happens only once.
        if (!TextUtils.isEmpty(codeHash)) {
            prefs.edit().putString(prefKey(), codeHash).commit();
            prefs.edit().remove(KEY_CODE).commit();
            return true;
        }
        return false;
    }

    public boolean verifyCode(String code) {
        // The input is hashed with the scheme chosen from the stored value's prefix, so a correct
        // code matches whichever version it was saved with.
        String version = getCodeVersion();

        String inputHash;
        if (VERSION_002.equals(version)) {
            inputHash = hashV2(code);
        } else if (VERSION_001.equals(version)) {
            inputHash = hashV1(code);
        } else {
            inputHash = md5(code);
        }

        return codeHash.equals(inputHash);
    }

    public boolean isLegacyCode() {
        String version = getCodeVersion();
        return version.equals(VERSION_000) || version.equals(VERSION_001);
    }

    public boolean shouldShowLock() {
        LogUtils.logDebug("LockCodeManager", "judge background :" + inBackground.get());
        LogUtils.logDebug("LockCodeManager", "judge shown :" + shown.get());
        // Calls hasStoredCode first, which also refreshes codeHash for a later verifyCode.
        return hasStoredCode() && inBackground.get();
    }

    /**
     * A null code writes an empty string under the account key rather than removing the key.
     */
    public void saveCode(String code) {
        if (code == null) {
            codeHash = "";
        } else {
            codeHash = hashV2(code);
        }
        prefs.edit().putString(prefKey(), codeHash).commit();
    }

    public void setErrorNum(int num) {
        prefs.edit().putInt(KEY_ERROR_NUM, num).commit();
    }

    public void setErrorTime(long time) {
        prefs.edit().putLong(KEY_ERROR_TIME, time).commit();
    }

    public void setInBackground(boolean b) {
        inBackground.set(b);
    }

    /**
     * 如果正在显示，清除shown标志并返回true
     */
    public boolean takeShown() {
        return shown.compareAndSet(true, false);
    }

    /**
     * 如果已经有了，返回false
     */
    public boolean markShown() {
        return shown.compareAndSet(false, true);
    }
}
