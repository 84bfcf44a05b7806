/*
 * Binds timeline photo items to rows built in code rather than from a layout. A row's first bind
 * builds a square thumbnail beside a column holding the name and the date, and tags the row with a
 * holder so that later binds of a reused view only look up its parts. The paused flag and
 * bindClicks come from TimelineListAdapter.
 */
package com.qq.qcloud.activity.timeline;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.TimelineListAdapter;

import app.image4.ThumbnailOptions;
import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;

/**
 * A photo timeline, newest first: each row shows the photo's thumbnail, its name and the day it
 * was changed.
 */
public class ImageTimelineAdapter extends TimelineListAdapter<ListItems.ImageItem> {
    private final Context context;

    public ImageTimelineAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Sixty-four density-independent pixels turned into pixels; at density 3.0 the
            // thumbnail is 192 by 192.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            holder = new RowHolder();
            holder.thumb = new ImageView(context);
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.thumb, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.name = new TextView(context);
            holder.date = new TextView(context);
            texts.addView(holder.name);
            texts.addView(holder.date);
            // Width 0 with weight 1 gives the text column all the width the thumbnail leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        ListItems.ImageItem item = getItem(position);
        holder.name.setText(item.getName());
        // Only the day is shown; the time of day in modifyTime is dropped.
        holder.date.setText(DateFormat.format("yyyy-MM-dd", item.modifyTime));
        // While paused, no thumbnail load is started for the row, but its name and date are still
        // set.
        if (!paused) {
            ((LoadBuilder) Graffito.with(context).from(item).apply(ThumbnailOptions.CENTER_CROP_OPTIONS))
                    .into(holder.thumb);
        }
        // Runs on every bind, so a reused row's clicks point at its current position.
        bindClicks(convertView, position);
        return convertView;
    }

    private static class RowHolder {
        ImageView thumb;
        TextView name;
        TextView date;
    }
}
