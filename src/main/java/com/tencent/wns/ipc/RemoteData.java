/*
 * Carries the values passed between processes in one Android Bundle per object, with typed getters
 * and setters that each read or write one fixed string key. The abstract base owns that Bundle,
 * gives it the subclass's class loader so values such as AccountInfo, A2Ticket or Intent can be
 * rebuilt, and merges any incoming Bundle at construction. Each nested subclass is a view of one
 * kind of request or result: Bundle constructors wrap data received from the other side, while
 * no-arg or field constructors build data to send, handed out by getBundle, toBundle or pack. A
 * value written through one class can be read through another only where both spell the key and
 * type alike, and a missing key reads as 0, false or null.
 */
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

public abstract class RemoteData
{
  /**
   * Every subclass accessor reads or writes this one Bundle, so the keys of all fields share one
   * namespace; being public, it can also be changed directly, bypassing the typed setters.
   */
  public Bundle extras;

  public RemoteData()
  {
    // The class loader of the concrete subclass lets the Bundle rebuild Parcelable and
    // Serializable values of this app's own classes when they are first read; without it, reading
    // an AccountInfo or A2Ticket from a Bundle that came through a Parcel can fail to find the
    // class.
    this.extras = new Bundle(getClass().getClassLoader());
  }

  public RemoteData(Bundle bundle) {
    // Calling this() first gives a fresh, empty extras with its class loader, so the merge below
    // always has a target.
    this();
    // The incoming Bundle gets the same loader before its entries are copied, so its custom values
    // can be unparcelled here; a null bundle throws NullPointerException at this call.
    bundle.setClassLoader(getClass().getClassLoader());
    mergeBundle(bundle);
  }

  /**
   * Entries in bundle overwrite entries with the same key. Keys that exist only in extras are
   * kept.
   */
  public void mergeBundle(Bundle bundle) {
    this.extras.putAll(bundle);
  }

  /**
   * The value sits in the same Bundle as every other field and travels with it, under "def.value";
   * only a Serializable object can be stored.
   */
  public void setDefaultValue(Serializable defaultValue) {
    this.extras.putSerializable("def.value", defaultValue);
  }

  /**
   * Returns the live Bundle rather than a copy, so setters called after this still change what the
   * caller holds.
   */
  public Bundle getBundle() {
    return this.extras;
  }

  public String toString()
  {
    // The text is the simple class name, a dot, then Bundle.toString, e.g.
    // "AccountResult.Bundle[{resultCode=0, ...}]"; a Bundle still in parcelled form prints only
    // its size, not its entries.
    return getClass().getSimpleName() + "." + this.extras.toString();
  }

  /**
   * Result of an account call: a result code, an error text and the AccountInfo, all stored under
   * the keys "resultCode", "errMsg" and "accountInfo".
   */
  public static final class AccountResult extends RemoteData
  {
    /**
     * Builds an empty result; getResultCode then returns 0 and the other getters null until
     * setters run.
     */
    public AccountResult()
    {
    }

    public AccountResult(int resultCode, AccountInfo accountInfo) {
      // Passes an empty error text, so getErrMsg returns "" rather than null for results built
      // this way.
      this(resultCode, accountInfo, "");
    }

    public AccountResult(int resultCode, AccountInfo accountInfo, String errMsg) {
      // Each setter writes its own key, so the order of these three calls does not change the
      // result.
      setResultCode(resultCode);
      setAccountInfo(accountInfo);
      setErrMsg(errMsg);
    }

    /**
     * Wraps a Bundle received from the other process; the getters then read what the sender
     * stored.
     */
    public AccountResult(Bundle bundle) {
      super(bundle);
    }

    public AccountInfo getAccountInfo() {
      return ((AccountInfo)this.extras.getParcelable("accountInfo"));
    }

    public String getErrMsg() {
      return this.extras.getString("errMsg");
    }

    /**
     * An absent key reads as 0, so a result whose code was never set cannot be told from one set
     * to 0.
     */
    public int getResultCode() {
      return this.extras.getInt("resultCode");
    }

    public void setAccountInfo(AccountInfo accountInfo) {
      this.extras.putParcelable("accountInfo", accountInfo);
    }

    public void setErrMsg(String errMsg)
    {
      this.extras.putString("errMsg", errMsg);
    }

    public void setResultCode(int resultCode)
    {
      this.extras.putInt("resultCode", resultCode);
    }
  }

  /**
   * Result of an app-level action, built and sent from this side: there are setters but no
   * getters, and the error text and app name are raw bytes.
   */
  public static final class AppResult extends RemoteData
  {
    public AppResult()
    {
    }

    public AppResult(int action, String userAccount, byte[] appName, byte[] errMsg, int resultCode) {
      setAction(action);
      setUserAccount(userAccount);
      setAppName(appName);
      setErrMsg(errMsg);
      setResultCode(resultCode);
    }

    public void setAction(int action)
    {
      this.extras.putInt("action", action);
    }

    public void setAppName(byte[] appName) {
      this.extras.putByteArray("appName", appName);
    }

    public void setErrMsg(byte[] errMsg) {
      // Here "errMsg" holds a byte array, while AccountResult stores a String under the same key;
      // reading this Bundle through AccountResult.getErrMsg gives null, since Bundle returns the
      // default on a type mismatch.
      this.extras.putByteArray("errMsg", errMsg);
    }

    public void setResultCode(int resultCode) {
      this.extras.putInt("resultCode", resultCode);
    }

    public void setUserAccount(String userAccount) {
      this.extras.putString("userAccount", userAccount);
    }
  }

  /**
   * Has only the implicit no-arg constructor and a single setter, so it is always built empty and
   * filled with just a result code.
   */
  public static final class ResultData extends RemoteData
  {
    public void setResultCode(int resultCode)
    {
      this.extras.putInt("resultCode", resultCode);
    }
  }

  /**
   * Lets a map from Integer to byte arrays travel as one Serializable Bundle value; TokenArgs
   * reads it back from the "token" key.
   */
  public static class SerializableMap
    implements Serializable
  {
    /**
     * The class itself never assigns this field, so getMap returns null unless the object was
     * filled by Java deserialization.
     */
    private Map<Integer, byte[]> map;

    public Map<Integer, byte[]> getMap()
    {
      // Returns the wrapped map itself, so changes a caller makes to it are seen by every holder
      // of this object.
      return this.map;
    }
  }

  /**
   * Read-only view of an authentication request received as a Bundle; it has no setters, so every
   * value comes from what the sender put in.
   */
  public static final class AuthRequest extends RemoteData
  {
    public AuthRequest(Bundle bundle)
    {
      super(bundle);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    /**
     * The app id is a long; an int stored under "appId" would not be read here and gives 0.
     */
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

    /**
     * Country and language are ints and read 0 when the sender left them out.
     */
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

    /**
     * Type is read from its own key, separate from any "loginType" used by other classes here.
     */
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

    public AuthResult(Bundle bundle)
    {
      // Rebuilds a result sent from the other process; the getters below read the keys the setters
      // write.
      super(bundle);
    }

    public AccountInfo getAccountInfo() {
      return ((AccountInfo)this.extras.getParcelable("accountInfo"));
    }

    public byte[] getBizBuffer() {
      return this.extras.getByteArray("bizBuffer");
    }

    /**
     * Returns 0 when no business code was set, the same as an explicit 0.
     */
    public int getBizCode() {
      return this.extras.getInt("bizCode");
    }

    public String getErrorMessage() {
      return this.extras.getString("errorMessage");
    }

    public int getResultCode() {
      return this.extras.getInt("resultCode");
    }

    /**
     * The ticket is stored as a Parcelable, so the cast succeeds only for an A2Ticket; a missing
     * key returns null.
     */
    public A2Ticket getTicket() {
      return ((A2Ticket)this.extras.getParcelable("ticket"));
    }

    public void setAccountInfo(AccountInfo accountInfo) {
      this.extras.putParcelable("accountInfo", accountInfo);
    }

    public void setBizBuffer(byte[] bizBuffer) {
      this.extras.putByteArray("bizBuffer", bizBuffer);
    }

    public void setBizCode(int bizCode) {
      this.extras.putInt("bizCode", bizCode);
    }

    public void setErrorMessage(String errorMessage) {
      this.extras.putString("errorMessage", errorMessage);
    }

    public void setResultCode(int resultCode) {
      this.extras.putInt("resultCode", resultCode);
    }

    public void setTicket(A2Ticket ticket) {
      this.extras.putParcelable("ticket", ticket);
    }

    /** The profile, in its stored text form. */
    public void setUserInfo(com.tencent.wns.data.UserInfoObj userInfo) {
      // A null userInfo is stored as a null entry instead of removing the key, so containsKey
      // still reports "userInfo" while getString returns null.
      this.extras.putString("userInfo", userInfo == null ? null : userInfo.r());
    }

    /** The extras, to hand across the service boundary. */
    public Bundle toBundle() {
      // Gives the same live object as getBundle, so setters called after packing still change what
      // was handed out.
      return this.extras;
    }
  }

  /** The answer to a WNS login. */
  public static final class RemoteResponse extends RemoteData
  {
    /**
     * The code goes under "result", not "resultCode", so a reader using getResultCode from another
     * class here would get 0.
     */
    public void setResult(int result) {
      this.extras.putInt("result", result);
    }

    public void setAccount(String account) {
      this.extras.putString("account", account);
    }

    /**
     * Keys "accountInfo" and "extra" match those used by other classes here, so their readers can
     * pick these values up.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
      this.extras.putParcelable("accountInfo", accountInfo);
    }

    public void setExtra(byte[] extra) {
      this.extras.putByteArray("extra", extra);
    }

    /**
     * Elapsed time is stored as a long; a reader must use getLong, as getInt on this key returns
     * 0.
     */
    public void setElapsed(long elapsed) {
      this.extras.putLong("elapsed", elapsed);
    }

    public Bundle toBundle() {
      return this.extras;
    }
  }

  /** The result of an anonymous login. */
  public static final class AnonymousAuthResult extends RemoteData
  {
    /**
     * Its four keys match AuthResult's, so new AuthResult(toBundle()) reads the account, buffer,
     * message and code back, while getBizCode and getTicket there give 0 and null.
     */
    public void setAccountInfo(AccountInfo accountInfo) {
      this.extras.putParcelable("accountInfo", accountInfo);
    }

    public void setBizBuffer(byte[] bizBuffer) {
      this.extras.putByteArray("bizBuffer", bizBuffer);
    }

    public void setErrorMessage(String errorMessage) {
      this.extras.putString("errorMessage", errorMessage);
    }

    public void setResultCode(int resultCode) {
      this.extras.putInt("resultCode", resultCode);
    }

    /**
     * Returns the live Bundle, shared with this object, not a snapshot.
     */
    public Bundle toBundle() {
      return this.extras;
    }
  }

  /** The answer to a forwarded request, as the remote callback gets it. */
  public static final class RemoteResponseData extends RemoteData
  {
    /**
     * "wnsCode", "bizCode" and "accCost" match TransferResult's keys, but "busiBuff", "errorMsg",
     * "serverIp" and "complete" differ from its "bizBuffer", "bizMsg", "svrIp" and "hasNext", so
     * those four read as null or false through TransferResult.
     */
    public void setWnsCode(int wnsCode) {
      this.extras.putInt("wnsCode", wnsCode);
    }

    public void setBizCode(int bizCode) {
      this.extras.putInt("bizCode", bizCode);
    }

    public void setBusiBuff(byte[] busiBuff) {
      this.extras.putByteArray("busiBuff", busiBuff);
    }

    public void setErrorMsg(String errorMsg) {
      this.extras.putString("errorMsg", errorMsg);
    }

    /**
     * Booleans absent from the Bundle read back as false, so leaving popBusiBuf or complete unset
     * is the same as setting false.
     */
    public void setPopBusiBuf(boolean popBusiBuf) {
      this.extras.putBoolean("popBusiBuf", popBusiBuf);
    }

    public void setComplete(boolean complete) {
      this.extras.putBoolean("complete", complete);
    }

    public void setExtra(byte[] extra) {
      this.extras.putByteArray("extra", extra);
    }

    public void setServerIp(String serverIp) {
      this.extras.putString("serverIp", serverIp);
    }

    public void setAccCost(int accCost) {
      this.extras.putInt("accCost", accCost);
    }

    /** The extras, to hand across the service boundary. */
    public Bundle pack() {
      // Same object as getBundle; later setter calls still show in the packed result.
      return this.extras;
    }
  }

  /**
   * Read-only view of login arguments received as a Bundle; every getter returns the Bundle
   * default when the sender left a key out.
   */
  public static final class LoginArgs extends RemoteData
  {
    public LoginArgs(Bundle bundle)
    {
      super(bundle);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    public byte[] getBusiData() {
      // The business data comes back as the stored array, or null when absent.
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

    /**
     * Logging a LoginArgs prints an empty string, so none of its fields, such as nameAccount or
     * busiData, reach the log.
     */
    public String toString()
    {
      return "";
    }
  }

  public static final class LoginResult extends RemoteData
  {
    /**
     * Built empty on the sending side, then filled by the setters below.
     */
    public LoginResult()
    {
    }

    public LoginResult(Bundle bundle)
    {
      // Wraps a received result; only accountInfo, errorMessage, resultCode and ticket have
      // getters here.
      super(bundle);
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
      // The cast expects an A2Ticket under "ticket"; absent, the getter returns null.
      return ((A2Ticket)this.extras.getParcelable("ticket"));
    }

    public void setAccountInfo(AccountInfo accountInfo) {
      this.extras.putParcelable("accountInfo", accountInfo);
    }

    /**
     * bizBuffer, bizResultCode and Extra are written here without matching getters in this class,
     * so a reader must take them from the Bundle by key.
     */
    public void setBizBuffer(byte[] bizBuffer) {
      this.extras.putByteArray("bizBuffer", bizBuffer);
    }

    public void setBizResultCode(int bizResultCode) {
      this.extras.putInt("bizResultCode", bizResultCode);
    }

    public void setErrorMessage(String errorMessage) {
      this.extras.putString("errorMessage", errorMessage);
    }

    public void setExtra(Parcelable extra) {
      // The key "Extra" is case-sensitive and distinct from the lower-case "extra" used by
      // RemoteResponse and RemoteResponseData.
      this.extras.putParcelable("Extra", extra);
    }

    public void setResultCode(int resultCode) {
      this.extras.putInt("resultCode", resultCode);
    }

    public void setTicket(A2Ticket ticket)
    {
      this.extras.putParcelable("ticket", ticket);
    }
  }

  public static final class MobileCheckResult extends RemoteData
  {
    public MobileCheckResult()
    {
    }

    public MobileCheckResult(int action, int hasError, int errCode, int type, String msg, int nextChkTime, int totalTime, long uin, byte[] superSig, String mobile, String url, byte[] pic)
    {
      // errCode is written before hasError, unlike the parameter order; each setter writes its own
      // key, so the order of these calls has no effect on the Bundle.
      setAction(action);
      setErrCode(errCode);
      setHasError(hasError);
      setType(type);
      setMsg(msg);
      setNextChkTime(nextChkTime);
      setTotalTime(totalTime);
      // The uin is kept as a long under "uin", the same key and type RemoteLogoutData reads.
      setUin(uin);
      setSuperSig(superSig);
      setMobile(mobile);
      setUrl(url);
      setPic(pic);
    }

    public void setAction(int action)
    {
      this.extras.putInt("action", action);
    }

    public void setErrCode(int errCode) {
      this.extras.putInt("errCode", errCode);
    }

    public void setHasError(int hasError) {
      this.extras.putInt("hasError", hasError);
    }

    public void setMobile(String mobile) {
      this.extras.putString("mobile", mobile);
    }

    public void setMsg(String msg) {
      this.extras.putString("msg", msg);
    }

    public void setNextChkTime(int nextChkTime) {
      this.extras.putInt("nextChkTime", nextChkTime);
    }

    public void setPic(byte[] pic) {
      this.extras.putByteArray("pic", pic);
    }

    public void setSuperSig(byte[] superSig) {
      this.extras.putByteArray("superSig", superSig);
    }

    public void setTotalTime(int totalTime) {
      this.extras.putInt("totalTime", totalTime);
    }

    public void setType(int type) {
      this.extras.putInt("type", type);
    }

    public void setUin(long uin) {
      this.extras.putLong("uin", uin);
    }

    public void setUrl(String url) {
      this.extras.putString("url", url);
    }
  }

  /**
   * A command sent to the service: account name, action, app ids and one payload, plus the extra
   * fields read back on the receiving side.
   */
  public static final class RemoteCommandData extends RemoteData
  {
    public RemoteCommandData()
    {
    }

    public RemoteCommandData(Bundle bundle)
    {
      super(bundle);
    }

    /**
     * Stores an Intent under "extraData" and leaves "data" and "loginType" unset, so getData
     * returns null and getLoginType 0 for commands built this way.
     */
    public RemoteCommandData(String nameAccount, int action, Intent extraData, long srcAppId, long appId, long subAppId) {
      setNameAccount(nameAccount);
      setAction(action);
      setExtraData(extraData);
      setSrcAppId(srcAppId);
      setAppId(appId);
      setSubAppId(subAppId);
    }

    /**
     * Stores a byte payload under "data" with a login type, leaving "extraData" unset, so
     * getExtraData returns null.
     */
    public RemoteCommandData(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId, int loginType) {
      setNameAccount(nameAccount);
      setAction(action);
      setData(data);
      setSrcAppId(srcAppId);
      setAppId(appId);
      setSubAppId(subAppId);
      setLoginType(loginType);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    /** The keys of the extra infos that the answer to this command should carry. */
    public void setExtraKeys(java.util.ArrayList<String> keys) {
      this.extras.putStringArrayList("extraKeys", keys);
    }

    /**
     * Returns null when no key list was set, not an empty list.
     */
    public java.util.ArrayList<String> getExtraKeys() {
      return this.extras.getStringArrayList("extraKeys");
    }

    public long getAppId() {
      return this.extras.getLong("appId");
    }

    public Intent getExtraData() {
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
      // Domains travel as a string list; absent, the getter returns null.
      return this.extras.getStringArrayList("domain");
    }

    public long getExpireTtime() {
      // The key is spelled "expireTtime"; the sender must use exactly this spelling or the getter
      // returns 0.
      return this.extras.getLong("expireTtime");
    }

    public int getLoginType() {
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

    public void setAction(int action) {
      this.extras.putInt("action", action);
    }

    public void setAppId(long appId) {
      this.extras.putLong("appId", appId);
    }

    /** The login type the command is for. */
    public int getType() {
      // Reads the same key as getLoginType, so the two always agree.
      return getLoginType();
    }

    /** The account to sign in: its name (a number for QQ). */
    public String getUin() {
      return getNameAccount();
    }

    /**
     * getUin, getAccountId, getAccount and getNameAccount all read "nameAccount", so one write
     * changes all four.
     */
    public String getAccountId() {
      return getNameAccount();
    }

    /** How long the token holds, in seconds. */
    public long getExpireSeconds() {
      // Reads the same value as getExpireTtime.
      return getExpireTtime();
    }

    /** The business data sent with the login. */
    public byte[] getExtraBytes() {
      // Reads "busiBuff", the key setBusiBuff writes.
      return getBusiBuff();
    }

    public String getClientInfo() {
      return this.extras.getString("clientInfo");
    }

    /** The account of a WNS login. */
    public String getAccount() {
      return getNameAccount();
    }

    public void setAccount(String account) {
      // Writes "nameAccount", so after setAccount("a"), getNameAccount, getUin and getAccountId
      // also return "a".
      setNameAccount(account);
    }

    public byte[] getQuickLoginData() {
      // This and the getters below have no setter in this class; their values come from whoever
      // built the Bundle.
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
      // Here "ticket" is read as a byte array; if the Bundle holds an A2Ticket under that key, as
      // AuthResult writes, this returns null.
      return this.extras.getByteArray("ticket");
    }

    public void setBusiBuff(byte[] busiBuff) {
      this.extras.putByteArray("busiBuff", busiBuff);
    }

    public void setCode(String code) {
      this.extras.putString("code", code);
    }

    public void setData(byte[] data) {
      this.extras.putByteArray("data", data);
    }

    public void setDomain(ArrayList<String> domain) {
      // Stored as an ArrayList of strings, which getDomain reads back unchanged.
      this.extras.putStringArrayList("domain", domain);
    }

    public void setExtraData(Intent extraData) {
      // Any Intent can go in, as it is Parcelable; it is read back with getExtraData.
      this.extras.putParcelable("extraData", extraData);
    }

    public void setLoginType(int loginType) {
      this.extras.putInt("loginType", loginType);
    }

    public void setNameAccount(String nameAccount) {
      this.extras.putString("nameAccount", nameAccount);
    }

    public void setSrcAppId(long srcAppId) {
      this.extras.putLong("srcAppId", srcAppId);
    }

    public void setSubAppId(long subAppId) {
      this.extras.putLong("subAppId", subAppId);
    }
  }

  /**
   * Describes a logout: which account, whether the server is told, and an except-mode flag.
   */
  public static final class RemoteLogoutData extends RemoteData
  {
    public RemoteLogoutData()
    {
    }

    public RemoteLogoutData(Bundle bundle)
    {
      super(bundle);
    }

    /**
     * Sets all four fields, so none of the getters falls back to a Bundle default.
     */
    public RemoteLogoutData(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
      setUin(uin);
      setNameAccount(nameAccount);
      setTellServer(tellServer);
      setExceptMode(exceptMode);
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public long getUin() {
      // Read as a long; 0 when the sender left it out.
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
      // Returns isTellServer directly, false when the key is absent.
      return isTellServer();
    }

    public void setExceptMode(boolean exceptMode) {
      this.extras.putBoolean("exceptMode", exceptMode);
    }

    public void setNameAccount(String nameAccount) {
      this.extras.putString("nameAccount", nameAccount);
    }

    public void setTellServer(boolean tellServer) {
      this.extras.putBoolean("tellServer", tellServer);
    }

    public void setUin(long uin) {
      this.extras.putLong("uin", uin);
    }
  }

  /**
   * Arguments for a request forwarded to the server, such as command, payload, retry and timeout
   * settings, read on the receiving side.
   */
  public static final class RemoteLongCallData extends RemoteData
  {
    public RemoteLongCallData()
    {
    }

    public RemoteLongCallData(Bundle bundle)
    {
      super(bundle);
    }

    public long getAccountUin() {
      return this.extras.getLong("accountUin");
    }

    public byte[] getBusiData() {
      return this.extras.getByteArray("busiData");
    }

    public long getUin() {
      // Reads "accountUin", the same value as getAccountUin.
      return getAccountUin();
    }

    public byte[] getBusiBuff() {
      // Reads "busiData", the same array as getBusiData.
      return getBusiData();
    }

    public boolean isNeedTicket() {
      return this.extras.getBoolean("needTicket");
    }

    public byte getSessionType() {
      // The session type and priority are read as bytes with no setter in this class, and are 0
      // when absent.
      return this.extras.getByte("sessionType");
    }

    public String getCommand() {
      return this.extras.getString("command");
    }

    public byte getPriority() {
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
      // The timeout is an int, 0 when never set, as is retryCount.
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

    public void setAccountUin(long accountUin) {
      this.extras.putLong("accountUin", accountUin);
    }

    public void setBusiData(byte[] busiData) {
      this.extras.putByteArray("busiData", busiData);
    }

    public void setCommand(String command) {
      this.extras.putString("command", command);
    }

    public void setNeedCompress(boolean needCompress) {
      this.extras.putBoolean("needCompress", needCompress);
    }

    public void setRetryCount(int retryCount) {
      this.extras.putInt("retryCount", retryCount);
    }

    public void setRetryFlag(int retryFlag) {
      this.extras.putInt("retryFlag", retryFlag);
    }

    public String toString()
    {
      // Prints only whether business data is present, not its bytes; e.g. with uin 10001, command
      // "c" and no data it gives "TransferArgs [uin=10001, command=c, needCompress=false,
      // timeout=0, ..., bizData=false]".
      return "TransferArgs [uin=" + getAccountUin() + ", command=" + getCommand() + ", needCompress=" + isNeedCompress() + ", timeout=" + getTimeout() + ", retryFlag=" + getRetryFlag() + ", retryCount=" + getRetryCount() + ", retryPkgId=" + getRetryPkgId() + ", isTlv=" + isTlvFlag() + ",priority=" + getPriority() + ", bizData=" + (getBusiData() != null) + "]";
    }

    public void setRetryPkgId(long retryPkgId) {
      // The retry package id is a long, distinct from the int retry count and flag.
      this.extras.putLong("retryPkgId", retryPkgId);
    }

    public void setTimeout(int timeout) {
      this.extras.putInt("timeout", timeout);
    }

    public void setTlvFlag(boolean tlvFlag) {
      this.extras.putBoolean("tlvFlag", tlvFlag);
    }

    public void setUid(String uid) {
      this.extras.putString("uid", uid);
    }
  }

  /**
   * Request options such as login type, push flags, guest mode and account, carried between
   * processes.
   */
  public static final class RemoteRequestData extends RemoteData
  {
    public RemoteRequestData()
    {
    }

    public RemoteRequestData(Bundle bundle)
    {
      super(bundle);
    }

    public int getLoginType() {
      // Uses the dotted key "login.type", unlike the "loginType" in RemoteCommandData, so one
      // Bundle read through both classes can give two different login types.
      return this.extras.getInt("login.type");
    }

    public String getNameAccount() {
      return this.extras.getString("nameAccount");
    }

    public int getPushFlag() {
      // Push flag and push enable sit under their own dotted keys; absent, they read 0 and false.
      return this.extras.getInt("push.flag");
    }

    public String getUid() {
      return this.extras.getString("uid");
    }

    public boolean isGuest() {
      // Absent means false, so a request is a guest request only when the sender set it.
      return this.extras.getBoolean("guest");
    }

    public boolean isLoginAccountinfo() {
      return this.extras.getBoolean("login.accountinfo");
    }

    public boolean isPushEnable() {
      return this.extras.getBoolean("push.enable");
    }

    public void setGuest(boolean guest) {
      this.extras.putBoolean("guest", guest);
    }

    public void setLoginAccountinfo(boolean loginAccountinfo) {
      this.extras.putBoolean("login.accountinfo", loginAccountinfo);
    }

    public void setLoginType(int loginType) {
      this.extras.putInt("login.type", loginType);
    }

    public void setNameAccount(String nameAccount) {
      this.extras.putString("nameAccount", nameAccount);
    }

    public void setPushEnable(boolean pushEnable) {
      this.extras.putBoolean("push.enable", pushEnable);
    }

    public void setPushFlag(int pushFlag) {
      this.extras.putInt("push.flag", pushFlag);
    }

    public void setUid(String uid)
    {
      this.extras.putString("uid", uid);
    }
  }

  /**
   * Subscription or report data with a title, content, time range and an extra string map.
   */
  public static final class RemoteSubscribeData extends RemoteData
  {
    public RemoteSubscribeData()
    {
    }

    public RemoteSubscribeData(Bundle bundle)
    {
      super(bundle);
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
      // The keys "starttime" and "endtime" are all lower case, and the setters below write the
      // same spelling.
      return this.extras.getLong("endtime");
    }

    public HashMap<String, String> getExternMap() {
      // Builds a new map on each call, so changing the result does not touch the Bundle.
      HashMap map = new HashMap();
      ArrayList keys = this.extras.getStringArrayList("externMapKey");
      ArrayList values = this.extras.getStringArrayList("externMapValue");
      // The map is rebuilt from two parallel lists, e.g. keys ["a","b"] and values ["1","2"] give
      // {a=1, b=2}; if either list is missing or their sizes differ the map stays empty.
      if ((keys != null) && (values != null) && (keys.size() == values.size()))
      {
        for (int i = 0; i < keys.size(); i++) {
          // A key that repeats in the list keeps the value at its last index.
          map.put(keys.get(i), values.get(i));
        }
      }
      // Never null: callers get an empty map when no pairs are stored.
      return map;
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

    public void setAccountUin(long accountUin) {
      this.extras.putLong("accountUin", accountUin);
    }

    public void setContent(String content) {
      this.extras.putString("content", content);
    }

    public void setEndTime(long endTime) {
      this.extras.putLong("endtime", endTime);
    }

    public void setInfo(String info) {
      this.extras.putString("info", info);
    }

    public void setStartTime(long startTime) {
      this.extras.putLong("starttime", startTime);
    }

    public void setTitle(String title) {
      this.extras.putString("title", title);
    }

    public String toString()
    {
      // The text is labelled "ReportLogArgs" and shows only uin, title, content and the two times,
      // not info, category or the extra map.
      return "ReportLogArgs [uin=" + getAccountUin() + ", title=" + getTitle() + ", content=" + getContent() + ", starttime=" + getStartTime() + ", endtime=" + getEndTime() + "]";
    }
  }

  /**
   * Read-only view of token arguments received as a Bundle.
   */
  public static final class TokenArgs extends RemoteData
  {
    public TokenArgs(Bundle bundle)
    {
      super(bundle);
    }

    public RemoteData.SerializableMap getToken() {
      // An absent "token" returns null; a Serializable of another type makes the cast throw
      // ClassCastException.
      return ((RemoteData.SerializableMap)this.extras.getSerializable("token"));
    }

    public String getUid()
    {
      return this.extras.getString("uid");
    }
  }

  /**
   * Result of a forwarded request: codes, business buffer and message, server address and cost,
   * and flags for more data and TLV form.
   */
  public static final class TransferResult extends RemoteData
  {
    public TransferResult()
    {
    }

    public TransferResult(Bundle bundle)
    {
      super(bundle);
    }

    public int getAccCost() {
      // accCost is an int here, the same type RemoteResponseData writes.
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
      // Absent flags read as false, so a result without "hasNext" counts as the last one.
      return this.extras.getBoolean("hasNext");
    }

    public boolean isTlv() {
      return this.extras.getBoolean("tlv");
    }

    public void setAccCost(int accCost) {
      this.extras.putInt("accCost", accCost);
    }

    public void setBizBuffer(byte[] bizBuffer) {
      this.extras.putByteArray("bizBuffer", bizBuffer);
    }

    public void setBizCode(int bizCode) {
      this.extras.putInt("bizCode", bizCode);
    }

    public void setBizMsg(String bizMsg) {
      this.extras.putString("bizMsg", bizMsg);
    }

    public void setHasNext(boolean hasNext) {
      this.extras.putBoolean("hasNext", hasNext);
    }

    public void setSvrIp(String svrIp) {
      this.extras.putString("svrIp", svrIp);
    }

    public void setTlv(boolean tlv) {
      this.extras.putBoolean("tlv", tlv);
    }

    public void setWnsCode(int wnsCode) {
      this.extras.putInt("wnsCode", wnsCode);
    }

    public String toString()
    {
      // The buffer is read once so its presence and its length come from the same value.
      byte[] arrayOfByte = getBizBuffer();
      // A null buffer counts as length 0; e.g. a 3-byte buffer prints "bizBuffer=true" and
      // "bizBufferLen=3", no buffer prints "false" and 0.
      long l = arrayOfByte == null ? 0L : arrayOfByte.length;
      return "TransferResult [" + "wnsCode=" + getWnsCode() + ", bizCode=" + getBizCode() + ", bizMsg=" + getBizMsg() + ", bizBuffer=" + (arrayOfByte != null) + ", isTlv=" + isTlv() + ", hasNext=" + isHasNext() + ", bizBufferLen=" + l + ",svrIp:" + getSvrIp() + "," + "accCost:" + getAccCost() + "]";
    }
  }

  /**
   * Read-only view of verify arguments received as a Bundle.
   */
  public static final class VerifyArgs extends RemoteData
  {
    public VerifyArgs(Bundle bundle)
    {
      super(bundle);
    }

    public int getAction() {
      return this.extras.getInt("action");
    }

    public long getAppId() {
      // The app id is a long, as in AuthRequest; 0 when absent.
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
      // Absent means false, so only an explicit true from the sender sets close.
      return this.extras.getBoolean("close");
    }
  }

  /**
   * Result of a verify step, with the same account, ticket, message and code keys as LoginResult
   * plus a verify code.
   */
  public static final class VerifyResult extends RemoteData
  {
    public VerifyResult()
    {
    }

    public VerifyResult(Bundle bundle)
    {
      super(bundle);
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
      // The verify code is returned as the stored bytes, or null when none was set.
      return this.extras.getByteArray("verifyCode");
    }

    public void setAccountInfo(AccountInfo accountInfo) {
      this.extras.putParcelable("accountInfo", accountInfo);
    }

    public void setBizBuffer(byte[] bizBuffer) {
      // Written without a matching getter here; a reader takes "bizBuffer" from the Bundle by key.
      this.extras.putByteArray("bizBuffer", bizBuffer);
    }

    public void setErrorMessage(String errorMessage) {
      this.extras.putString("errorMessage", errorMessage);
    }

    public void setResultCode(int resultCode) {
      this.extras.putInt("resultCode", resultCode);
    }

    public void setTicket(A2Ticket ticket)
    {
      this.extras.putParcelable("ticket", ticket);
    }

    public void setVerifyCode(byte[] verifyCode)
    {
      // Stored as bytes under "verifyCode", which getVerifyCode reads back.
      this.extras.putByteArray("verifyCode", verifyCode);
    }
  }
}
