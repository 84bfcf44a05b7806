package com.qq.qcloud.global.ui.titlebar.adapter;

import android.content.Context;

import com.qq.qcloud.R;

public class GroupTitleBarAdapter extends MainFrameTitleBarAdapter {

    public GroupTitleBarAdapter(Context context) {
        super(context);
    }

    /**
     * Calls the parent first so the view holder exists, then swaps the back icon and makes title,
     * subtitle and count text white.
     */
    @Override
    public void bindTitleBar() {
        super.bindTitleBar();
        viewHolder.backView.setBackgroundResource(R.drawable.icon_title_bar_back_group);
        viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.countView.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Only valid after bindTitleBar has filled the view holder.
     */
    public void setBackgroundRes(int id) {
        viewHolder.backView.setBackgroundResource(id);
    }

    /**
     * Takes a color resource id, not a color value, and applies it to title, subtitle and count
     * together.
     */
    public void setTextColorRes(int id) {
        viewHolder.titleView.setTextColor(context.getResources().getColor(id));
        viewHolder.subtitleView.setTextColor(context.getResources().getColor(id));
        viewHolder.countView.setTextColor(context.getResources().getColor(id));
    }
}
