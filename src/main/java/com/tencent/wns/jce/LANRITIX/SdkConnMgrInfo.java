/*
 * Holds three byte-sized settings and moves them to and from the JCE tagged binary format. writeTo
 * emits ip_principle, apn_type and is_bgd under tags 0, 1 and 2, and readFrom decodes those same
 * tags, so the two methods must keep matching tag numbers. display and displaySimple render the
 * fields in that same tag order for debugging text.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SdkConnMgrInfo
  extends JceStruct
  implements Cloneable
{
  public byte apn_type = 0;
  public byte ip_principle = 0;
  public byte is_bgd = 0;
  
  public SdkConnMgrInfo() {}
  
  /**
   * Parameter order follows tag order (ip_principle is tag 0), not the order in which the fields
   * are declared.
   */
  public SdkConnMgrInfo(byte ip_principle, byte apn_type, byte is_bgd)
  {
    this.ip_principle = ip_principle;
    this.apn_type = apn_type;
    this.is_bgd = is_bgd;
  }
  
  public String className()
  {
    return "LANRITIX.SdkConnMgrInfo";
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
    displayer.display(this.ip_principle, "ip_principle");
    displayer.display(this.apn_type, "apn_type");
    displayer.display(this.is_bgd, "is_bgd");
  }
  
  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    // The boolean tells the displayer whether a separator follows, so only the last field passes
    // false.
    displayer.displaySimple(this.ip_principle, true);
    displayer.displaySimple(this.apn_type, true);
    displayer.displaySimple(this.is_bgd, false);
  }
  
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    other = (SdkConnMgrInfo)other;
    return (JceUtil.equals(this.ip_principle, ((SdkConnMgrInfo)other).ip_principle)) && (JceUtil.equals(this.apn_type, ((SdkConnMgrInfo)other).apn_type)) && (JceUtil.equals(this.is_bgd, ((SdkConnMgrInfo)other).is_bgd));
  }
  
  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.SdkConnMgrInfo";
  }
  
  public byte getApn_type()
  {
    return this.apn_type;
  }
  
  public byte getIp_principle()
  {
    return this.ip_principle;
  }
  
  public byte getIs_bgd()
  {
    return this.is_bgd;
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
  
  /**
   * Each tag is optional and the current field value is passed as the fallback, so a missing tag
   * leaves that field unchanged, for example 0 on a fresh instance.
   */
  public void readFrom(JceInputStream stream)
  {
    this.ip_principle = stream.read(this.ip_principle, 0, false);
    this.apn_type = stream.read(this.apn_type, 1, false);
    this.is_bgd = stream.read(this.is_bgd, 2, false);
  }
  
  public void setApn_type(byte apn_type)
  {
    this.apn_type = apn_type;
  }
  
  public void setIp_principle(byte ip_principle)
  {
    this.ip_principle = ip_principle;
  }
  
  public void setIs_bgd(byte is_bgd)
  {
    this.is_bgd = is_bgd;
  }
  
  /**
   * All three fields are primitives, so every tag is always written and readFrom sees the same
   * numbers.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.ip_principle, 0);
    stream.write(this.apn_type, 1);
    stream.write(this.is_bgd, 2);
  }
}
