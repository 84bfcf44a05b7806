package com.qq.qcloud.loader;

import com.qq.qcloud.model.CloudFileItem;

/** A request for what the folder with this row id holds, newest first (the grid). */
public class SortedDirQuery extends LoadRequest<LoadResult> {
    private final long dirId;

    public SortedDirQuery(long dirId) {
        this.dirId = dirId;
    }

    @Override
    public DataSource<CloudFileItem, LoadResult> createSource(int config) {
        return new DirDataSource<LoadResult>(dirId, LoaderConfig.SORTED, this);
    }
}
