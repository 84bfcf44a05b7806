/*
 * Lays out location labels as rows of text chips, with each row spread evenly across the width.
 * setItems sorts the locations and inflates one TextView per entry, tagged with its PoiConstants.
 * onMeasure packs the children's measured widths into rows with layoutRows and stores (gap, count)
 * pairs in rowLayouts. onLayout then walks the children in order using those pairs, so it depends
 * on the latest measure. highlightItem restyles children by matching their tags.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.poi.CountryNames;
import com.qq.qcloud.poi.PoiStringMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.international.LocaleUtils;

import geo.poi.PoiConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * panel 外部需要itemspace 以及 rowspace locationi 间距， padding
 */

public class LocationListView extends RelativeLayout {

    // 每行的间距与个数
    public List<Pair<Integer, Integer>> rowLayouts;

    public Context context;
    /**
     * These values are used directly as pixels. itemSpacing is both the gap for a single-item row
     * and the minimum gap counted when filling a row.
     */
    public int itemSpacing = 15;
    public int rowSpacing = 30;
    public int layoutPadding = 30;
    /**
     * Resolved once from the application resources; its hashCode identifies the "all" entry in the
     * sort below.
     */
    public final String allText = VelneliaApplication.getInstance().getString(R.string.all);
    public OnLocationItemClickListener itemClickListener;

    public LocationListView(Context context) {
        super(context);
        initialize(context);
    }

    public LocationListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * 相对居中显示计算间距
     */
    public int computeGap(int rowBlankWidth, int rowSpacing, int itemCount) {
        // A row with at most one item gets the fixed itemSpacing instead, so a lone chip starts at
        // layoutPadding + itemSpacing.
        if (itemCount <= 1) {
            return itemSpacing;
        } else {
            // Called with the row's summed item widths as rowBlankWidth and the available width as
            // rowSpacing. The leftover space is split into itemCount + 1 equal gaps, one at each
            // end and one between each pair. For example, width 600 with two chips totalling 450
            // gives 150 / 3 = 50.
            return (rowSpacing - rowBlankWidth) / (itemCount + 1);
        }
    }

    public final boolean canFitItem(int rowWidth, int itemWidth, int itemCount, int totalWidth) {
        // The first item always fits, even if it is wider than the row, so every row holds at
        // least one item.
        if (itemCount == 0) {
            return true;
        }
        // itemCount * itemSpacing reserves the minimum gap before each item already in the row.
        // For example, at width 600 with two chips totalling 400, a 160 chip gives 400 + 160 + 30
        // = 590 and fits, while a 180 chip gives 610 and starts a new row. The test is strict, so
        // an exact fill also starts a new row.
        if (rowWidth + itemWidth + itemCount * itemSpacing >= totalWidth) {
            return false;
        }
        return true;
    }

    public final List<Pair<Integer, Integer>> layoutRows(List<Integer> itemWidthList, int layoutWidth) {
        List<Pair<Integer, Integer>> rowLayouts = new ArrayList<>();
        int rowWidth = 0;
        int itemCount = 0;

        for (int i = 0; i < itemWidthList.size(); i++) {
            int itemWidth = itemWidthList.get(i).intValue();
            // Greedy packing: items are taken in order, and a row is closed as soon as the next
            // item does not fit.
            if (canFitItem(rowWidth, itemWidth, itemCount, layoutWidth)) {
                rowWidth += itemWidth;
                itemCount++;
            } else {
                // The closed row's gap is computed from its own width and count, and the item that
                // did not fit starts the next row.
                int itemGap = computeGap(rowWidth, layoutWidth, itemCount);

                Pair<Integer, Integer> layout = new Pair<>(itemGap,
                        itemCount);
                rowLayouts.add(layout);

                rowWidth = itemWidth;
                itemCount = 1;
            }
            // The last item closes whatever row is open; an empty width list produces no rows.
            if (i == itemWidthList.size() - 1) {
                int itemGap = computeGap(rowWidth, layoutWidth, itemCount);
                Pair<Integer, Integer> layout = new Pair(itemGap, itemCount);
                rowLayouts.add(layout);
            }
        }
        return rowLayouts;
    }

    /**
     * 初始化
     */
    public final void initialize(Context context) {
        this.context = context;
        rowLayouts = new ArrayList<>();
    }

    /**
     * Every child must be a TextView tagged with a PoiConstants, as addItems creates them. Each
     * child whose type equals position is styled as selected and all others as unselected. The
     * return value tells whether any child matched.
     */
    public boolean highlightItem(int position) {
        int count = getChildCount();
        boolean highlight = false;
        for (int i = 0; i < count; i++) {
            TextView myView = (TextView) getChildAt(i);
            PoiConstants poiConstants = (PoiConstants) myView.getTag();
            if (poiConstants.type == position) {
                highlight = true;
                myView.setTextColor(context.getResources().getColor(R.color.text_color_default_black));
                myView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_poi_sel));
            } else {
                myView.setTextColor(context.getResources().getColor(R.color.text_color_default_disabled));
                myView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_poi_unsel));
            }
        }
        return highlight;
    }

    public void setItems(List<PoiConstants> locationsList) {
        setItemsOrdered(locationsList, false);
    }

    // 按照不同的顺序添加 location list
    public void setItemsOrdered(List<PoiConstants> locationsList, boolean ordered) {
        // Old chips are removed first, so an empty or null list leaves the view empty.
        removeAllViews();
        if (CollectionUtils.isNotEmpty(locationsList)) {
            if (!ordered) {
                // 排序：“全部”在最前，其次中国，其余按权重排列
                Collections.sort(locationsList, new Comparator<PoiConstants>() {
                    @Override
                    public int compare(PoiConstants o1, PoiConstants o2) {
                        int all = allText.hashCode();
                        if (o1.type == all && o2.type != all) {
                            return -1;
                        } else if (o1.type != all && o2.type == all) {
                            return 1;
                        } else if (o1.label.equals(PoiConstants.chinaName) && !TextUtils.equals(o2.label, PoiConstants.chinaName)) {
                            return -1;
                        } else if (!o1.label.equals(PoiConstants.chinaName) && TextUtils.equals(o2.label, PoiConstants.chinaName)) {
                            return 1;
                        } else {
                            if (o1.sortWeight > o2.sortWeight) {
                                return -1;
                            } else if (o1.sortWeight < o2.sortWeight) {
                                return 1;
                            } else {
                                return o1.type - o2.type;
                            }
                        }
                    }
                });
            }

            // addItems gets a copy, so later changes to the caller's list do not affect its loop.
            addItems(new ArrayList<PoiConstants>(locationsList));
        }
    }

    /**
     * 填充数据
     */
    public void addItems(List<PoiConstants> locationsList) {
        for (final PoiConstants poiConstants : locationsList) {
            TextView overallTextView;
            overallTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_layout_sub_title, null);

            // The localized country name is used only when LocaleUtils allows it. A missing or
            // empty lookup falls back to the raw label, and a non-empty PoiStringMap entry for the
            // resulting text is placed in front of it with a space.
            String content = "";
            if (LocaleUtils.useLocalizedNames(getContext())) {
                content = CountryNames.countryNames.get(poiConstants.label);
            }
            if (TextUtils.isEmpty(content)) {
                content = poiConstants.label;
            }
            String prefix = PoiStringMap.lookup.get(content);
            if (!TextUtils.isEmpty(prefix)) {
                content = prefix + " " + content;
            }
            overallTextView.setText(content);
            // The tag carries the PoiConstants so highlightItem and subclasses can match chips
            // back to their data.
            overallTextView.setTag(poiConstants);
            addView(overallTextView);
            overallTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so a listener set after the items were
                    // added still receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(poiConstants);
                    }
                }
            });
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses rowLayouts from the last onMeasure and expects the children in the same order as
        // when it was built. Each row starts at layoutPadding + gap, and rows are stacked by their
        // tallest child plus rowSpacing.
        int y = layoutPadding;
        int viewIndex = 0;
        for (int j = 0; j < rowLayouts.size(); j++) {
            Pair<Integer, Integer> layout = rowLayouts.get(j);
            int gap = layout.first;
            int count = layout.second;
            View childView;
            int childLeft = gap + layoutPadding;
            int rowHeight = 0;
            for (int i = 0; i < count; i++) {
                childView = getChildAt(viewIndex);
                if (rowHeight < childView.getMeasuredHeight()) {
                    rowHeight = childView.getMeasuredHeight();
                }
                childView.layout(childLeft, y,
                        childLeft + childView.getMeasuredWidth(),
                        y + childView.getMeasuredHeight());
                childLeft += (childView.getMeasuredWidth() + gap);
                viewIndex++;
            }
            y += (rowHeight + rowSpacing);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure measures the children first, so their measured widths and heights are
        // available below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rows are packed into the width left after layoutPadding on both sides.
        int rowWidth = getMeasuredWidth() - layoutPadding * 2;
        List<Integer> widthList = new ArrayList<>();
        int viewCount = getChildCount();

        for (int i = 0; i < viewCount; i++) {
            View view = getChildAt(i);
            widthList.add(view.getMeasuredWidth());
        }

        // The height is padding + the tallest child of each row + rowSpacing between rows +
        // padding. For example, two rows of 40 px with the defaults give 30 + 80 + 30 + 30 = 170.
        int heightIter = layoutPadding;
        rowLayouts = layoutRows(widthList, rowWidth);

        int viewIndex = 0;
        for (int j = 0; j < rowLayouts.size(); j++) {
            Pair<Integer, Integer> layout = rowLayouts.get(j);
            int count = layout.second.intValue();
            View childView;

            int rowHeight = 0;
            for (int i = 0; i < count; i++) {
                childView = getChildAt(viewIndex);
                if (rowHeight < childView.getMeasuredHeight()) {
                    rowHeight = childView.getMeasuredHeight();
                }
                viewIndex++;
            }
            heightIter += rowHeight;
        }
        if (rowLayouts.size() > 1) {
            heightIter += (rowLayouts.size() - 1) * rowSpacing;
        }
        heightIter += layoutPadding;
        setMeasuredDimension(widthMeasureSpec, heightIter);
    }

    /**
     * The value is only stored; the new padding takes effect at the next measure and layout pass.
     */
    public void setLayoutPadding(int layoutPadding) {
        this.layoutPadding = layoutPadding;
    }

    /**
     * 检测点击了指定的poi。
     */
    public interface OnLocationItemClickListener {
        public void onItemClick(PoiConstants poi);
    }

    public void setOnLocationItemClickListener(OnLocationItemClickListener listener) {
        itemClickListener = listener;
    }

}
