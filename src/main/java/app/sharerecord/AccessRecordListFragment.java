/*
 * Shows one tab of share access records. It fetches pages from the share link service for its
 * share key and record type, then feeds them into an AccessRecordAdapter. The flow starts at
 * onRefresh, on becoming visible or on a title bar refresh, which marks loading and issues a fetch
 * at offset 0 with a fresh ShareTraceCallback. Each onData requests more until isEnd, and sends
 * this tab's slice as message 10 for the first page or 9 afterwards; failures arrive as 11.
 * handleMsg applies these to the adapter, the empty view and the loading state.
 */
package app.sharerecord;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.channel.model.share.ShareTraceInfoBean;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshRecyclerView;

import share.ShareEntryUtils;

import app.titlebar.TitleBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问记录列表
 */
public class AccessRecordListFragment extends TitleBarFragment {

    public PullToRefreshRecyclerView listView;

    public EmptyView emptyView;

    /**
     * Tab index 0–2. It selects the server record type through serverTypeOf and also which inner
     * list of each response is used.
     */
    public int recordIndex;

    public String shareKey;

    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;

    public AccessRecordAdapter adapter;

    /**
     * Callback of the latest request; replacing it on refresh makes older callbacks drop their
     * results.
     */
    public ShareTraceCallback callback;

    /**
     * True from onRefresh until the first page is shown, a failure arrives or the fragment is
     * found inactive.
     */
    private boolean loading;

    public class ShareTraceCallback implements ShareLinkService.ShareTraceInfoCallback {
        /**
         * State belongs to one request: a new callback starts again at the first page with offset
         * 0.
         */
        public boolean firstPage = true;
        public int loadedCount = 0;

        @Override
        public void onData(ArrayList<List<ShareTraceInfoBean>> pageList, boolean isEnd) {

            // ignore results of a request that has been replaced
            if(callback != this)
                return;

            // Code 9 appends to the list and 10 replaces it. The first call of each request uses
            // 10, so a refresh clears the old rows.
            int callbackResult = 9;

            if(firstPage) {
                firstPage = false;
                callbackResult = 10;
            }

            loadedCount += pageList.size();

            // The next page is requested before the checks below, so paging continues even when
            // this page is dropped. It reuses this callback, so the offset and firstPage state
            // carry over.
            if(!isEnd)
                ShareEntryUtils.getShareLinkService().fetchShareTraceInfo(shareKey, AccessRecordFragment.serverTypeOf(recordIndex), loadedCount, this);

            if (!ActivityHelper.isActivityAlive(getActivity()))
                return;

            // An inactive tab drops the page but clears loading, so a later onRefresh can start
            // again.
            if (!isActive()) {
                loading = false;
                return;
            }
            // Each response holds one list per tab, and recordIndex picks this tab's list.
            List<ShareTraceInfoBean> resultList = pageList.get(recordIndex);
            sendMessage(callbackResult, resultList);
        }

        /**
         * Failures become message 11 without the replaced-request check that onData applies.
         */
        @Override
        public void onFailure(int errCode, String errorMessage) {
            sendMessage(11, errorMessage);
        }
    }

    public static AccessRecordListFragment newInstance(int recordIndex, String shareKey) {
        Bundle args = new Bundle();
        args.putInt("KEY_RECORD_INDEX", recordIndex);
        args.putString("KEY_RECORD_SHARE_KEY", shareKey);

        return fromBundle(args);
    }

    /**
     * If either key is missing, the fragment gets no arguments, so onCreate keeps recordIndex at 0
     * and shareKey at null.
     */
    public static AccessRecordListFragment fromBundle(Bundle record) {
        AccessRecordListFragment instance = new AccessRecordListFragment();

        if(!record.containsKey("KEY_RECORD_INDEX") || !record.containsKey("KEY_RECORD_SHARE_KEY"))
            return instance;

        instance.setArguments(record);

        return instance;
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType clickType) {
        switch (clickType) {
            case REFRESH_EVENT:
                onRefresh();
                return true;
            case BACK_CLICK_TYPE:
                // Back closes the whole hosting activity, not just this tab.
                getRootTitleBarActivity().finish();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setupView() {

    }

    /**
     * Becoming visible reapplies this tab's title bar state and starts a refresh, unless a fetch
     * is already loading.
     */
    @Override
    public void logVisible() {
        super.logVisible();
        if (isActive() && isVisibleToUser()) {
            onTitleBarBack(titleBarConfig);
            onRefresh();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
       switch (msg.what) {
           // For the first page, old rows are replaced. getItemCount is 0 only when there are no
           // records, so the empty view shows exactly when this tab's list came back empty.
           case 10:
               adapter.clear();
               adapter.addAll((List<ShareTraceInfoBean>)msg.obj);

               int count = adapter.getItemCount();

               if(count == 0)
                   showEmptyView();
               else
                   hideEmptyView();

               updateLoading(false);
               break;
            // Later pages only append, and the loading flag is left unchanged.
            case 9:
                adapter.addAll((List<ShareTraceInfoBean>)msg.obj);
                break;
            case 11:
                showBubbleFail((String) msg.obj);
                // A failure ends loading so that the next refresh is accepted.
                listView.onRefreshComplete();
                updateLoading(false);
                break;
            default:

                break;
       }
    }

    public final void initView(View root) {
        listView = root.findViewById(R.id.list_view);
        emptyView = root.findViewById(R.id.list_empty_view);

        // The adapter already exists, because onCreate runs before onCreateView.
        listView.setAdapter(adapter);
        emptyView.setEmptyTextFirst(getString(R.string.share_access_record_view_empty_tips));
        // Pulling is disabled; refreshes come from the REFRESH_EVENT in onTitleClick and from
        // logVisible.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            Bundle args = getArguments();

            if(args.containsKey("KEY_RECORD_INDEX"))
                recordIndex = args.getInt("KEY_RECORD_INDEX");

            if(args.containsKey("KEY_RECORD_SHARE_KEY"))
                shareKey = args.getString("KEY_RECORD_SHARE_KEY");
        }

        // titleResOf gives this tab's format string for the tail row; for example, index 1 gives
        // the download string.
        adapter = new AccessRecordAdapter(getContext(), AccessRecordFragment.titleResOf(recordIndex));

        // The parent pager normally sets a shared config before this runs; a new one is made only
        // when none was given.
        if(titleBarConfig == null)
            titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
    }

    public void onRefresh() {
        // While a fetch is running, refresh requests are ignored. The state is kept per tab, so a
        // fetch in one tab does not block another.
        if(loading)
            return;

        updateLoading(true);

        callback = new ShareTraceCallback();

        // Offset 0 starts from the first page; later pages are chained from
        // ShareTraceCallback.onData.
        ShareEntryUtils.getShareLinkService().fetchShareTraceInfo(shareKey, AccessRecordFragment.serverTypeOf(recordIndex), 0, callback);
    }

    /**
     * Copies the flag into refreshMode on the title bar config and pushes it to the title bar.
     * When the config is null, only the flag changes.
     */
    public final void updateLoading(boolean flag) {

        loading = flag;

        if(titleBarConfig == null)
            return;

        if(flag) {
            titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_REFRESH;
        } else {
            titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
        }

        onTitleBarBack(titleBarConfig);
    }

    public final void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public final void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_access_view_record, null, false);

        initView(root);

        // The empty view stays visible until the first page arrives and handleMsg decides.
        showEmptyView();

        return root;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Keeps the caller's object itself, so refreshMode changes from updateLoading are seen by
     * every holder of that object.
     */
    public void setTitleBarConfig(MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig) {
        this.titleBarConfig = titleBarConfig;
    }
}
