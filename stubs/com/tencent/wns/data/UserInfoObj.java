// Stand-in for the WNS client library: the profile of an OAuth account, kept in its stored text form.
package com.tencent.wns.data;

/**
 * The stored account line holds the profile as text: a and b read it back (a for lines without a
 * format version, b for versioned lines), r gives the text to store. This stand-in keeps the text
 * as it was read, so what is stored comes back unchanged.
 */
public class UserInfoObj {
    private String text;
    private String nickname;
    private String sex;
    private String country;
    private String province;
    private String city;
    private String logo;
    private boolean closed;

    public UserInfoObj() {
    }

    /** Reads the profile of a line without a format version; null when there is no text. */
    public static UserInfoObj a(String text) {
        if (text == null) {
            return null;
        }
        UserInfoObj info = new UserInfoObj();
        info.text = text;
        return info;
    }

    /** Reads the profile of a versioned line; an empty text gives an empty profile. */
    public static UserInfoObj b(String text) {
        UserInfoObj info = new UserInfoObj();
        info.text = text;
        return info;
    }

    /** The text to store the profile as; empty for an empty profile. */
    public String r() {
        return text == null ? "" : text;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getNickName() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    /** The gender as the server words it. */
    public String getGender() {
        return sex;
    }

    public String getLogo() {
        return logo;
    }

    /** The profile's text as it was read. */
    public String getExtra() {
        return text;
    }
}
