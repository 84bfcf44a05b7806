/*
 * Describes an overload reply as a JCE struct made of an int limitedTime, a message string and an
 * appid. writeTo sends them under tags 0, 1 and 2, and readFrom reads those tags back; only appid
 * is optional. An absent optional tag leaves its field untouched. So a fresh instance read from
 * input that lacks tag 2 ends with appid at its initial -1, which is distinct from a sent 0.
 */
package com.tencent.wns.jce.CYTARO;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ServiceOverLoad extends JceStruct implements Cloneable {
    public int limitedTime = 0;
    public String Msg = "";
    public int appid = -1;

    public ServiceOverLoad() {

    }

    public String className() {
        return "CYTARO.ServiceOverLoad";
    }

    @Override
    public Object clone() {
        Object copy = null;
        try {
            // The copy shares the Msg string with this instance; Strings are immutable, so neither
            // object can change it for the other.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // cannot happen: this class implements Cloneable
        }
        return copy;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.limitedTime, "limitedTime");
        displayer.display(this.Msg, "Msg");
        displayer.display(this.appid, "appid");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.displaySimple(this.limitedTime, true);
        displayer.displaySimple(this.Msg, true);
        displayer.displaySimple(this.appid, false);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else {
            ServiceOverLoad load = (ServiceOverLoad)other;
            // Equality needs limitedTime, Msg and appid all to match.
            return JceUtil.equals(this.limitedTime, load.limitedTime) && JceUtil.equals(this.Msg, load.Msg) && JceUtil.equals(this.appid, load.appid);
        }
    }

    public String fullClassName() {
        return "CYTARO.ServiceOverLoad";
    }

    public int getAppid() {
        return this.appid;
    }

    public int getLimitedTime() {
        return this.limitedTime;
    }

    public String getMsg() {
        return this.Msg;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.limitedTime = jceInputStream.read(this.limitedTime, 0, true);
        // readString takes no template value: the required string at tag 1 replaces Msg outright.
        this.Msg = jceInputStream.readString(1, true);
        this.appid = jceInputStream.read(this.appid, 2, false);
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setLimitedTime(int limitedTime) {
        this.limitedTime = limitedTime;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.limitedTime, 0);
        // Msg is written without a null check, so it has to hold a string before writeTo. The
        // argument constructor stores whatever it is given.
        jceOutputStream.write(this.Msg, 1);
        jceOutputStream.write(this.appid, 2);
    }

    public ServiceOverLoad(int limitedTime, String Msg, int appid) {
        this.limitedTime = limitedTime;
        this.Msg = Msg;
        this.appid = appid;
    }
}
