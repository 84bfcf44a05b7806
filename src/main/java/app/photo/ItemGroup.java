/*
 * Groups GalleryItems under an int group id. A group is built either from a list of item ids or
 * from one existing item.
 */
package app.photo;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    public int groupId;
    public List<ListItems.GalleryItem> items;

    /**
     * Creates one new GalleryItem per id, keeping the id order, and sets only its id. An empty
     * list gives an empty group.
     */
    public ItemGroup(int groupId, List<Long> itemIds) {
        this.groupId = groupId;
        int nSize = itemIds.size();
        items = new ArrayList<>(nSize);
        for (int i = 0; i < nSize; i++) {
            ListItems.GalleryItem item = new ListItems.GalleryItem();
            item.id = itemIds.get(i);
            items.add(item);
        }
    }

    public ItemGroup(int groupId, ListItems.GalleryItem item) {
        this.groupId = groupId;
        items = new ArrayList<>();
        items.add(item);
    }
}
