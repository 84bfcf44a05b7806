/*
 * Builds a title bar from the component_title_bar layout, sends clicks on its views to one click
 * listener tagged with a click type, and applies a TitleBarConfig's title text and per-view
 * visibility values to those views. bindTitleBar must run first: it fills the views holder that
 * onViewUpdated and onItemClicked read. Until then onItemClicked returns false without changing
 * anything. TitleBarConfig carries the settings and can be reset to defaults or cloned.
 */
package app.secret;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.component.TaskStateBar;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.utils.LogUtils;

public class TitleBar2<T extends TitleBar2.TitleBarConfig> extends TitleBarAdapter<T> {

    /**
     * Filled by bindTitleBar; null until then.
     */
    public TitleViews views;

    public TitleBar2(Context context) {
        super(context);
    }

    /**
     * Always reports layout mode 0.
     */
    @Override
    public int getLayoutMode() {
        return 0;
    }

    /**
     * Inflates the layout into the inherited titleBar container, looks up each child view and
     * gives every clickable one its own TitleClickHandler. Each id must exist in the layout,
     * because the click setup that follows calls every looked-up view directly.
     */
    @Override
    public void bindTitleBar() {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        views = new TitleViews();
        View titleLayout = layoutInflater.inflate(R.layout.component_title_bar, titleBar);
        views.titleText = (TextView) titleLayout.findViewById(R.id.fw_title_text);
        views.backButton = (TextView) titleLayout.findViewById(R.id.fw_title_back);
        views.editText = (TextView) titleLayout.findViewById(R.id.fw_btn_edit);
        views.subTitleText = (TextView) titleLayout.findViewById(R.id.fw_sub_title_text);
        views.loadingView = titleLayout.findViewById(R.id.lib_sync_loading);
        views.taskStateBar = (TaskStateBar) titleLayout.findViewById(R.id.fw_task_layout);
        views.editText = (TextView) titleLayout.findViewById(R.id.fw_btn_edit);
        views.giftButton = (ImageBox) titleLayout.findViewById(R.id.gift_btn);
        views.selectAllButton = (TextView) titleLayout.findViewById(R.id.fw_edit_btn_select_all);
        views.backButton = (TextView) titleLayout.findViewById(R.id.fw_title_back);
        views.cancelButton = (TextView) titleLayout.findViewById(R.id.fw_edit_btn_cancel);
        views.shareGroupButton = (TextView) titleLayout.findViewById(R.id.fw_create_share_group);
        views.createAlbumButton = (TextView) titleLayout.findViewById(R.id.fw_create_album);
        views.rightIcon = (ImageView) titleLayout.findViewById(R.id.right_img_btn);
        views.rightIcon2 = (ImageView) titleLayout.findViewById(R.id.right_img_btn2);
        views.leftIcon = (ImageView) titleLayout.findViewById(R.id.title_left_icon);
        views.signInButton = (TextView) titleLayout.findViewById(R.id.fw_btn_sign_in);
        views.signAlreadyButton = (TextView) titleLayout.findViewById(R.id.fw_btn_sign_already);

        // Every handler forwards to onViewUpdated, so click routing is decided in one place.
        views.titleText.setOnClickListener(new TitleClickHandler());
        views.loadingView.setOnClickListener(new TitleClickHandler());
        views.taskStateBar.setOnClickListener(new TitleClickHandler());
        views.editText.setOnClickListener(new TitleClickHandler());
        views.giftButton.setOnClickListener(new TitleClickHandler());
        views.selectAllButton.setOnClickListener(new TitleClickHandler());
        views.backButton.setOnClickListener(new TitleClickHandler());
        views.cancelButton.setOnClickListener(new TitleClickHandler());
        views.shareGroupButton.setOnClickListener(new TitleClickHandler());
        views.createAlbumButton.setOnClickListener(new TitleClickHandler());
        views.rightIcon.setOnClickListener(new TitleClickHandler());
        views.rightIcon2.setOnClickListener(new TitleClickHandler());
        views.signInButton.setOnClickListener(new TitleClickHandler());
        views.signAlreadyButton.setOnClickListener(new TitleClickHandler());
    }

    /**
     * Title text, back and cancel each map to their own click type; every other view, such as the
     * edit or gift button, is reported as TITLE_INVALID. The listener is called only when one has
     * been set.
     */
    @Override
    public void onViewUpdated(View v) {
        BaseTitleBar.TitleClickType clickType = BaseTitleBar.TitleClickType.TITLE_INVALID;
        if (v == views.titleText) {
            clickType = BaseTitleBar.TitleClickType.TITLE_CLICK_TYPE;
        } else if (v == views.backButton) {
            clickType = BaseTitleBar.TitleClickType.BACK_CLICK_TYPE;
        } else if (v == views.cancelButton) {
            clickType = BaseTitleBar.TitleClickType.CANCEL_CLICK_TYPE;
        }
        if (clickListener != null) {
            clickListener.onTitleClick(v, clickType);
        }
    }

    /**
     * Mode and state changes leave the views as they are.
     */
    @Override
    public void onModeChanged(int mode) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * Copies a config onto the views. A null title becomes an empty string before it is shown,
     * then each visibility value is passed to applyFlags with its view and the returned value is
     * stored back into the config. The method always returns false.
     */
    @Override
    public boolean onItemClicked(T config) {
        if (null == views) {
            return false;
        }

        // title text
        if (config.title3 == null) {
            config.title3 = "";
        }
        config.title3 = config.title3;
        views.titleText.setText(config.title3);

        config.titleVisibility = applyFlags(config.titleVisibility, config.titleVisibility,
                views.titleText);

        config.subTitleVisibility = applyFlags(config.subTitleVisibility,
                config.subTitleVisibility, views.subTitleText);

        config.syncLoadingVisibility = applyFlags(config.syncLoadingVisibility,
                config.syncLoadingVisibility, views.loadingView);

        config.taskStateVisibility = applyFlags(config.taskStateVisibility,
                config.taskStateVisibility, views.taskStateBar);

        config.leftIconVisibility = applyFlags(config.leftIconVisibility,
                config.leftIconVisibility, views.leftIcon);

        config.editVisibility = applyFlags(config.editVisibility, config.editVisibility,
                views.editText);

        config.giftVisibility = applyFlags(config.giftVisibility, config.giftVisibility,
                views.giftButton);

        config.cancelVisibility = applyFlags(config.cancelVisibility, config.cancelVisibility,
                views.cancelButton);

        config.shareGroupVisibility = applyFlags(config.shareGroupVisibility,
                config.shareGroupVisibility, views.shareGroupButton);

        config.createAlbumVisibility = applyFlags(config.createAlbumVisibility,
                config.createAlbumVisibility, views.createAlbumButton);

        config.selectAllVisibility = applyFlags(config.selectAllVisibility,
                config.selectAllVisibility, views.selectAllButton);

        config.backVisibility = applyFlags(config.backVisibility, config.backVisibility,
                views.backButton);

        config.rightIconVisibility = applyFlags(config.rightIconVisibility,
                config.rightIconVisibility, views.rightIcon);

        config.rightIcon2Visibility = applyFlags(config.rightIcon2Visibility,
                config.rightIcon2Visibility, views.rightIcon2);

        return false;
    }

    /**
     * Holder for the inflated child views; the sign-in and already-signed views get click handlers
     * but no visibility setting in onItemClicked.
     */
    public class TitleViews {
        public TextView backButton; // 返回按钮
        public TextView titleText; // 标题文字
        public View loadingView;       // 加载进度
        public TextView subTitleText; //二级标题
        public TaskStateBar taskStateBar; // 任务状态条
        public TextView editText;  // 多选按钮
        public ImageBox giftButton;   // 礼物盒快捷按钮
        public TextView cancelButton;  // 取消按钮
        public TextView shareGroupButton;  // “从相册创建群分享”按钮
        public TextView createAlbumButton; // “创建相册”按钮
        public TextView selectAllButton; // 全选按钮
        public ImageView rightIcon;   //右边的icon
        public ImageView rightIcon2;   //右边的第二个icon
        public ImageView leftIcon;   //左边的icon
        public TextView signInButton;
        public TextView signAlreadyButton;
    }

    /**
     * Routes every click to onViewUpdated.
     */
    public class TitleClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onViewUpdated(v);
        }
    }

    /**
     * ===============================================================
     * 配置数据
     */

    public static class TitleBarConfig extends TitleItem implements Cloneable {

        /**
         * Static, so changing it changes the defaultVisibility that every later reset gives to
         * every config.
         */
        public static int initialVisibility = 2;

        /**
         * 标题
         */
        public String title3;

        /**
         * 属性
         */
        public int defaultVisibility;
        public int backVisibility;
        public int titleVisibility;
        public int subTitleVisibility;

        public int rightIcon2Visibility;
        public int taskStateVisibility;
        public int leftIconVisibility;
        public int rightIconVisibility;
        public int editVisibility;
        public int giftVisibility;
        public int cancelVisibility;
        public int shareGroupVisibility;
        public int createAlbumVisibility;
        public int selectAllVisibility;
        public int syncLoadingVisibility;

        public String leftText;
        public String rightText;
        public String rightText2;
        public String backText;
        public Drawable icon;

        /**
         * Restores defaults: texts become empty and the icon null, title, task state and edit
         * visibility become 3, defaultVisibility takes initialVisibility, and every other
         * visibility becomes 0.
         */
        @Override
        public void reset() {
            title3 = "";
            leftText = "";
            rightText = "";
            rightText2 = "";
            backText = "";
            icon = null;

            defaultVisibility = initialVisibility;
            titleVisibility = 3;
            subTitleVisibility = 0;
            taskStateVisibility = 3;
            leftIconVisibility = 0;
            editVisibility = 3;
            giftVisibility = 0;
            cancelVisibility = 0;
            shareGroupVisibility = 0;
            createAlbumVisibility = 0;
            rightIconVisibility = 0;
            rightIcon2Visibility = 0;
            selectAllVisibility = 0;
            backVisibility = 0;
            syncLoadingVisibility = 0;
        }

        /**
         * Copies through the superclass clone; if that throws CloneNotSupportedException the error
         * is logged and null is returned, so callers must handle null.
         */
        @Override
        public TitleBarConfig clone() {
            TitleBarConfig clone = null;
            try {
                clone = (TitleBarConfig) super.clone();
            } catch (CloneNotSupportedException e) {
                LogUtils.logErrorThrowable("secretPicker", e.getMessage(), e);
            }
            return clone;
        }
    }
}
