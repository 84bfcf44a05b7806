package com.qq.qcloud.search.data;

public class SearchFeedData {
    /**
     * Values are compared by constant, so new kinds can be added without renumbering.
     */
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
