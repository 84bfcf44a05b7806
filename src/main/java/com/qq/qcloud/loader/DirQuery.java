package com.qq.qcloud.loader;

import com.qq.qcloud.model.CloudFileItem;

/** A request for what the folder with this row id holds, in the meta data's order. */
public class DirQuery extends LoadRequest<FileListResult> {
    private final long dirId;

    public DirQuery(long dirId) {
        this.dirId = dirId;
    }

    @Override
    public DataSource<CloudFileItem, FileListResult> createSource(int config) {
        return new DirDataSource<FileListResult>(dirId, config, this);
    }
}
