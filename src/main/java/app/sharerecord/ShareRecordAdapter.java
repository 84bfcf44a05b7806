/*
 * Displays share-link records in a RecyclerView, held in a SortedList that keeps the newest
 * creation time first and treats records with equal share keys as the same item. Callers feed
 * records through addOrUpdate or addOrUpdateAll, which insert new keys or replace existing ones.
 * markFileNotExist flags one record as pointing at a missing file. onBindViewHolder fills each row
 * with the name, thumbnail or masked placeholder, statistics, expiry state and creation time. Each
 * holder owns three click handlers kept in view tags; every bind gives them the current record,
 * and an enabled click reports the handler's index and record to the registered ItemClickListener.
 */
package app.sharerecord;

import app.boot.ThumbnailUrlResolver;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.group.ui.AutoNotifyCallback;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.DateUtils;
import com.tencent.weiyun.lite.utils.UIHelper;

import share.ShareEntryUtils;
import share.option.AccessLimitOption;
import share.option.ExpireOption;
import share.option.ShareOption;
import shareaccess.ShareAccessOption;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShareRecordAdapter extends RecyclerView.Adapter<ShareRecordAdapter.ShareViewHolder> {


    public Context context;
    /**
     * Sole backing store for rows; positions used by onBindViewHolder and getItemCount are
     * positions in this sorted list.
     */
    public SortedList<ShareLinkItemBean> list;
    public ShareSortedCallback callback;

    /**
     * When null, every click is dropped inside ItemClickHandler.onClick.
     */
    public ItemClickListener listener;

    public ShareRecordAdapter(@NonNull Context context) {
        this.context = context;
        // The callback is built with this adapter before the list exists, because the SortedList
        // constructor needs it and routes all ordering, identity and change checks through it.
        callback = new ShareSortedCallback(this);
        list = new SortedList<>(ShareLinkItemBean.class, callback);
    }



    /**
     * A null item is ignored. indexOf finds an existing row with the same share key (per
     * areItemsTheSame), so a refreshed record replaces its row instead of appearing twice.
     */
    public void addOrUpdate(ShareLinkItemBean item) {
        if (item == null) {
            return;
        }
        int index = list.indexOf(item);
        if (index >= 0) {
            //已经存在则更新
            list.updateItemAt(index, item);
        } else {
            list.add(item);
        }
    }

    /**
     * Wrapping the loop in a batch lets SortedList merge the per-item changes instead of
     * dispatching each one as it happens; a null list does nothing and null entries are skipped by
     * addOrUpdate.
     */
    public void addOrUpdateAll(List<ShareLinkItemBean> items) {
        if (items == null) {
            return;
        }
        list.beginBatchedUpdates();
        for (ShareLinkItemBean item : items) {
            addOrUpdate(item);
        }
        list.endBatchedUpdates();
    }

    /**
     * Scans linearly for the first row whose mShareKey matches, sets its result code in place and
     * re-posts it at the same index so the row rebinds in the not-exist style; an empty key or no
     * match changes nothing.
     */
    public void markFileNotExist(String shareKey) {
        if (TextUtils.isEmpty(shareKey)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            ShareLinkItemBean item = list.get(i);
            if (TextUtils.equals(item.mShareKey, shareKey)) {
                // 114200 表示分享文件已不存在
                item.mResult = 114200;
                list.updateItemAt(i, item);
                break;
            }
        }

    }

    /**
     * Done as a batch so the removal of all rows is dispatched as one update.
     */
    public void clear() {
        list.beginBatchedUpdates();
        list.clear();
        list.endBatchedUpdates();
    }

    /**
     * Holders are recycled, so this runs on every bind to point the three handlers at the current
     * record. The handlers come from the view tags set in bindClickHandlers; the casts depend on
     * those tags never being replaced.
     */
    public final void updateItemActions(ShareLinkItemBean item, ShareViewHolder holder) {

        ItemClickHandler containerClickHandler = (ItemClickHandler) ShareViewHolder.getContainerMain(holder).getTag();
        ItemClickHandler moreButtonClickHandler = (ItemClickHandler) ShareViewHolder.getMoreButton(holder).getTag();
        ItemClickHandler expireClickHandler = (ItemClickHandler) ShareViewHolder.getExpireContainer(holder).getTag();

        boolean itemEnabled = true;
        // Missing-file records (result code 114200) get all three handlers disabled, so their rows
        // stay visible but ignore clicks.
        if (item.mResult == 114200) {
            itemEnabled = false;
        }

        containerClickHandler.setEnabled(itemEnabled);
        moreButtonClickHandler.setEnabled(itemEnabled);
        expireClickHandler.setEnabled(itemEnabled);


        containerClickHandler.setItem(item);
        moreButtonClickHandler.setItem(item);
        expireClickHandler.setItem(item);

    }

    /**
     * mExpire is in seconds and is scaled to milliseconds for ExpireOption; the expiry row is
     * shown only when that option reports itself enabled, otherwise it is hidden.
     */
    public final void bindExpireInfo(ShareLinkItemBean shareItem, ShareViewHolder holder) {
        long expireTime = shareItem.mAuth.mExpire * 1000L;
        ExpireOption option = new ExpireOption();
        option.setExpireTime(expireTime);
        if (option.isEnable()) {
            ShareViewHolder.getExpireContainer(holder).setVisibility(View.VISIBLE);
            //链接还有有效期
            // 20002 表示链接已过期
            if (shareItem.mResult == 20002) {
                ShareViewHolder.getExpireIcon(holder).setImageResource(R.drawable.icon_expired);
                ShareViewHolder.getExpireText(holder).setText(R.string.share_record_view_expired);
            } else {
                ShareViewHolder.getExpireIcon(holder).setImageResource(R.drawable.icon_expire_soon);
                // mRemain is also seconds. The text chooses the day, hour or minute string by
                // thresholds: mRemain 7200 gives 7,200,000 ms, above one hour (3,600,000) but not
                // above one day (86,400,000), so the hour string is used.
                long remainMills = shareItem.mRemain * 1000L;
                if (remainMills > TimeUnit.DAYS.toMillis(1)) {
                    ShareViewHolder.getExpireText(holder).setText(context.getString(R.string.share_record_view_expire_soon, DateUtils.getLargestTimeUnitCount(remainMills)));
                } else if (remainMills > TimeUnit.HOURS.toMillis(1)) {
                    ShareViewHolder.getExpireText(holder).setText(context.getString(R.string.share_record_view_expire_soon_hour, DateUtils.getLargestTimeUnitCount(remainMills)));
                } else {
                    ShareViewHolder.getExpireText(holder).setText(context.getString(R.string.share_record_view_expire_soon_min, DateUtils.getLargestTimeUnitCount(remainMills)));
                }
            }
        } else {
            ShareViewHolder.getExpireContainer(holder).setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Placeholder and fallback are set before loading so the link icon shows while loading or if
     * it fails; without a thumbnail URL, a small icon chosen from mIconUrl is used instead.
     */
    public final void bindThumbnail(ShareLinkItemBean item, ShareViewHolder holder) {
        ShareViewHolder.getThumbnailView(holder).setPlaceholderRes(R.drawable.icon_share_record_link).setFallbackRes(R.drawable.icon_share_record_link);
        if (!TextUtils.isEmpty(item.mThumbUrl)) {
            ShareViewHolder.getThumbnailView(holder).setImageUrl(ThumbnailUrlResolver.resolveThumbUrl(item.mThumbUrl, UIHelper.ThumbnailSpec.MIDDLE));
        } else {
            ShareViewHolder.getThumbnailView(holder).setImageResourceId(FileIconHelper.getInstance().getSmallIconRes(item.mIconUrl), context);
        }
    }

    /**
     * Visibility is set in both branches because the holder may carry state from a previously
     * bound record.
     */
    public final void bindStatistics(ShareLinkItemBean item, ShareViewHolder holder) {
        //有密码时才显示
        if(ShareEntryUtils.isNotEmpty(item.mAuth.mPassword)) {
            ShareViewHolder.getPasswordIcon(holder).setVisibility(View.VISIBLE);
        }else {
            ShareViewHolder.getPasswordIcon(holder).setVisibility(View.GONE);
        }
        // The access-level text gets two trailing spaces, and the option object is stored as the
        // view's tag.
        ShareAccessOption accessOption = new ShareAccessOption().setAccessLevel(item.mAuth.mAuthLevel);
        ShareOption option = accessOption.getValue();
        if(option != null) {
            ShareViewHolder.getAccessLevelView(holder).setText((String)option.getDisplayValue() + "  ");
            ShareViewHolder.getAccessLevelView(holder).setTag(accessOption);
        }

        // The visit text reads "views/limit" when the limit option is enabled, e.g. 5 views with a
        // limit of 10 gives "5/10", and only the count otherwise; zero views clears the text.
        AccessLimitOption limitOption = new AccessLimitOption();
        limitOption.setLimit(item.mAuth.mVisitCount);
        if (item.mViewCount > 0) {
            if(limitOption.isEnable()){
                ShareViewHolder.getVisitCountView(holder).setText(context.getString(R.string.share_record_view_access, item.mViewCount + "/" + limitOption.getLimit() ));
            }else {
                ShareViewHolder.getVisitCountView(holder).setText(context.getString(R.string.share_record_view_access, String.valueOf(item.mViewCount)));
            }
        } else {
            ShareViewHolder.getVisitCountView(holder).setText("");
        }

        // Upload and download counts follow the same rule: shown only above zero, and cleared
        // otherwise so a recycled row does not keep a stale number.
        if (item.mUploadCount > 0) {
            ShareViewHolder.getUploadCountView(holder).setText(context.getString(R.string.share_record_view_upload, item.mUploadCount));
        } else {
            ShareViewHolder.getUploadCountView(holder).setText("");
        }


        if (item.mDownCount > 0) {
            ShareViewHolder.getDownloadCountView(holder).setText(context.getString(R.string.share_record_view_download, item.mDownCount));
        } else {
            ShareViewHolder.getDownloadCountView(holder).setText("");
        }
        bindExpireInfo(item, holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {

        // Guards against a stale position beyond the current list size; the row is left as it was.
        if (position >= list.size()) {
            return;
        }

        ShareLinkItemBean item = list.get(position);


        //使用不存在的样式
        if (item.mResult == 114200) {
            ShareViewHolder.getMaskView(holder).setVisibility(View.VISIBLE);
            ShareViewHolder.getThumbnailView(holder).setImageResourceId(R.drawable.icon_share_record_link, context);
            if (TextUtils.isEmpty(item.mShareName)) {
                ShareViewHolder.getNameView(holder).setText(context.getString(R.string.download_fail_file_not_exist));
            } else {
                ShareViewHolder.getNameView(holder).setText(item.mShareName);
            }

        } else {
            ShareViewHolder.getMaskView(holder).setVisibility(View.GONE);
            ShareViewHolder.getNameView(holder).setText(item.mShareName);
            bindThumbnail(item, holder);
        }

        bindStatistics(item, holder);
        // mCreate is seconds and is scaled to milliseconds before formatting.
        ShareViewHolder.getCreateTimeView(holder).setText(DateUtils.formatSmartDate(item.mCreate * 1000L));


        // Must run after the fields are bound so handlers carry this record and its enabled state.
        updateItemActions(item, holder);
    }


    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.listview_item_share_record, parent, false);
        return new ShareViewHolder(itemView);
    }


    /**
     * Defines the ordering, identity and change rules the SortedList applies to every add, update
     * and indexOf.
     */
    public class ShareSortedCallback extends AutoNotifyCallback<ShareLinkItemBean> {

        public ShareSortedCallback(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public int compare(ShareLinkItemBean o1, ShareLinkItemBean o2) {
            // Sorts by creation time descending, so a record created at 200 comes before one
            // created at 100 (100 - 200 is negative).
            return o2.mCreate - o1.mCreate;
        }

        @Override
        public boolean areContentsTheSame(ShareLinkItemBean oldItem, ShareLinkItemBean newItem) {
            // Compares exactly the fields the row displays; the password is compared only by
            // emptiness because binding uses it only to show or hide the password icon.
            return TextUtils.equals(oldItem.mThumbUrl, newItem.mThumbUrl) &&
                    TextUtils.equals(oldItem.mShareName, newItem.mShareName) &&
                    ShareEntryUtils.isNotEmpty(oldItem.mAuth.mPassword) == ShareEntryUtils.isNotEmpty(newItem.mAuth.mPassword)&&
                    oldItem.mResult == newItem.mResult &&
                    oldItem.mRemain == newItem.mRemain &&
                    oldItem.mCreate == newItem.mCreate &&
                    oldItem.mUploadCount == newItem.mUploadCount &&
                    oldItem.mDownCount == newItem.mDownCount &&
                    oldItem.mViewCount == newItem.mViewCount &&
                    oldItem.mAuth.mAuthLevel == newItem.mAuth.mAuthLevel &&
                    oldItem.mAuth.mExpire  == newItem.mAuth.mExpire &&
                    oldItem.mAuth.mVisitCount == newItem.mAuth.mVisitCount;
        }


        @Override
        public boolean areItemsTheSame(ShareLinkItemBean item1, ShareLinkItemBean item2) {
            // Identity is the share key alone, so two records with the same key are treated as one
            // row even when their other fields differ.
            return TextUtils.equals(item1.mShareKey, item2.mShareKey);
        }
    }


    /**
     * Caches every child view once at creation; the static getters are the only access path the
     * adapter's bind methods use.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {


        public View maskView;
        public LinearLayout containerMain;
        public ImageBox thumbnailView;
        public TextView nameView;
        public ImageView passwordIcon;
        public TextView accessLevelView;
        public TextView visitCountView;
        public TextView downloadCountView;
        public TextView uploadCountView;
        public TextView createTimeView;

        public LinearLayout expireContainer;
        public ImageView expireIcon;
        public TextView expireText;
        public View moreButton;



        public ShareViewHolder(View itemView) {
            super(itemView);

            maskView = itemView.findViewById(R.id.v_share_record_mask);
            containerMain = (LinearLayout) itemView.findViewById(R.id.ll_container_main);
            createTimeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            moreButton = itemView.findViewById(R.id.btn_more_operation);
            thumbnailView = (ImageBox) itemView.findViewById(R.id.img_share_item);
            nameView = (TextView) itemView.findViewById(R.id.tv_share_name);

            passwordIcon = (ImageView) itemView.findViewById(R.id.iv_password);
            accessLevelView = (TextView) itemView.findViewById(R.id.tv_access_level);
            visitCountView = (TextView) itemView.findViewById(R.id.tv_visit_count);
            downloadCountView = (TextView) itemView.findViewById(R.id.tv_download_count);
            uploadCountView = (TextView) itemView.findViewById(R.id.tv_upload_count);

            expireContainer = (LinearLayout) itemView.findViewById(R.id.ll_container_expire);
            expireIcon = (ImageView) itemView.findViewById(R.id.iv_expire_condition);
            expireText = (TextView) itemView.findViewById(R.id.tv_expire_condition);


            //自定义点击事件
            ShareViewHolder.this.bindClickHandlers();

        }

        /**
         * Each clickable view gets its own handler set both as click listener and as tag; the tag
         * lets updateItemActions reach the same handler on later binds. The indices 0, 1 and 2 are
         * what the listener later receives as viewId.
         */
        public final void bindClickHandlers() {


            ItemClickHandler containerHandler = new ItemClickHandler(0);
            containerMain.setOnClickListener(containerHandler);
            containerMain.setTag(containerHandler);

            ItemClickHandler moreHandler = new ItemClickHandler(1);
            moreButton.setTag(moreHandler);
            moreButton.setOnClickListener(moreHandler);

            ItemClickHandler info = new ItemClickHandler(2);
            expireContainer.setTag(info);
            expireContainer.setOnClickListener(info);
        }

        public static View getMaskView(ShareViewHolder holder) {
            return holder.maskView;
        }

        public static ImageBox getThumbnailView(ShareViewHolder holder) {
            return holder.thumbnailView;
        }

        public static TextView getUploadCountView(ShareViewHolder holder) {
            return holder.uploadCountView;
        }

        public static TextView getVisitCountView(ShareViewHolder holder) {
            return holder.visitCountView;
        }

        public static ImageView getExpireIcon(ShareViewHolder holder) {
            return holder.expireIcon;
        }

        public static TextView getExpireText(ShareViewHolder holder) {
            return holder.expireText;
        }

        public static TextView getNameView(ShareViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getCreateTimeView(ShareViewHolder holder) {
            return holder.createTimeView;
        }

        public static LinearLayout getContainerMain(ShareViewHolder holder) {
            return holder.containerMain;
        }

        public static View getMoreButton(ShareViewHolder holder) {
            return holder.moreButton;
        }


        public static LinearLayout getExpireContainer(ShareViewHolder holder) {
            return holder.expireContainer;
        }

        public static ImageView getPasswordIcon(ShareViewHolder holder) {
            return holder.passwordIcon;
        }

        public static TextView getAccessLevelView(ShareViewHolder holder) {
            return holder.accessLevelView;
        }

        public static TextView getDownloadCountView(ShareViewHolder holder) {
            return holder.downloadCountView;
        }
    }



    public static interface ItemClickListener{
        /**
         * viewId is the handler index: 0 for the main container, 1 for the more button, 2 for the
         * expiry container.
         */
        void onItemClick(int viewId,ShareLinkItemBean item);
    }

    /**
     * One instance per clickable view per holder; item and enabled are rewritten on each bind,
     * while position stays fixed as the view index.
     */
    public class ItemClickHandler implements View.OnClickListener {

        public boolean enabled;
        public ShareLinkItemBean item;
        public int position;

        public ItemClickHandler(int position) {
            this.position = position;
            this.enabled = true;
        }

        public void setItem(ShareLinkItemBean item) {
            this.item = item;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onClick(View v) {
            //禁用状态
            if(!enabled){
                return;
            }
            //无数据
            if(item == null){
                return;
            }

            if (listener == null) {
                return;
            }
            listener.onItemClick(position,item);



        }

    }

    /**
     * Replaces any earlier listener; passing null turns off click reporting.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
