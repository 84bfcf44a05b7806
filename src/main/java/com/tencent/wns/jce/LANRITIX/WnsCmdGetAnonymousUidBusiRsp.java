/*
 * Carries an anonymous id string, a nested WnsCmdLoginRsp and an extra byte array as JCE tags 0, 1
 * and 2. readFrom lazily creates static prototype objects that tell the stream which types to
 * decode for tags 1 and 2, and writeTo leaves out any field that is null.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdGetAnonymousUidBusiRsp
  extends JceStruct
{
  static byte[] cache_extra;
  static WnsCmdLoginRsp cache_secret_key;
  public String anonymousId = "";
  public byte[] extra = null;
  public WnsCmdLoginRsp secret_key = null;
  
  public WnsCmdGetAnonymousUidBusiRsp() {}
  
  public WnsCmdGetAnonymousUidBusiRsp(String anonymousId, WnsCmdLoginRsp secret_key, byte[] extra)
  {
    this.anonymousId = anonymousId;
    this.secret_key = secret_key;
    this.extra = extra;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.anonymousId = stream.readString(0, false);
    // The prototype is created on the first read and then shared by every later read of this
    // class.
    if (cache_secret_key == null) {
      cache_secret_key = new WnsCmdLoginRsp();
    }
    this.secret_key = ((WnsCmdLoginRsp)stream.read(cache_secret_key, 1, false));
    if (cache_extra == null)
    {
      cache_extra = new byte[1];
      cache_extra[0] = 0;
    }
    this.extra = stream.read(cache_extra, 2, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    if (this.anonymousId != null) {
      stream.write(this.anonymousId, 0);
    }
    if (this.secret_key != null) {
      stream.write(this.secret_key, 1);
    }
    if (this.extra != null) {
      stream.write(this.extra, 2);
    }
  }
}
