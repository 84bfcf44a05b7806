/*
 * Minimal IdRecord whose id is set after construction and which always reports itself unchecked.
 */
package app.model.item;

import record.IdRecord;

public class IdItem implements IdRecord {
    public long id;

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
