/*
 * Converts between native-side byte payloads and the Java account, ticket and IPC layers.
 * onNativeCallback decodes a JCE-encoded WnsUserDataStore map, moves the reserved status and
 * paging keys into typed Bundle entries, copies the remaining entries as raw byte arrays and hands
 * the Bundle to the IPC callback held by the instance. The static methods answer lookups by key,
 * and read, merge, write and delete the stored login-info map for a uin and login type.
 * saveLoginInfo and getLoginInfo share one convention: the entries logged as a2, a2key, st, stkey,
 * b2 and b2key are removed before the map is persisted and are filled back in from B2TicketStore
 * and SessionStore when it is read. The key-exchange methods pass straight through to
 * OpenSSLNative.
 */
package com.tencent.wns.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;
import com.tencent.wns.account.AccountManager;
import com.tencent.wns.account.B2TicketStore;
import com.tencent.wns.session.SessionStore;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.WNSCLOUD_PROTOCAL.WnsUserDataStore;
import com.tencent.wns.jce.JceCodec;
import com.tencent.wns.ipc.WnsIpcCallback;
import com.tencent.wns.openssl.OpenSSLNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * native层回调处理
 */
public class WnsNativeCallback {
    public static final String TAG = "WnsNativeCallback";

    /**
     * Receiver for decoded results; it is set once in the constructor and may be null, in which
     * case onNativeCallback does nothing at all.
     */
    private WnsIpcCallback mCallback;

    public WnsNativeCallback(WnsIpcCallback callback) {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        mCallback = callback;
    }

    /**
     * A null payload, a payload that does not decode, or one with an empty map still reaches the
     * callback, but as an empty Bundle. Each reserved key is removed from the map as it is read,
     * so the final loop copies only caller-specific entries and never duplicates a status value as
     * a raw byte array.
     */
    public void onNativeCallback(byte[] data) {
        if (mCallback != null) {
            Bundle rspData = new Bundle();
            if (data != null) {
                WnsUserDataStore rspDataStore = JceCodec.decode(WnsUserDataStore.class, data);
                if (rspDataStore != null && rspDataStore.data != null && !rspDataStore.data.isEmpty()) {
                    // 获取get/set统一的错误码
                    byte[] cloudWnsCodeBytes = rspDataStore.data.remove("cloudWnsCode");
                    if (cloudWnsCodeBytes != null) {
                        // The code arrives as text bytes. For example, the bytes of "-5" become
                        // the int -5, and 0 is passed for use when the text does not convert.
                        int cloudWnsCode = WnsNativeHelper.parseInt(WnsNativeHelper.bytesToString(cloudWnsCodeBytes), 0);
                        rspData.putInt("cloudWnsCode", cloudWnsCode);
                        WnsLog.verbose(TAG, "rsp data key=cloudWnsCode,value=" + cloudWnsCode);
                    }

                    byte[] cloudWnsSubCodeBytes = rspDataStore.data.remove("cloudWnsSubCode");
                    if (cloudWnsSubCodeBytes != null) {
                        int cloudWnsSubCode = WnsNativeHelper.parseInt(WnsNativeHelper.bytesToString(cloudWnsSubCodeBytes), 0);
                        rspData.putInt("cloudWnsSubCode", cloudWnsSubCode);
                        // The sub-code is published under two Bundle keys. For example, a sub-code
                        // of 1002 sets both cloudWnsSubCode and wnscode to 1002.
                        rspData.putInt("wnscode", cloudWnsSubCode);
                        WnsLog.verbose(TAG, "rsp data key=cloudWnsSubCode,value=" + cloudWnsSubCode);
                    }
                    byte[] bizCodeBytes = rspDataStore.data.remove("bizCode");
                    if (bizCodeBytes != null) {
                        int bizCode = WnsNativeHelper.parseInt(WnsNativeHelper.bytesToString(bizCodeBytes), 0);
                        rspData.putInt("bizCode", bizCode);
                        WnsLog.verbose(TAG, "rsp data key=bizCode,value=" + bizCode);
                    }

                    // cloudWnsDesc becomes errMsg only when the current wid is positive. Otherwise
                    // the errMsg entry below is used, or an empty string, so errMsg is always
                    // present in a decoded, non-empty response.
                    if (WnsNative.getInstance()
                            .getCurrentWid() > 0) {
                        byte[] cloudWnsDescBytes = rspDataStore.data.remove("cloudWnsDesc");
                        if (cloudWnsDescBytes != null) {
                            String cloudWnsDesc = WnsNativeHelper.bytesToString(cloudWnsDescBytes);
                            rspData.putString("errMsg", cloudWnsDesc);
                            WnsLog.verbose(TAG, "rsp data key=cloudWnsDesc,value=" + cloudWnsDesc);
                        }
                    }
                    // 没有cloudWnsDesc时使用errMsg
                    if (!rspData.containsKey("errMsg")) {
                        byte[] cloudErrMsgBytes = rspDataStore.data.remove("errMsg");
                        if (cloudErrMsgBytes != null) {
                            String cloudWnsErrMsg = WnsNativeHelper.bytesToString(cloudErrMsgBytes);
                            rspData.putString("errMsg", cloudWnsErrMsg);
                            WnsLog.verbose(TAG, "rsp data key=errMsg,value=" + cloudWnsErrMsg);
                        } else {
                            rspData.putString("errMsg", "");
                        }
                    }
                    // Both message keys are dropped here whichever one was used, so neither leaks
                    // into the generic byte-array copy below. This includes cloudWnsDesc when the
                    // wid check skipped it.
                    rspDataStore.data.remove("cloudWnsDesc");
                    rspDataStore.data.remove("errMsg");

                    byte[] isTlvModeBytes = rspDataStore.data.remove("isTlvMode");
                    if (isTlvModeBytes != null) {
                        int isTlvMode = WnsNativeHelper.parseInt(WnsNativeHelper.bytesToString(isTlvModeBytes), 0);
                        rspData.putBoolean("tlv", isTlvMode == 1);
                        WnsLog.verbose(TAG, "rsp data key=isTlvMode,value=" + isTlvMode);
                    }

                    byte[] isTailBytes = rspDataStore.data.remove("isTail");
                    if (isTailBytes != null) {
                        int isTail = WnsNativeHelper.parseInt(WnsNativeHelper.bytesToString(isTailBytes), 0);
                        // isTail is inverted into hasNext: a value of 1 gives hasNext=false, and
                        // any other number, including the fallback 0, gives hasNext=true.
                        rspData.putBoolean("hasNext", !(isTail == 1));
                        WnsLog.verbose(TAG, "rsp data key=isTail,value=" + isTail);
                    }

                    // Every entry still left in the map is passed through unchanged as a byte
                    // array under its own key. Null keys are skipped because the Bundle cannot
                    // index them usefully.
                    for (Map.Entry<String, byte[]> dataItem : rspDataStore.data.entrySet()) {
                        String keyString = dataItem.getKey();
                        if (keyString != null) {
                            rspData.putByteArray(keyString, dataItem.getValue());
                        }
                    }
                }
            }

            try {
                mCallback.onRemoteCallback(rspData);
            } catch (RemoteException e) {
                WnsLog.error(TAG, "mCallback.onRemoteCallback exception=" + e);
            }
        }
    }

    /**
     * Returns the requested device or runtime value as a string. An unrecognised key is logged and
     * yields "".
     */
    public static String getSingleFeatureByKey(String key) {
        String value = "";
        if ("apn".equals(key)) {
            value = String.valueOf(WnsNativeHelper.getApn());
        } else if ("networkstatus".equals(key)) {
            value = String.valueOf(WnsNativeHelper.getNetworkStatus());
        } else if ("wifibssid".equals(key)) {
            value = WnsNativeHelper.getWifiBssid();
        } else if ("cachepath".equals(key)) {
            value = WnsNativeHelper.getCachePath();
        } else if ("runmode".equals(key)) {
            // The runtime state is chosen in priority order: foreground wins, then power saving,
            // then background. For example, a foreground app that is also power saving reports
            // Foreground.
            value = WnsNativeHelper.getRunMode(WnsGlobal.isForeground() ? WnsGlobal.RuntimeState.Foreground
                    : WnsGlobal.isPowerSaving() ? WnsGlobal.RuntimeState.PowerSaving : WnsGlobal.RuntimeState.Background);
        } else {
            WnsLog.error(TAG, "not support feature:" + key + ",please modify your codes.");
        }
        return value;
    }

    /**
     * Merges the incoming map into the stored login info for this uin and login type. It returns 0
     * on success and -1 when uin is empty or the write fails. A null data argument returns 0
     * without writing anything.
     */
    public static int saveLoginInfo(String uin, int logintype, byte[] data) {
        int iRet = 0;
        WnsLog.verbose(TAG, "saveLoginInfo start,uin=" + uin + ",logintype=" + logintype + ",datalen is "
                + (data == null ? 0 : data.length));
        if (TextUtils.isEmpty(uin)) {
            WnsLog.error(TAG, "updateWnsLoginInfo fail.uin is empty.");
            iRet = -1;
        } else if (data != null) {
            // The current map is read through getLoginInfo, so it already has b2/b2key filled in
            // from the ticket store. For login type 1 it also carries the online-state entry,
            // which is then persisted with the merge.
            byte[] jceData = getLoginInfo(uin, logintype, null);
            WnsLog.verbose(TAG, "getLoginInfo jce data len=" + (jceData == null ? 0 : jceData.length));
            WnsUserDataStore dataStore = jceData == null ? null : JceCodec
                    .decode(WnsUserDataStore.class, jceData);
            if (dataStore == null) {
                dataStore = new WnsUserDataStore();
            }
            if (dataStore.data == null) {
                dataStore.data = new HashMap<String, byte[]>();
            }
            // add data
            WnsUserDataStore userDataStore = JceCodec.decode(WnsUserDataStore.class, data);
            if (userDataStore.data != null) {
                Set<String> keySet = userDataStore.data.keySet();
                for (String key : keySet) {
                    WnsLog.verbose(TAG, "login data new key:" + key);
                    byte[] value = userDataStore.data.get(key);
                    // A key sent with a null value deletes that key; any other value overwrites
                    // it. For example, incoming {k1:null, k2:v} removes k1 and sets k2 to v.
                    if (value == null) {
                        // 删除这个key
                        if (dataStore.data.containsKey(key)) {
                            dataStore.data.remove(key);
                        }
                    } else {
                        dataStore.data.put(key, value);
                    }
                }

                // 不保存a2, a2key, st, stkey；b2, b2key 单独保存到b2ticket
                if (dataStore.data != null) {
                    String keyString = WnsNativeHelper.userStoreKey(22);
                    if (dataStore.data.containsKey(keyString)) {
                        dataStore.data.remove(keyString);
                        WnsLog.verbose(TAG, "remove key:a2");
                    }
                    keyString = WnsNativeHelper.userStoreKey(28);
                    if (dataStore.data.containsKey(keyString)) {
                        dataStore.data.remove(keyString);
                        WnsLog.verbose(TAG, "remove key:a2key");
                    }

                    keyString = WnsNativeHelper.userStoreKey(23);
                    if (dataStore.data.containsKey(keyString)) {
                        dataStore.data.remove(keyString);
                        WnsLog.verbose(TAG, "remove key:st");
                    }

                    keyString = WnsNativeHelper.userStoreKey(27);
                    if (dataStore.data.containsKey(keyString)) {
                        dataStore.data.remove(keyString);
                        WnsLog.verbose(TAG, "remove key:stkey");
                    }

                    byte[] b2 = null;
                    byte[] b2Key = null;
                    keyString = WnsNativeHelper.userStoreKey(29);
                    if (dataStore.data.containsKey(keyString)) {
                        b2 = dataStore.data.remove(keyString);
                        WnsLog.verbose(TAG, "remove key:b2");
                    }
                    keyString = WnsNativeHelper.userStoreKey(30);
                    if (dataStore.data.containsKey(keyString)) {
                        b2Key = dataStore.data.remove(keyString);
                        WnsLog.verbose(TAG, "remove key:b2key");
                    }

                    // b2 is saved only when both b2 and b2key were present. If only one was
                    // present, it is discarded with the other stripped keys. A uin that does not
                    // parse as a long skips the save but still lets the map be written.
                    if (b2 != null && b2Key != null) {
                        try {
                            long uin_l = Long.parseLong(uin);
                            B2TicketStore.saveB2Ticket(uin_l, new B2Ticket(uin_l, b2, b2Key),
                                    WnsNativeHelper.toLoginType(logintype));
                            WnsLog.verbose(TAG, "save b2 and b2key to db and cache");
                        } catch (NumberFormatException e) {
                            WnsLog.error(TAG, "uin is not long:" + uin + ",saveB2TicketAndAccount fail.");
                        }
                    }
                }

                byte[] newData = dataStore.toByteArray();
                WnsLog.debug(TAG, "save new data len=" + newData.length);
                boolean bRet = WnsNativeHelper.updateWnsLoginInfo(uin, logintype, newData);

                if (!bRet) {
                    WnsLog.error(TAG, "updateWnsLoginInfo fail.return false.");
                    iRet = -1;
                }
            }
        }
        return iRet;
    }

    /**
     * Returns -1 only for an empty uin. Otherwise it attempts all four deletions in order, ignores
     * their individual results (they are only logged) and returns 0.
     */
    public static int delLoginInfo(String uin, int logintype) {
        WnsLog.debug(TAG, "delLoginInfo start.uin=" + uin + ",logintype=" + logintype);
        int iRet = -1;
        if (TextUtils.isEmpty(uin)) {
            WnsLog.debug(TAG, "uin is empty,not delete login info");
            iRet = -1;
        } else {
            iRet = 0;
            boolean ret = WnsNativeHelper.deleteWnsLoginInfo(uin, logintype);
            WnsLog.verbose(TAG, "[1/4]deleteWnsLoginInfo uin=" + uin + ",logintype=" + logintype + ",ret=" + ret);

            ret = AccountManager.getInstance().deleteB2Ticket(uin, WnsNativeHelper.toLoginType(logintype));
            WnsLog.verbose(TAG, "[2/4]deleteB2Ticket uin=" + uin + ",logintype=" + logintype + ",ret=" + ret);

            ret = AccountManager.getInstance().deleteA2Ticket(uin);
            WnsLog.verbose(TAG, "[3/4]deleteA2Ticket uin=" + uin + ",logintype=" + logintype + ",ret=" + ret);

            ret = AccountManager.getInstance().deleteUserInfo(uin);
            WnsLog.verbose(TAG, "[4/4]deleteUserInfo uin=" + uin + ",logintype=" + logintype + ",ret=" + ret);
        }
        return iRet;
    }

    /**
     * Builds the serialized login-info map for a uin and login type. The data argument is read
     * only for its key set, which tells the method which ticket entries the caller wants injected.
     * An empty uin falls back to the current account, whose login type then replaces the logintype
     * argument. The method returns null only when no uin can be resolved.
     */
    public static byte[] getLoginInfo(String uin, int logintype, byte[] data) {
        WnsLog.verbose(TAG, "getLoginInfo start.uin=" + uin + ",logintype=" + logintype);
        if (TextUtils.isEmpty(uin)) {
            AccountInfo currentAccount = AccountManager.getCurrentAccount();
            if (currentAccount == null) {
                WnsLog.verbose(TAG, "getLoginInfo uin is emtpy,no current account.");
                return null;
            } else {
                logintype = WnsNativeHelper.toNativeLoginType(currentAccount.getLoginType());
                uin = currentAccount.getUin() + "";
                WnsLog.verbose(TAG, "getLoginInfo uin is emtpy,get current account,uin=" + uin + ",login type="
                        + logintype);
            }
        }

        byte[] result = null;
        if (TextUtils.isEmpty(uin)) {
            WnsLog.debug(TAG, "getLoginInfo fail.uin is empty.");
        } else {

            Set<String> keysSet = null;
            if (data != null) {
                WnsUserDataStore tempUserDataStore = JceCodec
                        .decode(WnsUserDataStore.class, data);
                keysSet = tempUserDataStore != null && tempUserDataStore.data != null ? tempUserDataStore.data
                        .keySet() : null;
            }

            byte[] oldData = WnsNativeHelper.getWnsLoginInfo(uin, logintype);
            WnsUserDataStore dataStore = oldData == null ? null : JceCodec
                    .decode(WnsUserDataStore.class, oldData);
            if (dataStore == null) {
                dataStore = new WnsUserDataStore();
            }
            if (dataStore.data == null) {
                dataStore.data = new HashMap<String, byte[]>();
            }

            // 从内置存储取出b2 b2key
            WnsLog.verbose(TAG, "to get b2 b2key");
            // b2 and b2key are injected unconditionally whenever a ticket exists, unlike the
            // entries below, which depend on the requested keys.
            B2Ticket b2Ticket = B2TicketStore.getB2Ticket(uin, WnsNativeHelper.toLoginType(logintype));
            if (b2Ticket != null) {
                byte[] b2 = b2Ticket.getB2();
                if (b2 != null) {
                    WnsLog.verbose(TAG, "return b2 len=" + b2.length);
                    dataStore.data.put(WnsNativeHelper.userStoreKey(29), b2);
                }

                byte[] b2Key = b2Ticket.getB2Key();
                if (b2Key != null) {
                    WnsLog.verbose(TAG, "return b2key len=" + b2Key.length);
                    dataStore.data.put(WnsNativeHelper.userStoreKey(30), b2Key);
                }
            }

            // For login type 1, asking for any one of the four A2-ticket keys injects all four
            // that the ticket has, overwriting any stored values.
            if (logintype == 1) {
                if (keysSet != null
                        && (keysSet.contains(WnsNativeHelper.userStoreKey(22))
                                || keysSet.contains(WnsNativeHelper.userStoreKey(28))
                                || keysSet.contains(WnsNativeHelper.userStoreKey(23)) || keysSet
                                    .contains(WnsNativeHelper.userStoreKey(27)))) {
                    A2Ticket a2Ticket = B2TicketStore.getA2Ticket(uin);
                    if (a2Ticket != null) {
                        byte[] a2 = a2Ticket.getA2();
                        if (a2 != null) {
                            dataStore.data.put(WnsNativeHelper.userStoreKey(22), a2);
                        }

                        byte[] a2Key = a2Ticket.getA2Key();
                        if (a2Key != null) {
                            dataStore.data.put(WnsNativeHelper.userStoreKey(28), a2Key);
                        }

                        byte[] st = a2Ticket.getSt();
                        if (st != null) {
                            dataStore.data.put(WnsNativeHelper.userStoreKey(23), st);
                        }

                        byte[] stKey = a2Ticket.getStKey();
                        if (stKey != null) {
                            dataStore.data.put(WnsNativeHelper.userStoreKey(27), stKey);
                        }
                    }
                }
            } else if (logintype == 2
                    || logintype == 3) {
                if (keysSet != null
                        && (keysSet.contains(WnsNativeHelper.userStoreKey(14)) || keysSet
                                .contains(WnsNativeHelper.userStoreKey(15)))) {
                    // For types 2 and 3, the session id and the A2 value are only added when the
                    // stored map lacks keys 14 and 15. Existing stored values take precedence
                    // here.
                    String sessionId = SessionStore.getInstance().getSessionId(uin);
                    if (!TextUtils.isEmpty(sessionId)) {
                        if (!dataStore.data.containsKey(WnsNativeHelper
                                .userStoreKey(14))) {
                            dataStore.data.put(WnsNativeHelper.userStoreKey(14),
                                    sessionId.getBytes());
                        }
                    }

                    A2Ticket a2Ticket = B2TicketStore.getA2Ticket(uin);
                    if (a2Ticket != null
                            && !dataStore.data.containsKey(WnsNativeHelper
                                    .userStoreKey(15))) {
                        byte[] a2 = a2Ticket.getA2();
                        if (a2 != null) {
                            dataStore.data.put(WnsNativeHelper.userStoreKey(15), a2);
                        }
                    }
                }
            }
            // For login type 1, key 1 records "1" when WnsBinder has a biz servant for this uin
            // and "0" when it does not. A uin that does not parse to a positive long leaves key 1
            // untouched.
            if (logintype == 1) {
                // 在线登录状态
                String value = "";
                long lUin = 0;
                try {
                    lUin = Long.parseLong(uin);
                } catch (NumberFormatException e) {

                }
                if (lUin > 0) {
                    if (WnsBinder.getInstance().bizServantFor(
                            WnsNativeHelper.toLoginType(logintype), lUin) != null) {
                        value = "1";
                        WnsLog.info(TAG, "uin=" + uin + " biz exist,set login state online");
                    } else {
                        value = "0";
                        WnsLog.info(TAG, "uin=" + uin + " biz not exist,set login state offline");

                    }
                    dataStore.data.put(WnsNativeHelper.userStoreKey(1),
                            value.getBytes());
                }
            }

            result = dataStore.toByteArray();
        }
        return result;
    }

    /**
     * Returns one outer map keyed by uin, where each value is that uin's serialized login info
     * from getLoginInfo. iRet counts the non-empty uins added, so null is returned when the list
     * is null or empty or every uin in it is empty.
     */
    public static byte[] getWnsLoginInfoByType(int logintype) {
        WnsLog.verbose(TAG, "getWnsLoginInfoByType cpp logintype=" + logintype);
        int iRet = -1;
        List<String> uinList = AccountManager.getInstance()
                .getUinListByLoginType(logintype);
        if (uinList != null && uinList.size() > 0) {
            WnsUserDataStore dataStore = new WnsUserDataStore();
            dataStore.data = new HashMap<String, byte[]>();
            iRet = 0;
            for (String user : uinList) {
                if (!TextUtils.isEmpty(user)) {
                    byte[] data = getLoginInfo(user, logintype, null);
                    dataStore.data.put(user, data);
                    iRet++;
                }
            }
            if (iRet != 0) {
                return dataStore.toByteArray();
            }
        }
        return null;
    }

    private static void saveB2TicketAndAccount(int native_logintype, String uin, long appid, byte[] woid,
                                               byte[] b2) {
        B2TicketStore.saveB2TicketAndAccount(native_logintype, uin, appid, woid, b2);
    }

    /**
     * 保存b2 ticket和账号
     */
    public static void saveB2TicketAndAccount(String uin, long appid, byte[] woid, byte[] b2) {
        // The public overload fixes the login type to native type 5, converted through
        // toLoginType, before delegating.
        saveB2TicketAndAccount(WnsNativeHelper.toLoginType(5), uin, appid, woid,
                b2);
    }

    /**
     * Returns null when there is no current ticket holder. Otherwise key 3 holds the holder's uin
     * as text, and, when the holder has a ticket, key 2 holds the ticket's uin formatted by
     * uinToString, alongside b2 and b2key.
     */
    public static byte[] getCurrentLocalB2Ticket() {
        byte[] data = null;
        B2TicketStore.B2TicketHolder holder = B2TicketStore.getCurrentTicketHolder();
        if (holder != null) {
            WnsUserDataStore dataStore = new WnsUserDataStore();
            dataStore.data = new HashMap<String, byte[]>();
            dataStore.data.put(WnsNativeHelper.userStoreKey(3),
                    holder.getUin().getBytes());

            B2Ticket b2 = holder.getTicket();
            if (b2 != null) {
                dataStore.data.put(WnsNativeHelper.userStoreKey(2),
                        WnsNativeHelper.uinToString(b2.getUin()).getBytes());
                dataStore.data.put(WnsNativeHelper.userStoreKey(29), b2.getB2());
                dataStore.data.put(WnsNativeHelper.userStoreKey(30), b2.getB2Key());
            }

            data = dataStore.toByteArray();
        }

        return data;
    }

    /**
     * Thin pass-through for native code: it logs, then returns whatever OpenSSLNative produces.
     */
    public static byte[] generatePubKeyPro() {
        WnsLog.debug(TAG, "native security callback, generatePubKeyPro");
        return OpenSSLNative.generatePubKeyPro();
    }

    /**
     * Only the server key length is logged, with 0 for null, and the key is forwarded unchanged to
     * OpenSSLNative.
     */
    public static byte[] generateShareKeyPro(byte[] srvPubKey) {
        WnsLog.debug(TAG, "native security callback, generateShareKeyPro data = "
                + (srvPubKey == null ? 0 : srvPubKey.length));
        return OpenSSLNative.generateShareKeyPro(srvPubKey);
    }

}
