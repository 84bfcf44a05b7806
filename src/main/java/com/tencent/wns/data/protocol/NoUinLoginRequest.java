/*
 * Sends an anonymous login that gets a uin from the server and turns the reply into a B2Ticket.
 * buildBusiData creates a native OpenSSL instance, derives a public key from the current uin
 * string and encodes it with that uin. onResponse then reads the new uin and the server's public
 * key from the Extra bundle, derives a shared key with the same OpenSSL instance and decrypts the
 * body into a WnsCmdLoginRsp. So buildBusiData must run before onResponse. Every outcome reaches
 * the callback as onSuccess or a single onError with code 526.
 */
package com.tencent.wns.data.protocol;

import LANRITIX.WnsCmdLoginNoUinReq;
import LANRITIX.WnsCmdLoginNoUinRsp;

import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.jce.CYTARO.QmfDownstream;
import com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp;
import com.tencent.wns.openssl.OpenSSLNative;

import dn.Log2;
import codec.DataBundle;
import codec.JceDecoder;
import crypto.Cryptor;
import crypto.PlainTicketCipher;
import report.ReportManager;

import oicq.wlogin_sdk.tools.cryptor;

public class NoUinLoginRequest extends Packet
{
  public byte[] pubKey;
  /**
   * Set by buildBusiData and reused in onResponse to derive the shared key; still null if
   * buildBusiData never ran or failed.
   */
  public OpenSSLNative openSsl;
  public String uin;

  public NoUinLoginRequest(String paramString, long paramLong)
  {
    super(paramLong);
    setCommand("wns.loginnouin");
    setUin(paramString);
  }

  @Override
  public byte[] buildBusiData()
  {
    Log2.info("NoUinRequest", "NoUinRequest getBusiData");
    try
    {
      // On any Throwable from the native calls, the method returns null instead of an encoded
      // body.
      this.openSsl = new OpenSSLNative();
      this.pubKey = this.openSsl.generatePubKeyPro(this.uin);
    }
    catch (Throwable e)
    {
    	Log2.errorException("NoUinRequest", "NoUinRequest getBusiData Faild", e);
    	return null;
    }
    return JceDecoder.encode(new WnsCmdLoginNoUinReq(this.pubKey, this.uin));
  }

  @Override
  public Cryptor createParser()
  {
    return new PlainTicketCipher();
  }

  public void setUin(String uin)
  {
    this.uin = uin;
  }

  @Override
  public void onRequestFailed(int errCode, String errMsg)
  {
    // The error goes to the callback with uin 0, because no uin has been assigned when the request
    // fails.
    Log2.warn("NoUinRequest", String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "NoUinRequest failed errCode = " + errCode);
    if (callback != null)
      callback.onError(0L, errCode, errMsg, null);
    reportError("wns.internal.login.b2", errCode, "protocol = " + getProtocol());
  }

  @Override
  public void onResponse(QmfDownstream downstream)
  {
    if (downstream == null)
      return;
    // These stay 0 and null if Extra fails to decode, which leads to the missing-key error below.
    long newUin = 0L;
    byte[] serverPubKey = null;
    try
    {
      DataBundle extraBundle = new DataBundle();
      extraBundle.decode(downstream.Extra);
      WnsCmdLoginNoUinRsp noUinRsp = (WnsCmdLoginNoUinRsp)extraBundle.get("wns.loginnouin");
      newUin = noUinRsp.uin_id_ex;
      serverPubKey = noUinRsp.public_serverkey;
    }
    catch (Exception e)
    {
      Log2.warnException("NoUinRequest", "Extra Decode Failed", e);
    }
    // This runs even when decoding failed, so the uin can be set to 0.
    updateUin(newUin);
    setUin(newUin);
    byte[] busiBuff = downstream.BusiBuff;
    byte[] body = null;
    if (serverPubKey == null)
    {
      if (this.callback != null)
        this.callback.onError(newUin, 526, "服务器的公钥获取失败", null);
    }
    else if (busiBuff != null)
      try
      {
        // Derive the shared key from the server's public key and decrypt the body with it
        byte[] sharedKey = openSsl.generatePriKeyPro(serverPubKey, this.uin);
        // A null shared key, a failed decrypt or a missing BusiBuff leaves body null, which
        // becomes the read-failure error.
        if (sharedKey != null)
          body = cryptor.decrypt(busiBuff, 0, busiBuff.length, sharedKey);
      }
      catch (Exception e)
      {
        Log2.warnException("NoUinRequest", "Key Agree Failed", e);
      }
    if ((body == null) || (body.length <= 0))
    {
      // The serverPubKey check prevents a second 526 error after the missing-key one was already
      // sent.
      if ((serverPubKey != null) && (this.callback != null))
        this.callback.onError(newUin, 526, "服务器回应读取失败", null);
    }
    else
    {
      Log2.info("NoUinRequest", String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "UinRequest success");
      WnsCmdLoginRsp loginRsp = JceDecoder.decode(WnsCmdLoginRsp.class, body);
      if (loginRsp == null)
      {
        Log2.warn("NoUinRequest", "WnsCmdLoginRsp null");
        if (this.callback != null)
          this.callback.onError(newUin, 526, "服务器回应错误", null);
      }
      else if (this.callback != null)
      {
        this.callback.onSuccess(newUin, 0, new B2Ticket(newUin, loginRsp.B2, loginRsp.GTKEY_B2, loginRsp.UID), isCmd, null);
      }
    }
    // Reporting and the flush run for every non-null downstream, whether it succeeded or failed.
    reportResponse("wns.internal.login.b2", downstream, "protocol = " + getProtocol());
    ReportManager.getInstance().prepare();
    ReportManager.getInstance().flush();
  }
}
