package com.qq.qcloud.disk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the disk's task list; the row keeps it as its tag. */
public class TaskViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView stateText;
    /** The button that opens the task's menu; it carries the task's id and row under its tags. */
    public ImageView operateButton;
}
