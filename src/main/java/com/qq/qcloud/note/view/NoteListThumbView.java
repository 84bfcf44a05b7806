/*
 * Shows up to three note thumbnails in a row or a column. Initialization inflates three ImageBox
 * children once, and setImageUrl or setImageItem then picks which of them are visible, loads their
 * images and records how many in imageCount. onMeasure sizes the children from imageCount, and
 * onLayout places them using those measured sizes. A setter therefore has to run before the next
 * measure pass for the thumbnail sizes to apply.
 */
package com.qq.qcloud.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.widget.indefinite.IndefiniteView.Mode;

import java.util.List;

public class NoteListThumbView extends LinearLayout {

    //默认只显示3张缩略图
    public int maxShowNum = 3;
    //默认水平排列
    public Mode orientationMode = Mode.HORIZONTAL;
    //默认间距
    public int itemSpacing = 8;

    /**
     * Fixed extra height added below the thumbnail row in measureHorizontal.
     */
    public final int maxItemSize = 20;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Number of visible thumbnails set by the setters; while it is zero, onMeasure keeps
     * LinearLayout's own measurement.
     */
    public int imageCount = 0;

    public NoteListThumbView(Context context) {
        super(context);
        init(context, null);
    }

    public NoteListThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Every later getChildAt(0..2) in the setters depends on these three children existing.
        for (int i = 0; i < maxShowNum; i++) {
            final ImageBox bg = (ImageBox) inflater.inflate(R.layout.layout_nine_grid_item, null);
            addView(bg);
        }
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Passes the full child count, so every child is positioned whether it is visible or not.
        final int size = getChildCount();
        final int parentWidth = getMeasuredWidth();
        if (orientationMode == Mode.HORIZONTAL) {
            layoutHorizontal(size, parentWidth);
        } else if (orientationMode == Mode.VERTICAL) {
            layoutVertical(size);
        }
    }

    /**
     * Rows wrap when the next child would pass the parent width. Example: width 300, children 94
     * wide, spacing 8 gives x ranges 0–94, 102–196 and 204–298, so all three fit on one row.
     */
    public final void layoutHorizontal(int itemCount, int parentWidth) {
        int posX = 0, posY = 0;
        for (int i = 0; i < itemCount; i++) {
            final View child = getChildAt(i);
            // drop to next line
            if (posX + child.getMeasuredWidth() > parentWidth) {
                posX = 0;
                posY += child.getMeasuredHeight() + itemSpacing;
            }
            // padding
            if (posX != 0) posX += itemSpacing;
            // layout child
            child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
            // updates posX
            posX += child.getMeasuredWidth();
        }
    }

    /**
     * Stacks children at x 0 with no gap between them and ignores itemSpacing.
     */
    public final void layoutVertical(int itemCount) {
        int posY = 0;
        for (int i = 0; i < itemCount; i++) {
            final View child = getChildAt(i);
            // layout child
            child.layout(0, posY, child.getMeasuredWidth(), posY + child.getMeasuredHeight());
            // updates posY
            posY += child.getMeasuredHeight();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no images the view keeps the size super.onMeasure gave it and its children are not
        // re-measured.
        if (imageCount == 0) return;

        final int size = imageCount;
        final int parentWidth = getMeasuredWidth();

        if (orientationMode == Mode.HORIZONTAL) {
            measureHorizontal(size, parentWidth);
        } else if (orientationMode == Mode.VERTICAL) {
            measureVertical(size, parentWidth, heightMeasureSpec);
        }
    }

    public final void measureHorizontal(int itemCount, int parentWidth) {
        if (maxShowNum > 0) {
            itemCount = Math.min(itemCount, maxShowNum);
        }
        // Three columns always share the width, however many items are measured. Example: width
        // 300, spacing 8 gives (300 - 16) / 3 = 94.
        int itemWidth = (parentWidth - itemSpacing * 2) / 3;
        // Integer division runs first: 94 / 3 = 31, then 31 * 2 = 62, and with maxItemSize the
        // view is 82 tall.
        int itemHeight = itemWidth / 3 * 2;
        int realHeight = itemHeight + maxItemSize;
        int widthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < itemCount; i++) {
            final View child = getChildAt(i);
            child.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(parentWidth, realHeight);
    }

    /**
     * No setMeasuredDimension call here, so the view keeps the size from super.onMeasure; each
     * child gets the full width exactly and the parent's own height spec.
     */
    public final void measureVertical(int itemCount, int parentWidth, int heightMeasureSpec) {
        int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < itemCount; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthSpec, heightMeasureSpec);
        }
    }

    public final void loadItemImage(ImageBox bg, ListItems.CommonItem item) {
        bg.setFallbackRes(R.drawable.icon_default_photo_small).setPlaceholderRes(R.drawable.icon_default_photo_small).setImageItem(item);
    }

    public final void loadImageUrl(ImageBox bg, String url) {
        bg.setFallbackRes(R.drawable.icon_default_photo_small).setPlaceholderRes(R.drawable.icon_default_photo_small).setImageUrl(url);
    }

    public void setMaxShowNum(int num) {
        this.maxShowNum = num;
    }

    public void setOrientationMode(Mode mode) {
        this.orientationMode = mode;
    }

    public void setPadding(int padding) {
        this.itemSpacing = padding;
    }

    /**
     * A single item is shown in the first child only; the other two are hidden.
     */
    public void setImageItem(ListItems.CommonItem item) {
        imageCount = 1;
        for (int i = 0; i < 3; ++i) {
            if (i < imageCount) {
                ImageBox imageBox = (ImageBox) getChildAt(i);
                imageBox.setVisibility(View.VISIBLE);
                loadItemImage(imageBox, item);
            } else {
                ImageBox imageBox = (ImageBox) getChildAt(i);
                imageBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Up to three URLs are shown; entries beyond the third are ignored.
     */
    public void setImageUrl(List<String> imageUrlList) {
        // The count starts from zero and counts the children shown; an empty or null list hides
        // all three.
        imageCount = 0;
        int size = CollectionUtils.isEmpty(imageUrlList) ? 0 : imageUrlList.size();
        for (int i = 0; i < 3; ++i) {
            if (i < size) {
                ImageBox imageBox = (ImageBox) getChildAt(i);
                String url = imageUrlList.get(i);
                imageBox.setVisibility(View.VISIBLE);
                // Only the part of the URL before the first "&size" is loaded; a URL without it is
                // used whole.
                loadImageUrl(imageBox, url.split("&size")[0]);
                imageCount++;
            } else {
                ImageBox imageBox = (ImageBox) getChildAt(i);
                imageBox.setVisibility(View.GONE);
            }
        }
    }

}
