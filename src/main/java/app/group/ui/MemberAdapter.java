/*
 * Displays group members in a RecyclerView backed by a SortedList. The list's callback, built with
 * this adapter, orders the members and decides when two entries are the same member. Callers add,
 * remove or clear FileDisplayData entries. Each bound row gets the item and the host fragment,
 * loads the member's avatar, and opens that member's feed on click when the rank is positive.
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
import com.qq.qcloud.image.ImageBox;

import app.filelist.FileItemBinding2;

import app.model.FileDisplayData;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
    public GroupMemberFragment host;
    public LayoutInflater inflater;
    public final SortedList<FileDisplayData> items;
    public MemberSortCallback callback;

    public MemberAdapter(GroupMemberFragment groupMemberFragment) {
        this.host = groupMemberFragment;
        this.inflater = LayoutInflater.from(groupMemberFragment.getActivity());
        this.callback = new MemberSortCallback(this);
        this.items = new SortedList<>(FileDisplayData.class, this.callback);
    }

    public class MemberSortCallback extends SelectableSortedCallback<FileDisplayData> {
        public MemberSortCallback(RecyclerView.Adapter adapter2) {
            super(adapter2);
        }

        @Override
        public boolean areContentsTheSame(FileDisplayData fileDisplayData, FileDisplayData other) {
            // The same userId with an equal nickName counts as unchanged, so a renamed member
            // counts as changed content for an existing item.
            return fileDisplayData.userId == other.userId && fileDisplayData.nickName.equals(other.nickName);
        }

        @Override
        public boolean areItemsTheSame(FileDisplayData fileDisplayData, FileDisplayData other) {
            return fileDisplayData.userId == other.userId;
        }

        // selected first, then higher rank, then older time
        @Override
        public int compare(FileDisplayData fileDisplayData, FileDisplayData other) {
            // For example, a selected rank-0 member sorts before an unselected rank-5 one. Two
            // unselected rank-2 members with times 100 and 200 sort the 100 one first.
            int selected1 = fileDisplayData.selected.get() ? 1 : 0;
            int selected2 = other.selected.get() ? 1 : 0;
            if (selected1 > selected2) {
                return -1;
            }
            if (selected1 < selected2) {
                return 1;
            }
            int rank1 = fileDisplayData.rank;
            int rank2 = other.rank;
            if (rank1 > rank2) {
                return -1;
            }
            if (rank1 < rank2) {
                return 1;
            }
            long time1 = fileDisplayData.time;
            long time2 = other.time;
            if (time1 > time2) {
                return 1;
            }
            return time1 < time2 ? -1 : 0;
        }
    }

    public void addItem(FileDisplayData fileDisplayData) {
        this.items.add(fileDisplayData);
    }

    public void clearItems() {
        this.items.clear();
    }
    public void exitSelectMode() {
        this.callback.setSelectMode(false);
    }
    public void enterSelectMode() {
        // The full redraw happens only on an actual switch into select mode.
        if (!this.callback.isSelectMode()) {
            this.callback.setSelectMode(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder viewHolder, int i) {
        final FileDisplayData item = this.items.get(i);
        // The item and the host fragment go into the binding under ids 6 and 5.
        // executePendingBindings applies them now rather than on the next frame.
        viewHolder.getBinding().setVariable(6, item);
        viewHolder.getBinding().setVariable(5, this.host);
        viewHolder.getBinding().executePendingBindings();
        // Binding the last position calls notifyLastBound on that item.
        if (i == getItemCount() - 1) {
            item.notifyLastBound();
        }
        if (viewHolder.avatar != null) {
            viewHolder.avatar.setCircle(false);
            viewHolder.avatar.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar).setImageUrl(item.logoUrl);
        }
        viewHolder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Members with rank 0 or below do nothing when clicked.
                if (item.rank > 0) {
                    MemberAdapter.this.host.openUserFeed(item.userId, item.logoUrl, item.nickName);
                }
            }
        });
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The binding is cast to FileItemBinding2 to reach its outer layout and thumbnail views.
        // They are stored on the holder as the click target and avatar used in onBindViewHolder.
        FileItemBinding2 binding = (FileItemBinding2) DataBindingUtil.inflate(this.inflater, R.layout.listview_item_member, viewGroup, false);
        MemberViewHolder viewHolder = new MemberViewHolder(binding.getRoot());
        viewHolder.setBinding(binding);
        viewHolder.setClickView(binding.mLayoutOuter);
        viewHolder.setAvatar(binding.mImageThumb);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void removeItem(FileDisplayData fileDisplayData) {
        // Entries with a matching userId are removed by index. The given object is then also
        // removed through the SortedList's own lookup.
        for (int i = 0; i < this.items.size(); i++) {
            FileDisplayData fileDisplayData2 = this.items.get(i);
            if (fileDisplayData.userId == fileDisplayData2.userId) {
                this.items.removeItemAt(i);
            }
        }
        this.items.remove(fileDisplayData);
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;
        public View clickView;
        public ImageBox avatar;

        public MemberViewHolder(View view) {
            super(view);
        }

        public ViewDataBinding getBinding() {
            return this.binding;
        }

        public void setBinding(ViewDataBinding viewDataBinding) {
            this.binding = viewDataBinding;
        }

        public void setClickView(View view) {
            this.clickView = view;
        }

        public void setAvatar(ImageBox imageBox) {
            this.avatar = imageBox;
        }
    }
}
