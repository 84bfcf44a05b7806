/*
 * Builds a bottom grid menu of share targets and routes taps on them to a ShareListener. The
 * constructor turns an optional array of item ids into flags, then adds the enabled items in a
 * fixed order, each with its icon from a static id-to-drawable table. It also sets up an optional
 * title and a share-period button. The layout is inflated lazily the first time getMenuLayout or
 * getGridLayout is asked for. show() only displays the dialog after setShouldShow(true), and each
 * tap reports a stat code and then calls the matching listener method.
 */
package com.qq.qcloud.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.share.ShareActivity;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.widget.grid.CustomGridLayout;
import com.qq.qcloud.widget.grid.GridMenu;

/**
 * 分享对话框
 */
public class ShareDialog extends GridMenu implements GridMenu.OnMenuItemClickListener {
    /**
     * Maps item ids to drawable resources and is filled once in the static block;
     * SparseIntArray.get returns 0 for an id with no entry, so such an item gets icon 0.
     */
    private static final SparseIntArray iconResIds = new SparseIntArray();

    /**
     * Created together with contentView by ensureViewCreated, and null until the first layout
     * request.
     */
    private CustomGridLayout gridLayout;
    private ViewGroup contentView;
    private ShareListener listener;
    /**
     * Loaded at the end of initItems and played on contentView each time show() runs while the
     * dialog is not showing.
     */
    private Animation showAnimation;
    /**
     * Defaults to false, so show() skips super.show() until setShouldShow(true), but it still
     * plays the animation.
     */
    private boolean shouldShow = false;
    /**
     * Chooses which of the two stat codes each click in onMenuItemClick reports.
     */
    private boolean isGroupShare = false;

    /**
     * Callbacks made by onMenuItemClick, one for each menu item id; at most one is called per tap.
     */
    public interface ShareListener {
        /**
         * 当点击QQ分享时
         */
        void onClickQQ();

        /**
         * 当点击微信分享时
         */
        void onClickWechat();

        /**
         * 当点击微信朋友圈时
         */
        void onClickWeixinFriends();

        /**
         * 当点击QQ空间分享时
         */
        void onClickQzone();

        /**
         * 当点击邮件时
         */
        void onClickEmail();

        /**
         * 当点击其他应用时
         */
        void onClickOthers();

        /**
         * 当点击复制链接时
         */
        void onClickCopyLink();

        /**
         * 当点击二维码时
         */
        void onClickQrCode();
    }

    /**
     * Shows every item, shows the period button and hides the title.
     */
    public ShareDialog(Context context, boolean isGroupShare) {
        super(context);
        this.isGroupShare = isGroupShare;
        initItems(null, true, null);
    }

    /**
     * items holds ids 1 to 7 or 9; null enables every item, and an empty array enables none.
     */
    public ShareDialog(Context context, boolean isGroupShare, String title, boolean showPeriod, int[] items) {
        super(context);
        this.isGroupShare = isGroupShare;
        initItems(title, showPeriod, items);
    }

    /**
     * Works in two passes: it first collects flags, then adds items in a fixed order that ignores
     * the array order. For example, items {5, 1} adds QQ first and the QR code last.
     */
    private void initItems(String title, boolean showPeriod, int[] items) {
        boolean showQQ = false;
        boolean showWechat = false;
        boolean showWechatFriends = false;
        boolean showQzone = false;
        boolean showQrCode = false;
        boolean showCopyLink = false;
        boolean showEmail = false;
        boolean showOthers = false;
        if (items == null) {
            showQQ = true;
            showWechat = true;
            showWechatFriends = true;
            showQzone = true;
            showQrCode = true;
            showCopyLink = true;
            showEmail = true;
            showOthers = true;
        } else {
            // Unknown ids, including 8, fall to default and are ignored; a repeated id just sets
            // the same flag again, so no item is added twice.
            for (int item : items) {
                switch (item) {
                    case 1:
                        showQQ = true;
                        break;
                    case 2:
                        showWechat = true;
                        break;
                    case 3:
                        showWechatFriends = true;
                        break;
                    case 4:
                        showQzone = true;
                        break;
                    case 5:
                        showQrCode = true;
                        break;
                    case 6:
                        showCopyLink = true;
                        break;
                    case 7:
                        showEmail = true;
                        break;
                    case 9:
                        showOthers = true;
                        break;
                    default:
                        break;
                }
            }
        }
        if (showQQ) {
            addItem(1, "QQ");
        }

        if (showQzone) {
            // Qzone needs both the flag and the application not asking to hide it.
            if (!VelneliaApplication.getInstance().shouldHideQzone()) {
                addItem(4, "QQ空间");
            }
        }
        if (showWechat) {
            addItem(2, "微信");
        }
        if (showWechatFriends) {
            addItem(3, "朋友圈");
        }
        // Email is added only when the QQ Mail package is installed, even if the flag is set.
        if (showEmail && isQQMailInstalled()) {
            addItem(7, "邮件");
        }
        if (showOthers) {
            addItem(9, "其它");
        }
        if (showCopyLink) {
            addItem(6, "复制链接");
        }
        if (showQrCode) {
            addItem(5, "二维码");
        }

        TextView titleView = (TextView) findViewById(R.id.share_item_title);
        // The title view is shown only for a non-null, non-empty title; otherwise it is GONE and
        // takes no space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        View periodButton = findViewById(R.id.share_period_btn);
        if (showPeriod) {
            periodButton.setVisibility(View.VISIBLE);
            periodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no owner activity set, a tap on the period button does nothing.
                    Activity context = getOwnerActivity();
                    if (context != null) {
                        Intent intent = new Intent(context, ShareActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            TextView periodTextView = (TextView) findViewById(R.id.share_period_text);
            // The period label comes from VipUtil and is set once at construction, not refreshed
            // on later shows.
            String periodText = VipUtil.getShareValidText();
            periodTextView.setText(periodText);
        } else {
            periodButton.setVisibility(View.GONE);
        }
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_alpha_slide_in_from_bottom);
        // The dialog listens to its own item clicks so that onMenuItemClick can report stats
        // before calling the listener.
        setOnMenuItemClickListener(this);
    }

    /**
     * Returns true only when the package manager finds the package. NameNotFoundException is
     * logged and gives false, so the email item is left out.
     */
    private boolean isQQMailInstalled() {
        boolean ret = false;
        PackageInfo packageInfo = null;
        PackageManager packageManager = VelneliaApplication.getInstance().getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo("com.tencent.androidqqmail", 0);
            if (packageInfo != null) {
                ret = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(ShareDialog.class.getSimpleName(), "isQQEmailInstalled error ", e);
        }
        return ret;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * 设置{@link #show()}时是否真正显示对话框，默认不显示
     */
    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    @Override
    public void show() {
        // If the dialog is already showing, the call does nothing, so the animation is not
        // restarted.
        if (!isShowing()) {
            try {
                if (shouldShow) {
                    super.show();
                }
            } catch (Throwable e) {
                // ignore
            }
            if (showAnimation != null) {
                contentView.startAnimation(showAnimation);
            }
        }
    }

    public void addItem(int id, CharSequence title) {
        // The icon is looked up by the same id that onMenuItemClick switches on.
        addItem(id, title, iconResIds.get(id));
    }

    @Override
    protected ViewGroup getMenuLayout() {
        ensureViewCreated();
        return contentView;
    }

    @Override
    protected CustomGridLayout getGridLayout() {
        ensureViewCreated();
        return gridLayout;
    }

    /**
     * Inflates only once, so later calls return the same content view and grid. The cancel button
     * cancels the dialog.
     */
    private void ensureViewCreated() {
        if (contentView == null) {
            contentView = (ViewGroup) getLayoutInflater().inflate(R.layout.share_grid_menu, null);
            gridLayout = (CustomGridLayout) contentView.findViewById(R.id.grid);
            View buttonView = contentView.findViewById(R.id.cancel_btn);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    @Override
    protected GridMenu.MenuItemView createItemView() {
        // Every item uses the vertical icon-over-title view, whatever the share target.
        return new QzoneItemView(getContext());
    }

    /**
     * 分享菜单项视图，图标在上，标题在下
     */
    private static class QzoneItemView extends LinearLayout implements GridMenu.MenuItemView {
        private ImageView iconView;
        private TextView titleView;

        public QzoneItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setOrientation(LinearLayout.VERTICAL);
            // Inflates the item layout into this LinearLayout, which is why the icon and title
            // lookups below search this view.
            inflate(getContext(), R.layout.share_grid_menu_item, this);
            iconView = (ImageView) findViewById(R.id.icon);
            titleView = (TextView) findViewById(R.id.title);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        @Override
        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onMenuItemClick(GridMenu grid, int itemId) {
        if (null == listener) {
            // With no listener the tap is consumed and no stat is reported.
            return true;
        }
        boolean ret = false;
        switch (itemId) {
            case 1:
                StatReporter.report(isGroupShare ? 35012 : 36001);
                listener.onClickQQ();
                break;
            case 2:
                StatReporter.report(isGroupShare ? 35013 : 36002);
                listener.onClickWechat();
                break;
            case 3:
                StatReporter.report(isGroupShare ? 35014 : 36003);
                listener.onClickWeixinFriends();
                break;
            case 4:
                StatReporter.report(isGroupShare ? 35015 : 36004);
                listener.onClickQzone();
                break;
            case 7:
                StatReporter.report(isGroupShare ? 35016 : 36005);
                listener.onClickEmail();
                break;
            case 9:
                // The Others item calls the listener without reporting a stat.
                listener.onClickOthers();
                break;
            case 6:
                StatReporter.report(isGroupShare ? 35018 : 36007);
                listener.onClickCopyLink();
                break;
            case 5:
                StatReporter.report(isGroupShare ? 35019 : 36008);
                listener.onClickQrCode();
                break;
            default:
                break;
        }
        return ret;
    }

    static {
        // Keys are the same item ids used by initItems and onMenuItemClick; id 8 has an icon here
        // but no path in initItems adds it.
        iconResIds.put(1, R.drawable.selector_share_2_qq);
        iconResIds.put(2, R.drawable.selector_share_2_wechat);
        iconResIds.put(3, R.drawable.selector_share_2_wechat_friends);
        iconResIds.put(4, R.drawable.selector_share_2_qzone);
        iconResIds.put(9, R.drawable.selector_share_by_others);
        iconResIds.put(5, R.drawable.selector_share_by_qrcode);
        iconResIds.put(6, R.drawable.selector_share_by_link);
        iconResIds.put(7, R.drawable.selector_share_by_email);
        iconResIds.put(8, R.drawable.selector_share_by_msg);
    }
}
