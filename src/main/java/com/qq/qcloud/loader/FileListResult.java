package com.qq.qcloud.loader;

/** The kind of result a folder load gives (its items reach the loader's DataCallback): the list in the meta data's order. */
public class FileListResult {
}
