/*
 * Feeds a RecyclerView of groups from two sorted lists that share one sort callback. items holds
 * the entries added, updated and removed through this adapter. displayItems is rebuilt from items
 * by refreshDisplayList, with one header per secrecy section and a count footer. Positions, view
 * types and bindings all read displayItems. addItems, clear, removeItems and rebuildItemList end
 * with refreshDisplayList, which turns the callback's notifications off while rebuilding and then
 * re-enables them with one notifyDataSetChanged. Entries leaving items pass through releaseItem to
 * detach their listeners.
 */
package app.group.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.viewmodel.group.GroupModelItem;

import java.util.List;

public class GroupModelAdapter extends RecyclerView.Adapter<GroupModelAdapter.GroupViewHolder> {

    public GroupListFragment fragment;
    public LayoutInflater inflater;

    /**
     * items holds entries only; displayItems is what the list shows, namely items plus headers and
     * footer.
     */
    public SortedList<GroupModelItem> items;
    public SortedList<GroupModelItem> displayItems;

    /**
     * Shared by both lists, so ordering and identity rules are the same for each.
     */
    public GroupModelSortCallback callback;

    public GroupModelAdapter(GroupListFragment fragment) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());

        this.callback = new GroupModelSortCallback(this);
        this.items = new SortedList<GroupModelItem>(GroupModelItem.class, callback);
        this.displayItems = new SortedList<GroupModelItem>(GroupModelItem.class, callback);
    }

    /**
     * indexOf locates an equal entry through the callback's compare and areItemsTheSame. Only
     * type-1 entries are replaced in place, with the old one released first so its listeners
     * detach; anything else is added.
     */
    public final void insertOrUpdate(GroupModelItem dstItem) {
        int index = items.indexOf(dstItem);
        if (index >= 0 && dstItem.itemType == 1) {
            // 群组数据可能发生了改变，更新Adapter中的列表项
            releaseItem(items.get(index));
            items.updateItemAt(index, dstItem);
        } else {
            // 新的群组项，加入列表
            items.add(dstItem);
        }
    }

    /**
     * Batched so the callback sees one combined change instead of one per entry; the display is
     * rebuilt once at the end.
     */
    public void addItems(List<GroupModelItem> groups) {
        items.beginBatchedUpdates();
        for (int i = 0; i < groups.size(); i++) {
            GroupModelItem dstItem = groups.get(i);
            insertOrUpdate(dstItem);
        }
        items.endBatchedUpdates();

        // refresh item view
        refreshDisplayList();
    }

    /**
     * Removes entries from the tail, releasing each one as it leaves.
     */
    public void clear() {
        items.beginBatchedUpdates();
        while (items.size() > 0) {
            GroupModelItem item = items.removeItemAt(items.size() - 1);
            releaseItem(item);
        }
        items.endBatchedUpdates();

        // refresh item view
        refreshDisplayList();
    }

    /**
     * Header rows have type 0 and carry isSecret, so the comparator places each directly before
     * the type-1 entries of its own section.
     */
    public final void addSectionHeader(boolean isSecret) {
        GroupModelItem header = new GroupModelItem();
        header.itemType = 0;
        header.isSecret = isSecret;
        if (isSecret) {
            header.name.set(fragment.getString(R.string.poi_menu_make_top));
        } else {
            header.name.set(fragment.getString(R.string.tab_share));
        }

        displayItems.add(header);
    }

    /**
     * The count is items.size(), which excludes headers and footer: with 5 entries the string is
     * formatted with 5. No footer is added for an empty list.
     */
    public final void addCountFooter() {
        if (items.size() > 0) {
            GroupModelItem footer = new GroupModelItem();
            footer.itemType = 3;
            String msg = VelneliaApplication.getInstance().getString(R.string.share_group_count,
                    items.size());
            footer.name.set(msg);
            displayItems.add(footer);
        }
    }

    /**
     * Only turns notifications off; the old headers are removed by displayItems.clear() in
     * refreshDisplayList.
     */
    public void removeSectionHeaders() {
        callback.setNotifyEnabled(false);
    }

    /**
     * Re-enables notifications and issues one full refresh, but only if they were off, so a
     * repeated call does nothing.
     */
    public void showSectionHeaders() {
        if (!callback.isNotifyEnabled()) {
            callback.setNotifyEnabled(true);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps item types to layouts: type 1 becomes 0, header type 0 becomes 1, footer type 3
        // becomes 2, and any other type uses view type 0.
        int viewType = displayItems.get(position).itemType;
        if (viewType == 1) {
            viewType = 0;
        } else if (viewType == 0) {
            viewType = 1;
        } else if (viewType == 3) {
            viewType = 2;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // Binding variable ids 3 and 2 receive the row item and the fragment; pending bindings run
        // now so the reused view shows the new row at once.
        holder.getBinding().setVariable(3, displayItems.get(position));
        holder.getBinding().setVariable(2, fragment);
        holder.getBinding().executePendingBindings();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder holder = null;
        // Only view types 0 to 2 are built, which are the only values getItemViewType returns.
        if (viewType == 0) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.listview_item_group, parent, false);
            holder = new GroupViewHolder(binding.getRoot());
            holder.setBinding(binding);
        } else if (viewType == 1) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.group_item_row_header, parent, false);
            holder = new GroupViewHolder(binding.getRoot());
            holder.setBinding(binding);
        } else if (viewType == 2) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.group_item_row_tailer, parent, false);
            holder = new GroupViewHolder(binding.getRoot());
            holder.setBinding(binding);
        }

        return holder;
    }

    public class GroupModelSortCallback extends AutoNotifyCallback<GroupModelItem> {
        public GroupModelSortCallback(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        /**
         * Order is secret before non-secret, then itemType ascending, then for type 1 a key
         * descending, then dirMtime descending. The key is torlaVelCount, or dirCtime when that
         * count is 0 or absent. An entry with count 3 and one with count 0 and dirCtime 500
         * compare as 3 against 500, so the second comes first.
         */
        @Override
        public int compare(GroupModelItem o1, GroupModelItem o2) {

            // 秘密群组固定到最上面
            if (o1.isSecret && !o2.isSecret) {
                return -1;
            } else if (!o1.isSecret && o2.isSecret) {
                return 1;
            }

            int type1 = o1.itemType;
            int type2 = o2.itemType;

            // 根据Item Type排序
            if (type1 < type2) {
                return -1;
            } else if (type1 > type2) {
                return 1;
            }

            if (type1 == 1) {
                Group group1 = o1.group;
                Group group2 = o2.group;

                long newFeedCount1 = 0;
                long newFeedCount2 = 0;

                if (group1.torlaVel != null) {
                    newFeedCount1 = group1.torlaVel.torlaVelCount;
                }
                if (newFeedCount1 == 0) {
                    newFeedCount1 = o1.dirCtime;
                }

                if (group2.torlaVel != null) {
                    newFeedCount2 = group2.torlaVel.torlaVelCount;
                }
                if (newFeedCount2 == 0) {
                    newFeedCount2 = o2.dirCtime;
                }

                // 按最近动态排序，没有动态时使用 dirCtime
                if (newFeedCount1 > newFeedCount2) {
                    return -1;
                } else if (newFeedCount1 < newFeedCount2) {
                    return 1;
                }
            }

            long mtime1 = o1.dirMtime;
            long mtime2 = o2.dirMtime;

            // 最近修改的群组排在前面
            if (mtime1 > mtime2) {
                return -1;
            } else if (mtime1 < mtime2) {
                return 1;
            }

            return 0;
        }

        @Override
        public boolean areContentsTheSame(GroupModelItem o1, GroupModelItem o2) {
            // Always false, so every updateItemAt reports a change and the row is rebound.
            return false;
        }

        /**
         * Headers are the same item when they share isSecret; every other row is identified by
         * dirKey.
         */
        @Override
        public boolean areItemsTheSame(GroupModelItem o1, GroupModelItem o2) {
            if (o1.itemType == o2.itemType) {
                if (o1.itemType == 0) {
                    return o1.isSecret == o2.isSecret;
                }
                return o1.dirKey.equals(o2.dirKey);
            } else {
                return false;
            }
        }
    }

    /**
     * Detaches the item from its group and clears the item's own listener; called when an entry is
     * removed from items or replaced.
     */
    public final void releaseItem(GroupModelItem item) {
        if (item != null) {
            if (item.group != null) {
                item.group.removeListener(item);
            }
            item.setListener(null);
        }
    }

    /**
     * Removes the stored instance found by indexOf, not the argument, so the released item is the
     * one the list held.
     */
    public final void removeItem(GroupModelItem dstItem) {
        int index = items.indexOf(dstItem);
        if (index >= 0) {
            GroupModelItem item = items.get(index);
            releaseItem(item);
            items.remove(item);
        }
    }

    public void removeItems(List<GroupModelItem> groups) {
        items.beginBatchedUpdates();
        for (int i = 0; i < groups.size(); i++) {
            GroupModelItem dstItem = groups.get(i);
            removeItem(dstItem);
        }
        items.endBatchedUpdates();

        // refresh item view
        refreshDisplayList();
    }

    /**
     * 重新插入Model Group，以调整Model Group的位置
     */
    public void rebuildItemList() {
        // A SortedList does not re-sort entries whose keys changed in place, so copying into a
        // fresh list with the same callback puts them back in order.
        SortedList<GroupModelItem> ints = new SortedList<GroupModelItem>(
                GroupModelItem.class, callback);

        for (int i = 0; i < items.size(); i++) {
            ints.add(items.get(i));
        }
        items = ints;

        // refresh item view
        refreshDisplayList();
    }

    public void refreshDisplayList() {
        removeSectionHeaders();

        // The callback's notifications are off while displayItems is cleared and refilled.
        displayItems.clear();
        if (items == null || items.size() == 0) {
            showSectionHeaders();
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            displayItems.add(items.get(i));
        }

        GroupModelItem first = items.get(0);
        GroupModelItem last = items.get(items.size() - 1);
        // Secret entries sort first, so differing isSecret on the first and last entries means
        // both sections exist: [secret, secret, plain] gets two headers, while [plain, plain] gets
        // only the plain header.
        if (first.isSecret != last.isSecret) {
            addSectionHeader(true);
            addSectionHeader(false);
        } else {
            if (first.isSecret) {
                addSectionHeader(true);
            } else {
                addSectionHeader(false);
            }
        }

        addCountFooter();

        showSectionHeaders();
    }

    /**
     * The binding is attached after construction by onCreateViewHolder and read in
     * onBindViewHolder.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public GroupViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }

        public void setBinding(ViewDataBinding binding) {
            this.binding = binding;
        }
    }

}
