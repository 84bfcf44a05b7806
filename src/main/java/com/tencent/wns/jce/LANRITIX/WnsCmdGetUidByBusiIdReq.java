/*
 * Builds a request holding an int type, a string code and an extra byte array as JCE tags 0, 1 and
 * 2, with clone, equality and display helpers. writeTo emits the int unconditionally and the two
 * reference fields only when they are non-null. readFrom reads all three as optional tags and uses
 * a lazily created static one-byte array only to tell the stream that tag 2 is a byte array.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdGetUidByBusiIdReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Null until the first readFrom call, after which it is shared by all instances.
   */
  static byte[] cache_extra;
  public int type = 0;
  public String code = "";
  public byte[] extra = null;
  
  public WnsCmdGetUidByBusiIdReq() {}
  
  public WnsCmdGetUidByBusiIdReq(int type, String code, byte[] extra)
  {
    this.type = type;
    this.code = code;
    this.extra = extra;
  }
  
  public String className()
  {
    return "LANRITIX.WnsCmdGetUidByBusiIdReq";
  }
  
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
  
  public void display(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.display(this.type, "type");
    displayer.display(this.code, "code");
    displayer.display(this.extra, "extra");
  }
  
  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.type, true);
    displayer.displaySimple(this.code, true);
    // The extra bytes come last, so they alone pass false for the trailing separator.
    displayer.displaySimple(this.extra, false);
  }
  
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    other = (WnsCmdGetUidByBusiIdReq)other;
    return (JceUtil.equals(this.type, ((WnsCmdGetUidByBusiIdReq)other).type)) && (JceUtil.equals(this.code, ((WnsCmdGetUidByBusiIdReq)other).code)) && (JceUtil.equals(this.extra, ((WnsCmdGetUidByBusiIdReq)other).extra));
  }
  
  public String fullClassName()
  {
    return "LANRITIX.WnsCmdGetUidByBusiIdReq";
  }
  
  public String getCode()
  {
    return this.code;
  }
  
  public byte[] getExtra()
  {
    return this.extra;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  public void readFrom(JceInputStream stream)
  {
    // A missing tag 0 leaves type at its current value, which is 0 on a fresh instance.
    this.type = stream.read(this.type, 0, false);
    this.code = stream.readString(1, false);
    if (cache_extra == null)
    {
      cache_extra = new byte[1];
      cache_extra[0] = 0;
    }
    this.extra = stream.read(cache_extra, 2, false);
  }
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public void setExtra(byte[] extra)
  {
    this.extra = extra;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  /**
   * The tag numbers here must match readFrom; for example, a request whose code is null writes
   * only tags 0 and 2.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    if (this.code != null) {
      stream.write(this.code, 1);
    }
    if (this.extra != null) {
      stream.write(this.extra, 2);
    }
  }
}
