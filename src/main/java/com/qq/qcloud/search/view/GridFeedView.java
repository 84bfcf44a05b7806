/*
 * Shows one search result feed as a row of up to four thumbnails, with a title and a count label.
 * bindData hands the root view to bindRow, which sizes the row, writes the title and the label,
 * attaches one click listener for the whole row, and fills or hides each of the four slots.
 * bindItem sets up the video duration overlay for each filled slot, and loadImage then fetches its
 * thumbnail. getItemWidth computes the cell width once and, on that same call, picks the image
 * spec. bindRow calls it before the slot loop, so the spec is already chosen when the first
 * thumbnail loads.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.poi.CloudAlbumSubActivity;
import com.qq.qcloud.search.DetailActivity;
import com.qq.qcloud.search.data.SearchFeedData;
import com.qq.qcloud.search.history.SearchHistoryStore;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public class GridFeedView extends BaseFeedView<SearchFeedData> {

    /**
     * Ids of the four slot views; the count of four matches the fixed four-slot loop in bindRow.
     */
    static final int[] ITEM_IDS = new int[]{R.id.item0, R.id.item1, R.id.item2, R.id.item3};

    /**
     * Eight opaque grey-blue placeholder colours, mirrored around the middle; loadImage picks one
     * by position modulo 8, so position 9 gives index 1.
     */
    private static final ColorDrawable[] PLACEHOLDER_COLORS = new ColorDrawable[]{
            new ColorDrawable(0xffdee2e9), new ColorDrawable(0xffd4dae5), new ColorDrawable(0xffcad2e2),
            new ColorDrawable(0xffbec5d5), new ColorDrawable(0xffbec5d5), new ColorDrawable(0xffcad2e2),
            new ColorDrawable(0xffd4dae5), new ColorDrawable(0xffdee2e9)
    };

    /**
     * 每个item的宽度
     */
    private int mItemWidth = -1;

    /**
     * MIDDLE until the first getItemWidth call, which may switch it to LARGE depending on the
     * screen's physical width.
     */
    private ImageSpec mImageSpec = ImageSpec.MIDDLE;

    public GridFeedView(Context c) {
        super(c, R.layout.fragment_search_feed_grid);
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public void bindData(SearchFeedData d) {
        bindRow(mRootView, d);
    }

    private void bindRow(View view, final SearchFeedData row) {
        GridRowHolder holder = new GridRowHolder(this, mRootView);
        View gridLayout = view.findViewById(R.id.grid_row);
        // The row's height is set to one item width, so the row is as tall as a single cell is
        // wide.
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemWidth()));
        TextView feedTitle = (TextView) view.findViewById(R.id.feed_title);

        // A POI feed is titled "photos taken at <keyword>"; every other type is titled "photos
        // containing <keyword>".
        if (row.type == SearchFeedData.DataType.TYPE_POI) { // poi相册
            feedTitle.setText("照片在" + row.keyword + "拍摄");
        } else {
            feedTitle.setText("照片中有" + row.keyword);
        }
        TextView moreText = (TextView) view.findViewById(R.id.more_item);
        //如果不为4张图片时，显示云相册里共多少照片或x张
        if (row.type == SearchFeedData.DataType.TYPE_LOCAL_CLOUDALBUM) {
            moreText.setText(row.items.size() + "张");
        }
        // The count label is hidden only when there are exactly four items.
        moreText.setVisibility(row.items.size() == 4 ? View.GONE : View.VISIBLE);
        gridLayout.setOnClickListener(new GridRowClickListener(this, row));
        view.setTag(holder);
        holder.data = row;

        // do update loop
        int localIndex = row.items.size() - 1;
        for (int i = 0; i < 4; i++) {
            GridItemHolder ii = holder.itemHolders[i];
            if (localIndex < 0 + i) {
                ii.container.setVisibility(View.INVISIBLE);
            } else {
                bindItem(ii, row.items.get(i));
            }
        }
    }


    /**
     * Opens the detail screen for the keyword with origin marker 2; LocalFeedView passes 1 for the
     * same extra.
     */
    void openDetail(String keyword) {
        Intent i = new Intent(mContext, DetailActivity.class);
        i.putExtra("detail_tag_name", keyword);
        i.putExtra("detail_tag_from", 2);
        mContext.startActivity(i);
    }

    /**
     * Saves the album id to search history before opening the album screen.
     */
    final void openAlbum(String lCloudId) {
        SearchHistoryStore.getInstance(mContext).addRecord(lCloudId);
        CloudAlbumSubActivity.start(mContext, lCloudId, false);
    }

    private void bindItem(GridItemHolder holder, ListItems.CommonItem item) {
        holder.container.setVisibility(View.VISIBLE);
        holder.item = item;
        // Only video items show the duration overlay; for any other item it is hidden, because
        // slot views can hold an earlier item's state.
        if (holder.item instanceof ListItems.VideoItem) {
            holder.durationLayout.setVisibility(View.VISIBLE);
            String duration = ((ListItems.VideoItem) holder.item).getDurationText();
            // A null or empty duration shows the "unknown duration" string instead.
            if (TextUtils.isEmpty(duration)) {
                holder.durationText.setText(R.string.unknown_video_duration);
            } else {
                holder.durationText.setText(duration);
            }
        } else {
            holder.durationLayout.setVisibility(View.GONE);
        }
        holder.image.setVisibility(View.VISIBLE);

        // Position 0 selects PLACEHOLDER_COLORS[0] for this slot.
        loadImage(holder, false, 0);
    }

    private void loadImage(GridItemHolder holder, boolean always, int position) {
        ListItems.CommonItem item = holder.item;

        if (item != null) {
            ColorDrawable placeholder = PLACEHOLDER_COLORS[position % PLACEHOLDER_COLORS.length];
            // The same colour serves as both placeholder and fallback, so a failed load looks the
            // same as a pending one.
            holder.image.setPlaceholder(placeholder).setFallback(placeholder).loadItem(item, mImageSpec);
        }
    }

    protected int getItemWidth() {
        if (mItemWidth < 0) {
            // Screen width minus three 2dp gaps, split over four cells with integer division: a
            // 1080px screen at density 3 gives (1080 - 18) / 4 = 265.
            mItemWidth = (UIHelper2.getScreenWidth(mContext) - UIHelper2.dipToPx(mContext, 2.0F) * 3) / 4;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // 屏幕宽度(英寸)
            double screenInches = dm.xdpi > 0.0F ? dm.widthPixels / dm.xdpi : 0.0;
            // Screens wider than 2.56 inches get LARGE thumbnails.
            if (screenInches > 2.56) {
                mImageSpec = ImageSpec.LARGE;
            } else {
                mImageSpec = ImageSpec.MIDDLE;
            }
        }
        return mItemWidth;
    }
}
