/*
 * Shows face search results as one full-width, center-cropped ImageBox per cell, each as tall as a
 * timeline cell. Each bound view holds its item in its tag, so one click listener, the adapter
 * itself, serves every cell and finds the item from the tapped view. A tap marks the item as
 * clicked and passes it to the activity with the cell's on-screen rectangle.
 */
package com.qq.qcloud.ocr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.image.ImageBox;

import java.util.ArrayList;
import java.util.List;

import corona.graffito.image.Quality;
import corona.graffito.source.DataFrom;
import ui.timeline.ImageTimelineAdapter;

/**
 * The images a face search found, one per row; tapping an image opens it in the detail viewer from
 * the place it sits on screen.
 */
public class ResultAdapter extends BaseAdapter implements View.OnClickListener {
    private final FaissResultActivity activity;
    /**
     * Starts empty so getCount works before setItems; setItems keeps the caller's list itself,
     * which must not be null because getCount calls size on it.
     */
    private List<ListItems.ImageItem> items = new ArrayList<ListItems.ImageItem>();

    public ResultAdapter(FaissResultActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<ListItems.ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItems.ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageBox imageBox;
        // Anything that is not an ImageBox, including null, gets a new box; scale type, layout and
        // listener are set once per new box, and a recycled box keeps them.
        if (convertView instanceof ImageBox) {
            imageBox = (ImageBox) convertView;
        } else {
            imageBox = new ImageBox(activity);
            imageBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageBox.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ImageTimelineAdapter.getCellHeight()));
            imageBox.setOnClickListener(this);
        }
        ListItems.ImageItem item = getItem(position);
        // Reset on every bind because a recycled box held another item, and onClick reads this
        // tag.
        imageBox.setTag(item);
        imageBox.setOnly(DataFrom.ALL).setQuality(Quality.ECONOMY).loadItem(item, ImageTimelineAdapter.getImageSpec());
        return imageBox;
    }

    @Override
    public void onClick(View view) {
        ListItems.ImageItem item = (ListItems.ImageItem) view.getTag();
        item.clicked = true;
        // Start rectangle: screen x, screen y, width and height.
        int[] points = new int[2];
        view.getLocationOnScreen(points);
        // For a cell at x 0, y 300 on screen, sized 360 by 360, this passes {0, 300, 360, 360}.
        activity.openImageDetail(item, new float[]{points[0], points[1], view.getWidth(), view.getHeight()});
    }
}
