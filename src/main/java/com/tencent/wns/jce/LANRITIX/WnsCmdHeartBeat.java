/*
 * Carries a heartbeat message of six tagged fields and moves it between object form and Jce bytes.
 * writeTo emits tags 0 to 5 in order, and readFrom decodes them by the same tags. display and
 * displaySimple print the fields for logs. Two static templates, a one-byte array and an empty
 * SdkConnMgrInfo, are created lazily on the first readFrom and shared by all instances; they only
 * tell the reader which type each tag holds. UID and sUID appear as raw bytes and as a string
 * respectively, and each is written independently.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdHeartBeat extends JceStruct
        implements Cloneable
{
    /**
     * Type templates for tags 0 and 2. Their contents are never copied into the instance fields
     * and stay as they were created.
     */
    static byte[] cache_UID;
    static SdkConnMgrInfo cache_mgr_info;
    public byte[] UID = null;
    public int ptime = 0;
    public SdkConnMgrInfo mgr_info = null;
    public String sUID = "";
    public byte is_fake_hb = 0;
    public byte sense = 0;

    public WnsCmdHeartBeat()
    {
    }

    public WnsCmdHeartBeat(byte[] uid, int ptime, SdkConnMgrInfo mgr_info, String sUID, byte is_fake_hb, byte sense)
    {
        this.UID = uid;
        this.ptime = ptime;
        this.mgr_info = mgr_info;
        this.sUID = sUID;
        this.is_fake_hb = is_fake_hb;
        this.sense = sense;
    }

    @Override
    public void writeTo(JceOutputStream stream)
    {
        // The reference fields UID, mgr_info and sUID are skipped when null. The three numeric
        // fields are always written, so a receiver gets tags 1, 4 and 5 even at their zero
        // defaults.
        if (this.UID != null)
            stream.write(this.UID, 0);
        stream.write(this.ptime, 1);
        if (this.mgr_info != null)
            stream.write(this.mgr_info, 2);
        if (this.sUID != null)
            stream.write(this.sUID, 3);
        stream.write(this.is_fake_hb, 4);
        stream.write(this.sense, 5);
    }

    @Override
    public void readFrom(JceInputStream stream)
    {
        // The one-byte array only marks tag 0 as a byte sequence for the reader; its content is
        // not what ends up in UID.
        if (cache_UID == null)
        {
            cache_UID = new byte[1];
            cache_UID[0] = 0;
        }
        // All six tags are read as optional, so a heartbeat missing any of them still decodes; the
        // numeric fields pass their current values in as the fallback.
        this.UID = stream.read(cache_UID, 0, false);
        this.ptime = stream.read(this.ptime, 1, false);
        if (cache_mgr_info == null)
            cache_mgr_info = new SdkConnMgrInfo();
        // The shared template is what selects struct decoding for tag 2. The generic result is
        // cast back to SdkConnMgrInfo before it is stored.
        this.mgr_info = ((SdkConnMgrInfo)stream.read(cache_mgr_info, 2, false));
        this.sUID = stream.readString(3, false);
        this.is_fake_hb = stream.read(this.is_fake_hb, 4, false);
        this.sense = stream.read(this.sense, 5, false);
    }

    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.UID, "UID");
        displayer.display(this.ptime, "ptime");
        displayer.display(this.mgr_info, "mgr_info");
        displayer.display(this.sUID, "sUID");
        displayer.display(this.is_fake_hb, "is_fake_hb");
        displayer.display(this.sense, "sense");
    }

    @Override
    public void displaySimple(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        // Each true flag adds a separator after the value; sense, the final field, passes false.
        displayer.displaySimple(this.UID, true);
        displayer.displaySimple(this.ptime, true);
        displayer.displaySimple(this.mgr_info, true);
        displayer.displaySimple(this.sUID, true);
        displayer.displaySimple(this.is_fake_hb, true);
        displayer.displaySimple(this.sense, false);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        WnsCmdHeartBeat beat = (WnsCmdHeartBeat)other;
        // Compares all six fields with JceUtil.equals and joins the results with &&. The byte
        // array, the nested struct and the string all use the same pattern.
        return (JceUtil.equals(this.UID, beat.UID)) && (JceUtil.equals(this.ptime, beat.ptime)) && (JceUtil.equals(this.mgr_info, beat.mgr_info)) && (JceUtil.equals(this.sUID, beat.sUID)) && (JceUtil.equals(this.is_fake_hb, beat.is_fake_hb)) && (JceUtil.equals(this.sense, beat.sense));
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
            // Shallow copy: UID and mgr_info are shared with the original, not duplicated.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String className()
    {
        return "LANRITIX.WnsCmdHeartBeat";
    }

    public String fullClassName()
    {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdHeartBeat";
    }

    public byte[] getUID()
    {
        return this.UID;
    }

    public void setUID(byte[] uid)
    {
        this.UID = uid;
    }

    public int getPtime()
    {
        return this.ptime;
    }

    public void setPtime(int ptime)
    {
        this.ptime = ptime;
    }

    public SdkConnMgrInfo getMgr_info()
    {
        return this.mgr_info;
    }

    public void setMgr_info(SdkConnMgrInfo mgr_info)
    {
        this.mgr_info = mgr_info;
    }

    public String getSUID()
    {
        return this.sUID;
    }

    public void setSUID(String sUID)
    {
        this.sUID = sUID;
    }

    public byte getIs_fake_hb()
    {
        return this.is_fake_hb;
    }

    public void setIs_fake_hb(byte is_fake_hb)
    {
        this.is_fake_hb = is_fake_hb;
    }

    public byte getSense()
    {
        return this.sense;
    }

    public void setSense(byte sense)
    {
        this.sense = sense;
    }
}
