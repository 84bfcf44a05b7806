package app.list.model;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of list items, such as the photos of one month. groupKey orders the sections;
 * itemCount is a number the section's users give it (the photo lists keep the year there).
 */
public class ItemGroup {
    public Long groupKey;
    public String groupName;
    public int itemCount;
    public List<ListItems.CommonItem> items;

    public ItemGroup() {
        items = new ArrayList<ListItems.CommonItem>();
    }

    /** A section holding a copy of these items. */
    public ItemGroup(List<ListItems.CommonItem> items) {
        this.items = new ArrayList<ListItems.CommonItem>(items);
    }
}
