package com.qq.qcloud.activity.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import java.util.ArrayList;
import java.util.List;

/** One page per image row id of the older gallery, each page showing that image. */
public class ViewImageGalleryAdapter extends FragmentStatePagerAdapter {

    private final List<Long> ids = new ArrayList<Long>();

    public ViewImageGalleryAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setIds(List<Long> newIds) {
        ids.clear();
        ids.addAll(newIds);
        notifyDataSetChanged();
    }

    public int indexOf(long id) {
        return ids.indexOf(id);
    }

    public void removeItem(long id) {
        if (ids.remove(Long.valueOf(id))) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Fragment getItem(int position) {
        CommonItem item = MetaItemQuery.getItemById(ids.get(position));
        return ViewImageGalleryItemFragment.newInstance(item, item == null ? null : item.getCloudKey(), item == null);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages move when an image is removed, so every page is made again.
        return POSITION_NONE;
    }
}
