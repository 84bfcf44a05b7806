/*
 * Shows a list of secret directories for the user to pick from and leaves out any entry whose key
 * was passed to newInstance. The list comes from a CursorLoader with id 2, pointed at the provider
 * URI of the presenter's current directory. Entering a directory, going back, or getting a
 * new-directory event all go through the presenter; each step updates the title, re-points the
 * loader and starts a download through fetchData. Presenter results in onOperationDone and loader
 * results in onLoadFinished become Handler messages that handleMsg applies to the views. onResume
 * forces a reload if the change watcher saw the provider change while the screen was away.
 */
package app.secret;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.UserStickyAdapter;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretUriContract;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.qq.qcloud.utils.ListUtils;
import app.filegrid.CommonItemListAdapter;
import app.filegrid.ListAdapter2;
import app.titlebar.TitleBarFragment;
import app.collect.NetworkChecker;
import eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class SecretPickerFragment extends TitleBarFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener,
        SecretListPresenter.ResultListener {
    /**
     * Handler message codes that handleMsg switches on; refresh done and refresh failed also clear
     * the loading guard used by fetchData.
     */
    public final int msgRefreshDone = 200;
    public final int msgRefreshFailed = 201;
    public final int msgListChanged = 202;
    public final int msgListReloaded = 203;

    public final int msgBubble = 198;

    public TitleBar2.TitleBarConfig tabInfo;

    public SecretListPresenter presenter;

    public CursorLoader cursorLoader;
    public PullToRefreshListView listView;
    public View emptyView;
    public ViewStub emptyStub;

    /**
     * Fed from items in refreshAdapter; onCreateView hands it to the list, so initState must have
     * set it first.
     */
    public ListAdapter2<ListItems.CommonItem> adapter;
    public List<ListItems.CommonItem> items;
    /**
     * Keys from the newInstance arguments; rows whose key is in this list are dropped in
     * onLoadFinished.
     */
    public List<String> pickedDirKeys;
    /**
     * Set by fetchData and cleared only when a refresh done or refresh failed message is handled,
     * so a pull while a download runs does nothing.
     */
    public boolean loading;

    public SecretChangeWatcher changeWatcher;

    @Override
    public void onOperationDone(int type, List<String> fileIds, boolean success,
                                int retCode, String message) {
        // Return code 25707 closes the activity and shows the message as a failure, skipping the
        // dispatch below.
        if (retCode == 25707) {
            getActivity().finish();
            showBubbleFail(message);
            return;
        }
        // Type 1 ends the pull-to-refresh state started by fetchData; every other type is posted
        // as a bubble, with arg2 set to 1 or 0 for success.
        if (type != 1) {
            Message msg = Message.obtain();
            msg.what = msgBubble;
            msg.arg1 = type;
            msg.arg2 = success ? 1 : 0;
            msg.obj = message;
            getHandler().sendMessage(msg);
        } else {
            if (success) {
                sendMessage(msgRefreshDone, null);
            } else {
                sendMessage(msgRefreshFailed, message);
            }
        }
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
        switch (type) {
            case BACK_CLICK_TYPE:
                // Back in the title bar closes the screen only at the root; below it, it moves up
                // one level.
                if (presenter.isRoot()) {
                    getActivity().finish();
                } else {
                    goToParentDir();
                }
                return true;
            case CANCEL_CLICK_TYPE:
                getActivity().finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setupView() {
        final String name = getString(R.string.tab_secret);
        tabInfo = new TitleBar2.TitleBarConfig();
        tabInfo.title3 = name;
        tabInfo.taskStateVisibility = View.VISIBLE;
        tabInfo.editVisibility = View.VISIBLE;
        tabInfo.backVisibility = 3;
        tabInfo.cancelVisibility = 3;

        onTitleBarBack(tabInfo);
    }

    @Override
    public void logVisible() {
        super.logVisible();
        onTitleBarBack(tabInfo);
    }

    /**
     * Stores the keys under "picked_dir_key_list", which initState reads back into pickedDirKeys.
     */
    public static SecretPickerFragment newInstance(ArrayList<String> keys) {
        SecretPickerFragment fragment = new SecretPickerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("picked_dir_key_list", keys);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(EventMode.MAIN)
    private void handleCreateNewDirEvent(CreateOperationFragment.CreateDirSuccessEvent event) {
        if (event != null) {
            if (event.activityClass.equals(getActivity().getClass())) {
                if (isActive()) {
                    enterItem(event.item);
                }
            }
        }
    }

    public void showNewDirDialog() {
        // Opens the create-directory dialog under the current directory name; a success event for
        // this activity is handled in handleCreateNewDirEvent.
        CreateOperationFragment.newInstanceByKey(1104, presenter.currentName())
            .show(getChildFragmentManager(), "tag_new_dir");
    }

    @Override
    public void handleMsg(Message msg) {
        // An inactive fragment drops every message here, super.handleMsg included.
        if (!isActive()) {
            return;
        }
        switch (msg.what) {
            case msgBubble: {
                boolean success = msg.arg2 == 1;
                final String message = (String) msg.obj;
                if (!TextUtils.isEmpty(message)) {
                    if (success) {
                        showBubbleSucc(message);
                    } else {
                        showBubble(message);
                    }
                }
                // The loading dialog is dismissed even when there is no message to show.
                dismissLoadingDialog();
                break;
            }
            case msgRefreshDone:
                loading = false;
                listView.onRefreshComplete();
                break;
            case msgRefreshFailed: {
                loading = false;
                listView.onRefreshFailed();
                final String message = (String) msg.obj;
                if (!TextUtils.isEmpty(message)) {
                    showBubbleFail(message);
                }
                break;
            }
            case msgListChanged:
            // Both codes rebuild the adapter from items and switch between list and empty view.
            case msgListReloaded:
                refreshAdapter();
                updateEmptyState();
                break;
        }
        super.handleMsg(msg);
    }

    public final void fetchData() {
        // The network check comes before the loading guard, so offline calls post a failure with
        // no message. That resets the pull-to-refresh state but shows no bubble.
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            sendMessage(msgRefreshFailed, null);
            return;
        }
        if (loading) return;
        loading = true;
        presenter.downloadAll();
    }

    public final void enterItem(ListItems.CommonItem item) {
        // Saves the first visible row before entering; refreshAdapter later scrolls to
        // presenter.currentPosition() after the next load.
        int position = listView.getRefreshableView().getFirstVisiblePosition();
        presenter.setPosition(position);
        presenter.enterItem(item);
        tabInfo.title3 = presenter.currentTitle();
        onTitleBarBack(tabInfo);
        // The loader shows the rows already stored for the new directory while fetchData downloads
        // fresh ones.
        reloadLoader();
        fetchData();
    }

    public final void goToParentDir() {
        // Leaves the current level without saving its scroll position, unlike enterItem.
        presenter.popEntry();
        tabInfo.title3 = presenter.currentTitle();
        onTitleBarBack(tabInfo);
        reloadLoader();
        fetchData();
    }

    public String getCurrentKey() {
        if (null != presenter) {
            return presenter.currentName();
        }
        return null;
    }

    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void initState() {
        // The presenter must exist before reloadLoader, because onCreateLoader reads its current
        // name and sort order.
        presenter = new SecretListPresenter(this, null);
        items = new ArrayList<>();
        // Expects arguments set as newInstance does; getArguments() is null otherwise.
        pickedDirKeys = getArguments().getStringArrayList("picked_dir_key_list");
        changeWatcher = new SecretChangeWatcher();
        // Registered on the application context and unregistered in onDestroy, so changes are
        // still tracked while the view is gone.
        changeWatcher.register(VelneliaApplication.getInstance());
        CommonItemListAdapter<ListItems.CommonItem> commonItemListAdapter = new UserStickyAdapter(getApp());
        commonItemListAdapter.setShowDetails(false);
        adapter = commonItemListAdapter;
        // cursorLoader is null at this point, so this call goes through initLoader.
        reloadLoader();
        fetchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initState();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Loader id 2 is used in every call on the LoaderManager; the query follows the
        // presenter's current directory and sort order.
        Uri uri = SecretUriContract.MetaContract.localizedDirKeyUri(presenter.currentName());
        String[] projection = SecretItemHelper.ProjectionColumns.projection;
        String sortOrder = presenter.buildSortOrder();
        cursorLoader = new CursorLoader(getApp(), uri, projection, null, null, sortOrder);
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View rootView = inflater.inflate(R.layout.fragment_secret_picker, null, false);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchData();
            }
        });
        emptyStub = (ViewStub) rootView.findViewById(R.id.list_empty_stub);
        // onDestroyView nulls cursorLoader after destroying loader 2, so a recreated view starts a
        // fresh loader here.
        if (null == cursorLoader) {
            reloadLoader();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != presenter) {
            presenter.reset();
        }
        if (null != changeWatcher) {
            changeWatcher.unregister(VelneliaApplication.getInstance());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the loader and clears the reference so that reloadLoader calls initLoader again
        // instead of using the destroyed loader.
        getLoaderManager().destroyLoader(2);
        cursorLoader = null;
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.getRefreshableView().setOnItemLongClickListener(null);
            listView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ListView>) null);
            listView.setOnScrollListener(null);
            listView.setOnLastItemVisibleListener(null);
            listView.setAdapter(null);
        }
        emptyView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // List positions sit one above adapter indices, so pos is shifted down and clamped to the
        // adapter range; for example, pos 0 gives index 0, and pos 12 with 10 items gives index 9.
        int selectedIndex = pos - 1;
        if (selectedIndex > adapter.getCount() - 1) {
            selectedIndex = adapter.getCount() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        ListItems.CommonItem selectedItem = adapter.getItem(selectedIndex);
        // Only directories respond to a click; clicks on files do nothing.
        if (selectedItem.isDirectory()) {
            enterItem(selectedItem);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isActive()) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // At the root the activity is finished and false is returned; below the root the
                // key is consumed after moving up.
                if (presenter.isRoot()) {
                    getActivity().finish();
                } else {
                    goToParentDir();
                    return true;
                }
        }

        return false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        onTitleBarBack(tabInfo);
        // Forces loader 2 to reload when the provider changed since the last check, for example
        // while another screen was in front.
        if (changeWatcher.consumeChanged()) {
            getLoaderManager().getLoader(2).forceLoad();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the scroll position so the current level can be restored later through the
        // presenter.
        int position = listView.getRefreshableView().getFirstVisiblePosition();
        presenter.setPosition(position);
    }

    public final void showEmptyView() {
        // The stub is inflated only on the first call, and the found view is kept for the calls
        // after it.
        if (emptyView == null) {
            RelativeLayout rl = (RelativeLayout) emptyStub.inflate();
            emptyView = rl.findViewById(R.id.list_empty);
            UIHelper2.setImageResourceSafely((ImageView) rl.findViewById(R.id.list_empty_pic), R.drawable.img_blank_1all);
            listView.setEmptyView(emptyView, false, false);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void reloadLoader() {
        // The first call creates the loader. Later calls point the same loader at the current
        // directory and sort order and force a reload.
        if (null == cursorLoader) {
            getLoaderManager().initLoader(2, null, this);
        } else {
            Uri uri = SecretUriContract.MetaContract.localizedDirKeyUri(presenter.currentName());
            cursorLoader.setUri(uri);
            cursorLoader.setSortOrder(presenter.buildSortOrder());
            getLoaderManager().getLoader(2).forceLoad();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Pull-to-refresh is re-enabled on every load result, including an empty one.
        listView.setPullToRefreshEnabled(true);

        // A null, closed or empty cursor leaves items empty, which makes updateEmptyState show the
        // empty view.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            items.clear();
        } else {
            items.clear();
            List<ListItems.CommonItem> resultItems = presenter.buildItems(loader, cursor);
            // Hides picked keys: with pickedDirKeys [a] and rows a and b, only b is listed.
            if (ListUtils.isNotEmpty(pickedDirKeys)) {
                for (ListItems.CommonItem item : resultItems) {
                    if (!pickedDirKeys.contains(item.getKey())) items.add(item);
                }
            } else {
                items.addAll(resultItems);
            }
        }
        // The adapter is not touched here; the rebuild is posted and done in handleMsg.
        sendMessage(msgListChanged, null);
    }

    public final void updateEmptyState() {
        if (ListUtils.isEmpty(items)) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    public final void refreshAdapter() {
        adapter.setItems(items, null);
        // Clamps the saved row to the item count; a saved 15 with 8 rows selects 8.
        int position = Math.min(adapter.getCount(), presenter.currentPosition());
        listView.getRefreshableView().setSelection(position);
    }
}
