package com.qq.qcloud.loader;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.model.DirType;

import java.util.ArrayList;
import java.util.List;

/** One list a loader is asked for (a folder's files, its notes...); R names the kind of result. */
public abstract class LoadRequest<R> {
    private final List<Integer> filterTypes = new ArrayList<Integer>();

    /** The source that loads this request's list, as the loader config asks (LoaderConfig). */
    public abstract DataSource<CloudFileItem, R> createSource(int config);

    /** Leaves the items of this kind (a DirType value: articles, notes, virtual folders or files) out of the list. */
    public void addFilterType(int type) {
        filterTypes.add(type);
    }

    /** Whether the item is of a kind left out of the list (addFilterType). */
    public boolean isFilteredOut(CloudFileItem item) {
        boolean dir = item.fileType == 7;
        return item.item instanceof ListItems.ArticleItem && filterTypes.contains(DirType.ARTICLE.getValue())
                || item.fileType == 6 && filterTypes.contains(DirType.NOTE.getValue())
                || item.virtual && filterTypes.contains((dir ? DirType.VIRTUAL_DIR : DirType.VIRTUAL_FILE).getValue());
    }
}
