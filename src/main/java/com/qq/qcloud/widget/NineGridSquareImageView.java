/*
 * Shows up to nine avatar images in square cells, arranged by how many images there are.
 * Construction inflates all nine ImageBox children once. setImageUrl shows the first images, hides
 * the rest and derives childCount, rowCount and columnCount through gridSize. onMeasure stores the
 * measured width and height, and onLayout uses those stored sizes rather than its arguments to
 * place the visible tiles with a fixed spacing. setImageUrl therefore has to run before a layout
 * pass for the arrangement to match the data.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.List;

public class NineGridSquareImageView extends RelativeLayout{
    public Context context;
    public int rowCount = 1;
    public int columnCount = 1;
    public int maxCount = 9;
    /**
     * Number of visible tiles; layoutChildren places only the first childCount children.
     */
    public int childCount = 1;
    public LayoutInflater inflater;
    public int spacing;
    public int width;
    public int height;

    public NineGridSquareImageView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Maps an image count to {rows, columns}: 0 gives 1x1, 1 and 2 give one row, 3 and 4 give 2x2,
     * and larger counts use three columns with rows rounded up, e.g. 5 gives 2x3 and 7 gives 3x3.
     */
    public final int[] gridSize(int length) {
        int row;
        int column;
        if (length < 3) {
            row = 1;
            column = length==0?1:length;
        } else if (length <= 4) {
            row = 2;
            column = 2;
        } else {
            row = length / 3 + (length % 3 == 0 ? 0 : 1);
            column = 3;
        }
        return new int[]{row, column};
    }

    public final void init(Context context) {
        this.context = context;
        // Spacing is in raw pixels, not scaled by density.
        this.spacing = 2;
        inflater = LayoutInflater.from(context);
        // All maxCount children exist from construction on, so getChildAt(i) returns a tile for
        // any i below maxCount; each inflated root must be an ImageBox for the casts here and in
        // layout.
        for (int i = 0; i < maxCount; i++) {
            ImageBox imageBox = (ImageBox) inflater.inflate(R.layout.layout_nine_grid_item, null);
            addView(imageBox);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    public final void layoutChildren() {
        final int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            ImageBox imageBox = (ImageBox) getChildAt(i);
            int row = i / columnCount;
            int column = i % columnCount;
            // Cell size comes from the width and the column count, e.g. width 200 with three
            // columns gives (200 - 8) / 3 = 64.
            int size = (width - spacing * (columnCount + 1)) / columnCount;
            // k is the top of a row starting just below the vertical middle, j the bottom of a row
            // ending just above it, g and f the same split horizontally, and h the offset that
            // centers one cell vertically; the hand-placed arrangements below are built from
            // these.
            int k = (height + spacing)/2;
            int j = (height - spacing) / 2;
            int g = (width + spacing) / 2;
            int f = (width - spacing)/2;
            int h = (height-size)/2;
            int left = (size * column)+(column+1)*spacing;
            int top = (size * row)+(row+1)*spacing;
            int right = left + size;
            int bottom = top + size;
            // Counts 1, 4 and 9 use the plain grid position; the other counts hand-place their
            // tiles so that partial rows are centered.
            if (childCount == 1) {
                imageBox.layout(left, top, right, bottom);
            } else if (childCount==2){
                // Two tiles sit side by side in one row, centered vertically.
                imageBox.layout(left, h,right, size+h);
            } else if (childCount==3){
                // With three tiles the first uses h as its left edge, which centers it
                // horizontally when the view is square, and the other two sit side by side below
                // the middle.
                if (i==0){
                    imageBox.layout(h, top, size+h, bottom);
                }else {
                    imageBox.layout(spacing * i + (i - 1) * size, k , spacing * i + (i) * size, k + size);
                }
            }else if (childCount == 4) {
                imageBox.layout(left, top, right, bottom);
            } else if (childCount == 5) {
                // Five tiles: two meet at the center line above the middle, and three fill the row
                // below it.
                if (i ==0){
                    imageBox.layout(f-size, f-size , f, f);
                }else if (i == 1){
                    imageBox.layout(g , f-size, g + size, f);
                }else {
                    imageBox.layout(spacing * (i - 1) + (i - 2) * size, k, spacing * (i - 1) + (i-1) * size, k + size);
                }
            } else if (childCount == 6) {
                // Six tiles: three end at j above the middle, and three start at k below it.
                if (i<3){
                    imageBox.layout(spacing * (i + 1) + i * size,j-size, spacing * (i + 1) + (i+1) * size, j);
                }else {
                    imageBox.layout(spacing * (i - 2) + (i-3) * size, k, spacing * (i - 2) + (i-2) * size, k + size);
                }
            } else if (childCount == 7) {
                // Seven tiles form rows of one, three and three: the single tile sits at the top,
                // the middle row is vertically centered at h, and the last row starts half a cell
                // below k.
                if (i ==0){
                    imageBox.layout(h,spacing , h+size, size+spacing);
                }else if (i>0 && i<4){
                    imageBox.layout(spacing * i + (i-1) * size, h , spacing * i + i * size, h+size);
                } else {
                    imageBox.layout(spacing * (i - 3) + (i - 4) * size, k+size/2, spacing * (i - 3) + (i-3) * size, k +size/2+ size);
                }
            } else if (childCount == 8) {
                // Eight tiles form rows of two, three and three, with the top pair meeting at the
                // horizontal center line.
                if (i==0){
                    imageBox.layout(f-size,spacing , f, size+spacing);
                }else if (i == 1){
                    imageBox.layout(g,spacing , g+size, size+spacing);
                }else if (i>1 && i<5){
                    imageBox.layout(spacing * (i - 1) + (i-2) * size,h , spacing * (i - 1) + (i-1) * size, h+size);
                } else {
                    imageBox.layout(spacing * (i - 4) + (i - 5) * size, k+size/2, spacing * (i - 4) + (i - 4) * size, k +size/2+ size);
                }
            } else if (childCount == 9) {
                imageBox.layout(left, top, right, bottom);
            }
        }
    }

    public final void loadImage(ImageBox imageBox, String url){
        imageBox.setFallbackRes(R.drawable.avatar)
                .setPlaceholderRes(R.drawable.avatar)
                .setImageUrl(url);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the size from RelativeLayout's own measurement for layoutChildren to use.
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Empty or null input shows a single default avatar. Only the first maxCount URLs are shown,
     * and childCount is capped at maxCount.
     */
    public void setImageUrl(List<String> urls){
        if (CollectionUtils.isEmpty(urls)){
            ImageBox imageBox = (ImageBox) getChildAt(0);
            imageBox.setImageResource(R.drawable.avatar);
            imageBox.setVisibility(VISIBLE);
            // A single tile uses a one-by-one grid.
            childCount = 1;
            rowCount = 1;
            columnCount = 1;
            for (int i = 1; i < maxCount; i++) {
                View imageBox2 = getChildAt(i);
                imageBox2.setVisibility(GONE);
            }
            return;
        }
        // Walks all maxCount tiles, not just the list, so tiles left visible by an earlier, longer
        // list get hidden.
        for (int i = 0; i < maxCount; i++) {
            if (i < urls.size()){
                ImageBox imageBox = (ImageBox) getChildAt(i);
                String url =  urls.get(i);
                imageBox.setVisibility(VISIBLE);
                loadImage(imageBox, url);
            }else{
                ImageBox imageBox = (ImageBox) getChildAt(i);
                imageBox.setVisibility(GONE);
            }
        }
        // E.g. twelve URLs show nine tiles in a 3x3 grid.
        childCount = Math.min(urls.size(), maxCount);
        int[] locations = gridSize(childCount);
        rowCount = locations[0];
        columnCount = locations[1];
    }

    public NineGridSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NineGridSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
