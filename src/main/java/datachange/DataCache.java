package datachange;

/**
 * Holds objects that one screen hands to the next, under numeric slots.
 */
public interface DataCache {

    Object get(int key);

    void put(int key, Object value);
}
