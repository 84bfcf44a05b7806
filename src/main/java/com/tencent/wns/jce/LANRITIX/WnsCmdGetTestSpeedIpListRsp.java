/*
 * Carries a list of WnsSpeedTestIpInfo entries as JCE tag 0, with clone, equality and display
 * helpers. readFrom builds a static one-element list on first use, and the stream uses that sample
 * to know which element type it must decode. writeTo omits the tag when the list is null.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdGetTestSpeedIpListRsp
  extends JceStruct
  implements Cloneable
{
  /**
   * Used only as a type template passed to stream.read; it stays null until the first readFrom
   * call.
   */
  static ArrayList<WnsSpeedTestIpInfo> cache_test_ip_info;
  public ArrayList<WnsSpeedTestIpInfo> test_ip_info = null;
  
  public WnsCmdGetTestSpeedIpListRsp() {}
  
  public WnsCmdGetTestSpeedIpListRsp(ArrayList<WnsSpeedTestIpInfo> test_ip_info)
  {
    this.test_ip_info = test_ip_info;
  }
  
  public String className()
  {
    return "LANRITIX.WnsCmdGetTestSpeedIpListRsp";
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
    new JceDisplayer(builder, level).display(this.test_ip_info, "test_ip_info");
  }
  
  public void displaySimple(StringBuilder builder, int level)
  {
    new JceDisplayer(builder, level).displaySimple(this.test_ip_info, false);
  }
  
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    other = (WnsCmdGetTestSpeedIpListRsp)other;
    return JceUtil.equals(this.test_ip_info, ((WnsCmdGetTestSpeedIpListRsp)other).test_ip_info);
  }
  
  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.WnsCmdGetTestSpeedIpListRsp";
  }
  
  public ArrayList<WnsSpeedTestIpInfo> getTest_ip_info()
  {
    return this.test_ip_info;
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
    // The single element gives the decoder a concrete WnsSpeedTestIpInfo to model each entry on;
    // an empty list would carry no element type.
    if (cache_test_ip_info == null)
    {
      cache_test_ip_info = new ArrayList<>();
      WnsSpeedTestIpInfo info = new WnsSpeedTestIpInfo();
      cache_test_ip_info.add(info);
    }
    // Tag 0 is optional, so a stream without it does not fail the read.
    this.test_ip_info = ((ArrayList)stream.read(cache_test_ip_info, 0, false));
  }
  
  public void setTest_ip_info(ArrayList<WnsSpeedTestIpInfo> test_ip_info)
  {
    this.test_ip_info = test_ip_info;
  }
  
  public void writeTo(JceOutputStream stream)
  {
    // A null list is skipped entirely, leaving tag 0 absent, while an empty list is still written.
    if (this.test_ip_info != null) {
      stream.write(this.test_ip_info, 0);
    }
  }
}
