package com.tencent.component.utils;

import java.io.Serializable;

public final class ObjectUtils {

    /**
     * <p>This class is used as a null placeholder where <code>null</code> has another meaning.</p>
     *
     * <p>For example, in a HashMap the {@link java.util.HashMap#get(java.lang.Object)} method returns null if the Map
     * contains null or if there is no matching key. The Null placeholder can be used to distinguish between these two
     * cases.</p>
     *
     * <p>Another example is Hashtable, where null cannot be stored.</p>
     *
     */
    public static final class Null implements Serializable {

        /**
         * A fixed serialVersionUID keeps existing serialized Null forms readable after the class
         * is recompiled.
         */
        private static final long serialVersionUID = -8403296043845645186L;

        /**
         * The private constructor leaves NULL as the only instance made in this file.
         */
        private Null() {
        }
    }

    /**
     * A singleton instance of the Null object.
     */
    public static final Null NULL = new Null();
}
