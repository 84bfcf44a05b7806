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
     * Returns null when the key is missing, and the same as for a stored null.
     */
    public Object take(int key) {
        Object obj = items.get(key);
        items.remove(key);
        return obj;
    }

    public void put(int key, Object obj) {
        items.put(key, obj);
    }

}
