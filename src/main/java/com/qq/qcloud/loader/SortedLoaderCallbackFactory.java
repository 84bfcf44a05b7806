package com.qq.qcloud.loader;

/** The source maker of a loader of time-sorted folder lists (the disk grid). */
public class SortedLoaderCallbackFactory extends LoaderCallbackFactory {
    public SortedLoaderCallbackFactory(int config) {
        super(config);
    }
}
