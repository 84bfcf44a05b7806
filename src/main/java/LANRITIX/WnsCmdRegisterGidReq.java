/*
 * Request carrying three strings, username, nickname and logoid, serialized with JCE as tags 0, 1
 * and 2. All three are optional on read, and writeTo leaves out any that are null, so an object
 * built with null arguments round-trips with fewer tags. The class also supplies equals over the
 * three strings, a shallow clone, display helpers for logging, and getters and setters.
 */
package LANRITIX;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdRegisterGidReq extends JceStruct implements Cloneable {
    public String username;
    public String nickname;
    public String logoid;

    public WnsCmdRegisterGidReq() {
        this.username = "";
        this.nickname = "";
        this.logoid = "";
    }

    /**
     * Defaults are set to empty strings and then replaced by the arguments, so a null argument is
     * stored as null rather than as an empty string.
     */
    public WnsCmdRegisterGidReq(final String username, final String nickname, final String logoid) {
        this.username = "";
        this.nickname = "";
        this.logoid = "";
        this.username = username;
        this.nickname = nickname;
        this.logoid = logoid;
    }

    public String className() {
        return "LANRITIX.WnsCmdRegisterGidReq";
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
        jceDisplayer.display(this.username, "username");
        jceDisplayer.display(this.nickname, "nickname");
        jceDisplayer.display(this.logoid, "logoid");
    }

    /**
     * Emits username, nickname and logoid on one line; the boolean tells the displayer whether a
     * separator follows, and it is false for the last field.
     */
    public void displaySimple(final StringBuilder sb, final int i) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.username, true);
        jceDisplayer.displaySimple(this.nickname, true);
        jceDisplayer.displaySimple(this.logoid, false);
    }

    /**
     * Compares the three strings one by one through JceUtil.equals, after casting the argument
     * without a type check.
     */
    public boolean equals(final Object o) {
        return null != o && JceUtil.equals(this.username, ((WnsCmdRegisterGidReq)o).username) && JceUtil.equals(this.nickname, ((WnsCmdRegisterGidReq)o).nickname) && JceUtil.equals(this.logoid, ((WnsCmdRegisterGidReq)o).logoid);
    }

    public String fullClassName() {
        return "LANRITIX.WnsCmdRegisterGidReq";
    }

    public String getLogoid() {
        return this.logoid;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Prints a stack trace and returns 0 on every call, so equal and unequal objects share one
     * hash.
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

    /**
     * Tags are read in the same order writeTo emits them, and none is required, which matches
     * writeTo skipping null fields.
     */
    public void readFrom(final JceInputStream jceInputStream) {
        this.username = jceInputStream.readString(0, false);
        this.nickname = jceInputStream.readString(1, false);
        this.logoid = jceInputStream.readString(2, false);
    }

    public void setLogoid(final String logoid) {
        this.logoid = logoid;
    }

    public void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * The null checks keep a null field off the wire, but an empty string is still written.
     */
    public void writeTo(final JceOutputStream jceOutputStream) {
        if (null != this.username) {
            jceOutputStream.write(this.username, 0);
        }
        if (null != this.nickname) {
            jceOutputStream.write(this.nickname, 1);
        }
        if (null != this.logoid) {
            jceOutputStream.write(this.logoid, 2);
        }
    }
}
