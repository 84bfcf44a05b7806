package com.qq.qcloud.activity.detail;

import android.os.Bundle;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.GalleryDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail pager of a cloud image and the images beside it: those of the ids given
 * ("data_items"), or those of its folder with the list's select and sort type ("directory_id",
 * "select_type", "sort_type"); else the image alone. Items are read again by id when refreshed.
 */
public class ItemDetailFragment extends DetailFragmentBase {

    public static ItemDetailFragment newInstance(Bundle extras) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected List<ListItems.CommonItem> loadItems(Bundle extras, ListItems.CommonItem current) {
        List<Long> ids = new ArrayList<Long>();
        long[] filterIds = extras.getLongArray("data_items");
        if (filterIds != null) {
            for (long id : filterIds) {
                ids.add(id);
            }
        } else if (extras.containsKey("directory_id")) {
            VelneliaApplication app = VelneliaApplication.getInstance();
            GalleryDataSource source = new GalleryDataSource(app, app.getUin(), extras.getLong("directory_id"),
                    extras.getInt("select_type"), extras.getInt("sort_type"));
            ids.addAll(source.queryImageIds());
        }
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        boolean hasCurrent = false;
        for (Long id : ids) {
            ListItems.CommonItem item = current != null && current.id == id ? current : MetaItemQuery.getItemById(id);
            if (item != null) {
                items.add(item);
                hasCurrent |= current != null && item.id == current.id;
            }
        }
        if (current != null && !hasCurrent) {
            items.add(0, current);
        }
        return items;
    }
}
