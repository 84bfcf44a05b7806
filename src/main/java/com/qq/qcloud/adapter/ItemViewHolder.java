package com.qq.qcloud.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one cell of a media grid, kept as the cell's tag.
 */
public class ItemViewHolder {
    public ImageView thumb;
    public ImageView selectIcon;
    public TextView duration;
}
