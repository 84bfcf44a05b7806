/*
 * Shows search hits as a list of at most four rows, with the keyword highlighted in each name and
 * a "view N more" footer when there are more hits. The constructor calls findViews, which caches
 * the four row views and their holders; bindItem writes into those holders, so findViews must run
 * before any bind. bindData stores the keyword and records every hit's file id. It then binds the
 * first min(count, 4) rows and either hides the spare rows or shows the footer. openDetail starts
 * the detail screen for a result, which requires mContext to be an Activity.
 */
package com.qq.qcloud.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.search.DetailActivity;
import com.qq.qcloud.search.data.SearchFeedData;
import com.qq.qcloud.search.history.SearchHistoryStore;
import com.qq.qcloud.search.recorder.SearchFileIdRecorder;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.ItemComparator;
import com.qq.qcloud.utils.Logger;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LocalFeedView extends BaseFeedView<SearchFeedData> {
    /**
     * Holders parallel to mItemViews: index i holds the child views of row i.
     */
    private LocalItemHolder[] mItemHolders = new LocalItemHolder[4];
    private LinearLayout[] mItemViews = new LinearLayout[4];
    String mKeyword;
    /**
     * Cached keyword length; it sets the end of the highlight span in buildHighlight.
     */
    private int mKeywordLength;
    private RelativeLayout mMoreLayout;
    private TextView mMoreText;
    public Comparator<ListItems.CommonItem> mComparator = new ItemComparator();

    public LocalFeedView(Context c) {
        super(c, R.layout.fragment_search_feed_list);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        findViews();
    }

    @Override
    public void bindData(SearchFeedData d) {
        mKeyword = d.keyword;
        // The keyword must be non-null; a null keyword throws here.
        mKeywordLength = mKeyword.length();
        final ArrayList<ListItems.CommonItem> items = d.items;
        // Ids of all hits go to the recorder, including hits beyond the four shown rows.
        List<Long> fileIds = new ArrayList<Long>();
        for (ListItems.CommonItem item : items) {
            fileIds.add(item.id);
        }
        SearchFileIdRecorder.getInstance().record(fileIds);
        int count = items.size();
        // i carries over from the bind loop into the hide loop. With 2 hits, rows 0 and 1 are
        // bound and rows 2 and 3 are hidden; with 0 hits, all four rows are hidden.
        if (count <= 4) {
            int i = 0;
            for (; i < count; i++) {
                bindItem(items, i);
            }
            for (; i < 4; i++) {
                mItemViews[i].setVisibility(View.GONE);
            }
            mMoreLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < 4; i++) {
                bindItem(items, i);
            }
            // With 7 hits, the footer reads "查看更多3个" (view 3 more).
            mMoreText.setText("查看更多" + (count - 4) + "个");
            // The footer uses the same blue as the keyword highlight.
            mMoreText.setTextColor(0xff42a0fc);
            mMoreLayout.setOnClickListener(new MoreClickListener(this));
            mMoreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindItem(ArrayList<ListItems.CommonItem> localItems, int index) {
        // index must be below both 4 and the list size.
        ListItems.CommonItem item = localItems.get(index);
        mItemHolders[index].nameText.setText(buildHighlight(item.getName()));
        String time = null;
        // Items modified today show only the time; older items show the date.
        if (DateUtils.isToday(item.modifyTime)) {
            time = DateUtils.TIME_FORMAT.format(item.modifyTime);
        } else {
            time = DateUtils.DATE_FORMAT.format(item.modifyTime);
        }

        // File items other than type 6 show their size next to the time; every other item shows
        // only the time.
        if (item instanceof ListItems.FileItem && item.type != 6) {
            mItemHolders[index].timeText.setText(mContext.getString(R.string.file_modify_and_size, time, ((ListItems.FileItem) item).getSizeText()));
        } else {
            mItemHolders[index].timeText.setText(mContext.getString(R.string.file_modify_time, time));
        }

        if (item instanceof ListItems.VideoItem) {
            String duration = ((ListItems.VideoItem) item).getDurationText();
            // The duration line appears only for video items with a non-empty duration text.
            if (!TextUtils.isEmpty(duration)) {
                mItemHolders[index].durationText.setText(duration);
                mItemHolders[index].durationText.setVisibility(View.VISIBLE);
            } else {
                mItemHolders[index].durationText.setVisibility(View.GONE);
            }
        } else {
            mItemHolders[index].durationText.setVisibility(View.GONE);
        }
        // The item's icon resource is used as both placeholder and fallback while the image loads.
        mItemHolders[index].image.setPlaceholderRes(item.iconRes).setFallbackRes(item.iconRes).setImageItem(item);
        // The row's tag carries the item it currently shows.
        mItemViews[index].setTag(item);
        mItemViews[index].setVisibility(View.VISIBLE);
        mItemViews[index].setOnClickListener(new LocalItemClickListener(this));
    }


    /**
     * Saves the keyword to search history, then starts the detail screen with origin marker 1 and
     * request code 1501. The cast fails if mContext is not an Activity.
     */
    void openDetail(String keyword) {
        SearchHistoryStore.getInstance(mContext).addRecord(keyword);

        Intent i = new Intent(mContext, DetailActivity.class);
        i.putExtra("detail_tag_name", keyword);
        i.putExtra("detail_tag_from", 1);
        ((Activity) mContext).startActivityForResult(i, 1501);
    }

    private SpannableString buildHighlight(String name) {
        SpannableString span = new SpannableString(name);
        // Only the name is lower-cased, not mKeyword. For name "Photo.jpg" and keyword "pho",
        // start is 0 and the span covers characters 0 to 3.
        int start = name.toLowerCase().indexOf(mKeyword);
        // When there is no match, the name is returned unhighlighted and the miss is logged.
        if (start == -1) {
            Logger.e("LocalFeedView", String.format("Can't find name %s from %s", mKeyword, name));
        } else {
            span.setSpan(new ForegroundColorSpan(0xff42a0fc), start, start + mKeywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private void findViews() {
        mItemViews[0] = (LinearLayout) mRootView.findViewById(R.id.item0);
        mItemViews[1] = (LinearLayout) mRootView.findViewById(R.id.item1);
        mItemViews[2] = (LinearLayout) mRootView.findViewById(R.id.item2);
        mItemViews[3] = (LinearLayout) mRootView.findViewById(R.id.item3);
        mMoreLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_more);
        mMoreText = (TextView) mMoreLayout.findViewById(R.id.notice_more);
        for (int i = 0; i < 4; i++) {
            // A holder is created only if the slot is empty, but its child views are looked up
            // again on every call.
            if (mItemHolders[i] == null) {
                mItemHolders[i] = new LocalItemHolder();
            }
            mItemHolders[i].nameText = (TextView) mItemViews[i].findViewById(R.id.file_name);
            mItemHolders[i].image = (ImageBox) mItemViews[i].findViewById(R.id.file_img);
            mItemHolders[i].timeText = (TextView) mItemViews[i].findViewById(R.id.file_modify_time);
            mItemHolders[i].durationText = (TextView) mItemViews[i].findViewById(R.id.media_duration);
        }
    }
}
