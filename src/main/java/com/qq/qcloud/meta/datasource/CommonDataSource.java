/*
 * Adds a DualSortedList store to BaseDataSource for CommonItem data: adds go through addOrUpdate,
 * removals by key go to the store, and getAllItems copies the store out by index. dataStore is not
 * created here, so a subclass must assign it before use.
 */
package com.qq.qcloud.meta.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.collection.DualSortedList;

public abstract class CommonDataSource<Data extends ListItems.CommonItem, Order>
        extends BaseDataSource<Data, Order> {

    public DualSortedList<Data> dataStore;

    public CommonDataSource(Context context, long loaderId) {
        super(context, loaderId);
    }


    @Override
    public List<Data> removeByKey(List<Data> list, String id) {
        if (TextUtils.isEmpty(id)) return null;
        List<Data> removedItems = new ArrayList<>();

        for (Data i : list) {
            if (i == null || id.equals(getKey(i))) {
                removedItems.add(i);
                dataStore.remove(i);
            }
        }
        return removedItems;
    }

    public boolean addItem(Data data) {
        if (data == null) {
            LogUtils.logError(getTag(), "The data insert is null.");
            return false;
        }
        dataStore.addOrUpdate(data);
        return true;
    }

    public List<Data> getAllItems() {
        List<Data> copy = new ArrayList<>();
        for (int i = 0; i < dataStore.size(); i++) {
            copy.add(i, dataStore.getItem(i));
        }
        return copy;
    }
}
