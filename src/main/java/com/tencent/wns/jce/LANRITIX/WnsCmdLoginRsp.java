/*
 * Holds a login reply with three byte-array fields and one string, and converts it to and from Jce
 * bytes. writeTo emits GTKEY_B2, B2, UID and sUID under tags 0 to 3, skipping any that are null.
 * readFrom decodes the same tags, each as optional. Three static one-byte arrays, shared by all
 * instances and created lazily on the first readFrom, serve only as type templates. The display
 * methods render the fields for logging, and the clone is shallow.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginRsp extends JceStruct
        implements Cloneable
{
    /**
     * These are declared in a different order from the instance fields. Each is tied to its field
     * only by the tag used in readFrom: GTKEY_B2 uses tag 0, B2 tag 1 and UID tag 2.
     */
    static byte[] cache_B2;
    static byte[] cache_GTKEY_B2;
    static byte[] cache_UID;
    public byte[] GTKEY_B2 = null;
    public byte[] B2 = null;
    public byte[] UID = null;
    public String sUID = "";

    public WnsCmdLoginRsp()
    {
    }

    public WnsCmdLoginRsp(byte[] gtkeyB2, byte[] b2, byte[] uid, String sUID)
    {
        this.GTKEY_B2 = gtkeyB2;
        this.B2 = b2;
        this.UID = uid;
        this.sUID = sUID;
    }

    @Override
    public void writeTo(JceOutputStream stream)
    {
        // No field is mandatory on write: a reply with all four fields null writes nothing.
        if (this.GTKEY_B2 != null)
            stream.write(this.GTKEY_B2, 0);
        if (this.B2 != null)
            stream.write(this.B2, 1);
        if (this.UID != null)
            stream.write(this.UID, 2);
        if (this.sUID != null)
            stream.write(this.sUID, 3);
    }

    @Override
    public void readFrom(JceInputStream stream)
    {
        // Each template is set up just before its read, so the reader knows that tags 0, 1 and 2
        // carry byte sequences.
        if (cache_GTKEY_B2 == null)
        {
            cache_GTKEY_B2 = new byte[1];
            cache_GTKEY_B2[0] = 0;
        }
        this.GTKEY_B2 = stream.read(cache_GTKEY_B2, 0, false);
        if (cache_B2 == null)
        {
            cache_B2 = new byte[1];
            cache_B2[0] = 0;
        }
        this.B2 = stream.read(cache_B2, 1, false);
        if (cache_UID == null)
        {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        this.UID = stream.read(cache_UID, 2, false);
        // sUID is read as an optional string under tag 3, matching the last write in writeTo.
        this.sUID = stream.readString(3, false);
    }

    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.GTKEY_B2, "GTKEY_B2");
        displayer.display(this.B2, "B2");
        displayer.display(this.UID, "UID");
        displayer.display(this.sUID, "sUID");
    }

    @Override
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // Separators follow the three byte arrays; sUID, the last field, passes false.
        displayer.displaySimple(this.GTKEY_B2, true);
        displayer.displaySimple(this.B2, true);
        displayer.displaySimple(this.UID, true);
        displayer.displaySimple(this.sUID, false);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        WnsCmdLoginRsp rsp = (WnsCmdLoginRsp)other;
        return (JceUtil.equals(this.GTKEY_B2, rsp.GTKEY_B2)) && (JceUtil.equals(this.B2, rsp.B2)) && (JceUtil.equals(this.UID, rsp.UID)) && (JceUtil.equals(this.sUID, rsp.sUID));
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
            // Shallow copy: the three byte arrays are shared with the original.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String className()
    {
        return "LANRITIX.WnsCmdLoginRsp";
    }

    public String fullClassName()
    {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginRsp";
    }

    public byte[] getGTKEY_B2()
    {
        return this.GTKEY_B2;
    }

    public void setGTKEY_B2(byte[] gtkeyB2)
    {
        this.GTKEY_B2 = gtkeyB2;
    }

    public byte[] getB2()
    {
        return this.B2;
    }

    public void setB2(byte[] b2)
    {
        this.B2 = b2;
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
