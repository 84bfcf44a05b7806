package com.qq.qcloud.loader;

import com.qq.qcloud.model.CloudFileItem;

import java.util.List;

/** The kind of result a folder load gives (its items reach the loader's DataCallback): the time-sorted grid. */
public class LoadResult {
    /** The loaded list, for a loader built with a LoadCompleteListener. */
    public List<CloudFileItem> items;
}
