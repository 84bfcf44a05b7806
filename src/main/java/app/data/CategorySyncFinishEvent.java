/*
 * Immutable event that CategoryConfig posts with a category id and whether all tracked first syncs
 * are done.
 */
package app.data;

public class CategorySyncFinishEvent {
    public final long categoryId;
    public final boolean allSynced;

    public CategorySyncFinishEvent(long categoryId, boolean allSynced) {
        this.categoryId = categoryId;
        this.allSynced = allSynced;
    }

}
