/*
 * Carries a token's type, raw bytes and expiry as JCE tags 0, 1 and 2, encoded by writeTo and
 * decoded by readFrom; the static one-byte array only tells the stream that tag 1 is a byte array.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TokenInfo
  extends JceStruct
{
  static byte[] cache_token;
  public long expire_in = 0L;
  /**
   * Starts at -1, which readFrom keeps if tag 0 is absent.
   */
  public int type = -1;
  public byte[] token = null;
  
  public TokenInfo()
  {
    
  }
  
  public TokenInfo(int type, byte[] token, long expire_in)
  {
    this.type = type;
    this.token = token;
    this.expire_in = expire_in;
  }
  
  public void readFrom(JceInputStream stream)
  {
    this.type = stream.read(this.type, 0, false);
    this.token = stream.read(cache_token, 1, false);
    this.expire_in = stream.read(this.expire_in, 2, false);
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    // A null token is skipped, leaving tag 1 absent.
    if (this.token != null) {
      stream.write(this.token, 1);
    }
    stream.write(this.expire_in, 2);
  }
  
  static
  {
    byte[] bytes = new byte[1];
    cache_token = bytes;
    bytes[0] = 0;
  }
}
