package com.tencent.wns.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field of every subclass lives in the extras Bundle under a string key, so the writing side
 * and the reading side must use exactly the same key and value type. A typed Bundle getter returns
 * its default (0, false or null) when the key is missing or holds another type.
 */
public abstract class RemoteData
{
  public Bundle extras;

  public RemoteData()
  {
    // The class loader lets the Bundle rebuild app-defined Parcelables such as AccountInfo and
    // A2Ticket when it is unparcelled. Without it, a lookup of those values can fail with a
    // class-not-found error.
    this.extras = new Bundle(getClass().getClassLoader());
  }

  /**
   * Copies an incoming Bundle, usually one received across a process boundary, into a fresh extras
   * Bundle. The caller's Bundle is modified, because its class loader is replaced.
   */
  public RemoteData(Bundle paramBundle) {
    // This must run first so that extras exists before the merge writes into it.
    this();
    // The incoming Bundle is still parcelled at this point, so it needs this loader before putAll
    // forces its custom Parcelables to be read.
    paramBundle.setClassLoader(getClass().getClassLoader());
    mergeBundle(paramBundle);
  }

  /**
   * Entries in paramBundle overwrite entries with the same key. Keys that exist only in extras are
   * kept.
   */
  public void mergeBundle(Bundle paramBundle) {
    this.extras.putAll(paramBundle);
  }

  public void setDefaultValue(Serializable paramSerializable) {
    // The key is "def.value". A later call replaces the earlier value.
    this.extras.putSerializable("def.value", paramSerializable);
  }

  public Bundle getBundle() {
    return this.extras;
  }

  public String toString()
  {
    // This lists every key and value in extras. Subclasses that override it print only selected
    // fields.
    return getClass().getSimpleName() + "." + this.extras.toString();
  }

  public static final class AccountResult extends RemoteData
  {
    public AccountResult()
    {
    }

    public AccountResult(int paramInt, AccountInfo paramAccountInfo) {
      // The message defaults to an empty string, so getErrMsg returns "" rather than null for
      // results built this way.
      this(paramInt, paramAccountInfo, "");
    }

    public AccountResult(int paramInt, AccountInfo paramAccountInfo, String paramString) {
      setResultCode(paramInt);
      setAccountInfo(paramAccountInfo);
      setErrMsg(paramString);
    }

    public AccountResult(Bundle paramBundle) {
      super(paramBundle);
    }

    public AccountInfo getAccountInfo() {
      return ((AccountInfo)this.extras.getParcelable("accountInfo"));
    }

    public String getErrMsg() {
      // This is null if "errMsg" was stored as a byte array, as AppResult stores it under the same
      // key.
      return this.extras.getString("errMsg");
    }

    public int getResultCode() {
      // This is 0 when no result code was set.
      return this.extras.getInt("resultCode");
    }

    public void setAccountInfo(AccountInfo paramAccountInfo) {
      this.extras.putParcelable("accountInfo", paramAccountInfo);
    }

    public void setErrMsg(String paramString)
    {
      this.extras.putString("errMsg", paramString);
    }

    public void setResultCode(int paramInt)
    {
      this.extras.putInt("resultCode", paramInt);
    }
  }

  public static final class AppResult extends RemoteData
  {
    public AppResult()
    {
    }

    public AppResult(int paramInt1, String paramString, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt2) {
      setAction(paramInt1);
      setUserAccount(paramString);
      setAppName(paramArrayOfByte1);
      setErrMsg(paramArrayOfByte2);
      setResultCode(paramInt2);
    }

    public void setAction(int paramInt)
    {
      this.extras.putInt("action", paramInt);
    }

    public void setAppName(byte[] paramArrayOfByte) {
      this.extras.putByteArray("appName", paramArrayOfByte);
    }

    public void setErrMsg(byte[] paramArrayOfByte) {
      // The same "errMsg" key holds a String in AccountResult. A reader that calls getString on
      // this Bundle gets null.
      this.extras.putByteArray("errMsg", paramArrayOfByte);
    }

    public void setResultCode(int paramInt) {
      this.extras.putInt("resultCode", paramInt);
    }

    public void setUserAccount(String paramString) {
      this.extras.putString("userAccount", paramString);
    }
  }

  public static final class ResultData extends RemoteData
  {
    public void setResultCode(int paramInt)
    {
      this.extras.putInt("resultCode", paramInt);
    }
  }

  /**
   * This is Serializable so it can travel inside a Bundle as the "token" value read by
   * TokenArgs.getToken. Both Integer and byte[] are serializable.
   */
  public static class SerializableMap
    implements Serializable
  {
    private Map<Integer, byte[]> map;

    public Map<Integer, byte[]> getMap()
    {
      // This may return null. Callers must check before using the map.
      return this.map;
    }
  }

  public static final class AuthRequest extends RemoteData
  {
    public AuthRequest(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    public long getAppId() {
      return this.extras.getLong("appId");
    }

    public String getAppName() {
      return this.extras.getString("appName");
    }

    public String getAppVersion() {
      return this.extras.getString("appVersion");
    }

    public String getCgiMsg() {
      return this.extras.getString("cgiMsg");
    }

    public String getCheckMsg() {
      return this.extras.getString("checkMsg");
    }

    public int getCountry() {
      return this.extras.getInt("country");
    }

    public int getLanguage() {
      return this.extras.getInt("language");
    }

    public String getMobile() {
      return this.extras.getString("mobile");
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public String getPassword() {
      return this.extras.getString("password");
    }

    public int getSigPicType() {
      return this.extras.getInt("sigPicType");
    }

    public int getType() {
      return this.extras.getInt("type");
    }
  }

  /**
   * The result of an authentication: the result code with its message, and on success the account
   * and its tickets, plus the business code and bytes the server sent with it.
   */
  public static final class AuthResult extends RemoteData
  {
    public AuthResult()
    {
    }

    public AuthResult(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public AccountInfo getAccountInfo() {
      return ((AccountInfo)this.extras.getParcelable("accountInfo"));
    }

    public byte[] getBizBuffer() {
      return this.extras.getByteArray("bizBuffer");
    }

    public int getBizCode() {
      return this.extras.getInt("bizCode");
    }

    public String getErrorMessage() {
      return this.extras.getString("errorMessage");
    }

    public int getResultCode() {
      return this.extras.getInt("resultCode");
    }

    public A2Ticket getTicket() {
      return ((A2Ticket)this.extras.getParcelable("ticket"));
    }

    public void setAccountInfo(AccountInfo paramAccountInfo) {
      this.extras.putParcelable("accountInfo", paramAccountInfo);
    }

    public void setBizBuffer(byte[] paramArrayOfByte) {
      this.extras.putByteArray("bizBuffer", paramArrayOfByte);
    }

    public void setBizCode(int paramInt) {
      this.extras.putInt("bizCode", paramInt);
    }

    public void setErrorMessage(String paramString) {
      this.extras.putString("errorMessage", paramString);
    }

    public void setResultCode(int paramInt) {
      this.extras.putInt("resultCode", paramInt);
    }

    public void setTicket(A2Ticket paramA2Ticket) {
      this.extras.putParcelable("ticket", paramA2Ticket);
    }

    /** The profile, in its stored text form. */
    public void setUserInfo(com.tencent.wns.data.UserInfoObj userInfo) {
      this.extras.putString("userInfo", userInfo == null ? null : userInfo.r());
    }

    /** The extras, to hand across the service boundary. */
    public Bundle toBundle() {
      return this.extras;
    }
  }

  /** The answer to a WNS login. */
  public static final class RemoteResponse extends RemoteData
  {
    public void setResult(int paramInt) {
      this.extras.putInt("result", paramInt);
    }

    public void setAccount(String paramString) {
      this.extras.putString("account", paramString);
    }

    public void setAccountInfo(AccountInfo paramAccountInfo) {
      this.extras.putParcelable("accountInfo", paramAccountInfo);
    }

    public void setExtra(byte[] paramArrayOfByte) {
      this.extras.putByteArray("extra", paramArrayOfByte);
    }

    public void setElapsed(long paramLong) {
      this.extras.putLong("elapsed", paramLong);
    }

    public Bundle toBundle() {
      return this.extras;
    }
  }

  /** The result of an anonymous login. */
  public static final class AnonymousAuthResult extends RemoteData
  {
    public void setAccountInfo(AccountInfo paramAccountInfo) {
      this.extras.putParcelable("accountInfo", paramAccountInfo);
    }

    public void setBizBuffer(byte[] paramArrayOfByte) {
      this.extras.putByteArray("bizBuffer", paramArrayOfByte);
    }

    public void setErrorMessage(String paramString) {
      this.extras.putString("errorMessage", paramString);
    }

    public void setResultCode(int paramInt) {
      this.extras.putInt("resultCode", paramInt);
    }

    public Bundle toBundle() {
      return this.extras;
    }
  }

  /** The answer to a forwarded request, as the remote callback gets it. */
  public static final class RemoteResponseData extends RemoteData
  {
    public void setWnsCode(int paramInt) {
      this.extras.putInt("wnsCode", paramInt);
    }

    public void setBizCode(int paramInt) {
      this.extras.putInt("bizCode", paramInt);
    }

    public void setBusiBuff(byte[] paramArrayOfByte) {
      this.extras.putByteArray("busiBuff", paramArrayOfByte);
    }

    public void setErrorMsg(String paramString) {
      this.extras.putString("errorMsg", paramString);
    }

    public void setPopBusiBuf(boolean paramBoolean) {
      this.extras.putBoolean("popBusiBuf", paramBoolean);
    }

    public void setComplete(boolean paramBoolean) {
      this.extras.putBoolean("complete", paramBoolean);
    }

    public void setExtra(byte[] paramArrayOfByte) {
      this.extras.putByteArray("extra", paramArrayOfByte);
    }

    public void setServerIp(String paramString) {
      this.extras.putString("serverIp", paramString);
    }

    public void setAccCost(int paramInt) {
      this.extras.putInt("accCost", paramInt);
    }

    /** The extras, to hand across the service boundary. */
    public Bundle pack() {
      return this.extras;
    }
  }

  public static final class LoginArgs extends RemoteData
  {
    public LoginArgs(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    public byte[] getBusiData() {
      return this.extras.getByteArray("busiData");
    }

    public String getCommand() {
      return this.extras.getString("command");
    }

    public int getLoginType()
    {
      return this.extras.getInt("loginType");
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public String toString()
    {
      // Nothing from extras appears when these arguments are printed or logged.
      return "";
    }
  }

  public static final class LoginResult extends RemoteData
  {
    public LoginResult()
    {
    }

    public LoginResult(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public AccountInfo getAccountInfo()
    {
      return ((AccountInfo)this.extras.getParcelable("accountInfo"));
    }

    public String getErrorMessage() {
      return this.extras.getString("errorMessage");
    }

    public int getResultCode() {
      return this.extras.getInt("resultCode");
    }

    public A2Ticket getTicket() {
      // The cast needs the ticket to be stored as an A2Ticket under "ticket". If the key is
      // missing, this returns null.
      return ((A2Ticket)this.extras.getParcelable("ticket"));
    }

    public void setAccountInfo(AccountInfo paramAccountInfo) {
      this.extras.putParcelable("accountInfo", paramAccountInfo);
    }

    public void setBizBuffer(byte[] paramArrayOfByte) {
      this.extras.putByteArray("bizBuffer", paramArrayOfByte);
    }

    public void setBizResultCode(int paramInt) {
      this.extras.putInt("bizResultCode", paramInt);
    }

    public void setErrorMessage(String paramString) {
      this.extras.putString("errorMessage", paramString);
    }

    public void setExtra(Parcelable paramParcelable) {
      // The key starts with an uppercase letter. Bundle keys are case-sensitive, so "extra" would
      // not find it.
      this.extras.putParcelable("Extra", paramParcelable);
    }

    public void setResultCode(int paramInt) {
      this.extras.putInt("resultCode", paramInt);
    }

    public void setTicket(A2Ticket paramA2Ticket)
    {
      this.extras.putParcelable("ticket", paramA2Ticket);
    }
  }

  public static final class MobileCheckResult extends RemoteData
  {
    public MobileCheckResult()
    {
    }

    /**
     * The argument order differs from the call order. The second argument is hasError and the
     * third is errCode, so swapping them at a call site goes unnoticed by the compiler.
     */
    public MobileCheckResult(int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString1, int paramInt5, int paramInt6, long paramLong, byte[] paramArrayOfByte1, String paramString2, String paramString3, byte[] paramArrayOfByte2)
    {
      setAction(paramInt1);
      setErrCode(paramInt3);
      setHasError(paramInt2);
      setType(paramInt4);
      setMsg(paramString1);
      setNextChkTime(paramInt5);
      setTotalTime(paramInt6);
      setUin(paramLong);
      setSuperSig(paramArrayOfByte1);
      setMobile(paramString2);
      setUrl(paramString3);
      setPic(paramArrayOfByte2);
    }

    public void setAction(int paramInt)
    {
      this.extras.putInt("action", paramInt);
    }

    public void setErrCode(int paramInt) {
      this.extras.putInt("errCode", paramInt);
    }

    public void setHasError(int paramInt) {
      this.extras.putInt("hasError", paramInt);
    }

    public void setMobile(String paramString) {
      this.extras.putString("mobile", paramString);
    }

    public void setMsg(String paramString) {
      this.extras.putString("msg", paramString);
    }

    public void setNextChkTime(int paramInt) {
      this.extras.putInt("nextChkTime", paramInt);
    }

    public void setPic(byte[] paramArrayOfByte) {
      this.extras.putByteArray("pic", paramArrayOfByte);
    }

    public void setSuperSig(byte[] paramArrayOfByte) {
      this.extras.putByteArray("superSig", paramArrayOfByte);
    }

    public void setTotalTime(int paramInt) {
      this.extras.putInt("totalTime", paramInt);
    }

    public void setType(int paramInt) {
      this.extras.putInt("type", paramInt);
    }

    public void setUin(long paramLong) {
      this.extras.putLong("uin", paramLong);
    }

    public void setUrl(String paramString) {
      this.extras.putString("url", paramString);
    }
  }

  public static final class RemoteCommandData extends RemoteData
  {
    public RemoteCommandData()
    {
    }

    public RemoteCommandData(Bundle paramBundle)
    {
      super(paramBundle);
    }

    /**
     * This variant sets extraData but not loginType, so getLoginType returns 0 for commands built
     * here.
     */
    public RemoteCommandData(String paramString, int paramInt1, Intent paramIntent, long paramLong1, long paramLong2, long paramLong3) {
      setNameAccount(paramString);
      setAction(paramInt1);
      setExtraData(paramIntent);
      setSrcAppId(paramLong1);
      setAppId(paramLong2);
      setSubAppId(paramLong3);
    }

    /**
     * This variant sets the raw data and a loginType but no extraData, so getExtraData returns
     * null.
     */
    public RemoteCommandData(String paramString, int paramInt1, byte[] paramArrayOfByte, long paramLong1, long paramLong2, long paramLong3, int paramInt2) {
      setNameAccount(paramString);
      setAction(paramInt1);
      setData(paramArrayOfByte);
      setSrcAppId(paramLong1);
      setAppId(paramLong2);
      setSubAppId(paramLong3);
      setLoginType(paramInt2);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    /** The keys of the extra infos that the answer to this command should carry. */
    public void setExtraKeys(java.util.ArrayList<String> keys) {
      this.extras.putStringArrayList("extraKeys", keys);
    }

    public java.util.ArrayList<String> getExtraKeys() {
      return this.extras.getStringArrayList("extraKeys");
    }

    public long getAppId() {
      return this.extras.getLong("appId");
    }

    public Intent getExtraData() {
      // The cast needs the value stored under "extraData" to be an Intent.
      return ((Intent)this.extras.getParcelable("extraData"));
    }

    public byte[] getBusiBuff() {
      return this.extras.getByteArray("busiBuff");
    }

    public String getCode() {
      return this.extras.getString("code");
    }

    public byte[] getData() {
      return this.extras.getByteArray("data");
    }

    public ArrayList<String> getDomain() {
      return this.extras.getStringArrayList("domain");
    }

    public long getExpireTtime() {
      return this.extras.getLong("expireTtime");
    }

    public int getLoginType() {
      // The key is "loginType". RemoteRequestData uses "login.type" for the same idea, so a value
      // written here cannot be read through RemoteRequestData.getLoginType.
      return this.extras.getInt("loginType");
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public String getOpenid() {
      return this.extras.getString("openid");
    }

    public long getSrcAppId() {
      return this.extras.getLong("srcAppId");
    }

    public long getSubAppId() {
      return this.extras.getLong("subAppId");
    }

    public String getToken() {
      return this.extras.getString("token");
    }

    public void setAction(int paramInt) {
      this.extras.putInt("action", paramInt);
    }

    public void setAppId(long paramLong) {
      this.extras.putLong("appId", paramLong);
    }

    /** The login type the command is for. */
    public int getType() {
      return getLoginType();
    }

    /** The account to sign in: its name (a number for QQ). */
    public String getUin() {
      return getNameAccount();
    }

    public String getAccountId() {
      return getNameAccount();
    }

    /** How long the token holds, in seconds. */
    public long getExpireSeconds() {
      return getExpireTtime();
    }

    /** The business data sent with the login. */
    public byte[] getExtraBytes() {
      return getBusiBuff();
    }

    public String getClientInfo() {
      return this.extras.getString("clientInfo");
    }

    /** The account of a WNS login. */
    public String getAccount() {
      return getNameAccount();
    }

    public void setAccount(String paramString) {
      setNameAccount(paramString);
    }

    public byte[] getQuickLoginData() {
      return this.extras.getByteArray("quickLoginData");
    }

    public byte[] getSessionKey() {
      return this.extras.getByteArray("sessionKey");
    }

    public byte[] getSecret() {
      return this.extras.getByteArray("secret");
    }

    public byte[] getExtra() {
      return this.extras.getByteArray("extra");
    }

    public byte[] getTicket() {
      return this.extras.getByteArray("ticket");
    }

    public void setBusiBuff(byte[] paramArrayOfByte) {
      this.extras.putByteArray("busiBuff", paramArrayOfByte);
    }

    public void setCode(String paramString) {
      this.extras.putString("code", paramString);
    }

    public void setData(byte[] paramArrayOfByte) {
      this.extras.putByteArray("data", paramArrayOfByte);
    }

    public void setDomain(ArrayList<String> paramArrayList) {
      this.extras.putStringArrayList("domain", paramArrayList);
    }

    public void setExtraData(Intent paramIntent) {
      this.extras.putParcelable("extraData", paramIntent);
    }

    public void setLoginType(int paramInt) {
      this.extras.putInt("loginType", paramInt);
    }

    public void setNameAccount(String paramString) {
      this.extras.putString("nameAccount", paramString);
    }

    public void setSrcAppId(long paramLong) {
      this.extras.putLong("srcAppId", paramLong);
    }

    public void setSubAppId(long paramLong) {
      this.extras.putLong("subAppId", paramLong);
    }
  }

  public static final class RemoteLogoutData extends RemoteData
  {
    public RemoteLogoutData()
    {
    }

    public RemoteLogoutData(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public RemoteLogoutData(long paramLong, String paramString, boolean paramBoolean1, boolean paramBoolean2) {
      setUin(paramLong);
      setNameAccount(paramString);
      setTellServer(paramBoolean1);
      setExceptMode(paramBoolean2);
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public long getUin() {
      return this.extras.getLong("uin");
    }

    public boolean isExceptMode() {
      return this.extras.getBoolean("exceptMode");
    }

    public boolean isTellServer() {
      return this.extras.getBoolean("tellServer");
    }

    /** A logout that tells the server waits for its answer, so it needs the longer timeout. */
    public boolean needLongTimeout() {
      return isTellServer();
    }

    public void setExceptMode(boolean paramBoolean) {
      this.extras.putBoolean("exceptMode", paramBoolean);
    }

    public void setNameAccount(String paramString) {
      this.extras.putString("nameAccount", paramString);
    }

    public void setTellServer(boolean paramBoolean) {
      this.extras.putBoolean("tellServer", paramBoolean);
    }

    public void setUin(long paramLong) {
      this.extras.putLong("uin", paramLong);
    }
  }

  public static final class RemoteLongCallData extends RemoteData
  {
    public RemoteLongCallData()
    {
    }

    public RemoteLongCallData(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public long getAccountUin() {
      return this.extras.getLong("accountUin");
    }

    public byte[] getBusiData() {
      return this.extras.getByteArray("busiData");
    }

    public long getUin() {
      return getAccountUin();
    }

    public byte[] getBusiBuff() {
      return getBusiData();
    }

    public boolean isNeedTicket() {
      return this.extras.getBoolean("needTicket");
    }

    public byte getSessionType() {
      return this.extras.getByte("sessionType");
    }

    public String getCommand() {
      return this.extras.getString("command");
    }

    public byte getPriority() {
      // The value must have been stored with putByte. An int stored under "priority" reads back as
      // 0.
      return this.extras.getByte("priority");
    }

    public int getRetryCount() {
      return this.extras.getInt("retryCount");
    }

    public int getRetryFlag() {
      return this.extras.getInt("retryFlag");
    }

    public long getRetryPkgId() {
      return this.extras.getLong("retryPkgId");
    }

    public int getTimeout() {
      return this.extras.getInt("timeout");
    }

    public String getUid() {
      return this.extras.getString("uid");
    }

    public boolean isNeedCompress() {
      return this.extras.getBoolean("needCompress");
    }

    public boolean isTlvFlag() {
      return this.extras.getBoolean("tlvFlag");
    }

    public void setAccountUin(long paramLong) {
      this.extras.putLong("accountUin", paramLong);
    }

    public void setBusiData(byte[] paramArrayOfByte) {
      this.extras.putByteArray("busiData", paramArrayOfByte);
    }

    public void setCommand(String paramString) {
      this.extras.putString("command", paramString);
    }

    public void setNeedCompress(boolean paramBoolean) {
      this.extras.putBoolean("needCompress", paramBoolean);
    }

    public void setRetryCount(int paramInt) {
      this.extras.putInt("retryCount", paramInt);
    }

    public void setRetryFlag(int paramInt) {
      this.extras.putInt("retryFlag", paramInt);
    }

    public String toString()
    {
      // Only the presence of business data is shown, never its bytes. Priority and retryPkgId are
      // 0 when they were never set.
      return "TransferArgs [uin=" + getAccountUin() + ", command=" + getCommand() + ", needCompress=" + isNeedCompress() + ", timeout=" + getTimeout() + ", retryFlag=" + getRetryFlag() + ", retryCount=" + getRetryCount() + ", retryPkgId=" + getRetryPkgId() + ", isTlv=" + isTlvFlag() + ",priority=" + getPriority() + ", bizData=" + (getBusiData() != null) + "]";
    }

    public void setRetryPkgId(long paramLong) {
      this.extras.putLong("retryPkgId", paramLong);
    }

    public void setTimeout(int paramInt) {
      this.extras.putInt("timeout", paramInt);
    }

    public void setTlvFlag(boolean paramBoolean) {
      this.extras.putBoolean("tlvFlag", paramBoolean);
    }

    public void setUid(String paramString) {
      this.extras.putString("uid", paramString);
    }
  }

  public static final class RemoteRequestData extends RemoteData
  {
    public RemoteRequestData()
    {
    }

    public RemoteRequestData(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public int getLoginType() {
      // The key is "login.type", not "loginType" as in RemoteCommandData and LoginArgs. Bundles
      // shared between those types do not carry this value across.
      return this.extras.getInt("login.type");
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public int getPushFlag() {
      // This is 0 when no push flag was set.
      return this.extras.getInt("push.flag");
    }

    public String getUid() {
      return this.extras.getString("uid");
    }

    public boolean isGuest() {
      return this.extras.getBoolean("guest");
    }

    public boolean isLoginAccountinfo() {
      return this.extras.getBoolean("login.accountinfo");
    }

    public boolean isPushEnable() {
      return this.extras.getBoolean("push.enable");
    }

    public void setGuest(boolean paramBoolean) {
      this.extras.putBoolean("guest", paramBoolean);
    }

    public void setLoginAccountinfo(boolean paramBoolean) {
      this.extras.putBoolean("login.accountinfo", paramBoolean);
    }

    public void setLoginType(int paramInt) {
      this.extras.putInt("login.type", paramInt);
    }

    public void setNameAccount(String paramString) {
      this.extras.putString("nameAccount", paramString);
    }

    public void setPushEnable(boolean paramBoolean) {
      this.extras.putBoolean("push.enable", paramBoolean);
    }

    public void setPushFlag(int paramInt) {
      this.extras.putInt("push.flag", paramInt);
    }

    public void setUid(String paramString)
    {
      this.extras.putString("uid", paramString);
    }
  }

  public static final class RemoteSubscribeData extends RemoteData
  {
    public RemoteSubscribeData()
    {
    }

    public RemoteSubscribeData(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public long getAccountUin() {
      return this.extras.getLong("accountUin");
    }

    public String getCategory() {
      return this.extras.getString("category");
    }

    public String getContent() {
      return this.extras.getString("content");
    }

    public long getEndTime() {
      // The time keys are all lowercase, "endtime" and "starttime", unlike the method names.
      return this.extras.getLong("endtime");
    }

    /**
     * This rebuilds a map from two parallel string lists. It always returns a new, non-null map.
     * The map is empty if either list is missing or the sizes differ. For example, keys ["a","b"]
     * with values ["1","2"] give {a=1, b=2}. With a duplicate key, the later index wins.
     */
    public HashMap<String, String> getExternMap() {
      HashMap localHashMap = new HashMap();
      ArrayList localArrayList1 = this.extras.getStringArrayList("externMapKey");
      ArrayList localArrayList2 = this.extras.getStringArrayList("externMapValue");
      // When the sizes do not match, all pairs are dropped, not only the unmatched ones.
      if ((localArrayList1 != null) && (localArrayList2 != null) && (localArrayList1.size() == localArrayList2.size()))
      {
        for (int i = 0; i < localArrayList1.size(); i++) {
          localHashMap.put(localArrayList1.get(i), localArrayList2.get(i));
        }
      }
      return localHashMap;
    }

    public String getInfo() {
      return this.extras.getString("info");
    }

    public long getStartTime() {
      return this.extras.getLong("starttime");
    }

    public String getTitle() {
      return this.extras.getString("title");
    }

    public String getUid() {
      return this.extras.getString("uid");
    }

    public void setAccountUin(long paramLong) {
      this.extras.putLong("accountUin", paramLong);
    }

    public void setContent(String paramString) {
      this.extras.putString("content", paramString);
    }

    public void setEndTime(long paramLong) {
      this.extras.putLong("endtime", paramLong);
    }

    public void setInfo(String paramString) {
      this.extras.putString("info", paramString);
    }

    public void setStartTime(long paramLong) {
      this.extras.putLong("starttime", paramLong);
    }

    public void setTitle(String paramString) {
      this.extras.putString("title", paramString);
    }

    public String toString()
    {
      // Only the uin, title, content and times are printed. The info and extern map are left out.
      return "ReportLogArgs [uin=" + getAccountUin() + ", title=" + getTitle() + ", content=" + getContent() + ", starttime=" + getStartTime() + ", endtime=" + getEndTime() + "]";
    }
  }

  public static final class TokenArgs extends RemoteData
  {
    public TokenArgs(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public RemoteData.SerializableMap getToken() {
      // The cast needs the value under "token" to be a RemoteData.SerializableMap. If the key is
      // missing, this returns null.
      return ((RemoteData.SerializableMap)this.extras.getSerializable("token"));
    }

    public String getUid()
    {
      return this.extras.getString("uid");
    }
  }

  public static final class TransferResult extends RemoteData
  {
    public TransferResult()
    {
    }

    public TransferResult(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public int getAccCost() {
      return this.extras.getInt("accCost");
    }

    public byte[] getBizBuffer() {
      return this.extras.getByteArray("bizBuffer");
    }

    public int getBizCode() {
      return this.extras.getInt("bizCode");
    }

    public String getBizMsg() {
      return this.extras.getString("bizMsg");
    }

    public String getSvrIp() {
      return this.extras.getString("svrIp");
    }

    public int getWnsCode() {
      return this.extras.getInt("wnsCode");
    }

    public boolean isHasNext() {
      return this.extras.getBoolean("hasNext");
    }

    public boolean isTlv() {
      return this.extras.getBoolean("tlv");
    }

    public void setAccCost(int paramInt) {
      this.extras.putInt("accCost", paramInt);
    }

    public void setBizBuffer(byte[] paramArrayOfByte) {
      this.extras.putByteArray("bizBuffer", paramArrayOfByte);
    }

    public void setBizCode(int paramInt) {
      this.extras.putInt("bizCode", paramInt);
    }

    public void setBizMsg(String paramString) {
      this.extras.putString("bizMsg", paramString);
    }

    public void setHasNext(boolean paramBoolean) {
      this.extras.putBoolean("hasNext", paramBoolean);
    }

    public void setSvrIp(String paramString) {
      this.extras.putString("svrIp", paramString);
    }

    public void setTlv(boolean paramBoolean) {
      this.extras.putBoolean("tlv", paramBoolean);
    }

    public void setWnsCode(int paramInt) {
      this.extras.putInt("wnsCode", paramInt);
    }

    public String toString()
    {
      byte[] arrayOfByte = getBizBuffer();
      // A missing buffer counts as length 0. For example, a 12-byte buffer prints bizBuffer=true
      // and bizBufferLen=12, while null prints false and 0.
      long l = arrayOfByte == null ? 0L : arrayOfByte.length;
      return "TransferResult [" + "wnsCode=" + getWnsCode() + ", bizCode=" + getBizCode() + ", bizMsg=" + getBizMsg() + ", bizBuffer=" + (arrayOfByte != null) + ", isTlv=" + isTlv() + ", hasNext=" + isHasNext() + ", bizBufferLen=" + l + ",svrIp:" + getSvrIp() + "," + "accCost:" + getAccCost() + "]";
    }
  }

  public static final class VerifyArgs extends RemoteData
  {
    public VerifyArgs(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    public long getAppId() {
      return this.extras.getLong("appId");
    }

    public String getCode() {
      return this.extras.getString("code");
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public int getVersion() {
      return this.extras.getInt("version");
    }

    public boolean isClose() {
      // This is false when "close" was never set.
      return this.extras.getBoolean("close");
    }
  }

  public static final class VerifyResult extends RemoteData
  {
    public VerifyResult()
    {
    }

    public VerifyResult(Bundle paramBundle)
    {
      super(paramBundle);
    }

    public AccountInfo getAccountInfo()
    {
      return ((AccountInfo)this.extras.getParcelable("accountInfo"));
    }

    public String getErrorMessage() {
      return this.extras.getString("errorMessage");
    }

    public int getResultCode() {
      return this.extras.getInt("resultCode");
    }

    public A2Ticket getTicket() {
      return ((A2Ticket)this.extras.getParcelable("ticket"));
    }

    public byte[] getVerifyCode() {
      return this.extras.getByteArray("verifyCode");
    }

    public void setAccountInfo(AccountInfo paramAccountInfo) {
      this.extras.putParcelable("accountInfo", paramAccountInfo);
    }

    public void setBizBuffer(byte[] paramArrayOfByte) {
      // The key "bizBuffer" matches LoginResult.setBizBuffer and TransferResult.getBizBuffer.
      this.extras.putByteArray("bizBuffer", paramArrayOfByte);
    }

    public void setErrorMessage(String paramString) {
      this.extras.putString("errorMessage", paramString);
    }

    public void setResultCode(int paramInt) {
      this.extras.putInt("resultCode", paramInt);
    }

    public void setTicket(A2Ticket paramA2Ticket)
    {
      this.extras.putParcelable("ticket", paramA2Ticket);
    }

    public void setVerifyCode(byte[] paramArrayOfByte)
    {
      this.extras.putByteArray("verifyCode", paramArrayOfByte);
    }
  }
}
