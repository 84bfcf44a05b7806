/*
 * Keeps MemberViewModel rows in a list and binds each one to the member item layout. It watches
 * the fragment's editing observable and rebinds every row when it changes, so the remove icon
 * follows the mode. A tap on an icon goes to that row's own listener, not to the adapter. The row
 * leaves the list only when removeUser is called later with the member's user.
 */
package com.qq.qcloud.fragment.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.viewmodel.group.MemberViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Member rows of MemberFragment: avatar and nickname. While the fragment is editing, the row's
 * icon removes that member.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {
    public final MemberFragment fragment;
    public final List<MemberViewModel> items = new ArrayList<MemberViewModel>();

    public MemberAdapter(MemberFragment fragment) {
        this.fragment = fragment;
        // Entering or leaving edit mode shows or hides the remove icon on every row.
        fragment.editing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // A full rebind is used because every visible row's icon visibility changes at
                // once.
                notifyDataSetChanged();
            }
        });
    }

    public void addItem(MemberViewModel item) {
        items.add(item);
        // The new item sits at the last index; after adding a third item, for example, position 2
        // is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeUser(User user) {
        if (user == null) {
            return;
        }
        // Only the first row whose uin matches is removed; a null user or no match leaves the list
        // unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).user.uin == user.uin) {
                items.remove(i);
                // The index is announced after the list removal, matching the position the row
                // held.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final MemberViewModel item = items.get(position);
        holder.nameText.setText(item.name);
        holder.avatar.loadImageUrlWithFragment(item.user.logo, fragment);
        // Visibility is set on every bind because recycled holders keep the previous row's state.
        holder.removeIcon.setVisibility(fragment.editing.get() ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this row's item, so a recycled holder never removes
        // the member it showed before.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onMemberRemove(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ImageBox avatar;
        public final View removeIcon;

        public MemberHolder(View itemView) {
            super(itemView);
            // The name and remove views are found by tag, the avatar by id.
            nameText = (TextView) itemView.findViewWithTag("binding_3");
            avatar = (ImageBox) itemView.findViewById(R.id.user_img);
            removeIcon = itemView.findViewWithTag("binding_1");
        }
    }
}
