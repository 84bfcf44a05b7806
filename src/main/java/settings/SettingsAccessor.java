package settings;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * Thin wrapper over the stored independent-password state: error count, MD5 string and the on/off
 * flag.
 */
public class SettingsAccessor  {

    public int getInt() {
        return PreferenceUtil.getIndeptPasswdErrorNum();
    }

    public String getString() {
        return PreferenceUtil.getIndeptPasswdMd5();
    }

    public boolean getBoolean() {
        return PreferenceUtil.isIndeptPasswdOpen();
    }

    public void setInt(int value) {
        PreferenceUtil.setIndeptPasswdErrorNum(value);
    }

    public void setBoolean(boolean open) {
        PreferenceUtil.setIndeptPasswdOpen(open);
    }

    /**
     * Stores the value passed in as is; no hashing happens here.
     */
    public void setString(String md5) {
        PreferenceUtil.setIndeptPasswdMd5(md5);
    }
}
