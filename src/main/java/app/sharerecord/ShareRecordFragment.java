/*
 * Shows the user's share links in a pull-to-refresh list and lets them open, forward, manage,
 * inspect or cancel each one. Loads go through ShareListCallback, cancellations through
 * CancelShareCallback and option changes through RenewalCallback. Each callback reports back by
 * sending a numbered message, and handleMsg turns that message into adapter and view updates.
 * listRequest holds the paging state shared by onRefresh, loadMore and updateRefreshMode, and the
 * title bar's refresh mode doubles as the busy flag. onCreate registers for option events and
 * onDestroy unregisters, and setupView must build titleBar before onRefresh runs.
 */
package app.sharerecord;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.share_record.AccessRecordActivity;
import com.qq.qcloud.channel.model.meta.ShareLinkItemBean;
import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.channel.model.share.ShareListResponse;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.share.ui.ShareLinkDialogFragment;
import com.qq.qcloud.share.ui.ShareOptionActivity;
import com.qq.qcloud.share.ui.ShareRecordPopup;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.qq.qcloud.widget.recyclerview.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import share.ShareEntryUtils;
import share.ShareOptionsMapper;
import share.option.ShareOption;
import events.EventCenter;
import vapor.event.Subscribe;
import app.titlebar.TitleBarFragment;

/**
 * 分享记录界面
 */
public class ShareRecordFragment extends TitleBarFragment {
    public PullToRefreshRecyclerView listView;
    public ShareRecordAdapter adapter;
    public EmptyView emptyView;
    public MainFrameTitleBarParams titleBar;
    /**
     * Paging state for the current list. Each onRefresh replaces it and loadMore reuses it. It is
     * null until the first refresh, and in that case loadMore only clears the busy state.
     */
    public ShareListCallback listRequest;
    /**
     * True from the moment an option-change event arrives until RenewalCallback reports back.
     * While it is set, logVisible skips its automatic reload.
     */
    public boolean shareModified;
    /**
     * Popup for the most recently tapped row. ItemActionListener dismisses it after handling an
     * action.
     */
    public ShareRecordPopup optionMenu;
    /** The service's receiver holds its callbacks only weakly, so the screen keeps them until the answers come. */
    public CancelShareCallback cancelShareCallback = new CancelShareCallback();
    /**
     * Set anew for every option change in handleModifyShareOption, so only the latest
     * modification's callback is kept here.
     */
    public RenewalCallback renewalCallback;

    public static ShareRecordFragment newInstance(Bundle b) {
        ShareRecordFragment fragment = new ShareRecordFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Requests the next page of 10, starting at the number of records already received, for
     * example offset 10 after one full page. It also flags the callback so that onData appends the
     * page (message 14) instead of replacing the list.
     */
    public void loadMore() {
        if (listRequest != null) {
            listRequest.refresh = true;
            int offset = listRequest.count;
            String cursor = listRequest.cursor;
            ShareEntryUtils.getShareLinkService().fetchShareLinkList(offset, 10, 0, 0, cursor, listRequest);
        } else {
            setLoading(false);
        }
    }

    /**
     * Back closes the hosting activity and the refresh action reloads from the first page. Every
     * other click type returns false, so it counts as unhandled.
     */
    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType clickType) {
        switch (clickType) {
            case BACK_CLICK_TYPE:
                getRootTitleBarActivity().finish();
                return true;
            case REFRESH_EVENT:
                onRefresh();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setupView() {
        titleText = getString(R.string.mine_share_record);
        titleBar = new MainFrameTitleBarParams();
        setupTitleBar();
    }

    /**
     * Each time the screen becomes visible, the title bar is re-applied and the list is reloaded,
     * unless an option change is still waiting for its answer.
     */
    @Override
    public void logVisible() {
        super.logVisible();
        onTitleBarBack(titleBar);
        if (!shareModified) {
            onRefresh();
        }
    }

    /**
     * Events without a share item are ignored and leave shareModified untouched. Otherwise, after
     * a 250 ms delay, this shows loading dialog 100. It then asks the service to move the share
     * from its current options, rebuilt from the item's auth data, to the event's options.
     */
    @Subscribe
    public void handleModifyShareOption(ShareOptionActivity.ShareOptionEvent event) {
        if (event.shareItem == null) {
            return;
        }
        shareModified = true;
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(getString(R.string.data_loading), 100);
                ShareLinkService service = ShareEntryUtils.getShareLinkService();
                String shareKey = event.shareItem.mShareKey;
                Map<String, ShareOption> oldOptions = ShareOptionsMapper.buildOptions(event.shareItem.mAuth);
                service.modifyShareLink(shareKey, false, oldOptions, event.options,
                        renewalCallback = new RenewalCallback(event.shareItem));
            }
        }, 250L);
    }

    /**
     * Applies results on behalf of the callbacks. Message 10 replaces the list with a first page,
     * 14 appends a further page, 11 reports an error, 12 refreshes one edited item and 13 marks
     * cancelled shares.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10:
                adapter.clear();
                adapter.addOrUpdateAll((List<ShareLinkItemBean>) msg.obj);
                // A first page with zero items shows the empty view, and any item hides it.
                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                setLoading(false);
                updateRefreshMode();
                break;
            case 11:
                dismissLoadingDialog();
                showBubbleFail((String) msg.obj);
                setLoading(false);
                break;
            case 12:
                adapter.addOrUpdate((ShareLinkItemBean) msg.obj);
                dismissLoadingDialog();
                ToastUtils.showResToastContext(getContext(), R.string.share_record_modify_share_success_tips);
                break;
            case 13:
                dismissLoadingDialog();
                // Only pairs whose Boolean is true mark their key's row as not existing. Pairs
                // with false leave the row unchanged.
                for (Pair<String, Boolean> pair : (List<Pair<String, Boolean>>) msg.obj) {
                    if (pair.second) {
                        adapter.markFileNotExist(pair.first);
                    }
                }
                ToastUtils.showResToastContext(getContext(), R.string.share_record_cancel_share_tips);
                break;
            case 14:
                adapter.addOrUpdateAll((List<ShareLinkItemBean>) msg.obj);
                // Ends the pull-from-end gesture that triggered loadMore.
                listView.onRefreshComplete();
                updateRefreshMode();
                break;
        }
    }

    /**
     * Clears the shared option map before filling it from the item's auth data, so options of a
     * previously managed share do not linger. It then sets rules from the item's folder count,
     * file count and top auth level before the option screen opens.
     */
    public final void openShareOption(ShareLinkItemBean item) {
        ShareOptionsMapper.optionsByKey.clear();
        ShareOptionsMapper.optionsByKey.putAll(ShareOptionsMapper.buildOptions(item.mAuth));
        ShareOptionsMapper.updateRules(item.mDirCount, item.mFileCount, item.mTopAuthLevel);
        ShareOptionActivity.startWithShareItem(getRootTitleBarActivity(), item);
    }

    /**
     * Logs the code and text, then sends the text as message 11. handleMsg then closes any loading
     * dialog, shows the text and clears the busy state.
     */
    public final void showErrorMessage(int errCode, String errMsg) {
        LogUtils.logError("ShareRecordFragment", errCode + " " + errMsg);
        sendMessage(11, errMsg);
    }

    /**
     * When the latest response said more pages exist, pulling is switched off; otherwise
     * pull-from-end is enabled. Before the first refresh this does nothing.
     */
    public final void updateRefreshMode() {
        if (listRequest != null) {
            if (listRequest.hasMore) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here, before onCreateView, because setupList attaches it to the
        // list.
        adapter = new ShareRecordAdapter(getContext());
        EventCenter.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_share_record, null, false);
        listView = (PullToRefreshRecyclerView) root.findViewById(R.id.list_view);
        emptyView = (EmptyView) root.findViewById(R.id.list_empty_view);
        setupList();
        // The empty view starts visible and is hidden only once message 10 brings at least one
        // item.
        showEmptyView();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onCreate and removed here, so a destroyed fragment
        // receives no more option events.
        EventCenter.getInstance().unregister(this);
    }

    /**
     * Fills the title bar parameters and pushes them to the title bar through onTitleBarBack.
     */
    public final void setupTitleBar() {
        titleBar.mainTitle = titleText;
        titleBar.backTitle = getString(R.string.tab_mine);
        titleBar.backVisibility = 1;
        titleBar.searchVisibility = 0;
        titleBar.selectAllVisibility = 0;
        titleBar.mainTitleVisibility = 3;
        titleBar.editVisibility = 0;
        titleBar.taskStateVisibility = 0;
        titleBar.giftVisibility = 0;
        titleBar.createGroupVisibility = 0;
        titleBar.pullRefreshEnable = true;

        onTitleBarBack(titleBar);
    }

    /**
     * Only pull-from-end is wired: pulling down does nothing, and pulling up calls loadMore.
     */
    public final void setupList() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setModeShowLabel(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));

        // The divider height comes from a dimension resource in pixels and becomes the bottom
        // offset of every row.
        int h = getResources().getDimensionPixelSize(R.dimen.share_record_item_divider_height);
        listView.addItemDecoration(new DividerDecoration(h));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMore();
            }
        });
        listView.setAdapter(adapter);
        adapter.setListener(new ItemClickHandler());

        emptyView.setEmptyPicture(R.drawable.background_share_record_empty);
        emptyView.setEmptyTextFirst(getString(R.string.share_record_view_empty_tips));
    }

    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        public final int height;

        public DividerDecoration(int dimension) {
            height = dimension;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge gets space, so the last row also has a gap below it.
            outRect.bottom = height;
        }
    }

    public class ItemClickHandler implements ShareRecordAdapter.ItemClickListener {
        @Override
        public void onItemClick(int action, ShareLinkItemBean item) {
            switch (action) {
                case 0: //打开地址
                    WebViewActivity.openUrlWithTitleAndLeftText(getActivity(), getString(R.string.view_detail),
                            item.mRawUrl, getString(R.string.mine_share_record));
                    break;
                case 1: //更多操作
                    optionMenu = new ShareRecordPopup(getActivity(), item);
                    optionMenu.setItemClickListener(new ItemActionListener());
                    optionMenu.show();
                    break;
                case 2: //管理分享
                    openShareOption(item);
                    break;
            }
        }
    }

    public class ItemActionListener implements ShareRecordPopup.ShareItemClickListener {

        @Override
        public void onItemClick(int action, ShareLinkItemBean shareLinkItem) {
            switch (action) {
                case 0: //转发分享
                    // The dialog needs a fragment manager, so forwarding is skipped when the
                    // fragment has none.
                    if (getFragmentManager() != null) {
                        ShareLinkDialogFragment.showShareDialog(getFragmentManager(), shareLinkItem,
                                "SimpleShareFragment");
                    }
                    break;
                case 35: //管理分享
                    openShareOption(shareLinkItem);
                    break;
                case 34: //访问记录
                    AccessRecordActivity.launch(getActivity(), shareLinkItem);
                    break;
                case 36: //取消分享
                    // The loading dialog stays up until CancelShareCallback's result reaches
                    // handleMsg as message 13 or 11.
                    showLoadingDialog(getString(R.string.data_loading), 100);
                    ShareEntryUtils.getShareLinkService().deleteShare(shareLinkItem.mShareKey, cancelShareCallback);
                    break;
            }
            // Runs for every action, including codes that match no case.
            optionMenu.dismiss();
        }
    }

    /**
     * Paging state for one list session. count is how many records have arrived so far and serves
     * as the next offset. hasMore, nextCursor and total are copied from the latest response, and
     * total stays -1 until one arrives.
     */
    public class ShareListCallback implements ShareLinkService.ShareLinkListCallback {
        public WeakReference<ShareRecordFragment> viewRef;
        public boolean refresh;
        public int count;
        public boolean hasMore = false;
        public String cursor = "0";
        public String nextCursor;
        public int pageSize = 10;
        public int total = -1;

        public ShareListCallback(WeakReference<ShareRecordFragment> viewRef, boolean refresh) {
            this.viewRef = viewRef;
            this.refresh = refresh;
            this.count = 0;
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            showErrorMessage(errCode, errMsg);
        }

        @Override
        public void onData(ShareListResponse shareRecords, boolean hasMore) {
            // Responses are dropped when the activity is gone or finishing, or when the fragment
            // is gone or inactive. A null response is ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (viewRef.get() != null && viewRef.get().isActive()) {
                if (shareRecords == null) {
                    return;
                }
                this.hasMore = hasMore;
                List<ShareLinkItemBean> records = shareRecords.items;
                // For example, pages of 10 and then 4 items leave count at 14.
                count = count + records.size();
                nextCursor = shareRecords.serverVersion;
                total = shareRecords.totalCount;
                // refresh is false for the first page from onRefresh and true once loadMore has
                // run. It chooses between replacing the list (10) and appending to it (14).
                if (refresh) {
                    sendMessage(14, records);
                } else {
                    sendMessage(10, records);
                }
            }
        }
    }

    public class CancelShareCallback implements ShareLinkService.DeleteShareCallback {

        @Override
        public void onFailure(int errCode, String errMsg) {
            showErrorMessage(errCode, errMsg);
        }

        @Override
        public void onSuccess(ArrayList<Pair<String, Boolean>> lists) {
            sendMessage(13, lists);
        }
    }

    public class RenewalCallback implements ShareLinkService.ModifyShareCallback {
        public ShareLinkItemBean shareItem;

        public RenewalCallback(ShareLinkItemBean shareItem) {
            this.shareItem = shareItem;
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            // Clearing shareModified on both outcomes lets the next visit reload the list again.
            shareModified = false;
            showErrorMessage(errCode, errMsg);
        }

        @Override
        public void onSuccess(RenewalShareResponse rsp) {
            shareModified = false;
            // The same item object is updated in place with the new auth data and remaining time,
            // then the adapter adds or updates it.
            shareItem.mAuth = rsp.authInfo;
            shareItem.mRemain = rsp.remainTime;
            sendMessage(12, shareItem);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases are never consumed here.
        return false;
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle data) {
        switch (dialogId) {
            // Clicks on loading dialog 100, which the modify and cancel flows show, are consumed
            // here and do not reach the base class.
            case 100:
                return true;
        }
        return super.onDialogClick(dialogId, data);
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts over from offset 0 and cursor "0" with a fresh callback. It returns early while the
     * title bar is already in refresh state, which setLoading(true) sets and messages 10 and 11
     * clear. titleBar must already exist.
     */
    public void onRefresh() {
        if (titleBar.refreshMode == MainFrameTitleBarParams.STATE_REFRESH) {
            return;
        }
        setLoading(true);
        boolean refresh = false;
        listRequest = new ShareListCallback(new WeakReference<ShareRecordFragment>(this), refresh);
        ShareEntryUtils.getShareLinkService().fetchShareLinkList(listRequest.count, 10, 0, 0, "0", listRequest);
    }

    /**
     * With no title bar yet this is a no-op, so the busy flag cannot be set before setupView.
     */
    public final void setLoading(boolean isRefreshing) {
        if (titleBar == null) {
            return;
        }
        if (isRefreshing) {
            titleBar.refreshMode = MainFrameTitleBarParams.STATE_REFRESH;
        } else {
            titleBar.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
        }
        onTitleBarBack(titleBar);
    }
}
