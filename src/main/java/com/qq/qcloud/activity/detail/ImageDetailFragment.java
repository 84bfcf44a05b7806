package com.qq.qcloud.activity.detail;

import android.os.Bundle;

import com.qq.qcloud.adapter.ListItems;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail pager of one image that is shown as it was passed in (a safe box or an outside file),
 * without its folder's other images.
 */
public class ImageDetailFragment extends DetailFragmentBase {

    public static ImageDetailFragment newInstance(Bundle extras) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected List<ListItems.CommonItem> loadItems(Bundle extras, ListItems.CommonItem current) {
        List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
        if (current != null) {
            items.add(current);
        }
        return items;
    }
}
