/*
 * Mutable AdRequestParams carrying an ItemSource, a position, an id and an enabled flag; the
 * interface exposes only the id and the flag.
 */
package app.model.item;

import source.ItemSource;
import evleza.AdRequestParams;

/**
 * 有来源字段的item实体
 */
public class SourcedItem implements AdRequestParams {
    public ItemSource source;
    public int position;
    public boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Declared below getId; as a plain field it defaults to 0 until setId is called.
     */
    public long id;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSource(ItemSource source) {
        this.source = source;
    }

    public void setId(long id) {
        this.id = id;
    }
}
