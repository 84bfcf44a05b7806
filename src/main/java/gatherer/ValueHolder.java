/*
 * Result of a provider lookup: a long value with a setter, a payload object, a validity flag, a
 * count and a timestamp.
 */
package gatherer;

public interface ValueHolder {
    long getValue();
    void setValue(long value);
    Object getPayload();
    boolean isValid();
    int getCount();
    long getTimestamp();
}
