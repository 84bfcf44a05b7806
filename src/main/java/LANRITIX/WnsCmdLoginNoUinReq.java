/*
 * Request holding a client public key as bytes and a nouin_id string, serialized with JCE as tags
 * 0 and 1. readFrom and writeTo mirror each other: both fields are optional, and writeTo omits any
 * field that is null. It also adds the JceStruct extras: field-by-field equals, a shallow clone,
 * text display for logging, and plain getters and setters.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginNoUinReq extends JceStruct implements Cloneable {
    static byte[] cache_public_clientkey;
    public byte[] public_clientkey;
    public String nouin_id;

    public WnsCmdLoginNoUinReq() {
        this.public_clientkey = null;
        this.nouin_id = "";
    }

    public WnsCmdLoginNoUinReq(final byte[] public_clientkey, final String nouin_id) {
        this.public_clientkey = null;
        this.nouin_id = "";
        this.public_clientkey = public_clientkey;
        this.nouin_id = nouin_id;
    }

    public String className() {
        return "LANRITIX.WnsCmdLoginNoUinReq";
    }

    /**
     * Makes a shallow copy through Object.clone, so the clone shares the same key array; the class
     * implements Cloneable, so the catch branch is not reached in practice.
     */
    public Object clone() {
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException ex) {}
        return clone;
    }

    public void display(final StringBuilder sb, final int i) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.public_clientkey, "public_clientkey");
        jceDisplayer.display(this.nouin_id, "nouin_id");
    }

    /**
     * Writes both values on one line; the boolean tells the displayer whether a separator follows,
     * and it is false on the last field.
     */
    public void displaySimple(final StringBuilder sb, final int i) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.public_clientkey, true);
        jceDisplayer.displaySimple(this.nouin_id, false);
    }

    /**
     * Compares the key arrays and the ids through JceUtil.equals; the argument is cast without a
     * type check, so it must be a WnsCmdLoginNoUinReq.
     */
    public boolean equals(final Object o) {
        return null != o && JceUtil.equals(this.public_clientkey, ((WnsCmdLoginNoUinReq)o).public_clientkey) && JceUtil.equals(this.nouin_id, ((WnsCmdLoginNoUinReq)o).nouin_id);
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.LANRITIX.WnsCmdLoginNoUinReq";
    }

    public String getNouin_id() {
        return this.nouin_id;
    }

    public byte[] getPublic_clientkey() {
        return this.public_clientkey;
    }

    /**
     * Always prints a stack trace and returns 0, so every instance falls into the same hash
     * bucket.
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
        if (null == WnsCmdLoginNoUinReq.cache_public_clientkey) {
            WnsCmdLoginNoUinReq.cache_public_clientkey = new byte[1];
            WnsCmdLoginNoUinReq.cache_public_clientkey[0] = 0;
        }
        // Both tags are read as optional, matching writeTo, which may omit either one.
        this.public_clientkey = jceInputStream.read(WnsCmdLoginNoUinReq.cache_public_clientkey, 0, false);
        this.nouin_id = jceInputStream.readString(1, false);
    }

    public void setNouin_id(final String nouin_id) {
        this.nouin_id = nouin_id;
    }

    public void setPublic_clientkey(final byte[] public_clientkey) {
        this.public_clientkey = public_clientkey;
    }

    public void writeTo(final JceOutputStream jceOutputStream) {
        if (null != this.public_clientkey) {
            jceOutputStream.write(this.public_clientkey, 0);
        }
        if (null != this.nouin_id) {
            jceOutputStream.write(this.nouin_id, 1);
        }
    }

    static {
        WnsCmdLoginNoUinReq.cache_public_clientkey = null;
    }
}
