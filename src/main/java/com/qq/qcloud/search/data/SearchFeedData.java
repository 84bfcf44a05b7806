/*
 * One block of search results: its data type, the keyword searched and its items, which start as
 * an empty list, never null.
 */
package com.qq.qcloud.search.data;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;

public class SearchFeedData {
    public DataType type;
    public String keyword;
    public ArrayList<ListItems.CommonItem> items = new ArrayList<>();

    public enum DataType {
        TYPE_LOCAL,
        /** 图片数据 */
        TYPE_PHOTO,
        /** 视频数据 */
        TYPE_VIDEO,
        /** 地点数据 */
        TYPE_POI,
        /** 其他数据 */
        TYPE_OTHER,
        TYPE_LOCAL_CLOUDALBUM
    }
}
