package com.qq.qcloud.disk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a row of the disk browser, kept as the row's tag. */
public class FileItemViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView infoView;
    /** The row's menu button; its tag holds the row's position as text. */
    public ImageView operateButton;
}
