/*
 * Mutable AdFormatInfo carrying an id and an index, and it always reports itself unchecked.
 */
package app.model.item;

import evleza.AdFormatInfo;

public class IndexedItem implements AdFormatInfo {
    public int index = 0;
    public long id;

    @Override
    public int getAdFormat() {
        // The index serves as the format value, so it is 0 until setIndex is called.
        return index;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setId(long id) {
        this.id = id;
    }
}
