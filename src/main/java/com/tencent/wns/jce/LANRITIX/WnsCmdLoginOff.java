/*
 * Encodes and decodes a two-field logoff message in Jce form, with UID as raw bytes under tag 0
 * and sUID as a string under tag 1. writeTo and readFrom must keep these tags in step. display and
 * displaySimple format the same two fields for logging. The static cache_UID is created lazily on
 * the first readFrom and serves only as a type template shared by all instances.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginOff extends JceStruct implements Cloneable
{
    static byte[] cache_UID;
    public byte[] UID = null;
    public String sUID = "";

    public WnsCmdLoginOff()
    {
    }

    public WnsCmdLoginOff(byte[] uid, String sUID)
    {
        this.UID = uid;
        this.sUID = sUID;
    }

    @Override
    public void writeTo(JceOutputStream stream)
    {
        // Each field is written only when non-null; with both null, nothing is written at all.
        if (this.UID != null)
            stream.write(this.UID, 0);
        if (this.sUID != null)
            stream.write(this.sUID, 1);
    }

    @Override
    public void readFrom(JceInputStream stream)
    {
        if (cache_UID == null)
        {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        // Both tags are read as optional, so either form of the identity may be missing from the
        // stream without an error.
        this.UID = stream.read(cache_UID, 0, false);
        this.sUID = stream.readString(1, false);
    }

    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.UID, "UID");
        displayer.display(this.sUID, "sUID");
    }

    @Override
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // A separator follows UID but not sUID, which is the last value.
        displayer.displaySimple(this.UID, true);
        displayer.displaySimple(this.sUID, false);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        WnsCmdLoginOff off = (WnsCmdLoginOff)other;
        return (JceUtil.equals(this.UID, off.UID)) && (JceUtil.equals(this.sUID, off.sUID));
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
            // Shallow copy; the UID array is shared with the original.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String className()
    {
        return "LANRITIX.WnsCmdLoginOff";
    }

    public String fullClassName()
    {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginOff";
    }

    public byte[] getUID()
    {
        return this.UID;
    }

    public void setUID(byte[] uid)
    {
        this.UID = uid;
    }

    public String getSUID()
    {
        return this.sUID;
    }

    public void setSUID(String sUID)
    {
        this.sUID = sUID;
    }
}
