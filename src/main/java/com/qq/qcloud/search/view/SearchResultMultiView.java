/*
 * Search result row with one header plus a strip of square thumbnails. getViewHolder finds the
 * type icon, title, thumbnails and more-count tile, and sizes the four thumbnails and the count
 * tile as squares of imageSize. imageSize splits the screen width, minus a fixed padding, into
 * four. bindListeners routes clicks on the content view, the thumbnail strip, the more tile and
 * the first three thumbnails to onClick, which branches on the clicked view's id.
 */
package com.qq.qcloud.search.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.search.data.SearchResultItem;
import com.qq.qcloud.utils.DensityUtils;

public class SearchResultMultiView extends SearchResultBaseView<SearchResultItem, SearchResultMultiView
        .MultiResultViewHolder> {

    /**
     * Side length in pixels of each thumbnail, from calculateImageSize(context, 98, 4).
     */
    public int imageSize;

    public SearchResultMultiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        imageSize = calculateImageSize(context, 98, 4);

    }

    /**
     * Four ids; their count sets the length of the multiImages array built in getViewHolder.
     */
    public static int[] multiImageIds = {R.id.search_result_ib_0, R.id.search_result_ib_1,
            R.id.search_result_ib_2, R.id.search_result_ib_3};

    public static int calculateImageSize(Context context, float padding, int splitter) {
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        float p = DensityUtils.dipToPx(context, padding);
        // Screen width in pixels minus the converted padding, split evenly and truncated. For
        // example, width 1080 and a converted padding of 294 give (1080 - 294) / 4 = 196.
        return (int) ((display.widthPixels - p) / splitter);
    }

    public MultiResultViewHolder getViewHolder() {
        // A holder is reused only if one was stored as this view's tag. This method does not store
        // it, so otherwise each call looks the views up and resizes them again.
        if (getTag() instanceof MultiResultViewHolder) {
            return (MultiResultViewHolder) getTag();
        }

        MultiResultViewHolder viewHolder = new MultiResultViewHolder();
        viewHolder.typeImage = (ImageBox) contentView.findViewById(R.id.search_result_type_ib);
        viewHolder.topText = (TextView) contentView.findViewById(R.id.search_result_top_tv);
        viewHolder.divider = contentView.findViewById(R.id.divide_v);
        // The divider is hidden whenever a holder is built.
        viewHolder.divider.setVisibility(GONE);
        viewHolder.multiImageLayout = (LinearLayout) contentView.findViewById(R.id.search_result_multi_image_ll);
        viewHolder.multiImages = new ImageBox[multiImageIds.length];
        for (int i = 0; i < multiImageIds.length; i++) {
            viewHolder.multiImages[i] = (ImageBox) contentView.findViewById(multiImageIds[i]);
            ViewGroup.LayoutParams params = viewHolder.multiImages[i].getLayoutParams();
            // Width and height are both set to imageSize, making each thumbnail square.
            params.height = params.width = imageSize;
            viewHolder.multiImages[i].setLayoutParams(params);
        }
        viewHolder.moreImageLayout = (FrameLayout) contentView.findViewById(R.id.search_result_more_image_fl);
        viewHolder.moreImageCount = (TextView) contentView.findViewById(R.id.search_result_more_image_count_tv);
        ViewGroup.LayoutParams params = viewHolder.moreImageCount.getLayoutParams();
        params.height = params.width = imageSize;
        viewHolder.moreImageCount.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public void bindListeners() {
        contentView.setOnClickListener(this);
        MultiResultViewHolder viewHolder = getViewHolder();
        viewHolder.multiImageLayout.setOnClickListener(this);
        viewHolder.moreImageLayout.setOnClickListener(this);
        viewHolder.multiImages[0].setOnClickListener(this);
        viewHolder.multiImages[1].setOnClickListener(this);
        viewHolder.multiImages[2].setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_search_result_multi;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == -1) {
        } else if (v.getId() == R.id.search_result_multi_image_ll) {
        } else if (v.getId() == R.id.search_result_more_image_fl) {
        } else if (v.getId() == R.id.search_result_ib_0) {
        } else if (v.getId() == R.id.search_result_ib_1) {
        } else if (v.getId() == R.id.search_result_ib_2) {
        } else if (v.getId() == R.id.search_result_ib_3) {
        }

    }

    public static class MultiResultViewHolder {
        public ImageBox typeImage;
        public TextView topText;
        public View divider;
        public ImageBox[] multiImages;
        public TextView moreImageCount;
        public FrameLayout moreImageLayout;
        public LinearLayout multiImageLayout;
    }
}
