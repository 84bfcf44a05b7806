/*
 * Drives the main-frame title bar. bindTitleBar takes the collapsible title layout from the
 * application view cache and attaches it to titleBar. It also stores the child views in a
 * TitleBarViews holder, gives each clickable child a listener and fills the VIP icon tables. Each
 * click passes through TitleBarClickListener into onViewUpdated, which turns the clicked view into
 * a TitleClickType for clickListener. Screens push a MainFrameTitleBarParams through onItemClicked
 * or bindParams, which compares it with the stored titleParams and updates the views whose values
 * changed. bindTitleBar must run first, because it creates both viewHolder and titleParams.
 */
package com.qq.qcloud.global.ui.titlebar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.component.TaskStateBar;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar.TitleClickType;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsingBar;
import com.qq.qcloud.global.ui.titlebar.collasping.CollapsingTitleBar;
import com.qq.qcloud.global.ui.titlebar.collasping.ToolBarView;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.viewpager.PagerSlidingTabStrip;

import app.settings.SortSettings;
import app.vip.popup.NewcomerRewardManager;

/**
 * Two pieces of state are shared by the methods below. viewHolder holds the views found in the
 * inflated layout. titleParams holds the last applied params, which bindParams compares against
 * and edits in place. Much of the behaviour branches on whether titleBar is a CollapsingTitleBar:
 * only then are the refresh listener, the expand and pull-refresh switches and the loading
 * indicator used.
 */
public class MainFrameTitleBarAdapter<T extends MainFrameTitleBarAdapter.MainFrameTitleBarParams> extends TitleBarAdapter<T> {
    public TitleBarViews viewHolder;
    public MainFrameTitleBarParams titleParams;
    /**
     * Drawable ids keyed by level, filled in bindTitleBar. vipOffIcons has keys 0 to 8 and the
     * other three tables have keys 1 to 8, so a get for key 0 on those three returns null. put
     * replaces an existing key, so calling bindTitleBar again does not grow the tables.
     */
    public SparseArray<Integer> vipOnIcons = new SparseArray<Integer>();
    public SparseArray<Integer> svipOnIcons = new SparseArray<Integer>();
    public SparseArray<Integer> vipOffIcons = new SparseArray<Integer>();
    public SparseArray<Integer> svipOffIcons = new SparseArray<Integer>();

    public MainFrameTitleBarAdapter(Context context) {
        super(context);
    }

    /**
     * Lets the anonymous refresh listener in bindTitleBar reach its enclosing adapter's params.
     * The field is read at call time, so the listener always sees the object set by the latest
     * bindTitleBar.
     */
    public static MainFrameTitleBarParams getTitleParams(MainFrameTitleBarAdapter adapter) {
        return adapter.titleParams;
    }

    @Override
    public int getLayoutMode() {
        // Returns the measured pixel height of containView, not a mode constant. It is 0 before
        // bindTitleBar and also before the first measure pass, because getMeasuredHeight stays 0
        // until the view is measured.
        int height = 0;
        if (viewHolder != null && viewHolder.containView != null) {
            height = viewHolder.containView.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public void bindTitleBar() {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewHolder = new TitleBarViews();
        // The view may come back from the shared view cache rather than being freshly inflated.
        View view = VelneliaApplication.getInstance().getViewCache().getView(R.layout.main_titlebar_collaspable, inflater, titleBar);
        // The cached view is added to titleBar only when it has no layout params; a view that
        // already carries them is not added again here.
        if (view.getLayoutParams() == null) {
            titleBar.addView(view);
        }
        View containView = view.findViewById(R.id.containView);
        // Giving containView a colour background is what lets onModeChanged fade it later through
        // getBackground().setAlpha.
        containView.setBackgroundColor(context.getResources().getColor(R.color.title_bar_default_bg_color));
        viewHolder.containView = containView;
        viewHolder.titleText = (TextView) view.findViewById(R.id.fw_title_text);
        Paint paint = viewHolder.titleText.getPaint();
        if (paint != null) {
            // setFakeBoldText makes the Paint draw the title with simulated bold strokes instead
            // of a bold typeface.
            paint.setFakeBoldText(true);
        }
        viewHolder.subTitleText = (TextView) view.findViewById(R.id.fw_sub_title_text);
        viewHolder.loadingView = view.findViewById(R.id.lib_sync_loading);
        viewHolder.taskStateBar = (TaskStateBar) view.findViewById(R.id.fw_task_layout);
        viewHolder.editButton = (TextView) view.findViewById(R.id.fw_btn_edit);
        viewHolder.giftButton = (ImageBox) view.findViewById(R.id.gift_btn);
        viewHolder.newcomerButton = (Button) view.findViewById(R.id.newcomer_btn);
        viewHolder.selectAllButton = (TextView) view.findViewById(R.id.fw_edit_btn_select_all);
        viewHolder.backButton = (TextView) view.findViewById(R.id.fw_title_back);
        viewHolder.cancelButton = (TextView) view.findViewById(R.id.fw_edit_btn_cancel);
        viewHolder.createGroupButton = (TextView) view.findViewById(R.id.fw_create_share_group);
        viewHolder.createAlbumButton = (TextView) view.findViewById(R.id.fw_create_album);
        viewHolder.rightImage = (ImageView) view.findViewById(R.id.right_img_btn);
        viewHolder.rightImage2 = (ImageView) view.findViewById(R.id.right_img_btn2);
        viewHolder.leftIcon = (ImageView) view.findViewById(R.id.title_left_icon);
        // The toolbar, red dot, collapsing bar and sort button are looked up under containView,
        // while the other views are searched from the root view.
        viewHolder.toolBar = (ToolBarView) containView.findViewById(R.id.toolbar);
        viewHolder.toolBar.setBackgroundColor(context.getResources().getColor(R.color.title_bar_default_bg_color));
        viewHolder.redDot = (ImageView) containView.findViewById(R.id.right_btn_red_dot);
        viewHolder.signInButton = (TextView) view.findViewById(R.id.fw_btn_sign_in);
        viewHolder.signAlreadyButton = (TextView) view.findViewById(R.id.fw_btn_sign_already);
        viewHolder.teamModeButton = (TextView) view.findViewById(R.id.fw_team_mode);
        viewHolder.singleModeButton = (TextView) view.findViewById(R.id.fw_single_mode);
        viewHolder.moreTeamModeButton = (TextView) view.findViewById(R.id.fw_more_team_mode);
        viewHolder.bigTitle = (TextView) view.findViewById(R.id.big_title);
        viewHolder.pagerTab = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tab);
        viewHolder.collapsingBar = (CollapsingBar) containView.findViewById(R.id.collaspingbar);
        viewHolder.bigTitleSnd = (TextView) view.findViewById(R.id.big_title_snd);
        viewHolder.sortButton = (ImageView) containView.findViewById(R.id.big_title_operation_iv);
        // The sort icon starts from the saved list or grid preference. bindParams later picks the
        // same two drawables from sortMode: the list-view setting here and sortMode 2 there both
        // show ic_view_girdview.
        if (SortSettings.getInstance().isListView()) {
            viewHolder.sortButton.setImageResource(R.drawable.ic_view_girdview);
        } else {
            viewHolder.sortButton.setImageResource(R.drawable.ic_view_listview);
        }
        // The sort button stays hidden until a bindParams call with sortVisible set to true.
        viewHolder.sortButton.setVisibility(View.GONE);
        if (titleBar instanceof CollapsingTitleBar) {
            CollapsingTitleBar collapsingTitleBar = (CollapsingTitleBar) titleBar;
            // Hands the toolbar and collapsing bar to the collapsing container so it can drive
            // them.
            collapsingTitleBar.setViews(viewHolder.toolBar, viewHolder.collapsingBar);
        }

        // Each view gets its own listener instance, but all of them forward to onViewUpdated,
        // which tells the views apart by identity.
        viewHolder.titleText.setOnClickListener(new TitleBarClickListener());
        viewHolder.loadingView.setOnClickListener(new TitleBarClickListener());
        viewHolder.taskStateBar.setOnClickListener(new TitleBarClickListener());
        viewHolder.editButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.giftButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.newcomerButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.selectAllButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.backButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.cancelButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.createGroupButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.createAlbumButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.rightImage.setOnClickListener(new TitleBarClickListener());
        viewHolder.rightImage2.setOnClickListener(new TitleBarClickListener());
        // Both search views must be stored before the calls below, because those calls and
        // bindParams use them through the getters.
        viewHolder.setOuterSearchView((SearchEntranceView) view.findViewById(R.id.search_view_outer));
        viewHolder.setInnerSearchView((SearchEntranceView) view.findViewById(R.id.search_view_inner));
        viewHolder.redDot.setOnClickListener(new TitleBarClickListener());
        viewHolder.signInButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.signAlreadyButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.teamModeButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.singleModeButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.moreTeamModeButton.setOnClickListener(new TitleBarClickListener());
        viewHolder.sortButton.setOnClickListener(new TitleBarClickListener());
        // Both search views get the same initial viewer and search params, so whichever one
        // becomes current starts in the same state.
        viewHolder.getInnerSearchView().setViewerParam(0);
        viewHolder.getInnerSearchView().setSearchParam(1);
        viewHolder.getOuterSearchView().setViewerParam(0);
        viewHolder.getOuterSearchView().setSearchParam(1);
        // A fresh params object holds Java defaults: null strings, zero ints and false booleans.
        // On the first bindParams every string compares as changed. An item with expandable true
        // also differs from the stored false, so that first call runs the search-view switch.
        titleParams = new MainFrameTitleBarParams();

        // With a collapsing bar that can expand, the outer search view is current and the inner
        // one is hidden. In every other case the inner view is current and the outer one is
        // hidden.
        if (titleBar instanceof CollapsingTitleBar) {
            if (((CollapsingTitleBar) titleBar).isExpandEnable()) {
                viewHolder.getInnerSearchView().setVisibility(View.GONE);
                viewHolder.currentSearchView = viewHolder.getOuterSearchView();
            } else {
                viewHolder.getOuterSearchView().setVisibility(View.GONE);
                viewHolder.currentSearchView = viewHolder.getInnerSearchView();
            }
            ((CollapsingTitleBar) titleBar).setRefreshListener(new CollapsingTitleBar.RefreshListener() {
                @Override
                public void onRefresh() {
                    // The stored params are marked STATE_REFRESH before the REFRESH_EVENT is sent.
                    // The next bindParams overwrites this with the item's refreshMode whenever the
                    // two differ.
                    getTitleParams(MainFrameTitleBarAdapter.this).refreshMode = MainFrameTitleBarParams.STATE_REFRESH;
                    clickListener.onTitleClick(titleBar, TitleClickType.REFRESH_EVENT);
                }
            });
        } else {
            viewHolder.getOuterSearchView().setVisibility(View.GONE);
            viewHolder.currentSearchView = viewHolder.getInnerSearchView();
        }
        // The starting gift icon is the same drawable as vipOffIcons key 0.
        viewHolder.giftButton.setImageResource(R.drawable.vip_0_off_xxl);
        // optString returns the config's "text" value, or the newcomer_discount string when that
        // key is absent.
        String title = NewcomerRewardManager.getRecentButtonConfig().optString("text", VelneliaApplication.getInstance().getString(R.string.newcomer_discount));
        viewHolder.newcomerButton.setText(title);
        vipOffIcons.put(0, R.drawable.vip_0_off_xxl);
        vipOffIcons.put(1, R.drawable.vip_1_off_xxl);
        vipOffIcons.put(2, R.drawable.vip_2_off_xxl);
        vipOffIcons.put(3, R.drawable.vip_3_off_xxl);
        vipOffIcons.put(4, R.drawable.vip_4_off_xxl);
        vipOffIcons.put(5, R.drawable.vip_5_off_xxl);
        vipOffIcons.put(6, R.drawable.vip_6_off_xxl);
        vipOffIcons.put(7, R.drawable.vip_7_off_xxl);
        vipOffIcons.put(8, R.drawable.vip_8_off_xxl);
        vipOnIcons.put(1, R.drawable.vip_1_on_xxl);
        vipOnIcons.put(2, R.drawable.vip_2_on_xxl);
        vipOnIcons.put(3, R.drawable.vip_3_on_xxl);
        vipOnIcons.put(4, R.drawable.vip_4_on_xxl);
        vipOnIcons.put(5, R.drawable.vip_5_on_xxl);
        vipOnIcons.put(6, R.drawable.vip_6_on_xxl);
        vipOnIcons.put(7, R.drawable.vip_7_on_xxl);
        vipOnIcons.put(8, R.drawable.vip_8_on_xxl);
        svipOffIcons.put(1, R.drawable.svip_1_off_xxl);
        svipOffIcons.put(2, R.drawable.svip_2_off_xxl);
        svipOffIcons.put(3, R.drawable.svip_3_off_xxl);
        svipOffIcons.put(4, R.drawable.svip_4_off_xxl);
        svipOffIcons.put(5, R.drawable.svip_5_off_xxl);
        svipOffIcons.put(6, R.drawable.svip_6_off_xxl);
        svipOffIcons.put(7, R.drawable.svip_7_off_xxl);
        svipOffIcons.put(8, R.drawable.svip_8_off_xxl);
        svipOnIcons.put(1, R.drawable.svip_1_on_xxl);
        svipOnIcons.put(2, R.drawable.svip_2_on_xxl);
        svipOnIcons.put(3, R.drawable.svip_3_on_xxl);
        svipOnIcons.put(4, R.drawable.svip_4_on_xxl);
        svipOnIcons.put(5, R.drawable.svip_5_on_xxl);
        svipOnIcons.put(6, R.drawable.svip_6_on_xxl);
        svipOnIcons.put(7, R.drawable.svip_7_on_xxl);
        svipOnIcons.put(8, R.drawable.svip_8_on_xxl);
    }

    @Override
    public void onViewUpdated(View view) {
        // Any view not matched below is forwarded as TITLE_INVALID. That includes redDot, which
        // has a listener but no case here.
        TitleClickType click = TitleClickType.TITLE_INVALID;
        if (view == viewHolder.titleText) {
            click = TitleClickType.TITLE_CLICK_TYPE;
        } else if (view == viewHolder.loadingView) {
            click = TitleClickType.LOADING_CLICK_TYPE;
        } else if (view == viewHolder.taskStateBar) {
            click = TitleClickType.MENU_CLICK_TYPE;
        } else if (view == viewHolder.editButton) {
            click = TitleClickType.EDIT_CLICK_TYPE;
        } else if (view == viewHolder.giftButton) {
            click = TitleClickType.VIP_CLICK_TYPE;
        } else if (view == viewHolder.newcomerButton) {
            click = TitleClickType.NEWCOMER_CLICK_TYPE;
        } else if (view == viewHolder.selectAllButton) {
            click = TitleClickType.SELECTALL_CLICK_TYPE;
        } else if (view == viewHolder.backButton) {
            click = TitleClickType.BACK_CLICK_TYPE;
        } else if (view == viewHolder.cancelButton) {
            click = TitleClickType.CANCEL_CLICK_TYPE;
        } else if (view == viewHolder.createGroupButton) {
            click = TitleClickType.CREATE_GROUP_CLICK_TYPE;
        } else if (view == viewHolder.createAlbumButton) {
            click = TitleClickType.CREATE_ALBUM_CLICK_TYPE;
        } else if (view == viewHolder.rightImage) {
            click = TitleClickType.RIGHT_IMAGE_CLICK_TYPE;
        } else if (view == viewHolder.rightImage2) {
            click = TitleClickType.RIGHT_IMAGE_CLICK_TYPE2;
        } else if (view == viewHolder.signInButton) {
            click = TitleClickType.SIGN_IN_CLICK_TYPE;
        } else if (view == viewHolder.signAlreadyButton) {
            click = TitleClickType.SIGN_ALREADY_CLICK_TYPE;
        } else if (view == viewHolder.teamModeButton) {
            click = TitleClickType.TEAM_MODE;
        } else if (view == viewHolder.singleModeButton) {
            click = TitleClickType.SINGLE_MODE;
        } else if (view == viewHolder.moreTeamModeButton) {
            click = TitleClickType.MORE_TEAM_MODE;
        } else if (view == viewHolder.sortButton) {
            ReportDispatcher.reportById(31031);//上报排序右上角图标
            click = TitleClickType.SORT;
        }

        // The sort report above is sent even when no clickListener is set; only the dispatch is
        // skipped.
        if (clickListener != null) {
            clickListener.onTitleClick(view, click);
        }

    }

    @Override
    public void onModeChanged(int scale) {
        // scale is used directly as a Drawable alpha, so it is expected in 0 to 255: 0 makes the
        // backgrounds transparent and 255 makes them opaque.
        if (viewHolder != null && viewHolder.containView != null) {
            viewHolder.containView.getBackground().setAlpha(scale);
            // The toolbar's background is faded together with containView's. Each got its own
            // colour drawable in bindTitleBar.
            viewHolder.toolBar.getBackground().setAlpha(scale);
        }
        if (viewHolder != null) {
            // The same scale is turned into a view alpha in the 0 to 1 range. For example, 128
            // gives 128 / 255f, about 0.502, and 255 gives 1.0.
            float alpha = scale / 255f;
            if (viewHolder.titleText != null) {
                viewHolder.titleText.setAlpha(alpha);
            }
            if (viewHolder.subTitleText != null) {
                viewHolder.subTitleText.setAlpha(alpha);
            }
        }

    }

    @Override
    public void onStateChanged(int statusBarHeight) {
        if (viewHolder != null && viewHolder.containView != null) {
            // The top padding becomes the measured height plus the status bar height. For example,
            // 144 + 63 sets 207 px. Left, right and bottom padding are set to 0.
            viewHolder.containView.setPadding(0, viewHolder.containView.getMeasuredHeight() + statusBarHeight, 0, 0);
        }

    }

    /**
     * Returns a copy, so callers can edit params without changing the stored ones. It returns null
     * when clone fails, and titleParams must already exist, which requires bindTitleBar.
     */
    public MainFrameTitleBarParams getParamsCopy() {
        return titleParams.clone();
    }

    public TitleBarViews getViewHolder() {
        return viewHolder;
    }

    public TitleBarViews getTitleBarViews() {
        return viewHolder;
    }

    public CollapsingTitleBar getCollapsingTitleBar() {
        if (titleBar instanceof CollapsingTitleBar) {
            return (CollapsingTitleBar) titleBar;
        } else {
            return null;
        }
    }

    /**
     * The three task-state calls pass straight to TaskStateBar and do nothing before bindTitleBar.
     */
    public void pauseTaskState() {
        if (viewHolder != null) {
            viewHolder.taskStateBar.resetTaskState();
        }
    }

    public void resumeTaskState() {
        if (viewHolder != null) {
            viewHolder.taskStateBar.startTracking();
        }
    }

    public void releaseTaskState() {
        if (viewHolder != null) {
            viewHolder.taskStateBar.stopTracking();
        }
    }

    @Override
    public boolean onItemClicked(T titleItem) {
        // An item from the title bar is applied the same way as a direct bindParams call, and its
        // result is returned.
        return bindParams(titleItem);
    }

    /**
     * Applies an incoming params object to the views, changing only what differs from the stored
     * params. It returns false when no views are bound yet and true otherwise. The incoming
     * subTitle, bigTitleSndText, backTitle and selectAllText must be non-null, since equals is
     * called on them; reset() sets them to "".
     */
    public boolean bindParams(T titleItem) {
        MainFrameTitleBarParams item = (MainFrameTitleBarParams) titleItem;
        // tmpParams is the stored object itself, not a copy, so every assignment below updates
        // titleParams directly.
        MainFrameTitleBarParams tmpParams = titleParams;
        TitleBarViews viewHolder = this.viewHolder;
        if (viewHolder == null) {
            return false;
        }
        // A null mainTitle is turned into "" on the caller's item before comparing.
        if (item.mainTitle == null) {
            item.mainTitle = "";
        }
        // An empty string is written even when the stored value is also empty. For example, ""
        // against "" still clears titleText and bigTitle, while "Files" against "Files" is
        // skipped.
        if (!item.mainTitle.equals(tmpParams.mainTitle) || item.mainTitle.equals("")) {
            tmpParams.mainTitle = item.mainTitle;
            viewHolder.titleText.setText(tmpParams.mainTitle);
            viewHolder.bigTitle.setText(tmpParams.mainTitle);

        }

        if (!item.subTitle.equals(tmpParams.subTitle) || item.subTitle.equals("")) {
            tmpParams.subTitle = item.subTitle;
            viewHolder.subTitleText.setText(tmpParams.subTitle);
        }
        if (!item.bigTitleSndText.equals(tmpParams.bigTitleSndText) || item.bigTitleSndText.equals("")) {
            tmpParams.bigTitleSndText = item.bigTitleSndText;
            viewHolder.bigTitleSnd.setText(tmpParams.bigTitleSndText);
        }
        if (!item.backTitle.equals(tmpParams.backTitle) || item.backTitle.equals("")) {
            tmpParams.backTitle = item.backTitle;
            viewHolder.backButton.setText(tmpParams.backTitle);
        }
        // The three drawables are applied only when non-null and different. Drawable does not
        // override equals, so "different" means another instance, and a null item value leaves the
        // previous drawable in place.
        if (item.titleIcon != null && !item.titleIcon.equals(tmpParams.titleIcon)) {
            tmpParams.titleIcon = item.titleIcon;
            viewHolder.bigTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, tmpParams.titleIcon, null);
        }
        if (item.rightImageDrawable != null && !item.rightImageDrawable.equals(tmpParams.rightImageDrawable)) {
            tmpParams.rightImageDrawable = item.rightImageDrawable;
            viewHolder.rightImage2.setImageDrawable(tmpParams.rightImageDrawable);
        }
        if (item.backDrawable != null && !item.backDrawable.equals(tmpParams.backDrawable)) {
            tmpParams.backDrawable = item.backDrawable;
            viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, tmpParams.backDrawable, null);
        }
        if (item.refreshMode != tmpParams.refreshMode ) {
            tmpParams.refreshMode = item.refreshMode;
        }
        if (item.sortMode != tmpParams.sortMode) {
            tmpParams.sortMode = item.sortMode;
            // Sort modes outside 0 to 2 are treated as 0. For example, 5 sends 0 to the search
            // views and leaves the icon as it is, while 2 shows the grid drawable and 1 shows the
            // list drawable.
            int tmpMode = 0 == item.sortMode || 1==item.sortMode || 2 == item.sortMode ? item.sortMode : 0;
            // Goes to both search views, so switching the current one later keeps the same viewer
            // mode.
            viewHolder.setViewerParam2(tmpMode);
            if (tmpMode == 2) {
                viewHolder.sortButton.setImageResource(R.drawable.ic_view_girdview);
            } else if (tmpMode == 1) {
                viewHolder.sortButton.setImageResource(R.drawable.ic_view_listview);
            }
        }
        if (item.sortVisible != tmpParams.sortVisible) {
            tmpParams.sortVisible = item.sortVisible;
            viewHolder.sortButton.setVisibility(item.sortVisible ? View.VISIBLE : View.GONE);
        }
        if (titleBar instanceof CollapsingTitleBar) {
            CollapsingTitleBar collapsingTitleBar = (CollapsingTitleBar) titleBar;
            // refreshMode 2 hides the loading indicator and 1 shows it. Any other value, such as
            // the 0 of a fresh params object, changes neither.
            if (tmpParams.refreshMode == MainFrameTitleBarParams.STATE_NORMAL) {
                collapsingTitleBar.hideLoading();
            } else if (tmpParams.refreshMode == MainFrameTitleBarParams.STATE_REFRESH) {
                collapsingTitleBar.showLoading();
            }
            // When expandability changes, the current search view moves between inner and outer.
            // Visibility is swapped only if the old current view was visible, so a hidden search
            // stays hidden.
            if (item.expandable != tmpParams.expandable) {
                if (item.expandable) {
                    if (viewHolder.currentSearchView.getVisibility() == View.VISIBLE) {
                        viewHolder.getInnerSearchView().setVisibility(View.GONE);
                        viewHolder.getOuterSearchView().setVisibility(View.VISIBLE);
                    }
                    viewHolder.currentSearchView = viewHolder.getOuterSearchView();
                } else {
                    if (viewHolder.currentSearchView.getVisibility() == View.VISIBLE) {
                        viewHolder.getOuterSearchView().setVisibility(View.GONE);
                        viewHolder.getInnerSearchView().setVisibility(View.VISIBLE);
                    }
                    viewHolder.currentSearchView = viewHolder.getInnerSearchView();
                }

            }
            // Expand and pull-refresh settings go to the bar on every call, not only on change,
            // and are then recorded in the stored params.
            collapsingTitleBar.setExpandEnable(item.expandable);
            collapsingTitleBar.setPullRefreshEnable(item.pullRefreshEnable);
            tmpParams.pullRefreshEnable = item.pullRefreshEnable;
            tmpParams.expandable = item.expandable;

        } else {
            // Without a collapsing bar the large collapsing section is hidden and the toolbar
            // shows the title instead; expandable and pullRefreshEnable are not recorded.
            viewHolder.collapsingBar.setVisibility(View.GONE);
            viewHolder.toolBar.setTitleTextVisible(true);
        }
        // Uses the stored params' leftIconRes, not the item's, so the icon comes from the stored
        // object's value, which defaults to ic_nav_safebox.
        viewHolder.leftIcon.setImageResource(tmpParams.leftIconRes);
        // Unlike the title strings, an empty selectAllText equal to the stored one is not written
        // again.
        if (!item.selectAllText.equals(tmpParams.selectAllText)) {
            tmpParams.selectAllText = item.selectAllText;
            viewHolder.selectAllButton.setText(tmpParams.selectAllText);

        }
        // Each visibility field goes through applyFlags from TitleBarAdapter together with its
        // view, and the returned value becomes the stored flag for the next comparison.
        tmpParams.mainTitleVisibility = applyFlags(tmpParams.mainTitleVisibility, item.mainTitleVisibility, viewHolder.titleText);
        tmpParams.subTitleVisibility = applyFlags(tmpParams.subTitleVisibility, item.subTitleVisibility, viewHolder.subTitleText);
        tmpParams.bigTitleSndVisibility = applyFlags(tmpParams.bigTitleSndVisibility, item.bigTitleSndVisibility, viewHolder.bigTitleSnd);
        tmpParams.loadingVisibility = applyFlags(tmpParams.loadingVisibility, item.loadingVisibility, viewHolder.loadingView);
        tmpParams.taskStateVisibility = applyFlags(tmpParams.taskStateVisibility, item.taskStateVisibility, viewHolder.taskStateBar);
        tmpParams.leftIconVisibility = applyFlags(tmpParams.leftIconVisibility, item.leftIconVisibility, viewHolder.leftIcon);

        tmpParams.editVisibility = applyFlags(tmpParams.editVisibility, item.editVisibility, viewHolder.editButton);
        tmpParams.giftVisibility = applyFlags(tmpParams.giftVisibility, item.giftVisibility, viewHolder.giftButton);
        tmpParams.newcomerVisibility = applyFlags(tmpParams.newcomerVisibility, item.newcomerVisibility, viewHolder.newcomerButton);
        tmpParams.cancelVisibility = applyFlags(tmpParams.cancelVisibility, item.cancelVisibility, viewHolder.cancelButton);
        tmpParams.createGroupVisibility = applyFlags(tmpParams.createGroupVisibility, item.createGroupVisibility, viewHolder.createGroupButton);
        tmpParams.createAlbumVisibility = applyFlags(tmpParams.createAlbumVisibility, item.createAlbumVisibility, viewHolder.createAlbumButton);
        tmpParams.selectAllVisibility = applyFlags(tmpParams.selectAllVisibility, item.selectAllVisibility, viewHolder.selectAllButton);
        tmpParams.backVisibility = applyFlags(tmpParams.backVisibility, item.backVisibility, viewHolder.backButton);
        tmpParams.pagerTabVisibility = applyFlags(tmpParams.pagerTabVisibility, item.pagerTabVisibility, viewHolder.pagerTab);
        tmpParams.rightImageVisibility = applyFlags(tmpParams.rightImageVisibility, item.rightImageVisibility, viewHolder.rightImage);
        tmpParams.rightImage2Visibility = applyFlags(tmpParams.rightImage2Visibility, item.rightImage2Visibility, viewHolder.rightImage2);
        // This must run after the expandable switch above so that it targets the search view that
        // is now current.
        tmpParams.searchVisibility = applyFlags(tmpParams.searchVisibility, item.searchVisibility, viewHolder.currentSearchView);
        tmpParams.redDot = applyFlags(tmpParams.redDot, item.redDot, viewHolder.redDot);
        tmpParams.signInButton = applyFlags(tmpParams.signInButton, item.signInButton, viewHolder.signInButton);
        tmpParams.signedButton = applyFlags(tmpParams.signedButton, item.signedButton, viewHolder.signAlreadyButton);
        tmpParams.teamModeButton = applyFlags(tmpParams.teamModeButton, item.teamModeButton, viewHolder.teamModeButton);
        tmpParams.singleModeButton = applyFlags(tmpParams.singleModeButton, item.singleModeButton, viewHolder.singleModeButton);
        tmpParams.moreTeamButton = applyFlags(tmpParams.moreTeamButton, item.moreTeamButton, viewHolder.moreTeamModeButton);
        // This reassigns the same object already held, so it only matters if tmpParams were ever
        // made a separate object.
        titleParams = tmpParams;
        return true;
    }

    /**
     * Sends every click to onViewUpdated, which decides the click type from the clicked view.
     */
    public class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onViewUpdated(view);
        }
    }

    /**
     * Holds references to the views found in the inflated layout. The holder is created and filled
     * in bindTitleBar, and a later bind replaces it.
     */
    public class TitleBarViews {
        public View containView;
        public TextView titleText;
        public TextView subTitleText;
        public View loadingView;
        public TaskStateBar taskStateBar;
        public TextView editButton;
        public ImageBox giftButton;
        public Button newcomerButton;
        public TextView selectAllButton;
        public TextView backButton;
        public TextView cancelButton;
        public TextView createGroupButton;
        public TextView createAlbumButton;
        public ImageView rightImage;
        public ImageView rightImage2;
        public ImageView leftIcon;
        public ToolBarView toolBar;

        /**
         * The setters return the view they store, so a call can be used inline.
         */
        public SearchEntranceView getOuterSearchView() {
            return outerSearchView;
        }

        public SearchEntranceView setOuterSearchView(SearchEntranceView outerSearchView) {
            this.outerSearchView = outerSearchView;
            return outerSearchView;
        }

        public SearchEntranceView getInnerSearchView() {
            return innerSearchView;
        }

        public SearchEntranceView setInnerSearchView(SearchEntranceView innerSearchView) {
            this.innerSearchView = innerSearchView;
            return innerSearchView;
        }

        /**
         * currentSearchView is only ever assigned the outer or the inner view. Which one depends
         * on the collapsing bar's expand setting and on params.expandable.
         */
        public SearchEntranceView currentSearchView;
        public SearchEntranceView outerSearchView;
        public SearchEntranceView innerSearchView;

        public ImageView redDot;
        public TextView signInButton;
        public TextView signAlreadyButton;
        public TextView bigTitle;
        public TextView bigTitleSnd;
        public TextView teamModeButton;
        public TextView singleModeButton;
        public TextView moreTeamModeButton;
        public PagerSlidingTabStrip pagerTab;
        public CollapsingBar collapsingBar;
        public ImageView sortButton;
        /**
         * Both search views get the same listener, so the search entry keeps working whichever one
         * is current. Both must already be set, which bindTitleBar does.
         */
        public void setSearchListener(SearchEntranceView.SearchEntranceListener listener) {
            outerSearchView.setListener(listener);
            innerSearchView.setListener(listener);
        }

        /**
         * Like setViewerParam2, this applies the same mode to both search views so that switching
         * between them does not change behaviour.
         */
        public void setSearchParam2(int mode) {
            outerSearchView.setSearchParam(mode);
            innerSearchView.setSearchParam(mode);
        }

        public void setViewerParam2(int mode) {
            outerSearchView.setViewerParam(mode);
            innerSearchView.setViewerParam(mode);
        }
    }

    /**
     * Describes the full title bar state that bindParams applies. It is also the stored copy the
     * adapter compares against. Visibility fields are int flags passed to applyFlags, not View
     * constants.
     */
    public static class MainFrameTitleBarParams extends TitleItem implements Cloneable {
        public String mainTitle;
        public String subTitle;
        public String backTitle;
        public String bigTitleSndText;
        public String extraText;
        public String extraTitle;
        public Drawable titleIcon;
        public Drawable rightImageDrawable;
        public Drawable backDrawable;
        /**
         * Values for refreshMode: bindParams shows loading for STATE_REFRESH and hides it for
         * STATE_NORMAL. These fields are static but not final.
         */
        public static int STATE_REFRESH = 1;
        public static int STATE_NORMAL = 2;
        public int refreshMode;
        public int mainTitleVisibility;
        public int subTitleVisibility;
        public int rightImageVisibility;
        public int rightImage2Visibility;
        public int backVisibility;
        public int taskStateVisibility;
        public int selectAllVisibility;
        public int cancelVisibility;
        public int editVisibility;
        public int leftIconVisibility;
        public int pagerTabVisibility;
        public int giftVisibility;
        public int newcomerVisibility;
        public int createGroupVisibility;
        public int createAlbumVisibility;
        public String selectAllText;
        public int loadingVisibility;
        /**
         * reset() does not touch leftIconRes, so it keeps this default unless a caller sets it.
         */
        public int leftIconRes = R.drawable.ic_nav_safebox;
        public int bigTitleSndVisibility;
        public boolean expandable;
        public boolean pullRefreshEnable;
        public int searchVisibility;
        public int redDot;
        public int signInButton;
        public int signedButton;
        public int teamModeButton;
        public int singleModeButton;
        public int moreTeamButton;
        public int sortMode;
        public boolean sortVisible;
        /**
         * Kept with the params for the screens that set them; bindParams does not apply them.
         */
        public int titleStyle;
        public int rightTextVisibility;
        public int refreshButtonState;
        public boolean showDivider;
        public boolean transparent;
        public boolean showAvatar;
        /**
         * Puts every field that bindParams reads into a non-null starting state: strings become
         * "", drawables become null, the bar is expandable with pull refresh on and refresh is
         * STATE_NORMAL. Only mainTitleVisibility, taskStateVisibility and editVisibility start at
         * 3; the other visibility flags start at 0. leftIconRes, titleStyle, rightTextVisibility,
         * refreshButtonState, showDivider, transparent and showAvatar are left unchanged.
         */
        @Override
        public void reset() {
            mainTitle = "";
            subTitle = "";
            bigTitleSndText = "";
            extraText = "";
            extraTitle = "";
            backTitle = "";
            titleIcon = null;
            rightImageDrawable = null;
            refreshMode = STATE_NORMAL;
            mainTitleVisibility = 3;
            subTitleVisibility = 0;
            bigTitleSndVisibility = 0;
            taskStateVisibility = 3;
            leftIconVisibility = 0;
            editVisibility = 3;
            giftVisibility = 0;
            newcomerVisibility = 0;
            cancelVisibility = 0;
            createGroupVisibility = 0;
            createAlbumVisibility = 0;
            rightImageVisibility = 0;
            rightImage2Visibility = 0;
            selectAllVisibility = 0;
            selectAllText = "";
            backVisibility = 0;
            loadingVisibility = 0;
            pagerTabVisibility = 0;
            expandable = true;
            searchVisibility = 0;
            pullRefreshEnable = true;
            backDrawable = null;
            redDot = 0;
            signInButton = 0;
            signedButton = 0;
            teamModeButton = 0;
            singleModeButton = 0;
            moreTeamButton = 0;
            sortMode = 0;
            sortVisible = false;

        }

        @Override
        public MainFrameTitleBarParams clone() {
            MainFrameTitleBarParams params = null;
            try {
                params = (MainFrameTitleBarParams) super.clone();
            } catch (CloneNotSupportedException e) {
                LogUtils.logErrorThrowable("MainFrameTitleBarAdapter", e.getMessage(), e);
            }
            return params;
        }
    }

    /**
     * Another name for MainFrameTitleBarParams, used by the recent-files page.
     */
    public static class TitleBarParams extends MainFrameTitleBarParams {
    }
}
