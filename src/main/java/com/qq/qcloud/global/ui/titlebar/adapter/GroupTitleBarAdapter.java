package com.qq.qcloud.global.ui.titlebar.adapter;

import android.content.Context;

import com.qq.qcloud.R;

public class GroupTitleBarAdapter extends MainFrameTitleBarAdapter {

    public GroupTitleBarAdapter(Context context) {
        super(context);
    }

    /**
     * Calls the parent first so the view holder exists, then swaps the back icon and makes title,
     * subtitle and count text (the second big title) white.
     */
    @Override
    public void bindTitleBar() {
        super.bindTitleBar();
        viewHolder.backButton.setBackgroundResource(R.drawable.icon_title_bar_back_group);
        viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.subTitleText.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.bigTitleSnd.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Only valid after bindTitleBar has filled the view holder.
     */
    public void setBackgroundRes(int id) {
        viewHolder.backButton.setBackgroundResource(id);
    }

    /**
     * Takes a color resource id, not a color value, and applies it to title, subtitle and count
     * together.
     */
    public void setTextColorRes(int id) {
        viewHolder.titleText.setTextColor(context.getResources().getColor(id));
        viewHolder.subTitleText.setTextColor(context.getResources().getColor(id));
        viewHolder.bigTitleSnd.setTextColor(context.getResources().getColor(id));
    }
}
