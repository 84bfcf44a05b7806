package settings;

import com.qq.qcloud.utils.PreferenceUtil;

/**
 * Thin wrapper over the stored independent-password state: error count, MD5 string and the on/off
 * flag, plus whether the password was verified in this run.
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

    public boolean isIndependentPwdOpen() {
        return PreferenceUtil.isIndeptPasswdOpen();
    }

    public void setIndependentPwdOpen(boolean open) {
        PreferenceUtil.setIndeptPasswdOpen(open);
    }

    /**
     * Whether the independent password was entered and accepted in this run of the app; it is
     * kept in memory only, so every start asks again.
     */
    private volatile boolean passwordVerified;

    public boolean isPasswordVerified() {
        return passwordVerified;
    }

    public void setPasswordVerified(boolean verified) {
        passwordVerified = verified;
    }

    /**
     * Stores the value passed in as is; no hashing happens here.
     */
    public void setString(String md5) {
        PreferenceUtil.setIndeptPasswdMd5(md5);
    }
}
