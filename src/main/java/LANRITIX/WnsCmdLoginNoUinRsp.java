/*
 * Response carrying a server public key as bytes plus two numeric ids, an int uin_id and a long
 * uin_id_ex, in the JCE tagged format as tags 0, 1 and 2. writeTo always writes both ids and
 * writes the key only when it is non-null; readFrom treats all three tags as optional. Alongside
 * serialization it offers equals over all three fields, a shallow clone and text display, but no
 * getters or setters.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdLoginNoUinRsp extends JceStruct implements Cloneable {
    static byte[] cache_public_serverkey;
    public byte[] public_serverkey;
    public int uin_id;
    public long uin_id_ex;

    public WnsCmdLoginNoUinRsp() {
        this.public_serverkey = null;
        this.uin_id = 0;
        this.uin_id_ex = 0;
    }

    public WnsCmdLoginNoUinRsp(final byte[] public_serverkey, final int uin_id, final long uin_id_ex) {
        this.public_serverkey = null;
        this.uin_id = 0;
        this.uin_id_ex = 0;
        this.public_serverkey = public_serverkey;
        this.uin_id = uin_id;
        this.uin_id_ex = uin_id_ex;
    }

    public String className() {
        return "LANRITIX.WnsCmdLoginNoUinRsp";
    }

    /**
     * Shallow copy: the clone shares the key array with this object, so a change to its bytes
     * shows in both.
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
        jceDisplayer.display(this.public_serverkey, "public_serverkey");
        jceDisplayer.display(this.uin_id, "uin_id");
        jceDisplayer.display(this.uin_id_ex, "uin_id_ex");
    }

    public void displaySimple(final StringBuilder sb, final int i) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.public_serverkey, true);
        jceDisplayer.displaySimple(this.uin_id, true);
        jceDisplayer.displaySimple(this.uin_id_ex, false);
    }

    /**
     * Two responses are equal when the key bytes and both ids match under JceUtil.equals; the
     * argument must be a WnsCmdLoginNoUinRsp because it is cast without a check.
     */
    public boolean equals(final Object o) {
        return null != o && JceUtil.equals(this.public_serverkey, ((WnsCmdLoginNoUinRsp)o).public_serverkey) && JceUtil.equals(this.uin_id, ((WnsCmdLoginNoUinRsp)o).uin_id) && JceUtil.equals(this.uin_id_ex, ((WnsCmdLoginNoUinRsp)o).uin_id_ex);
    }

    public String fullClassName() {
        return "LANRITIX.WnsCmdLoginNoUinRsp";
    }

    /**
     * Returns 0 for every instance after printing a stack trace, so hash-based collections still
     * work but put all instances in one bucket.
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
        // Builds the one-byte template passed to the stream for tag 0 on first use; the array is
        // static, so all instances share it.
        if (null == WnsCmdLoginNoUinRsp.cache_public_serverkey) {
            WnsCmdLoginNoUinRsp.cache_public_serverkey = new byte[1];
            WnsCmdLoginNoUinRsp.cache_public_serverkey[0] = 0;
        }
        this.public_serverkey = jceInputStream.read(WnsCmdLoginNoUinRsp.cache_public_serverkey, 0, false);
        // The current field values are handed to the stream along with each tag; on a fresh object
        // they are 0.
        this.uin_id = jceInputStream.read(this.uin_id, 1, false);
        this.uin_id_ex = jceInputStream.read(this.uin_id_ex, 2, false);
    }

    public void writeTo(final JceOutputStream jceOutputStream) {
        if (null != this.public_serverkey) {
            jceOutputStream.write(this.public_serverkey, 0);
        }
        // The ids are primitives and cannot be null, so they are written even when they are 0.
        jceOutputStream.write(this.uin_id, 1);
        jceOutputStream.write(this.uin_id_ex, 2);
    }

    static {
        WnsCmdLoginNoUinRsp.cache_public_serverkey = null;
    }
}
