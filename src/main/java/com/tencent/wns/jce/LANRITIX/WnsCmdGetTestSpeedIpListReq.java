/*
 * Wraps a single byte, apn, that is sent as JCE tag 0 and required when decoded, with clone,
 * equality and debug display helpers around it.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdGetTestSpeedIpListReq
  extends JceStruct
  implements Cloneable
{
  public byte apn = 0;
  
  public WnsCmdGetTestSpeedIpListReq() {}
  
  public WnsCmdGetTestSpeedIpListReq(byte apn)
  {
    this.apn = apn;
  }
  
  public String className()
  {
    return "LANRITIX.WnsCmdGetTestSpeedIpListReq";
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
    new JceDisplayer(builder, level).display(this.apn, "apn");
  }
  
  public void displaySimple(StringBuilder builder, int level)
  {
    // With only one field nothing follows it, so the separator flag is false.
    new JceDisplayer(builder, level).displaySimple(this.apn, false);
  }
  
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    other = (WnsCmdGetTestSpeedIpListReq)other;
    return JceUtil.equals(this.apn, ((WnsCmdGetTestSpeedIpListReq)other).apn);
  }
  
  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListReq";
  }
  
  public byte getApn()
  {
    return this.apn;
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
    // The true flag makes tag 0 required, so decoding fails when the tag is missing instead of
    // falling back to the current value.
    this.apn = stream.read(this.apn, 0, true);
  }
  
  public void setApn(byte apn)
  {
    this.apn = apn;
  }
  
  public void writeTo(JceOutputStream stream)
  {
    // Always written, which matches the required tag on the reading side.
    stream.write(this.apn, 0);
  }
}
