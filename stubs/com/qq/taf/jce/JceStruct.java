// Stand-in for the TAF/JCE serialization library: the base of every tagged structure.
package com.qq.taf.jce;

import java.io.Serializable;

/**
 * A structure that writes its fields to a {@link JceOutputStream} and reads them back from a
 * {@link JceInputStream}, each field under its own numeric tag.
 */
public abstract class JceStruct implements Serializable {
    public static final int JCE_MAX_STRING_LENGTH = 100 * 1024 * 1024;

    public abstract void writeTo(JceOutputStream stream);

    public abstract void readFrom(JceInputStream stream);

    public void display(StringBuilder builder, int level) {
    }

    public void displaySimple(StringBuilder builder, int level) {
    }

    /** A fresh instance of the same class, used when a template is decoded into a new value. */
    public JceStruct newInit() {
        try {
            java.lang.reflect.Constructor<? extends JceStruct> c = getClass().getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + getClass().getName(), e);
        }
    }

    public byte[] toByteArray() {
        JceOutputStream out = new JceOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
