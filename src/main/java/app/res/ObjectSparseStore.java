/*
 * Keeps arbitrary objects under int keys in a SparseArray. Each of the named accessors below
 * delegates to get, take or put, so they all share one key space, and put replaces any value
 * already stored under the same key.
 */
package app.res;

import android.util.SparseArray;

public class ObjectSparseStore {

    public SparseArray<Object> items;

    public ObjectSparseStore() {
        items = new SparseArray<Object>();
    }

    public Object get(int key) {
        return items.get(key);
    }

    /**
     * Returns null for a missing key; removing an absent key changes nothing.
     */
    public Object take(int key) {
        Object obj = items.get(key);
        items.remove(key);
        return obj;
    }

    public void put(int key, Object obj) {
        items.put(key, obj);
    }

    /** Same as take: returns the value and drops it. */
    public Object remove(int key) {
        return take(key);
    }

    /** Same as get. */
    public Object getData(int key) {
        return get(key);
    }

    public Object getCachedObject(int key) {
        return get(key);
    }

    public Object getCachedList(int key) {
        return get(key);
    }

    /** Same as put. */
    public void putData(int key, Object obj) {
        put(key, obj);
    }

    public void setData(int key, Object obj) {
        put(key, obj);
    }

    public void putCachedList(int key, Object obj) {
        put(key, obj);
    }

    public void putScanResults(int key, Object obj) {
        put(key, obj);
    }

    public void track(int key, Object obj) {
        put(key, obj);
    }

}
