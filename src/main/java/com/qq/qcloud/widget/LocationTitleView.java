/*
 * Shows a single-line row of tappable location labels for one date group, with a "..." placeholder
 * kept as child 0 and an optional more button at the end. fillLocations rebuilds the children from
 * keys built by the PoiIndexManager, so setup or setLocations must create searchHelper first.
 * onMeasure decides which labels fit the width while keeping room for the placeholder, and records
 * them in wrappedViews. onLayout places only those, then appends the placeholder when something
 * was left out.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.CloudAlbumAdapter;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.search.fragment.PoiIndexManager;
import com.qq.qcloud.utils.CollectionUtils;

import geo.poi.PoiConstants;
import geo.poi.PoiGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示title的傻瓜view
 * 根据参数绘制地点
 *
 */

public class LocationTitleView extends LinearLayout {

    public TextView placeholderView;
    /**
     * Zero means no override, so labels keep the color from their layout.
     */
    public int textColor;


    /**
     * Pixels between placed labels, also counted when checking whether a label fits.
     */
    public int itemSpacing = 10;

    public PoiIndexManager searchHelper;

    public ImageView moreButton;
    public boolean showMore = true;
    public CloudAlbumAdapter.PoiListener poiListener;
    public CloudAlbumAdapter.ActionListener memoryListener;
    public List<View> wrappedViews = new ArrayList<>();
    public boolean hasOverflow;

    public LocationTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Readies a freshly inflated title: gives it the index the labels are built with.
     */
    public void setup() {
        searchHelper = new PoiIndexManager();
    }

    public void disableMore() {
        showMore = false;
    }

    /**
     * Affects only labels created by later fills; labels already shown keep their color.
     */
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public final void fillLocations(final DataSourceGroups.DateGroup timeGroup, final List<PoiGroup> locations,
                               final int currentIndex, final boolean hasMore, final boolean timeMode) {
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StringBuilder sb = new StringBuilder();
        if (CollectionUtils.isNotEmpty(locations)) {
            // The placeholder is added first so onMeasure and onLayout can find it at index 0.
            placeholderView = (TextView) inflater.inflate(R.layout.cloud_album_title_album_name, null);
            placeholderView.setText("...");
            addView(placeholderView);
            List<PoiConstants> list = searchHelper.buildGroupKeys(locations);
            // If no keys come back, only the placeholder is left and no more button is added.
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            TextView textView;
            int count = list.size();
            // 显示地点，title和按钮，字间距
            for (int i = 0; i < count; i++) {
                PoiConstants poi = list.get(i);
                final int index = i;
                // Entries with empty labels get no view, but index still follows the position in
                // the key list.
                if (TextUtils.isEmpty(poi.label)) {
                    continue;
                }
                // The "、" separator follows every label except the last, and none is added when
                // hasMore is set.
                if (i == count - 1 || hasMore) {
                    sb.append(poi.label);
                } else {
                    sb.append(poi.label + "、");
                }
                textView = (TextView) inflater.inflate(R.layout.cloud_album_location_text, null);
                if (textColor != 0) {
                    textView.setTextColor(textColor);
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing when hasMore is set or no listener is attached. The
                        // click reads locations.get(index), so key i must line up with locations
                        // entry i, and timeMode needs a non-null timeGroup for its sortTime.
                        if (poiListener != null && !hasMore) {
                            if (timeMode) {
                                poiListener.onPoiTimeChanged(locations.get(index), timeGroup.sortTime);
                            } else {
                                poiListener.onPoiChanged(locations.get(index));
                            }
                        }
                    }
                });
                textView.setText(sb);
                addView(textView);
                // A fresh builder for each label, so each view holds only its own text and
                // separator.
                sb = new StringBuilder();
            }

            // 添加more按钮
            if (!hasMore && showMore) {
                moreButton = (ImageView) inflater.inflate(R.layout.cloud_album_location_more, null);
                addView(moreButton);
            }
        }
    }

    /**
     * Drops the labels of the previous group, so a recycled title shows none until setLocations.
     */
    public void clear() {
        // Also drops the recorded fit state, so onLayout places nothing until the next measure.
        removeAllViews();
        wrappedViews.clear();
        placeholderView = null;
        moreButton = null;
    }

    public void setLocations(final DataSourceGroups.DateGroup timeGroup, List<PoiGroup> locations, int currentIndex, boolean hasMore, boolean timeMode) {
        // A new index manager on each call, so nothing built for a previous group carries over.
        searchHelper = new PoiIndexManager();
        fillLocations(timeGroup, locations, currentIndex, hasMore, timeMode);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // No super.onLayout call is made: the LinearLayout positions are replaced, and children
        // outside wrappedViews are not positioned here.
        int layoutLeft = 0;
        int layoutTop = 0;
        int layoutRight = 0;
        int layoutBottom = 0;
        int num = wrappedViews.size();
        if (num == 0) {
            return;
        }
        for (int i = 0; i < num; i++) {
            View view = wrappedViews.get(i);
            // Labels are placed a quarter of the spare height from the top, while the placeholder
            // below is centred using half.
            layoutTop = (getMeasuredHeight() - view.getMeasuredHeight()) / 4;
            layoutLeft = layoutRight;
            layoutRight = layoutLeft + view.getMeasuredWidth();
            view.layout(layoutLeft, layoutTop, layoutRight, layoutTop + view.getMeasuredHeight()); //从顶部开始
            layoutRight += itemSpacing;
        }
        // The placeholder goes right after the last fitted label plus itemSpacing.
        if (hasOverflow) {
            View view = getChildAt(0);
            layoutTop = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
            layoutLeft = layoutRight;
            layoutRight = layoutLeft + view.getMeasuredWidth();
            view.layout(layoutLeft, layoutTop, layoutRight, layoutTop + view.getMeasuredHeight()); //从顶部开始
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //判断横向上是否能够完全显示，只要有一个不合格则判定为超出
        int childCount = getChildCount();
        int measuredWidth = getMeasuredWidth();
        wrappedViews.clear();
        hasOverflow = false;
        int viewLeft = 0;// 之后的view 偏移
        // With only the placeholder, or no children at all, nothing is recorded and onLayout
        // returns early.
        if (childCount > 1) {
            // The placeholder's width is reserved after each candidate so "..." always has room.
            // For example, with width 300, placeholder 20 and spacing 10, a label ending at 275
            // fails (275 + 10 + 20 > 300), while one ending at 270 fits.
            int overflowWidth = getChildAt(0).getMeasuredWidth();
            for (int i = 1; i < childCount; i++) {
                View view = getChildAt(i);
                // Zero-width children take no space and are not placed.
                if (view == null || view.getMeasuredWidth() == 0) {
                    continue;
                }
                int childWidth = viewLeft + view.getMeasuredWidth();
                // 需要额外留出省略号的空间
                if (childWidth + itemSpacing + overflowWidth > measuredWidth) {
                    // A label that does not fit is skipped without moving viewLeft, so a narrower
                    // later label can still fit after it.
                    hasOverflow = true;
                } else {
                    wrappedViews.add(view);
                    // 只有在合适的空间内，偏移才被赋予新值。
                    viewLeft = childWidth + itemSpacing;
                }
            }
        }
        setMeasuredDimension(measuredWidth, getMeasuredHeight());
    }

    public void setMemoryListener(CloudAlbumAdapter.ActionListener listener) {
        memoryListener = listener;
    }

    public void setPoiListener(CloudAlbumAdapter.PoiListener listener) {
        poiListener = listener;
    }

}
