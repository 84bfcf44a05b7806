/*
 * Backs a RecyclerView list of share access records, kept in a SortedList with the newest opTime
 * first, plus one trailing summary row. Records enter through addAll, which upserts each one
 * inside a batched update, so a record already present is replaced in place and a new one is
 * inserted at its sorted spot. getItemCount and getItemViewType both treat any position at or past
 * the record count as the tail row. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in either the record fields or the tail's count text.
 */
package app.sharerecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.share.ShareTraceInfoBean;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.DateUtils;

import app.group.ui.AutoNotifyCallback;

import java.util.List;

public class AccessRecordAdapter extends RecyclerView.Adapter<AccessRecordAdapter.AccessRecordViewHolder> {
    public SortedList<ShareTraceInfoBean> items;

    /**
     * String resource with one format argument that the tail row fills with the record count; for
     * example, 12 records format the resource with 12.
     */
    public int formatResId;

    public Context context;

    /**
     * SortedList.indexOf searches by compare first and then by areItemsTheSame. A record whose uin
     * is already listed but whose opTime differs is therefore not found and goes through add
     * instead. Only a match on both leads to updateItemAt, which also moves the row if its order
     * changed.
     */
    public void upsert(ShareTraceInfoBean item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.updateItemAt(index, item);
        } else {
            items.add(item);
        }
    }

    public class SortedItemCallback extends AutoNotifyCallback<ShareTraceInfoBean> {
        public SortedItemCallback(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public boolean areItemsTheSame(ShareTraceInfoBean item1, ShareTraceInfoBean item2) {
            // Two records count as the same row only when their uins match, so distinct
            // records sharing a uin collapse into one row.
            return item1.uin == item2.uin;
        }

        @Override
        public boolean areContentsTheSame(ShareTraceInfoBean item1, ShareTraceInfoBean item2) {
            // Decides whether a row with the same uin must be rebound: a change to the time,
            // nickname or avatar URL counts. TextUtils.equals treats two nulls as equal.
            return item1.opTime == item2.opTime
                    && TextUtils.equals(item1.nickname, item2.nickname)
                    && TextUtils.equals(item1.headLogoUrl, item2.headLogoUrl);
        }

        @Override
        public int compare(ShareTraceInfoBean item1, ShareTraceInfoBean item2) {
            // Sorts descending by opTime. The subtraction assumes both values are small enough
            // that their difference cannot overflow an int.
            return item2.opTime - item1.opTime;
        }
    }

    /**
     * The SortedList gets a callback built around this adapter, so list changes are routed back to
     * this adapter.
     */
    public AccessRecordAdapter(@NonNull Context context, @NonNull int formatResId) {
        this.context = context;
        this.formatResId = formatResId;
        this.items = new SortedList<>(ShareTraceInfoBean.class, new SortedItemCallback(this));
    }

    /**
     * Null input is ignored. Batching lets SortedList merge the change notices for all upserts
     * instead of sending one per item.
     */
    public void addAll(List<ShareTraceInfoBean> items) {
        if (items == null)
            return;
        this.items.beginBatchedUpdates();
        for (ShareTraceInfoBean item : items) {
            upsert(item);
        }
        this.items.endBatchedUpdates();
    }

    /**
     * After clearing, getItemCount drops to 0, so the tail row disappears as well.
     */
    public void clear() {
        items.beginBatchedUpdates();
        items.clear();
        items.endBatchedUpdates();
    }

    @Override
    public void onBindViewHolder(@NonNull AccessRecordAdapter.AccessRecordViewHolder holder, int position) {

        // Positions at or past items.size() are the tail row (view type 1), whose holder has only
        // infoView set.
        if(position >= items.size()) {
            getInfoView(holder).setText(context.getString(formatResId, items.size()));
        }else{
            ShareTraceInfoBean item = items.get(position);

            getNameView(holder).setText(item.nickname);
            getThumbnail(holder).setImageUrl(item.headLogoUrl);
            // opTime is treated as seconds and scaled to milliseconds, e.g. 1700000000 becomes
            // 1700000000000. The long literal keeps the product from overflowing int.
            getTimeView(holder).setText(DateUtils.formatSmartDate(item.opTime * 1000l));
            // Record rows always hide the team name view.
            getTeamNameView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public AccessRecordAdapter.AccessRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AccessRecordViewHolder result = null;

        // viewType comes from getItemViewType: 0 gets the record layout, and any other value gets
        // the tail layout.
        if(viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.listview_item_share_access_record, parent, false);
            result = new AccessRecordViewHolder(itemView, 0);
        }else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.listview_item_share_access_tail, parent, false);
            result = new AccessRecordViewHolder(itemView, 1);
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // one extra tail row when the list is not empty
        if(items.size() == 0)
            return 0;

        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 records, positions 0–4 are records and position 5 is the tail.
        if(position >= items.size())
            return 1;

        return 0;
    }

    /**
     * Holds the views for either row kind. Only the fields for its type are looked up, and the
     * rest stay null, so the static getters below return null for the other kind.
     */
    public class AccessRecordViewHolder extends RecyclerView.ViewHolder {

        public ImageBox  thumbnail;

        public TextView  nameView;

        public TextView  infoView;

        public TextView  timeView;

        public TextView  teamNameView;

        public int type;

        public AccessRecordViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;

            if(type == 0) {
                thumbnail = itemView.findViewById(R.id.img_access_thumbnail);
                nameView = itemView.findViewById(R.id.tv_access_name);
                teamNameView = itemView.findViewById(R.id.tv_access_team_name);
                timeView = itemView.findViewById(R.id.tv_access_time);

                thumbnail.setPlaceholderRes(R.drawable.avatar);

            }else{
                infoView = itemView.findViewById(R.id.tv_access_info);
            }
        }
    }

    public static ImageBox getThumbnail(AccessRecordViewHolder holder) {
        return holder.thumbnail;
    }

    public static TextView getNameView(AccessRecordViewHolder holder) {
        return holder.nameView;
    }

    public static TextView getTeamNameView(AccessRecordViewHolder holder) {
        return holder.teamNameView;
    }

    public static TextView getTimeView(AccessRecordViewHolder holder) {
        return holder.timeView;
    }

    public static TextView getInfoView(AccessRecordViewHolder holder) {
        return holder.infoView;
    }
}
