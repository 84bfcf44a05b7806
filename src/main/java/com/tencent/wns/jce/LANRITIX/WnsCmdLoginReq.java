/*
 * Represents a login request of four tagged fields and serialises it with Jce. writeTo emits UID,
 * devicetoken, flag and sUID under tags 0 to 3, and readFrom reads the same tags back. Two static
 * one-byte arrays, created lazily on the first readFrom and shared by all instances, tell the
 * reader that tags 0 and 1 hold byte sequences. The display methods print the same fields for
 * logs, and the getters and setters expose the public fields.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginReq extends JceStruct
        implements Cloneable
{
    /**
     * Type templates only; decoded bytes go into UID and devicetoken, never into these arrays.
     */
    static byte[] cache_UID;
    static byte[] cache_devicetoken;
    public byte[] UID = null;
    public byte[] devicetoken = null;
    public int flag = 0;
    public String sUID = "";

    public WnsCmdLoginReq()
    {
    }

    public WnsCmdLoginReq(byte[] uid, byte[] devicetoken, int flag, String sUID)
    {
        this.UID = uid;
        this.devicetoken = devicetoken;
        this.flag = flag;
        this.sUID = sUID;
    }

    @Override
    public void writeTo(JceOutputStream stream)
    {
        // The byte arrays and sUID are omitted when null. flag is always written, so tag 2 is
        // present even when it is zero.
        if (this.UID != null)
            stream.write(this.UID, 0);
        if (this.devicetoken != null)
            stream.write(this.devicetoken, 1);
        stream.write(this.flag, 2);
        if (this.sUID != null)
            stream.write(this.sUID, 3);
    }

    @Override
    public void readFrom(JceInputStream stream)
    {
        // Each template is built just before its own tag is read. Both null checks run on every
        // call, but each array is allocated only once.
        if (cache_UID == null)
        {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        this.UID = stream.read(cache_UID, 0, false);
        if (cache_devicetoken == null)
        {
            cache_devicetoken = new byte[1];
            cache_devicetoken[0] = 0;
        }
        this.devicetoken = stream.read(cache_devicetoken, 1, false);
        // flag is optional, and its current value is passed to the reader as the value to keep
        // when tag 2 is absent.
        this.flag = stream.read(this.flag, 2, false);
        this.sUID = stream.readString(3, false);
    }

    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.UID, "UID");
        displayer.display(this.devicetoken, "devicetoken");
        displayer.display(this.flag, "flag");
        displayer.display(this.sUID, "sUID");
    }

    @Override
    public void displaySimple(StringBuilder builder, int level)
    {
        // Separators follow the first three values; sUID, the last one, passes false.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.displaySimple(this.UID, true);
        displayer.displaySimple(this.devicetoken, true);
        displayer.displaySimple(this.flag, true);
        displayer.displaySimple(this.sUID, false);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        WnsCmdLoginReq req = (WnsCmdLoginReq)other;
        return (JceUtil.equals(this.UID, req.UID)) && (JceUtil.equals(this.devicetoken, req.devicetoken)) && (JceUtil.equals(this.flag, req.flag)) && (JceUtil.equals(this.sUID, req.sUID));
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
            // Shallow copy: both byte arrays are shared, so changing one through the copy also
            // changes it in the original.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String className()
    {
        return "LANRITIX.WnsCmdLoginReq";
    }

    public String fullClassName()
    {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginReq";
    }

    public byte[] getUID()
    {
        return this.UID;
    }

    public void setUID(byte[] uid)
    {
        this.UID = uid;
    }

    public byte[] getDevicetoken()
    {
        return this.devicetoken;
    }

    public void setDevicetoken(byte[] devicetoken)
    {
        this.devicetoken = devicetoken;
    }

    public int getFlag()
    {
        return this.flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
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
