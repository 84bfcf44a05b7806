package com.qq.qcloud.loader;

import com.qq.qcloud.model.CloudFileItem;

/** One list a loader is asked for (a folder's files, its notes...); R names the kind of result. */
public abstract class LoadRequest<R> {
    /** The source that loads this request's list, as the loader config asks (LoaderConfig). */
    public abstract DataSource<CloudFileItem, R> createSource(int config);
}
