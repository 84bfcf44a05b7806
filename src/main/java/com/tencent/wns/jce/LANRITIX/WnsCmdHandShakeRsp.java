/*
 * Holds a handshake reply as five tagged fields and converts it to and from the Jce binary form.
 * writeTo emits the fields in tag order 0 to 4, and readFrom reads them back by the same tags. The
 * display methods render the fields as text for logging. The static cache_redirect list is shared
 * by all instances and is built lazily on the first readFrom, only to show the decoder what
 * element type tag 1 holds. Fields are public and also reachable through getters and setters, so
 * callers may fill them either way before writeTo.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class WnsCmdHandShakeRsp extends JceStruct implements Cloneable
{
    /**
     * Template list holding one empty WnsIpInfo; its single element tells the Jce reader how to
     * decode each element under tag 1. It is shared by every instance, and readFrom never stores
     * decoded data in it.
     */
    static ArrayList<WnsIpInfo> cache_redirect;
    public int type = 0;
    public ArrayList<WnsIpInfo> redirect = null;
    public byte uprinciple = 0;
    public String clientinfo = "";
    public byte cross_opr = 0;

    public WnsCmdHandShakeRsp()
    {
    }

    public WnsCmdHandShakeRsp(int type, ArrayList<WnsIpInfo> redirect, byte uprinciple, String clientinfo, byte cross_opr)
    {
        this.type = type;
        this.redirect = redirect;
        this.uprinciple = uprinciple;
        this.clientinfo = clientinfo;
        this.cross_opr = cross_opr;
    }

    @Override
    public void writeTo(JceOutputStream stream)
    {
        // type, uprinciple and cross_opr are always written; redirect and clientinfo are skipped
        // when null, so a reader sees those tags as absent rather than empty.
        stream.write(this.type, 0);
        if (this.redirect != null)
            stream.write(this.redirect, 1);
        stream.write(this.uprinciple, 2);
        if (this.clientinfo != null)
            stream.write(this.clientinfo, 3);
        stream.write(this.cross_opr, 4);
    }

    @Override
    public void readFrom(JceInputStream stream)
    {
        // Tags here must match writeTo and the peer's encoder. Only tag 0 is read as required, so
        // a stream lacking type makes the read throw, while every other field may be missing.
        this.type = stream.read(this.type, 0, true);
        if (cache_redirect == null)
        {
            cache_redirect = new ArrayList<WnsIpInfo>();
            WnsIpInfo info = new WnsIpInfo();
            cache_redirect.add(info);
        }
        // The shared template is passed instead of this.redirect, so decoding works even while
        // redirect is still null; the list that is returned replaces the field.
        this.redirect = ((ArrayList)stream.read(cache_redirect, 1, false));
        this.uprinciple = stream.read(this.uprinciple, 2, false);
        this.clientinfo = stream.readString(3, false);
        this.cross_opr = stream.read(this.cross_opr, 4, false);
    }

    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.type, "type");
        displayer.display(this.redirect, "redirect");
        displayer.display(this.uprinciple, "uprinciple");
        displayer.display(this.clientinfo, "clientinfo");
        displayer.display(this.cross_opr, "cross_opr");
    }

    @Override
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // The true flag appends a separator after each value; only the last field passes false, so
        // the line does not end with one.
        displayer.displaySimple(this.type, true);
        displayer.displaySimple(this.redirect, true);
        displayer.displaySimple(this.uprinciple, true);
        displayer.displaySimple(this.clientinfo, true);
        displayer.displaySimple(this.cross_opr, false);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        WnsCmdHandShakeRsp rsp = (WnsCmdHandShakeRsp)other;
        // Chains five JceUtil.equals checks with &&, so the comparison stops at the first field
        // that differs.
        return (JceUtil.equals(this.type, rsp.type)) && (JceUtil.equals(this.redirect, rsp.redirect)) && (JceUtil.equals(this.uprinciple, rsp.uprinciple)) && (JceUtil.equals(this.clientinfo, rsp.clientinfo)) && (JceUtil.equals(this.cross_opr, rsp.cross_opr));
    }

    @Override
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

    @Override
    public Object clone()
    {
        Object copy = null;
        try
        {
            // Object.clone gives a shallow copy: the clone shares the same redirect list and
            // clientinfo string as the original.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String className()
    {
        // The short name carries the LANRITIX module prefix; fullClassName adds the Java package
        // in front of it.
        return "LANRITIX.WnsCmdHandShakeRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdHandShakeRsp";
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public ArrayList<WnsIpInfo> getRedirect()
    {
        return this.redirect;
    }

    public void setRedirect(ArrayList<WnsIpInfo> redirect)
    {
        this.redirect = redirect;
    }

    public byte getUprinciple()
    {
        return this.uprinciple;
    }

    public void setUprinciple(byte uprinciple)
    {
        this.uprinciple = uprinciple;
    }

    public String getClientinfo()
    {
        return this.clientinfo;
    }

    public void setClientinfo(String clientinfo)
    {
        this.clientinfo = clientinfo;
    }

    public byte getCross_opr()
    {
        return this.cross_opr;
    }

    public void setCross_opr(byte cross_opr)
    {
        this.cross_opr = cross_opr;
    }
}
