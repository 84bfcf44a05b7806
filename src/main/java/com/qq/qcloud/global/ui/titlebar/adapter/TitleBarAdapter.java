/*
 * Base for title bar adapters: it holds the context, the attached bar and one click listener, and
 * it turns item flag bits into view visibility and enabled state. A bar calls attachTitleBar,
 * which stores the bar and runs the subclass's bindTitleBar. applyFlags can post a delayed
 * onViewUpdated call for a view that needs new content.
 */
package com.qq.qcloud.global.ui.titlebar.adapter;

import android.content.Context;
import android.view.View;

import app.thread.ThreadUtil2;

public abstract class TitleBarAdapter<T extends TitleBarAdapter.TitleItem> {

    public BaseTitleBar titleBar;
    public Context context;
    public TitleClickListener clickListener;


    public TitleBarAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutMode();

    public abstract boolean onItemClicked(T item);

    public void setClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void attachTitleBar(BaseTitleBar titleBar) {
        this.titleBar = titleBar;
        bindTitleBar();
    }

    public abstract void bindTitleBar();

    public abstract void onModeChanged(int state);

    public abstract void onStateChanged(int state);

    /**
     * 将View样式更新为状态flag
     * @param curFlag 当前的状态flag
     * @param flag 需要更新到的状态flag
     * @param view View层级中的控件
     * @return 更新部分完成后的状态flag
     */
    public int applyFlags(int curFlag, int flag, final View view) {
        // Example: curFlag 0x01 and flag 0x07 make the view visible, call setEnabled(true), post
        // onViewUpdated, and return 0x03. The update bit is dropped from the result, so passing
        // 0x07 again still differs from 0x03 and posts once more.
        boolean visible = (flag & TitleItem.FLAG_VISIBLE) > 0;
        boolean curEnabled = (curFlag & TitleItem.FLAG_ENABLED) > 0;
        boolean enabled = (flag & TitleItem.FLAG_ENABLED) > 0;
        boolean needUpdate = (flag & TitleItem.FLAG_NEED_UPDATE) > 0;

        // Visibility is applied even when the flags are unchanged; only the enabled and update
        // steps are skipped.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (curFlag == flag) {
            return flag;
        }
        // 与当前状态不一致，就更新状态
        if (curEnabled != enabled) {
            view.setEnabled(enabled);
        }
        // 需要更新内容
        if (enabled && needUpdate) {
            // Calls onViewUpdated on the captured view 50 ms later through ThreadUtil2.
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onViewUpdated(view);
                }
            }, 50);
        }
        int ret = visible ? TitleItem.FLAG_VISIBLE : 0;
        ret |= enabled ? TitleItem.FLAG_ENABLED : 0;
        return ret;
    }

    public abstract void onViewUpdated(View view);

    public static class TitleItem {
        /**
         * Bits combine in one int; applyFlags reads all three and returns only the visible and
         * enabled bits.
         */
        public static final int FLAG_VISIBLE = 0x01;
        public static final int FLAG_ENABLED = 0x02;
        public static final int FLAG_NEED_UPDATE = 0x04;

        public TitleItem() {
            reset();
        }

        public String title; // 标题内容

        public void reset() {
            this.title = "";
        }

    }

    public interface TitleClickListener {

        void onTitleClick(View v, BaseTitleBar.TitleClickType type);

    }

}
