/*
 * Shows the recycle bin as a list with a footer, a loading spinner and an empty-state view, and
 * lets the user clear it or change its sort order. onCreate wires up the adapter, a scroll
 * listener and a RecycleSortLoader, and starts the first load in expire-time order. Tapping the
 * title opens a popup with two sort items. A choice arrives in onSortSelected, which stores the
 * order and reloads. Confirming the clear dialog leads to clearRecycleBin, which sends an async
 * clear request whose reply goes to ClearCallback.
 */
package com.qq.qcloud.recycle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import app.channel.CmdChannel;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.frw.base.MenuItem;
import com.qq.qcloud.frw.base.SortMenuListener;
import com.qq.qcloud.frw.component.PopupMenuFragment;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.stat.StatReporter;
import com.tencent.component.utils.Logger;

import java.util.ArrayList;

public class RecycleActivity extends BaseFragmentActivity implements View.OnClickListener,SortMenuListener {

    private final String TAG = "RecycleActivity";

    @Override
    public boolean onDialogClick(int dialogId, Bundle data) {
        switch (dialogId) {
        case CLEAR_DIALOG_ID:
            this.clearRecycleBin();
            break;
        default:
            break;
        }
        return false;
    }

    private void clearRecycleBin() {
        // When the adapter holds no items, nothing is reported or sent and the spinner stays
        // hidden.
        if (!adapter.isEmpty()) {
            StatReporter.report(33262);
            showLoading();
            QQDiskReqArg.DiskRecycleClearMsgReq_Arg arg = new QQDiskReqArg.DiskRecycleClearMsgReq_Arg();
            // The reply goes to ClearCallback, which receives this activity; the spinner shown
            // above is not hidden here.
            CmdChannel.getInstance().sendArgAsync(arg, new ClearCallback(this));
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private ListView listView;

    private RelativeLayout footerView;

    private ProgressBar loadingView;

    RecycleAdapter adapter;

    private LinearLayout emptyView;

    int mCount = 0;

    RecycleSortLoader loader;

    /**
     * The dialog id that onDialogClick matches to start the clear.
     */
    public final int CLEAR_DIALOG_ID = 9;

    public final int REQUEST_ID = 2;

    private LayoutInflater inflater;

    final void updateTitleArrow(boolean clickable) {
        // Does nothing before the title view exists. true draws the down arrow while the menu is
        // closed, false the up arrow while it is open. Bounds are set from the drawable's minimum
        // size because setCompoundDrawables draws only drawables that already have bounds.
        if (mCenterTitleView != null) {
            if (clickable) {
                arrowDrawable = getResources().getDrawable(R.drawable.icon_title_bar_index_down);
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                mCenterTitleView.setCompoundDrawables(null, null, arrowDrawable, null);
                mCenterTitleView.setCompoundDrawablePadding(5);
            } else {
                arrowDrawable = getResources().getDrawable(R.drawable.icon_title_bar_index_up);
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                mCenterTitleView.setCompoundDrawables(null, null, arrowDrawable, null);
                mCenterTitleView.setCompoundDrawablePadding(5);
            }
        }
    }
    
    private MenuItem sortByExpireItem;

    private MenuItem sortByDeleteItem;

    private PopupMenuFragment popupMenu;

    private MenuGroup menuGroup;

    /**
     * Used both as the menu item ids and as the values compared in onSortSelected, so the two must
     * stay distinct.
     */
    private static int SORT_BY_EXPIRE = 1;

    private static int SORT_BY_DELETE = 2;

    /**
     * Not restored from the bundle, so every new instance starts in expire order.
     */
    boolean mSortByExpire = true;
    
    private Drawable arrowDrawable;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recycle);
        setTitleText(R.string.tools_setting_item_recycle_bin);
        super.setRightTextBtnEnable(true);
        // clearListener is an instance field, so it is already built before onCreate runs even
        // though it is declared further down.
        super.setRightTextBtn("清空", clearListener);

        loadingView = (ProgressBar) this.findViewById(R.id.recycle_loading);
        emptyView = (LinearLayout) this.findViewById(R.id.recycle_empty_ico);
        listView = (ListView) this.findViewById(R.id.recycle_list_view);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list for layout params but not attached; it is added as a footer
        // before setAdapter, as older list views require.
        footerView = (RelativeLayout) inflater.inflate(R.layout.recycle_list_footer, listView, false);
        listView.addFooterView(footerView);
        adapter = new RecycleAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new RecycleScrollListener(this));
        loader = new RecycleSortLoader(this);
        showLoading();
        // mSortByExpire still holds its default here, so this picks the expire order. The two load
        // calls differ only in their second flag.
        if (mSortByExpire) {
            loader.load(true, false, true);
        } else {
            loader.load(true, true, true);
        }
        initSortMenu();
    }
    
    private void initSortMenu() {
        // Without the title container the menu cannot be opened by tapping.
        if (mCenterContentContainer != null) {
            mCenterContentContainer.setOnClickListener(this);
        }
        // The expire item starts with the check icon, matching the default sort.
        sortByExpireItem = new MenuItem(SORT_BY_EXPIRE, 1, "按过期时间排序", "", R.drawable.ico_popmenu_sel, this);
        sortByDeleteItem = new MenuItem(SORT_BY_DELETE, 1, "按删除时间排序", "", 0, this);
        menuGroup = new MenuGroup();
        popupMenu  = new PopupMenuFragment();
        updateTitleArrow(true);
        menuGroup.add(sortByExpireItem);
        menuGroup.add(sortByDeleteItem);
        // The menu callback is given this activity, which implements SortMenuListener.
        popupMenu.setMenuCallback(new SortMenuCallback(this));
    }

    private final View.OnClickListener clearListener = new RecycleClickListener(this);

    public RecycleAdapter getAdapter() {
        return adapter;
    }
    
    public void showEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
    }

    public RecycleLoader getLoader() {
        return this.loader;
    }

    public void showFooter() {
        footerView.setVisibility(View.VISIBLE);
    }
    
    public void hideFooter() {
        footerView.setVisibility(View.GONE);
    }
    
    public boolean isSortByExpire() {
        return mSortByExpire;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each opening repaints both items from mSortByExpire, so the selected colour and check
        // icon follow the current order, and flips the title arrow to up.
        case R.id.fw_title_text_container:
            if (popupMenu != null) {
                updateTitleArrow(false);
                if (mSortByExpire) {
                    sortByExpireItem.setTitleColor(getResources().getColor(R.color.sort_style_selected));
                    sortByExpireItem.setIconResId(R.drawable.ico_popmenu_sel);
                    sortByDeleteItem.setTitleColor(getResources().getColor(R.color.sort_style_unselected));
                    sortByDeleteItem.setIconResId(0);
                } else {
                    sortByExpireItem.setTitleColor(getResources().getColor(R.color.sort_style_unselected));
                    sortByExpireItem.setIconResId(0);
                    sortByDeleteItem.setTitleColor(getResources().getColor(R.color.sort_style_selected));
                    sortByDeleteItem.setIconResId(R.drawable.ico_popmenu_sel);
                }
                ArrayList<MenuGroup> temp = new ArrayList<MenuGroup>();
                temp.add(menuGroup);
                popupMenu.setMenuGroups(temp);
                popupMenu.setUseCustomWidth(true);
                popupMenu.setMenuWidth(getResources().getDimensionPixelSize(R.dimen.sort_menu_width));
                // Skipped while the popup is already added, so repeated taps do not show it twice.
                if (!popupMenu.isAdded()) {
                    popupMenu.show(getSupportFragmentManager().beginTransaction(), "recycletitle", mCenterContentContainer, 0);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onSortSelected(int sort) {
        // Any other value leaves the flag and the list unchanged. Choosing the current order again
        // still reloads.
        if (sort == SORT_BY_EXPIRE) {
            Logger.i("fytest", "deadtime==click");
            mSortByExpire = true;
            loader.load(true, false, true);
        } else if (sort == SORT_BY_DELETE) {
            Logger.i("fytest", "deletetime==click");
            mSortByExpire = false;
            loader.load(true, true, true);
        }
        
    }

    Handler handler = new RecycleHandler(this);
}
