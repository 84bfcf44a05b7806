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

/**
 * Logs in without a known uin. The client sends a public key made for this.uin, then decrypts the
 * reply with a key agreed from the server's public key.
 */
public class NoUinLoginRequest extends Packet
{
  public byte[] pubKey;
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
      // buildBusiData must run before onResponse, which reuses this openSsl instance to finish the
      // key agreement. If key generation throws, the body is null.
      this.openSsl = new OpenSSLNative();
      this.pubKey = this.openSsl.generatePubKeyPro(this.uin);
    }
    catch (Throwable localThrowable)
    {
    	Log2.errorException("NoUinRequest", "NoUinRequest getBusiData Faild", localThrowable);
    	return null;
    }
    return JceDecoder.encode(new WnsCmdLoginNoUinReq(this.pubKey, this.uin));
  }

  @Override
  public Cryptor createParser()
  {
    return new PlainTicketCipher();
  }

  public void setUin(String paramString)
  {
    this.uin = paramString;
  }

  /**
   * The callback gets uin 0, since no uin has been assigned yet.
   */
  @Override
  public void onRequestFailed(int paramInt, String paramString)
  {
    Log2.warn("NoUinRequest", String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "NoUinRequest failed errCode = " + paramInt);
    if (callback != null)
      callback.onError(0L, paramInt, paramString, null);
    reportError("wns.internal.login.b2", paramInt, "protocol = " + getProtocol());
  }

  @Override
  public void onResponse(QmfDownstream paramQmfDownstream)
  {
    if (paramQmfDownstream == null)
      return;
    long l = 0L;
    byte[] arrayOfByte2 = null;
    try
    {
      DataBundle localDataBundle = new DataBundle();
      localDataBundle.decode(paramQmfDownstream.Extra);
      WnsCmdLoginNoUinRsp localWnsCmdLoginNoUinRsp = (WnsCmdLoginNoUinRsp)localDataBundle.get("wns.loginnouin");
      l = localWnsCmdLoginNoUinRsp.uin_id_ex;
      arrayOfByte2 = localWnsCmdLoginNoUinRsp.public_serverkey;
    }
    catch (Exception localException)
    {
      Log2.warnException("NoUinRequest", "Extra Decode Failed", localException);
    }
    // Runs even when Extra failed to decode, in which case the uin becomes 0.
    updateUin(l);
    setUin(l);
    byte[] arrayOfByte1 = paramQmfDownstream.BusiBuff;
    byte[] body = null;
    // A missing server key reports 526 here. The check below needs the key to be present, so the
    // error is not raised twice.
    if (arrayOfByte2 == null)
    {
      if (this.callback != null)
        this.callback.onError(l, 526, "服务器的公钥获取失败", null);
    }
    else if (arrayOfByte1 != null)
      try
      {
        // Derive the shared key from the server's public key and decrypt the body with it
        byte[] arrayOfByte3 = openSsl.generatePriKeyPro(arrayOfByte2, this.uin);
        if (arrayOfByte3 != null)
          body = cryptor.decrypt(arrayOfByte1, 0, arrayOfByte1.length, arrayOfByte3);
      }
      catch (Exception localException2)
      {
        Log2.warnException("NoUinRequest", "Key Agree Failed", localException2);
      }
    // Covers a missing BusiBuff, a null agreed key, a failed decrypt and an empty plaintext.
    if ((body == null) || (body.length <= 0))
    {
      if ((arrayOfByte2 != null) && (this.callback != null))
        this.callback.onError(l, 526, "服务器回应读取失败", null);
    }
    else
    {
      Log2.info("NoUinRequest", String.format("[S:%d] ", new Object[] { Integer.valueOf(getSeqNo()) }) + "UinRequest success");
      WnsCmdLoginRsp localWnsCmdLoginRsp = JceDecoder.decode(WnsCmdLoginRsp.class, body);
      if (localWnsCmdLoginRsp == null)
      {
        Log2.warn("NoUinRequest", "WnsCmdLoginRsp null");
        if (this.callback != null)
          this.callback.onError(l, 526, "服务器回应错误", null);
      }
      else if (this.callback != null)
      {
        // A success passes seq 0 and a B2Ticket built from the decoded fields.
        this.callback.onSuccess(l, 0, new B2Ticket(l, localWnsCmdLoginRsp.B2, localWnsCmdLoginRsp.GTKEY_B2, localWnsCmdLoginRsp.UID), isCmd, null);
      }
    }
    // Reports and flushes on every non-null response, whether it succeeded or failed.
    reportResponse("wns.internal.login.b2", paramQmfDownstream, "protocol = " + getProtocol());
    ReportManager.getInstance().prepare();
    ReportManager.getInstance().flush();
  }
}
