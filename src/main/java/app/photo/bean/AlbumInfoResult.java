/*
 * Mutable holder pairing an index and a size with one list item.
 */
package app.photo.bean;

import com.qq.qcloud.adapter.ListItems;

public class AlbumInfoResult {
    public int index;
    public int size;
    public ListItems.CommonItem item;
}
