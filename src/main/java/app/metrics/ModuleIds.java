/*
 * Holds two int arrays of module ids, a full list and a core list.
 */
package app.metrics;

public interface ModuleIds {

    int[] allIds =  new int[] {
        101, 102, 105, 106, 107, 108, 109, 124, 131, 151, 152, 154, 101, 156, 157, 158, 159, 160, 161,
    };

    int[] coreIds = new int[] {
        101, 101, 157, 156, 159,
    };
}
