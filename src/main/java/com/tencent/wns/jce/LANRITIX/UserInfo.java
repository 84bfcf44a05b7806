/*
 * Describes a user profile of six strings and one byte flag and converts it to and from the JCE
 * tagged format, with nickname through logo on tags 0 to 5 and isClosed on tag 6. writeTo and
 * readFrom must agree on those tag numbers, and display and displaySimple print the fields in the
 * same order. The strings start as empty strings, but the setters and the all-fields constructor
 * can set them to null, which writeTo handles by leaving that tag out.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserInfo
  extends JceStruct
  implements Cloneable
{
  public String city = "";
  public String country = "";
  public byte isClosed = 0;
  public String logo = "";
  public String nickname = "";
  public String province = "";
  public String sex = "";
  
  public UserInfo() {}
  
  /**
   * Parameters follow tag order, not the alphabetical order of the field declarations.
   */
  public UserInfo(String nickname, String sex, String country, String province, String city, String logo, byte isClosed)
  {
    this.nickname = nickname;
    this.sex = sex;
    this.country = country;
    this.province = province;
    this.city = city;
    this.logo = logo;
    this.isClosed = isClosed;
  }
  
  public String className()
  {
    return "LANRITIX.UserInfo";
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
    displayer.display(this.nickname, "nickname");
    displayer.display(this.sex, "sex");
    displayer.display(this.country, "country");
    displayer.display(this.province, "province");
    displayer.display(this.city, "city");
    displayer.display(this.logo, "logo");
    displayer.display(this.isClosed, "isClosed");
  }
  
  public void displaySimple(StringBuilder builder, int level)
  {
    JceDisplayer displayer = new JceDisplayer(builder, level);
    displayer.displaySimple(this.nickname, true);
    displayer.displaySimple(this.sex, true);
    displayer.displaySimple(this.country, true);
    displayer.displaySimple(this.province, true);
    displayer.displaySimple(this.city, true);
    displayer.displaySimple(this.logo, true);
    // Only the last field passes false, so no separator trails the output.
    displayer.displaySimple(this.isClosed, false);
  }
  
  public boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    other = (UserInfo)other;
    // Compares the fields in tag order with JceUtil.equals and stops at the first mismatch.
    return (JceUtil.equals(this.nickname, ((UserInfo)other).nickname)) && (JceUtil.equals(this.sex, ((UserInfo)other).sex)) && (JceUtil.equals(this.country, ((UserInfo)other).country)) && (JceUtil.equals(this.province, ((UserInfo)other).province)) && (JceUtil.equals(this.city, ((UserInfo)other).city)) && (JceUtil.equals(this.logo, ((UserInfo)other).logo)) && (JceUtil.equals(this.isClosed, ((UserInfo)other).isClosed));
  }
  
  public String fullClassName()
  {
    return "com.tencent.wns.jce.LANRITIX.UserInfo";
  }
  
  public String getCity()
  {
    return this.city;
  }
  
  public String getCountry()
  {
    return this.country;
  }
  
  public byte getIsClosed()
  {
    return this.isClosed;
  }
  
  public String getLogo()
  {
    return this.logo;
  }
  
  public String getNickname()
  {
    return this.nickname;
  }
  
  public String getProvince()
  {
    return this.province;
  }
  
  public String getSex()
  {
    return this.sex;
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
   * All seven tags are optional. Each string takes whatever readString returns for its tag, while
   * isClosed passes its current value as the fallback, so a missing tag 6 keeps it unchanged.
   */
  public void readFrom(JceInputStream stream)
  {
    this.nickname = stream.readString(0, false);
    this.sex = stream.readString(1, false);
    this.country = stream.readString(2, false);
    this.province = stream.readString(3, false);
    this.city = stream.readString(4, false);
    this.logo = stream.readString(5, false);
    this.isClosed = stream.read(this.isClosed, 6, false);
  }
  
  public void setCity(String city)
  {
    this.city = city;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public void setIsClosed(byte isClosed)
  {
    this.isClosed = isClosed;
  }
  
  public void setLogo(String logo)
  {
    this.logo = logo;
  }
  
  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }
  
  public void setProvince(String province)
  {
    this.province = province;
  }
  
  public void setSex(String sex)
  {
    this.sex = sex;
  }
  
  /**
   * Each null string is skipped rather than written, so its tag is absent from the output, while
   * isClosed is a primitive and is always written on tag 6. For example, a user whose nickname is
   * null produces tags 1 through 6 only.
   */
  public void writeTo(JceOutputStream stream)
  {
    if (this.nickname != null) {
      stream.write(this.nickname, 0);
    }
    if (this.sex != null) {
      stream.write(this.sex, 1);
    }
    if (this.country != null) {
      stream.write(this.country, 2);
    }
    if (this.province != null) {
      stream.write(this.province, 3);
    }
    if (this.city != null) {
      stream.write(this.city, 4);
    }
    if (this.logo != null) {
      stream.write(this.logo, 5);
    }
    stream.write(this.isClosed, 6);
  }
}
