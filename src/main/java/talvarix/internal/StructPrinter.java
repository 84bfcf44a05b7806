/*
 * Wraps JceDisplayer over one StringBuilder and nesting level. Each method forwards a single value
 * and returns this, so a message prints its fields one call after another, as
 * PhoneResponse.display does.
 */
package talvarix.internal;

import com.qq.taf.jce.JceDisplayer;

/**
 * Prints a message's fields into a StringBuilder: display* with field names, displaySimple* as
 * bare values separated by "|".
 */
public final class StructPrinter {
    private final JceDisplayer displayer;

    /**
     * level is the indent depth handed on to JceDisplayer for every field printed through this
     * instance.
     */
    public StructPrinter(StringBuilder sb, int level) {
        this.displayer = new JceDisplayer(sb, level);
    }

    public StructPrinter displayInt(int value, String name) {
        displayer.display(value, name);
        return this;
    }

    /**
     * The overloads choose JceDisplayer's int, long, String or byte[] form by the argument type.
     */
    public StructPrinter displayLong(long value, String name) {
        displayer.display(value, name);
        return this;
    }

    public StructPrinter displayString(String value, String name) {
        displayer.display(value, name);
        return this;
    }

    public StructPrinter displayBytes(byte[] value, String name) {
        displayer.display(value, name);
        return this;
    }

    /**
     * hasMore says whether another value follows and so whether a "|" separator comes after this
     * one. The last field passes false, as PhoneResponse.displaySimple does for body.
     */
    public StructPrinter displaySimpleInt(int value, boolean hasMore) {
        displayer.displaySimple(value, hasMore);
        return this;
    }

    public StructPrinter displaySimpleLong(long value, boolean hasMore) {
        displayer.displaySimple(value, hasMore);
        return this;
    }

    public StructPrinter displaySimpleString(String value, boolean hasMore) {
        displayer.displaySimple(value, hasMore);
        return this;
    }

    public StructPrinter displaySimpleBytes(byte[] value, boolean hasMore) {
        displayer.displaySimple(value, hasMore);
        return this;
    }
}
