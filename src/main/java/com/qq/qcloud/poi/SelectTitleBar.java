/*
 * Title bar whose params type both memory pages fill in. bindTitleBar inflates the layout and
 * sends clicks on the back, edit, right image and second image buttons through one listener to
 * onViewUpdated. onViewUpdated turns the clicked view into a TitleClickType for clickListener.
 * onItemClicked takes a SelectTitleBarParams, sets the title and passes each of the three modes
 * through applyFlags with its button, keeping the results in params. bindTitleBar must run first,
 * since it creates both holder and params.
 */
package com.qq.qcloud.poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.utils.LogUtils;

public class SelectTitleBar<T extends SelectTitleBar.SelectTitleBarParams> extends TitleBarAdapter<T> {
    /**
     * Null until bindTitleBar runs; onItemClicked returns false in that case.
     */
    public ViewHolder holder;
    /**
     * Last applied modes, written back by onItemClicked; replaced with fresh params on each
     * bindTitleBar.
     */
    public SelectTitleBarParams params;

    public SelectTitleBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutMode() {
        return 0;
    }

    @Override
    public void bindTitleBar() {
        params = new SelectTitleBarParams();
        LayoutInflater inflater = LayoutInflater.from(context);
        holder = new ViewHolder();
        // Inflated into titleBar. The task layout is hidden, and the back button is shown with the
        // cancel text.
        View v = inflater.inflate(R.layout.component_title_bar, titleBar);
        holder.backButton = (TextView) v.findViewById(R.id.fw_title_back);
        holder.backButton.setVisibility(View.VISIBLE);
        holder.titleText = (TextView) v.findViewById(R.id.fw_title_text);
        holder.editButton = (TextView) v.findViewById(R.id.fw_btn_edit);
        holder.taskLayout = v.findViewById(R.id.fw_task_layout);
        holder.taskLayout.setVisibility(View.GONE);
        holder.titleText.setText(context.getString(R.string.picker_photo_title));
        holder.backButton.setText(context.getString(R.string.cancel_text));
        holder.backButton.setOnClickListener(new TitleClickListener());
        holder.editButton.setOnClickListener(new TitleClickListener());
        // The edit button starts disabled with the select label; afterwards it is handed to
        // applyFlags with each incoming editMode.
        holder.editButton.setEnabled(false);
        holder.editButton.setText(context.getString(R.string.btn_select));

        holder.rightImageButton = (ImageView) v.findViewById(R.id.right_img_btn);
        holder.giftButton = (ImageView) v.findViewById(R.id.gift_btn);
        holder.rightImageButton.setImageResource(R.drawable.ic_send);
        holder.giftButton.setImageResource(R.drawable.ic_down);
        holder.rightImageButton.setOnClickListener(new TitleClickListener());
        holder.giftButton.setOnClickListener(new TitleClickListener());
    }

    public class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onViewUpdated(v);
        }
    }

    @Override
    public void onViewUpdated(View v) {
        // Any view matching no holder field, including the gift button, maps to
        // RIGHT_IMAGE_CLICK_TYPE2. No listener is set on titleText here, so TITLE_CLICK_TYPE
        // arises only when that view is passed in directly.
        BaseTitleBar.TitleClickType type = BaseTitleBar.TitleClickType.TITLE_INVALID;
        if (v == holder.titleText) {
            type = BaseTitleBar.TitleClickType.TITLE_CLICK_TYPE;
        } else if (v == holder.editButton) {
            type = BaseTitleBar.TitleClickType.EDIT_CLICK_TYPE;
        } else if (v == holder.backButton) {
            type = BaseTitleBar.TitleClickType.BACK_CLICK_TYPE;
        } else if (v == holder.rightImageButton) {
            type = BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE;
        } else {
            type = BaseTitleBar.TitleClickType.RIGHT_IMAGE_CLICK_TYPE2;
        }

        // Nothing is reported when no click listener is set.
        if (clickListener != null) {
            clickListener.onTitleClick(v, type);
        }
    }

    @Override
    public void onModeChanged(int modeFlags) {

    }

    @Override
    public void onStateChanged(int modeFlags) {

    }

    @Override
    public boolean onItemClicked(T item) {
        SelectTitleBarParams params = this.params;
        ViewHolder holder = this.holder;
        if (holder == null) {
            return false;
        }
        holder.titleText.setText(item.title);
        // Each mode is combined by applyFlags with the stored value and stored back, so the next
        // call starts from the result.
        params.editMode = applyFlags(params.editMode, item.editMode, holder.editButton);
        params.rightImageMode = applyFlags(params.rightImageMode, item.rightImageMode, holder.rightImageButton);
        params.giftMode = applyFlags(params.giftMode, item.giftMode, holder.giftButton);
        return true;
    }

    /**
     * Carries the title plus three int modes for the edit button, the right image button and the
     * second image button.
     */
    public static class SelectTitleBarParams extends TitleItem implements Cloneable {
        // 编辑模式
        public int editMode;

        // 右侧图片按钮模式
        public int rightImageMode;

        // 第二个图片按钮模式
        public int giftMode;

        @Override
        public void reset() {
            // reset only restores the default title; the three modes keep their values.
            this.title = VelneliaApplication.getInstance().getString(R.string.picker_photo_title);
        }

        @Override
        public SelectTitleBarParams clone() {
            SelectTitleBarParams newParams = null;
            try {
                // super.clone gives a field-by-field copy; on CloneNotSupportedException the error
                // is logged and null is returned.
                newParams = (SelectTitleBarParams) super.clone();
            } catch (CloneNotSupportedException e) {
                LogUtils.logErrorThrowable("commonSelect", e.getMessage(), e);
            }
            return newParams;
        }

    }

    public class ViewHolder {
        public TextView titleText;
        public TextView editButton;
        public TextView backButton;
        public View taskLayout;
        public ImageView rightImageButton;
        public ImageView giftButton;
    }
}
