/*
 * Wraps account login operations for one app id and one listener. Each instance method builds a
 * ToServiceMsg or a packet through AccountManager, stamps it with the stored appid, timeout and
 * listener, and hands it to AccountManager, AppRuntime.sendLoginPacket or
 * GlobalManager.sendSsoMsg. Sequence numbers come from the shared GlobalManager sequence factory,
 * except that verify-code requests reuse the SSO sequence AccountManager holds for the user when
 * there is one. If a packet cannot be built, the change-token paths report code 1007 to the
 * listener's onLoginFailed, while the verify-code paths just return -1. Static helpers expose
 * stored credentials, the user list and the app's signature digests.
 */
package com.tencent.qphone.base.util;

import Security.SecurityRequest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.base.kernel.AccountManager;
import com.tencent.qphone.base.kernel.AppRuntime;
import com.tencent.qphone.base.kernel.GlobalManager;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginHelper {

    Context context;
    /**
     * Set on every request the instance methods send, and also called directly for local failures
     * such as an unbuildable packet or a user who is not logged in.
     */
    LoginActionListener callbacker;
    int appid;
    AccountManager accountCenter;
    static final String tag = "LoginHelper";

    public LoginHelper(Context context, int appid,
                       LoginActionListener listener) {
        this.context = context;
        this.appid = appid;
        this.callbacker = listener;
    }

    /**
     * Shortcut for the five-argument login with onlyTgtgt and isSync both false.
     */
    public int login(String uin, byte[] keyContent, int timeOut)
            throws Exception {
        return login(uin, keyContent, timeOut, false);
    }

    public int login(String uin, byte[] keyContent, int timeOut, boolean onlyTgtgt)
            throws Exception {
        return login(uin, keyContent, timeOut, onlyTgtgt, false);
    }

    /**
     * Same as login except that isSync is true; the int returned is whatever AccountManager.login
     * gives for a synchronous call.
     */
    public int loginSync(String uin, byte[] keyContent, int timeOut)
            throws Exception {
        return login(uin, keyContent, timeOut, false, true);
    }

    /**
     * Every public login overload ends here, and the business type is fixed at 16.
     */
    public int login(String uin, byte[] keyContent, int timeOut, boolean onlyTgtgt, boolean isSync)
            throws Exception {
        return login(uin, keyContent, timeOut, onlyTgtgt, isSync, 16);
    }

    /**
     * Builds a login.auth request, draws a fresh SSO sequence from the global factory and passes
     * the request and raw key bytes to AccountManager.login; the trailing 0 and empty byte array
     * are passed as fixed values.
     */
    private int login(String uin, byte[] keyContent, int timeOut, boolean onlyTgtgt, boolean isSync, int businessType)
            throws Exception {
        ToServiceMsg request = new ToServiceMsg("", uin, (byte) 0, "login.auth");
        request.setAppId(appid);
        request.setTimeout(timeOut);
        request.actionListener = callbacker;
        request.setRequestSsoSeq(GlobalManager.getSeqFactory().incrementAndGet());

        return AccountManager.login(request, keyContent, isSync, businessType, 0, onlyTgtgt, new byte[0]);
    }

    /**
     * AccountManager serialises the request map into a change-token packet, which is sent on
     * login.auth under a new global sequence. A null packet is reported to the listener with code
     * 1007 and does not throw.
     */
    public void changeToken(String userName, int businessCode, HashMap request, int timeOut)
            throws Exception {
        byte[] packet = AccountManager.buildChangeTokenPacket(userName, businessCode, request);
        if (packet != null) {
            AppRuntime.sendLoginPacket(GlobalManager.getSeqFactory().incrementAndGet(), appid,
                    (byte) 0, userName, "login.auth",
                    packet, timeOut, callbacker);
        } else {
            // 包组装失败
            callbacker.onLoginFailed(userName,
                    1007, "组装凭据包错误");
        }
    }

    /**
     * Builds the request map itself: one SecurityRequest of type 1 with an empty buffer under
     * RequestNameExchangeUin, packed with business code 13. Sending and failure handling match
     * changeToken.
     */
    public void changeUin(String srcUin, int timeOut) throws Exception {
        HashMap<String, SecurityRequest> request = new HashMap<String, SecurityRequest>();
        SecurityRequest sr = new SecurityRequest();
        sr.type = 1;
        sr.buffer = new byte[0];

        request.put("RequestNameExchangeUin", sr);
        byte[] packet = AccountManager.buildChangeTokenPacket(srcUin, 13, request);
        if (packet != null) {
            AppRuntime.sendLoginPacket(GlobalManager.getSeqFactory().incrementAndGet(), appid,
                    (byte) 0, srcUin, "login.auth",
                    packet, timeOut, callbacker);
        } else {
            // 包组装失败
            callbacker.onLoginFailed(srcUin,
                    1007, "组装凭据包错误");
        }
    }


    public byte[] getHA3(String uin) {
        return AccountManager.getHA3(uin);
    }

    public int changeUinAndLogin(String uin, byte[] keyContent, int timeOut,
                                 boolean onlyTgtgt) throws Exception {
        return changeUinAndLogin(uin, keyContent, timeOut, onlyTgtgt, 0);
    }

    public int changeUinAndLogin(String uin, byte[] keyContent, int timeOut,
                                 boolean onlyTgtgt, int protocolVersion) throws Exception {
        return changeUinAndLogin(uin, keyContent, timeOut, onlyTgtgt, protocolVersion, false);
    }

    /**
     * Null or empty key bytes are rejected up front with a RuntimeException. The request is then
     * tagged in extraData with __buFlag 16, __businessType from protocolVersion and __Ckey from
     * needPic. This ToServiceMsg is built without the byte argument the other methods pass, and
     * its command is login.changeUinAuth.
     */
    public int changeUinAndLogin(String uin, byte[] keyContent, int timeOut,
                                 boolean onlyTgtgt, int protocolVersion, boolean needPic)
            throws Exception {
        int job = -1;

        if (null == keyContent || keyContent.length == 0) {
            throw new RuntimeException("login password is empty");
        }

        ToServiceMsg request = new ToServiceMsg("", uin,
                "login.changeUinAuth");
        request.extraData.putInt("__buFlag", 16);
        request.extraData.putInt("__businessType", protocolVersion);
        request.extraData.putBoolean("__Ckey", needPic);
        request.setTimeout(timeOut);
        // Must run before the AccountManager call, because it throws on an empty uin and fills in
        // the appid and listener this request was built without.
        beforeSend(request);

        job = AccountManager.changeUinAndLogin(uin, keyContent, onlyTgtgt, request);

        return job;
    }

    /**
     * A null or empty uin aborts with a RuntimeException. The helper's appid always overwrites the
     * message's own, and a listener already set on the message is kept rather than replaced.
     */
    protected void beforeSend(ToServiceMsg msg) {
        if (msg.getUin() == null || msg.getUin().length() == 0) {
            throw new RuntimeException("uin is empty");
        }
        msg.setAppId(appid);
        if (msg.actionListener == null)
            msg.actionListener = callbacker;
    }

    /**
     * Same flow as changeToken, but the packet goes out on login.chgTok and the caller supplies
     * the security responses map.
     */
    public void changeTokenAfterLogin(String userName, int businessCode, HashMap securityResponses, int timeOut) throws Exception {
        byte[] packet = AccountManager.buildChangeTokenPacket(userName, businessCode, securityResponses);
        if (packet != null) {
            AppRuntime.sendLoginPacket(GlobalManager.getSeqFactory().incrementAndGet(), appid,
                    (byte) 0, userName, "login.chgTok",
                    packet, timeOut, callbacker);
        } else {
            // 包组装失败
            callbacker.onLoginFailed(userName,
                    1007, "组装凭据包错误");
        }
    }

    /**
     * The packet is built with BaseApplication's app id while the request is stamped with this
     * helper's appid. Returns the sequence from sendSsoMsg, or -1 when no packet was built; the
     * listener is not notified in that case.
     */
    public int sendLoginVerifyCode(String userName, String verifyCode, int timeOut) throws Exception {
        int seq = -1;
        byte[] bytesData = AccountManager.buildVerifyCodePacket(userName, verifyCode,
                "login.auth", BaseApplication.getApplicationAppid(),
                callbacker);
        if (bytesData != null) {
            ToServiceMsg request = new ToServiceMsg("", userName, (byte) 0, "login.auth");
            request.setAppId(appid);
            request.putWupBuffer(bytesData);
            request.setTimeout(timeOut);
            request.actionListener = callbacker;

            int requestSsoSeq = AccountManager.getRequestSsoSeq(userName);
            // -1 from AccountManager means no sequence is stored for this user, so a new one is
            // drawn. For example, a stored 57 is sent as 57, and a stored -1 becomes the next
            // factory value.
            request.setRequestSsoSeq(requestSsoSeq == -1 ? GlobalManager.getSeqFactory().incrementAndGet() : requestSsoSeq);
            seq = GlobalManager.sendSsoMsg(request);
        }
        return seq;
    }

    /**
     * Static variant taking a caller-built request. The code is read from the extraData key
     * verifyCode, and the command, app id and listener come from the request, so it must already
     * carry them; its timeout is left as the caller set it.
     */
    public static int sendLoginVerifyCode(ToServiceMsg request) throws Exception {
        int seq = -1;
        byte[] bytesData = AccountManager.buildVerifyCodePacket(request.getUin(), request.getExtraData().getString("verifyCode"),
                request.serviceCmd, request.getAppId(),
                request.actionListener);
        if (bytesData != null) {
            request.putWupBuffer(bytesData);
            int requestSsoSeq = AccountManager.getRequestSsoSeq(request.getUin());
            request.setRequestSsoSeq(requestSsoSeq == -1 ? GlobalManager.getSeqFactory().incrementAndGet() : requestSsoSeq);
            seq = GlobalManager.sendSsoMsg(request);
        }

        return seq;
    }

    /**
     * Requests a new verification code with the same sequence handling and -1 result as
     * sendLoginVerifyCode, except that the packet is built with this helper's appid.
     */
    public int referLoginVerifyCode(String userName, int timeOut) throws Exception {
        int seq = -1;
        byte[] bytesData = AccountManager.buildReferVerifyCodePacket(userName,
                "login.auth", appid, callbacker);
        if (bytesData != null) {
            ToServiceMsg request = new ToServiceMsg("", userName, (byte) 0,
                    "login.auth");
            request.setAppId(appid);
            request.putWupBuffer(bytesData);
            request.setTimeout(timeOut);
            request.actionListener = callbacker;

            int requestSsoSeq = AccountManager.getRequestSsoSeq(userName);
            request.setRequestSsoSeq(requestSsoSeq == -1 ? GlobalManager.getSeqFactory().incrementAndGet() : requestSsoSeq);
            seq = GlobalManager.sendSsoMsg(request);
        }
        return seq;
    }

    /**
     * Static counterpart taking a prepared request, with the same requirements as the static
     * sendLoginVerifyCode.
     */
    public static int referLoginVerifyCode(ToServiceMsg request) throws Exception {
        int seq = -1;
        byte[] bytesData = AccountManager.buildReferVerifyCodePacket(request.getUin(),
                request.serviceCmd, request.getAppId(),
                request.actionListener);
        if (bytesData != null) {
            request.putWupBuffer(bytesData);
            int requestSsoSeq = AccountManager.getRequestSsoSeq(request.getUin());
            request.setRequestSsoSeq(requestSsoSeq == -1 ? GlobalManager.getSeqFactory().incrementAndGet() : requestSsoSeq);
            seq = GlobalManager.sendSsoMsg(request);
        }

        return seq;
    }

    public static byte[] getA2(String userName) {
        return AccountManager.getA2(userName);
    }
    public byte[] getUserA2(String uin, byte[] a2) {
        return AccountManager.getUserA2(uin, a2);
    }

    public byte[] getUserA3(String uin, byte[] a3) {
        return AccountManager.getUserA3(uin, a3);
    }

    public ArrayList getUserList() {
        return AccountManager.getUserList();
    }

    public void delUser(String uin) {
        AccountManager.delUser(uin);
    }

    public static String getUinMapping(String uin) {
        return AccountCenter.getUinMapping(uin);
    }

    /**
     * Only asks for a new sid when AccountManager reports the user as logged in. Otherwise the
     * listener gets onLoginFailed with code 2001, nothing is sent and -1 is returned.
     */
    public int refetchSid(String userName, int timeOut) throws Exception {
        int job = -1;
        boolean flag = AccountManager.isLogined(userName);

        if (!flag) {
            callbacker.onLoginFailed(userName,
                    2001, "未登录");
            job = -1;
        } else {
            ToServiceMsg request = new ToServiceMsg("", userName, (byte) 0,
                    "login.getSid");
            request.setAppId(appid);
            request.setTimeout(timeOut);
            request.actionListener = callbacker;
            job = AccountManager.refetchSid(userName, request);
        }

        return job;
    }


    /**
     *
     * @return 操作成功，返回App签名的MD5（小写）。 操作失败 抛异常 NameNotFoundException
     * @throws PackageManager.NameNotFoundException
     */
    public static String[] getSignMd5() throws PackageManager.NameNotFoundException {
        // Reads the running package's signatures through GET_SIGNATURES and returns one lower-case
        // MD5 string per signature, in the order PackageManager lists them.
        String pkgName = BaseApplication.getContext().getPackageName();
        Signature[] signatures = BaseApplication
                .getContext()
                .getPackageManager()
                .getPackageInfo(pkgName,
                        PackageManager.GET_SIGNATURES).signatures;

        String[] result = new String[signatures.length];
        for (int index = 0; index < signatures.length; ++index) {
            // The digest is taken over the character form from toCharsString, not over the raw
            // certificate bytes.
            result[index] = MD5.toMD5(signatures[index].toCharsString()).toLowerCase();
        }
        return result;
    }

}
