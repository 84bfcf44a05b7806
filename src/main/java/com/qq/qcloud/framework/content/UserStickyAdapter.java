/*
 * A list adapter for common items that groups rows under sticky headers by owner. A file item with
 * an owner name uses that name's hash as its header id. Any other item uses the hash of the
 * current account name, or 0 when that is empty. The header shows the owner's name, or the "me"
 * string when the name is empty or equals the account. An item owned by the account therefore
 * shares its id and its label with the account rows. Items of type 7 use the directory layout and
 * holder, and all others use the file layout.
 */
package com.qq.qcloud.framework.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.widget.stickyheader.StickyHeaderProvider;
import app.filegrid.CommonItemListAdapter;

public class UserStickyAdapter extends CommonItemListAdapter<ListItems.CommonItem> implements StickyHeaderProvider {

    public UserStickyAdapter(Context context) {
        super(context);
    }

    /**
     * With sticky headers off, every row shares header id 0, so rows are not split by owner.
     */
    public boolean stickyEnabled = true;

    public void setStickyEnabled(boolean stickyEnabled) {
        this.stickyEnabled = stickyEnabled;
    }

    @Override
    public long getHeaderId(int position) {
        // Every row returns 0 while sticky headers are off.
        if (!stickyEnabled) {
            return 0;
        }
        ListItems.CommonItem item = items.get(position);
        if (item.isFileItem()) {
            ListItems.FileItem fi = (ListItems.FileItem) item;
            if(!TextUtils.isEmpty(fi.ownerName)){
                return fi.ownerName.hashCode();
            }
        }
        String accountName = VelneliaApplication.getInstance().getAccountName();
        return TextUtils.isEmpty(accountName) ? 0 : accountName.hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view already carries its holder as the tag, so only a new view is
        // inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.disk_collect_user, null);
            UserHeaderHolder holder = new UserHeaderHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.collect_user);
            convertView.setTag(holder);
        }
        ListItems.CommonItem item = items.get(position);
        String name = VelneliaApplication.getInstance().getString(R.string.me);
        if(item.isFileItem()){
            ListItems.FileItem fi = (ListItems.FileItem) item;
            if(!TextUtils.isEmpty(fi.ownerName) &&
                    !TextUtils.equals(fi.ownerName, VelneliaApplication.getInstance().getAccountName())){
                name = fi.ownerName;
            }
        }
        ((UserHeaderHolder)convertView.getTag()).nameView.setText(name);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ListItems.CommonItem item = getItem(position);
        // This must give the same split as commonType in getView, so recycled views match their
        // layout. The two values it returns agree with getViewTypeCount.
        if (item != null && item.type == 7) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItems.CommonItem item = getItem(position);
        // A position with no item returns no view.
        if (item == null) return null;

        int commonType = item.type == 7 ? 1 : 0;

        if (convertView == null) {
            if (commonType != 0) {
                convertView = inflater.inflate(R.layout.listview_item_dir, null);
                newDirHolder(convertView);
            } else {
                convertView = inflater.inflate(R.layout.listview_item_file, null);
                newFileHolder(convertView);
            }
        }

        boolean selectionMode = this.selectionMode;
        // The holder is read back from the tag, so newDirHolder and newFileHolder must leave it
        // attached as the view's tag.
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        holder.bindItem(position, item, isSelectionMode(), isSelected(getItemKey(item)), checkable,
                selectionMode);

        //Cache only view in selection mode.
        if (selectionMode && !boundHolders.contains(holder)) {
            boundHolders.add(holder);
        }

        return convertView;
    }

    public CommonItemListAdapter.DirViewHolder newDirHolder(View userView) {
        return new DirViewHolder<>(userView);
    }

    public FileViewHolder newFileHolder(View userView) {
        return new FileViewHolder<>(userView);
    }

    public static class UserHeaderHolder {
        public TextView nameView;
    }
}
