/*
 * Pairs an int type with a nested SdkConnMgrInfo and converts them to and from JCE tags 0 and 1,
 * with clone, equality and display helpers. Tag 0 is required when decoding. The nested struct on
 * tag 1 is optional and is decoded through a static SdkConnMgrInfo template created on the first
 * read.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdHandShakeReq
  extends JceStruct
  implements Cloneable
{
  static SdkConnMgrInfo cache_mgr_info;
  public SdkConnMgrInfo mgr_info = null;
  public int type = 0;
  
  public WnsCmdHandShakeReq() {}
  
  /**
   * Parameter order follows the tag numbers: type is tag 0 and mgr_info is tag 1.
   */
  public WnsCmdHandShakeReq(int type, SdkConnMgrInfo mgr_info)
  {
    this.type = type;
    this.mgr_info = mgr_info;
  }
  
  public String className()
  {
    return "LANRITIX.WnsCmdHandShakeReq";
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
    displayer.display(this.mgr_info, "mgr_info");
  }
  
  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.type, true);
    displayer.displaySimple(this.mgr_info, false);
  }
  
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    other = (WnsCmdHandShakeReq)other;
    return (JceUtil.equals(this.type, ((WnsCmdHandShakeReq)other).type)) && (JceUtil.equals(this.mgr_info, ((WnsCmdHandShakeReq)other).mgr_info));
  }
  
  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeReq";
  }
  
  public SdkConnMgrInfo getMgr_info()
  {
    return this.mgr_info;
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
    // Tag 0 is required, so a stream without it makes the read fail, whereas the connection info
    // on tag 1 may be missing.
    this.type = stream.read(this.type, 0, true);
    // The template only names the type to decode; it is created once and then reused by every
    // read.
    if (cache_mgr_info == null) {
      cache_mgr_info = new SdkConnMgrInfo();
    }
    this.mgr_info = ((SdkConnMgrInfo)stream.read(cache_mgr_info, 1, false));
  }
  
  public void setMgr_info(SdkConnMgrInfo mgr_info)
  {
    this.mgr_info = mgr_info;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.type, 0);
    // A null mgr_info leaves tag 1 out, which readFrom accepts because that tag is optional.
    if (this.mgr_info != null) {
      stream.write(this.mgr_info, 1);
    }
  }
}
