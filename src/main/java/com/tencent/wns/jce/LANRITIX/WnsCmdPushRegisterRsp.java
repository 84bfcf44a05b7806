/*
 * Holds a byte array and a string, encoded under Jce tags 1 and 2; tag 0 is not used. readFrom
 * builds a shared one-byte prototype on first use and decodes both tags as optional. writeTo skips
 * either field when it is null. The display methods, clone, equals and the accessors all work on
 * just these two fields.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdPushRegisterRsp extends JceStruct implements Cloneable{

    static byte []cache_UID;
    public byte []UID = null;
    public String sUID = "";

    public WnsCmdPushRegisterRsp()
    {

    }
    public void readFrom(JceInputStream jceInputStream)
    {
        // Created lazily and then shared by all instances; it only tells the stream to decode tag
        // 1 as a byte array.
        if(cache_UID == null){
        	cache_UID = new byte[1];
        	cache_UID[0] = 0;
        }
        this.UID= jceInputStream.read(cache_UID, 1, false);
        this.sUID = jceInputStream.readString(2, false);
    }
    public void writeTo(JceOutputStream jceOutputStream)
    {
        if(this.UID != null)
        	jceOutputStream.write(this.UID, 1);
        if(this.sUID != null)
        	jceOutputStream.write(this.sUID, 2);
    }
    /**
     * Appends each field labelled with its name, using n as the indent depth passed to
     * JceDisplayer.
     */
    public void display(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.display(this.UID, "UID");
        jceDisplayer.display(this.sUID, "sUID");
    }
    /**
     * Appends the bare values; the true flag adds a separator after UID, and the last field passes
     * false.
     */
    public void displaySimple(StringBuilder stringBuilder, int n) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, n);
        jceDisplayer.displaySimple(this.UID, true);
        jceDisplayer.displaySimple(this.sUID, false);
    }
    /**
     * Object.clone makes a shallow copy, so the UID array is shared with the original; if cloning
     * is refused, the catch path returns null.
     */
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
            return object;
        }
        catch (CloneNotSupportedException e) {
            return object;
        }
    }

    public byte[] getUID() {
        return this.UID;
    }
    public void setUID(byte[] newUID) {
        this.UID = newUID;
    }
    public String getSUID() {
        return this.sUID;
    }
    public void setSUID(String newSUID) {
        this.sUID = newSUID;
    }

    public String className() {
        return "LANRITIX.WnsCmdPushRegisterRsp";
    }
    public String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdPushRegisterRsp";
    }
    /**
     * Each call throws and catches its own exception, prints the stack trace, and returns 0, so
     * every instance has the same hash.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * A null argument gives false. Otherwise UID is compared first through JceUtil.equals, and
     * sUID is checked only when UID matches.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object == null) {
            return result;
        }
        WnsCmdPushRegisterRsp wnsCmdPushRegisterRsp = (WnsCmdPushRegisterRsp)object;
        boolean uidEqual = JceUtil.equals(this.UID, wnsCmdPushRegisterRsp.UID);
        result = false;
        if (uidEqual) {
            boolean sUidEqual = JceUtil.equals(this.sUID, wnsCmdPushRegisterRsp.sUID);
            result = false;
            if (sUidEqual) {
                result = true;
            }
        }
        return result;
    }

    public WnsCmdPushRegisterRsp(byte[] UID, String sUID)
    {
        this.UID = UID;
        this.sUID = sUID;
    }
}
