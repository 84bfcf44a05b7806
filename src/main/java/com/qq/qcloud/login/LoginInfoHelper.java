/*
 * Keeps a history of LoginInfo records keyed by account, together with the last account and uin,
 * in the login SharedPreferences. The constructor reads lastUin and lastAccount, drops the stored
 * history unless version_code is 1, then decrypts and deserializes the historyUin string into an
 * ordered map, falling back to an empty map. putLoginInfo updates the map and last-account fields
 * in memory only; persist writes them back, serializing and encrypting the map and setting
 * version_code to 1, and saveLoginInfo does both in that order.
 */
package com.qq.qcloud.login;

import android.content.SharedPreferences;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.FeedInfoCodec;
import com.qq.qcloud.utils.CryptoUtil;
import com.qq.qcloud.utils.LogUtils;

import app.session.CipherAlgorithm;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginInfoHelper {

    /**
     * One account's credentials; instances are the values of the history map that persist
     * serializes.
     */
    public static class LoginInfo implements Serializable {

        private static final long serialVersionUID = -6321212184177951851L;
        private String mAccount = "";
        private String mPassword = "";
        private String mAccessToken;
        private String mOpenId;
        private byte[] mSkey, mSid, mStKey, mA2, mVkey, mST, mStWebKey;
        private byte[] mTicketD2, mTicketA2Key, mTicketStSig;
        private Map<String, byte[]> mPsKey;
        private long mUin;
        private boolean mEnable;
        private boolean mIsLoginByWx = false;
        private String mNickName;
        private boolean mHidden;

        public boolean isHidden() {
            return mHidden;
        }

        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        /**
         * Writes mST, the same field as setSt and getSt.
         */
        public void setSignature(byte[] signature) {
            mST = signature;
        }

        public void setSignatureKey(byte[] signatureKey) {
            mStKey = signatureKey;
        }

        /**
         * Writes mSkey, the same field as setSkey and getSkey.
         */
        public void setSessionKey(byte[] sessionKey) {
            mSkey = sessionKey;
        }

        /**
         * Writes mA2, the same field as setA2 and getA2; the String overload of setAccessToken
         * writes the separate value that getAccessToken returns.
         */
        public void setAccessToken(byte[] accessToken) {
            mA2 = accessToken;
        }

        /**
         * Writes mTicketD2, the same field as setTicketD2, read back by getKeyForType8.
         */
        public void setRefreshToken(byte[] refreshToken) {
            mTicketD2 = refreshToken;
        }

        /**
         * Writes mStWebKey, as do setStWebKey and setTicketStWeb.
         */
        public void setWebKey(byte[] webKey) {
            mStWebKey = webKey;
        }

        /**
         * Writes mTicketA2Key, the same field as setTicketA2Key, read back by getKeyForType3.
         */
        public void setCookieKey(byte[] cookieKey) {
            mTicketA2Key = cookieKey;
        }

        public byte[] getA2() {
            return mA2;
        }

        public String getAccessToken() {
            return mAccessToken;
        }

        public String getAccount() {
            return mAccount;
        }

        public boolean isEnable() {
            return mEnable;
        }

        public boolean isLoginByWx() {
            return mIsLoginByWx;
        }

        public String getOpenId() {
            return mOpenId;
        }

        /**
         * null when no map was set or the domain has no entry; lookup is by exact key, e.g.
         * "velnelia.com" with no leading dot.
         */
        public byte[] getPsKey(String domain) {
            return mPsKey == null ? null : mPsKey.get(domain);
        }

        /** The p_skey cookie value for the domain (see getPsKey). */
        public byte[] getCookie(String domain) {
            return getPsKey(domain);
        }

        public String getPassword() {
            return mPassword;
        }

        public byte[] getSkey() {
            return mSkey;
        }

        public byte[] getSt() {
            return mST;
        }

        public byte[] getStWebKey() {
            return mStWebKey;
        }

        public long getUin() {
            return mUin;
        }

        public void setA2(byte[] a2key) {
            mA2 = a2key;
        }

        public void setAccessToken(String accessToken) {
            mAccessToken = accessToken;
        }

        public void setAccount(String account) {
            mAccount = account;
        }

        public void setEnable(boolean b) {
            mEnable = b;
        }

        public void setLoginByWx(boolean b) {
            mIsLoginByWx = b;
        }

        public void setOpenId(String openId) {
            mOpenId = openId;
        }

        public void setPassword(String password) {
            mPassword = password;
        }

        public void setPsKey(Map<String, byte[]> psKeyMap) {
            mPsKey = psKeyMap;
        }

        @Override
        public String toString() {
            return "LoginInfo: uin = " + mUin + " account = " + mAccount + " st Len = "
                    + mST.length + " mStKey len = " + mStKey.length + " A2 len = " + mA2.length;
        }

        public void setSid(byte[] sid) {
            mSid = sid;
        }

        public void setSkey(byte[] skey) {
            mSkey = skey;
        }

        public void setSt(byte[] st) {
            mST = st;
        }

        public void setStKey(byte[] stKey) {
            mStKey = stKey;
        }

        public void setStWebKey(byte[] stWebKey) {
            mStWebKey = stWebKey;
        }

        public void setUin(long uin) {
            mUin = uin;
        }

        public void setTicketD2(byte[] d2) {
            mTicketD2 = d2;
        }

        public void setTicketA2Key(byte[] a2Key) {
            mTicketA2Key = a2Key;
        }

        public void setTicketStWeb(byte[] stWeb) {
            mStWebKey = stWeb;
        }

        public void setTicketStSig(byte[] stSig) {
            mTicketStSig = stSig;
        }

        /** The login key sent with key type 3. */
        public byte[] getKeyForType3() {
            // The value given to setCookieKey or setTicketA2Key.
            return mTicketA2Key;
        }

        /** The login key sent with key type 8. */
        public byte[] getKeyForType8() {
            // The value given to setRefreshToken or setTicketD2.
            return mTicketD2;
        }

        public void setVkey(byte[] vkey) {
            mVkey = vkey;
        }
    }

    public SharedPreferences mPrefs;
    public String mLastAccount;
    public long mLastUin;
    /**
     * Insertion-ordered; putLoginInfo moves an updated account to the end, so the latest login is
     * last.
     */
    public LinkedHashMap<String, LoginInfo> mHistoryMap;

    public LoginInfoHelper() {
        mPrefs = VelneliaApplication.getInstance().getLoginPref();
        mLastUin = mPrefs.getLong("lastUin", 0);
        mLastAccount = mPrefs.getString("lastAccount", "");
        int versionCode = mPrefs.getInt("version_code", 0);
        // A missing version_code reads as 0, so history from before the version marker is
        // discarded before reading.
        if (versionCode != 1) {
            mPrefs.edit().remove("historyUin").apply();
        }
        String history = mPrefs.getString("historyUin", null);
        if (history != null) {
            // A null result from decrypt skips deserializing and leaves the map to the empty
            // fallback below.
            history = CryptoUtil.decrypt(new CipherAlgorithm(), history, CryptoUtil.getKey());
            if (history != null) {
                mHistoryMap = (LinkedHashMap<String, LoginInfo>) FeedInfoCodec.deserialize(history);
            }
        }
        if (mHistoryMap == null) {
            LogUtils.logWarn("LoginInfoHelper", "mHistoryMap is null!");
            mHistoryMap = new LinkedHashMap<String, LoginInfo>();
        }
    }

    public LoginInfo getLastLoginInfo() {
        return getLoginInfo(mLastAccount);
    }

    public String getLastAccount() {
        return mLastAccount;
    }

    /** The token naming the current login: the account of the last login, "" before any. */
    public String getToken() {
        return mLastAccount;
    }

    public LoginInfo getLoginInfo(String account) {
        // null for an account that was never stored.
        return mHistoryMap.get(account);
    }

    public void saveLoginInfo(LoginInfo info) {
        putLoginInfo(info);
        persist();
    }

    /**
     * 内存中保存LoginInfo，不写SP
     */
    public void putLoginInfo(LoginInfo info) {
        if (info == null) {
            return;
        }
        mLastAccount = info.getAccount();
        mLastUin = info.getUin();
        // A plain put on an existing key keeps its old position in a LinkedHashMap, so the entry
        // is removed first to move it to the end.
        LoginInfo old = mHistoryMap.get(mLastAccount);
        if (old == null) {
            mHistoryMap.put(mLastAccount, info);
        } else {
            mHistoryMap.remove(mLastAccount);
            mHistoryMap.put(mLastAccount, info);
        }
    }

    public void persist() {
        // apply writes asynchronously; version_code 1 lets the constructor keep this history on
        // the next load.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("lastAccount", mLastAccount);
        editor.putLong("lastUin", mLastUin);
        editor.putInt("version_code", 1);

        String value = FeedInfoCodec.serialize(mHistoryMap);
        editor.putString("historyUin", CryptoUtil.encrypt(new CipherAlgorithm(), value, CryptoUtil.getKey()));
        editor.apply();
    }

}
