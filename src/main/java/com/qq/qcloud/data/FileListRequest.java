package com.qq.qcloud.data;

import com.qq.qcloud.loader.ArchiveDataSource;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.LoadRequest;
import com.qq.qcloud.loader.LoadResult;
import com.qq.qcloud.model.CloudFileItem;

/** A request for what one folder (a path such as "/a/b") inside the archive file with this row id holds. */
public class FileListRequest extends LoadRequest<LoadResult> {
    private final long sourceId;
    private final String path;

    public FileListRequest(long sourceId, String path) {
        this.sourceId = sourceId;
        this.path = path;
    }

    @Override
    public DataSource<CloudFileItem, LoadResult> createSource(int config) {
        return new ArchiveDataSource(sourceId, path);
    }
}
