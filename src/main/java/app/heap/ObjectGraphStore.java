/*
 * Holds a heap graph together with named sets of long IDs that callers add through
 * putReferenceSet; close releases nothing.
 */
package app.heap;

import java.io.Closeable;
import java.util.Map;
import java.util.Set;

import shark.f_2;

public class ObjectGraphStore implements Closeable {
    
    public f_2 heapGraph;
    public Map<String, Set<Long>> referenceMap;
    
    public f_2 getHeapGraph() {
        return heapGraph;
    }
    
    /**
     * Map.put replaces any set already stored under the same name.
     */
    public void putReferenceSet(String referenceName, Set<Long> referenceSet) {
        referenceMap.put(referenceName, referenceSet);
    }
    
    @Override
    public void close() {}
}
