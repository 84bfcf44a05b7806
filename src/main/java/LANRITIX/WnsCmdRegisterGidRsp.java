/*
 * Response with an int isRegister flag and a gid string, moved through JCE as tags 0 and 1. A
 * fresh object starts with isRegister at -1 and gid empty. writeTo always writes the int and
 * writes gid only when it is non-null, while readFrom reads both as optional. Equality, a shallow
 * clone, display helpers, getters and setters follow the same pattern as the other LANRITIX
 * structs here.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdRegisterGidRsp extends JceStruct implements Cloneable {
    public int isRegister;
    public String gid;

    /**
     * isRegister holds -1 until a caller or readFrom sets it.
     */
    public WnsCmdRegisterGidRsp() {
        this.isRegister = -1;
        this.gid = "";
    }

    public WnsCmdRegisterGidRsp(final int isRegister, final String gid) {
        this.isRegister = -1;
        this.gid = "";
        this.isRegister = isRegister;
        this.gid = gid;
    }

    public String className() {
        return "LANRITIX.WnsCmdRegisterGidRsp";
    }

    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException ex) {}
        return clone;
    }

    public void display(final StringBuilder sb, final int i) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.isRegister, "isRegister");
        jceDisplayer.display(this.gid, "gid");
    }

    public void displaySimple(final StringBuilder sb, final int i) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.isRegister, true);
        jceDisplayer.displaySimple(this.gid, false);
    }

    /**
     * Equal when isRegister and gid both match; the argument is cast without a check, so it must
     * be a WnsCmdRegisterGidRsp.
     */
    public boolean equals(final Object o) {
        return null != o && JceUtil.equals(this.isRegister, ((WnsCmdRegisterGidRsp)o).isRegister) && JceUtil.equals(this.gid, ((WnsCmdRegisterGidRsp)o).gid);
    }

    public String fullClassName() {
        return "LANRITIX.WnsCmdRegisterGidRsp";
    }

    public String getGid() {
        return this.gid;
    }

    public int getIsRegister() {
        return this.isRegister;
    }

    /**
     * Every call prints a stack trace and returns 0.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public void readFrom(final JceInputStream jceInputStream) {
        // The current isRegister, -1 on a fresh object, is passed to the stream together with tag
        // 0.
        this.isRegister = jceInputStream.read(this.isRegister, 0, false);
        this.gid = jceInputStream.readString(1, false);
    }

    public void setGid(final String gid) {
        this.gid = gid;
    }

    public void setIsRegister(final int isRegister) {
        this.isRegister = isRegister;
    }

    public void writeTo(final JceOutputStream jceOutputStream) {
        // The int is written unconditionally, so a default of -1 also goes on the wire.
        jceOutputStream.write(this.isRegister, 0);
        if (null != this.gid) {
            jceOutputStream.write(this.gid, 1);
        }
    }
}
