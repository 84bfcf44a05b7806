/*
 * Base activity that builds its title bar and that bar's adapter right after each content view is
 * set. It binds the two together and registers itself as the adapter's click listener. Title
 * clicks then go to a primary fragment handler if one is set, else to a secondary handler, else to
 * the page's onTitleClickUnhandled; a handler that declines the click also falls through to that
 * method. It also keeps an optional bottom operation bar from createPresenter and forwards
 * populate, show and hide calls to it only when one exists.
 */
package com.qq.qcloud.global.ui.titlebar;

import android.util.Pair;
import android.view.View;

import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar.TitleClickType;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter.TitleClickListener;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter.TitleItem;

import java.util.List;

import app.dialog.BottomBarFragment;
import app.dialog.BottomBarFragment.BottomBarCallback;
import app.dialog.BottomBarFragment.OnOperationSelectedListener;
import operation.OperationItem;
import app.titlebar.TitleBarFragment;

public abstract class RootTitleBarActivity extends BaseFragmentActivity
        implements BottomBarCallback, TitleClickListener {
    /**
     * Takes precedence in onTitleClick: while this is non-null, the secondary handler is never
     * asked about clicks.
     */
    public TitleBarFragment primaryHandler;
    public TitleBarFragment secondaryHandler;
    public BaseTitleBar titleBar;
    public TitleBarAdapter titleBarAdapter;
    /**
     * Null unless a subclass overrides createPresenter, in which case every presenter method below
     * does nothing.
     */
    public BottomBarFragment presenter;

    // overwritable

    public boolean onTitleClickUnhandled(View v, TitleClickType type) {
        // onTitleClick ignores this return value, so returning true changes nothing there.
        return false;
    }

    /**
     * Both factories run from initTitleBar2 after the layout is set, so they can look up views in
     * it; a null result makes bindTitleBarAdapter throw.
     */
    public abstract BaseTitleBar createTitleBar();

    public abstract TitleBarAdapter createTitleBarAdapter();

    public void onTitleBarInitialized() {
    }

    /**
     * 初始化TitleBar
     */
    public final void initTitleBar2() {
        // Bar and adapter must both exist before binding, and the presenter is made after it;
        // onTitleBarInitialized runs last so overrides see every field set.
        titleBar = createTitleBar();
        titleBarAdapter = createTitleBarAdapter();
        bindTitleBarAdapter();
        presenter = createPresenter();
        onTitleBarInitialized();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void bindTitleBarAdapter() {
        // Binding attaches the adapter to the bar, which runs the adapter's bindTitleBar, and then
        // routes the adapter's clicks to this activity.
        if (titleBar == null) {
            throw new NullPointerException("mTitleBar can not be null!");
        }
        if (titleBarAdapter == null) {
            throw new NullPointerException("mTitleBarAdapter can not be null!");
        }
        titleBar.setTitleBarAdapter(titleBarAdapter);
        titleBarAdapter.setClickListener(this);
    }

    /**
     * False once the activity is finishing or destroyed, when its views must no longer be touched.
     */
    public boolean isActivityValid() {
        return !isFinishing() && !isDestroyed();
    }

    public BaseTitleBar getTitleBar() {
        return titleBar;
    }

    public TitleBarAdapter getTitleBarAdapter() {
        return titleBarAdapter;
    }

    public boolean isActive2() {
        // Unlike isActivityValid, this ignores whether the activity is destroyed.
        return !isFinishing();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each variant runs initTitleBar2 after the superclass sets the layout; every call
        // replaces the title bar, adapter and presenter fields with new ones.
        super.setContentView(layoutResID);
        initTitleBar2();
    }

    @Override
    public void setContentViewNoRequestFeature(int layoutResID) {
        super.setContentViewNoRequestFeature(layoutResID);
        initTitleBar2();
    }

    @Override
    public void setContentViewNoTitle(int layoutResID) {
        super.setContentViewNoTitle(layoutResID);
        initTitleBar2();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar2();
    }

    @Override
    public void setContentView(View view, boolean showTitlebar) {
        super.setContentView(view, showTitlebar);
        initTitleBar2();
    }

    public void onSecondaryHandlerSet(int customizeState, TitleBarFragment secondaryHandler) {
    }

    /**
     * 设置一级处理
     */
    public void setPrimaryHandler(TitleBarFragment primaryHandler) {
        // Plain assignment: unlike setSecondaryHandler, the previous primary handler is not
        // deactivated.
        this.primaryHandler = primaryHandler;
    }

    /**
     * 设置二级处理
     */
    public void setSecondaryHandler(TitleBarFragment secondaryHandler) {
        // Passing the current handler again does nothing; otherwise the old one is set inactive
        // before being replaced, and null clears it. The new handler is not activated here.
        if (secondaryHandler != this.secondaryHandler) {
            if (this.secondaryHandler != null) {
                this.secondaryHandler.setHandlerActive(false);
            }
            this.secondaryHandler = secondaryHandler;
        }
    }

    @Override
    public void onTitleClick(View v, TitleClickType type) {
        // Example: with both handlers set and the primary returning false, the click goes straight
        // to onTitleClickUnhandled and the secondary is skipped.
        if (primaryHandler != null) {
            // 给一级处理机会
            if (!primaryHandler.handleTitleClick(v, type)) { // 如果不处理，就给页面处理机会
                onTitleClickUnhandled(v, type);
            }
        } else {
            if (secondaryHandler != null) {
                // 给二级处理机会
                if (!secondaryHandler.handleTitleClick(v, type)) { // 如果未处理，就放手了
                    onTitleClickUnhandled(v, type);
                }
            } else { // 如果没有二级代理，直接给页面处理机会
                onTitleClickUnhandled(v, type);
            }
        }
    }

    /** Makes the content fragment the handler of title bar clicks and items. */
    public void bindContentFragment(com.qq.qcloud.fragment.ContentFragment fragment) {
        setSecondaryHandler(fragment);
    }

    /** Title click of the given kind that no handler took; pages override it. */
    public void onTitleClick(TitleClickType type) {
    }

    public BottomBarFragment createPresenter() {
        return null;
    }

    public void clearPresenterSelection() {
        if (presenter != null) {
            presenter.clearSelection();
        }
    }


    public void refreshPresenter() {
        if (presenter != null) {
            presenter.toggleBar();
        }
    }


    /**
     * Only refills the buttons; showOperationBar does the same and then shows the bar.
     */
    public void updatePresenterSelection(List<Pair<OperationItem, Boolean>> list, OnOperationSelectedListener listener) {
        if (presenter != null) {
            presenter.populateButtons(list, listener);
        }
    }

    /**
     * Fills the bottom operation bar with the operations and shows it.
     */
    public void showOperationBar(List<Pair<OperationItem, Boolean>> list, OnOperationSelectedListener listener) {
        if (presenter != null) {
            presenter.populateButtons(list, listener);
            presenter.showBar();
        }
    }

    /**
     * Same as showOperationBar.
     */
    public void showBottomBar(List<Pair<OperationItem, Boolean>> list, OnOperationSelectedListener listener) {
        showOperationBar(list, listener);
    }

    /**
     * Hides with an animation through hidePresenter.
     */
    public void hideOperationBar() {
        hidePresenter();
    }

    public void showPresenter() {
        if (presenter != null) {
            presenter.showBar();
        }
    }

    public void hidePresenter() {
        if (presenter != null) {
            presenter.hideWithAnimation();
        }
    }

    /**
     * True while the title bar is set up and the activity may still update it.
     */
    public boolean isTitleBarActive() {
        return titleBar != null && isActivityValid();
    }

    @Override
    public void onBarHidden() {
    }

    @Override
    public void onBarShown() {
    }

    public boolean updateItem(TitleItem item) {

        // A non-null item is passed to the adapter's onItemClicked; the result is false in every
        // case, whatever the adapter returns.
        if (item == null) {
            return false;
        }
        if (titleBarAdapter != null) {
            titleBarAdapter.onItemClicked(item);
        }

        return false;
    }

    public boolean updateItemForHandler(TitleBarFragment handler, TitleItem item) {

        if (item == null) {
            return false;
        }

        // While a primary handler exists, only that handler may update items; with none set, any
        // caller, including a null handler, passes.
        if (primaryHandler != null && primaryHandler != handler) {
            return false;
        }

        if (titleBarAdapter != null) {
            titleBarAdapter.onItemClicked(item);
        }

        return false;
    }
}
