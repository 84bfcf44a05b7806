/*
 * Drives the album page title bar. bindTitleBar inflates the bar layout into titleBar, collects
 * its seven views into a GroupTitleViews holder and gives each a click listener. A click flows
 * through TitleClickListener to onViewUpdated, which turns the view into a TitleClickType and
 * hands it to clickListener. onItemClicked pushes a requested GroupTitleState onto the views and
 * keeps a cached state, so text is reset only when it differs. onModeChanged fades the bar by a
 * value from 0 to 255, and bindTitleBar must run before any of this has an effect.
 */
package com.qq.qcloud.activity.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;

/**
 * 专辑页面TitleBar
 */
public class GroupTitleBarAdapter<T extends GroupTitleBarAdapter.GroupTitleState> extends TitleBarAdapter<T> {

    /**
     * Null until bindTitleBar runs; onItemClicked and onModeChanged check it before touching any
     * view.
     */
    public GroupTitleViews views;
    /**
     * Mirror of what the views currently display, written back by onItemClicked after each update;
     * null until bindTitleBar runs.
     */
    public GroupTitleState state;

    public GroupTitleBarAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindTitleBar() {
        // With a non-null parent, inflate attaches the layout and returns the parent, so layout
        // and rootView are titleBar itself and the lookups below search it.
        View layout = LayoutInflater.from(context).inflate(R.layout.component_group_title_bar, titleBar);

        views = new GroupTitleViews();
        views.rootView = layout;
        views.titleText = (TextView) layout.findViewById(R.id.group_title_text);
        views.loadingView = layout.findViewById(R.id.group_sync_loading);
        views.backText = (TextView) layout.findViewById(R.id.group_title_back);
        views.selectAllText = (TextView) layout.findViewById(R.id.edit_btn_selecte_all);
        views.cancelText = (TextView) layout.findViewById(R.id.edit_btn_cancel);
        views.pickText = (TextView) layout.findViewById(R.id.pick_file_btn);
        views.editText = (TextView) layout.findViewById(R.id.group_btn_edit);

        // Each view gets its own TitleClickListener; all of them route to onViewUpdated, which
        // tells the views apart by identity.
        views.titleText.setOnClickListener(new TitleClickListener());
        views.loadingView.setOnClickListener(new TitleClickListener());
        views.backText.setOnClickListener(new TitleClickListener());
        views.selectAllText.setOnClickListener(new TitleClickListener());
        views.cancelText.setOnClickListener(new TitleClickListener());
        views.pickText.setOnClickListener(new TitleClickListener());
        views.editText.setOnClickListener(new TitleClickListener());
        // Fresh state with default field values; onItemClicked compares against it, so the first
        // update pushes whatever differs from these defaults.
        state = new GroupTitleState();
    }

    @Override
    public void onViewUpdated(View view) {
        // Starts as TITLE_INVALID, so a view not matched below is still reported, with that type.
        BaseTitleBar.TitleClickType type = BaseTitleBar.TitleClickType.TITLE_INVALID;
        if (view == views.titleText)
            type = BaseTitleBar.TitleClickType.TITLE_CLICK_TYPE;
        else if (view == views.backText)
            type = BaseTitleBar.TitleClickType.BACK_CLICK_TYPE;
        else if (view == views.loadingView)
            type = BaseTitleBar.TitleClickType.LOADING_CLICK_TYPE;
        else if (view == views.selectAllText)
            type = BaseTitleBar.TitleClickType.SELECTALL_CLICK_TYPE;
        else if (view == views.cancelText)
            type = BaseTitleBar.TitleClickType.CANCEL_CLICK_TYPE;
        else if (view == views.pickText)
            type = BaseTitleBar.TitleClickType.PICK_CLICK_TYPE;
        else if (view == views.editText)
            type = BaseTitleBar.TitleClickType.EDIT_CLICK_TYPE;

        // With no registered clickListener the click is dropped after the lookup.
        if (clickListener != null) {
            clickListener.onTitleClick(view, type);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // mode is used directly as the 0 to 255 drawable alpha of the bar background.
        if (views != null && views.rootView != null) {
            views.rootView.getBackground().setAlpha(mode);
        }
        if (views != null) {
            // Same mode scaled to the 0 to 1 range of View.setAlpha: 255 gives 1.0, 128 gives
            // about 0.5, and 0 makes the title text invisible.
            float mAlpha = mode / 255.0f;
            if (views.titleText != null) {
                views.titleText.setAlpha(mAlpha);
            }
        }

    }

    public class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onViewUpdated(v);
        }
    }

    public class GroupTitleViews {

        public View rootView;
        public TextView titleText;
        public TextView backText;
        public TextView editText;
        public View loadingView;
        public TextView selectAllText;
        public TextView cancelText;
        public TextView pickText;
    }

    public static class GroupTitleState extends TitleItem {

        public String title2;
        public String selectAllLabel;
        public int leftBtnMode;
        public int rightBtnMode;
        public int moreBtnMode;
        public int loadingMode;
        public int selectAllMode;
        public int pickMode;
        public int cancelMode;

        @Override
        public void reset() {
            // Defaults are an empty title, the select-all label from the string resources, and
            // fixed mode numbers that onItemClicked hands to applyFlags.
            title2 = "";
            selectAllLabel = VelneliaApplication.getInstance().getString(R.string.uploadbox_select_all);
            leftBtnMode = 1;
            rightBtnMode = 3;
            moreBtnMode = 0;
            loadingMode = 0;
            selectAllMode = 0;
            pickMode = 3;
            cancelMode = 0;
        }
    }


    @Override
    public void onStateChanged(int mask) {
    }

    @Override
    public boolean onItemClicked(T s) {
        if (views == null)
            return false;

        GroupTitleState curr = state;
        // A null title is treated as empty, and the caller's object is changed in place.
        if (s.title2 == null)
            s.title2 = "";

        // 更新标题
        if (!s.title2.equals(curr.title2)) {
            // The assignment inside setText updates the cache and the view together; while
            // curr.title2 is still null from a fresh state, equals is false and the title is set.
            views.titleText.setText((curr.title2 = s.title2));
        }

        // 更新按钮文字
        if (!s.selectAllLabel.equals(curr.selectAllLabel)) {
            // Unlike title2, selectAllLabel gets no null default here, so s must carry a label;
            // reset() fills one from resources.
            views.selectAllText.setText((curr.selectAllLabel = s.selectAllLabel));
        }

        // 更新按钮mode
        curr.leftBtnMode = applyFlags(curr.leftBtnMode, s.leftBtnMode, views.titleText);
        curr.rightBtnMode = applyFlags(curr.rightBtnMode, s.rightBtnMode, views.backText);
        curr.moreBtnMode = applyFlags(curr.moreBtnMode, s.moreBtnMode, views.editText);
        curr.loadingMode = applyFlags(curr.loadingMode, s.loadingMode, views.loadingView);
        curr.selectAllMode = applyFlags(curr.selectAllMode, s.selectAllMode, views.selectAllText);
        curr.cancelMode = applyFlags(curr.cancelMode, s.cancelMode, views.cancelText);
        curr.pickMode = applyFlags(curr.pickMode, s.pickMode, views.pickText);

        // Returning true reports that s was applied to the views.
        return true;
    }

    @Override
    public int getLayoutMode() {
        return 0;
    }
}
