package com.qq.qcloud.loader;

/** The kind of result a folder load gives (its items reach the loader's DataCallback): the time-sorted grid. */
public class LoadResult {
}
