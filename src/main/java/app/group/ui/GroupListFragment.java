/*
 * Shows the user's groups in a list and lets the user pick a group as the target for copying
 * selected files. A one-shot cursor loader reads the stored groups for the current uin. It hands
 * them to a background task that loads members in batches of up to 50, then asks GroupService to
 * refresh the list. Later results arrive through GroupListCallback, which updates adapter items
 * and posts delayed handler messages that reset the title bar and toggle the empty view. Selection
 * mode changes the title bar and turns item clicks into a share confirmation. initData runs in
 * onCreate, which comes before the view and loader callbacks that use the service, adapter and
 * selection list it creates.
 */
package app.group.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.titlebar.TitleBarFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.group.CreateGroupActivity;
import com.qq.qcloud.activity.group.GroupFeedActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.fragment.group.presenter.GroupActionListener;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.helper.TorlaVelCache;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.provider.group.GroupUris;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.viewmodel.group.BaseModelItem;
import com.qq.qcloud.viewmodel.group.GroupModelItem;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.qq.qcloud.widget.recyclerview.WrapContentLinearLayoutManager;

import ui.dialog.InputDialog;

import tasks.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends TitleBarFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Handler message codes. Both dismiss the loading dialog and restore the title bar; only
     * msgDone also decides between the empty view and the list.
     */
    public final int msgDone = 888;
    public final int msgRetry = 889;
    /**
     * Delay used by onGroupListRefreshed before either message is handled.
     */
    public final long retryDelayMs = 250L;
    /**
     * Change this only through setSelectionMode, so that the title bar is rebuilt with it.
     */
    public final ObservableBoolean selectionMode = new ObservableBoolean(false);
    public PullToRefreshRecyclerView listView;
    public EmptyView emptyView;
    public GroupService groupService;
    public GroupModelAdapter adapter;
    public GroupActionListener listener;
    /**
     * True only until the first onLoadFinished, which is the only call that reads the cursor.
     */
    public boolean initialLoad;
    public String title;
    /**
     * Suggested name for a new group. It is built from the account name, or after
     * selectCopiedItems from the first selected file's name; startCreateGroup resets it.
     */
    public String createTitle;
    public MainFrameTitleBarAdapter.MainFrameTitleBarParams titleBarConfig;
    /**
     * Items to copy into a group in selection mode. selectCopiedItems replaces the list, and it is
     * cleared after a copy or after group creation.
     */
    public ArrayList<ListItems.CommonItem> selectedItems;
    /**
     * Set when a group is clicked in selection mode; onDialogClick reads it when the positive
     * share button is pressed.
     */
    public Group targetGroup;

    /**
     * <p>create GroupListFragment</p>.
     * @param bundle arguments
     * @return GroupListFragment
     */
    public static GroupListFragment newInstance(final Bundle bundle) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // called when the list is pulled from its end; nothing to do here
    public void onPullToRefresh() {

    }

    @Override
    public boolean onTitleClick(final View view, BaseTitleBar.TitleClickType titleClickType) {
        // In selection mode the select-all button carries the cancel text set by updateTitleBar,
        // so clicking it leaves selection mode. Each handled type returns true to consume the
        // click.
        switch (titleClickType) {
            case BACK_CLICK_TYPE:
                getActivity().finish();
                return true;
            case CREATE_GROUP_CLICK_TYPE:
                startCreateGroup();
                return true;
            case SELECTALL_CLICK_TYPE:
                if (isSelectionMode()) {
                    setSelectionMode(false);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setupView() {
        title = getString(R.string.tools_setting_item_group);
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
        updateTitleBar();
    }

    @Override
    public void logVisible() {
        // The title bar config is pushed only when the fragment is active and visible, but the
        // server refresh runs on every call.
        if (isActive() && isVisibleToUser()) {
            onTitleBarBack(titleBarConfig);
        }
        onRefresh();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case msgDone:
                dismissLoadingDialog();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                titleBarConfig.loadingVisibility = View.VISIBLE;
                onTitleBarBack(titleBarConfig);
                // Handled retryDelayMs after a successful list refresh cleared the adapter, so the
                // check uses the item count at that moment.
                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                break;
            case msgRetry:
                dismissLoadingDialog();
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                titleBarConfig.loadingVisibility = View.VISIBLE;
                onTitleBarBack(titleBarConfig);
                break;
            default:
                super.handleMsg(msg);
        }
    }

    /**
     * Each row built here gets a click listener that holds the fragment only through a weak
     * reference.
     */
    public GroupModelItem buildModelItem(final Group group) {
        GroupModelItem modelItem = new GroupModelItem(group);
        modelItem.setListener(new ModelItemClickListener(this));
        return modelItem;
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setEmptyPicture(R.drawable.img_share_group_empty);
            emptyView.setEmptyTextFirst(getString(R.string.share_group_empty_page_title));
            // The empty view's action button takes the same creation path as the title bar's
            // create button.
            emptyView.setTaskAction(getString(R.string.share_group_create_title_name), new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startCreateGroup();
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        listener = new GroupListCallback(this);
        groupService = GroupService.getInstance();
        groupService.addListener(listener);
        adapter = new GroupModelAdapter(this);
        selectedItems = new ArrayList<>();
        updateCreateTitle();

        Bundle args = getArguments();
        if (args != null) {
            String featuredGroupKey = args.getString("com.qq.qcloud.EXTRA_GROUP_KEY");
            String ref = args.getString("com.qq.qcloud.EXTRA_INVITE_USERNAME");
            // A group key in the arguments starts joining that group, with the invite username
            // passed along. The result comes back in onInfoModified, which dismisses this dialog
            // and refreshes the list on success.
            if (!TextUtils.isEmpty(featuredGroupKey)) {
                groupService.modifyGroupInfo(featuredGroupKey, ref);
                showLoadingDialog(getString(R.string.joining_group));
            }
        }
    }

    public final void updateCreateTitle() {
        String nickname = getApp().getAccountName();
        // With no account name the plain create title is used; otherwise the name is formatted
        // into the user-specific title string.
        if (TextUtils.isEmpty(nickname)) {
            createTitle = getString(R.string.share_group_create_title_name);
        } else {
            createTitle = String.format(getString(R.string.share_group_user_create_title),nickname);
        }
    }


    public void setupListView() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        listView.setModeShowLabel(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onPullFromStart(PullToRefreshBase<RecyclerView> refreshView) {
                }

                @Override
                public void onPullFromEnd(PullToRefreshBase<RecyclerView> refreshView) {
                    GroupListFragment.this.onPullToRefresh();
                }
            });
        // The adapter already exists because initData runs in onCreate, before onCreateView.
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initLoader so that the first onLoadFinished converts the cursor into groups.
        initialLoad = true;
        getLoaderManager().initLoader(1, null, this);
        Bundle arg = getArguments();
        if (arg != null) {
            // A batch id names items stored through MetaItemQuery.putBatchItems, as onDialogClick
            // does. When the items are found, the fragment opens in selection mode with them.
            String batchId = arg.getString("group_copy_batch_id");
            if (!TextUtils.isEmpty(batchId)) {
                List<ListItems.CommonItem> list = MetaItemQuery.getBatchItems(batchId);
                if (list != null) {
                    selectCopiedItems(list);
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        // Queries the groups of the current uin with the GROUP_PROJECTION columns, with no
        // selection and no sort order.
        return new CursorLoader(getApp(),
                GroupUris.Group2.uriForUin(getUin()),
                GroupColumns.GROUP_PROJECTION, null, null, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_groups_container, null, false);
        listView = (PullToRefreshRecyclerView) view.findViewById(R.id.list_view);
        emptyView = (EmptyView) view.findViewById(R.id.list_empty_view);
        setupListView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the service that initData added the listener to, then drops this fragment's
        // reference to the listener.
        groupService.release();
        listener = null;
        TorlaVelCache.setRedSlot(false);
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle args) {
        switch (requestCode) {
            // 102 and 202 are the positive and negative button codes set in showShareDialog. The
            // positive path uses the targetGroup chosen by the item click.
            case 102:
                dismissDialog("tag_share");
                // The selection is copied before it is stored, so clearing selectedItems below
                // does not empty the stored batch. The batch id is the fixed prefix followed by
                // the current millisecond clock value.
                List<ListItems.CommonItem> items = new ArrayList<>(selectedItems);
                String batchId = "copy-to-group" + String.valueOf(System.currentTimeMillis());
                MetaItemQuery.putBatchItems(batchId, items);
                GroupFeedActivity.startWithCopyBatch(this.getActivity(), targetGroup.dir.mDirKey, batchId);
                setSelectionMode(false);
                selectedItems.clear();
                return true;
            case 202:
                dismissDialog("tag_share");
                return true;
            default:
                // Every request code, including unknown ones, is reported as handled.
                return true;
        }
    }


    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // In selection mode Back leaves selection mode instead of closing the screen. Otherwise
        // false lets the key event go on.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSelectionMode()) {
            setSelectionMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        loader.reset();
    }

    public void onRefresh() {
        groupService.refreshGroupList();
    }

    public boolean isSelectionMode() {
        return selectionMode.get();
    }

    public final void setSelectionMode(final boolean selected) {
        selectionMode.set(selected);
        updateTitleBar();
    }

    public void selectCopiedItems(List<ListItems.CommonItem> items) {
        setSelectionMode(true);
        // The given list object itself becomes the selection, not a copy of it.
        selectedItems = (ArrayList<ListItems.CommonItem>) items;
        if (CollectionUtils.isNotEmpty(selectedItems)) {
            // The first item's formatted name becomes the suggested group name.
            createTitle = FileUtils2.formatTitle(selectedItems.get(0).getName());
        }
    }

    public void showShareDialog() {
        InputDialog.Builder builder = new InputDialog.Builder();
        // The button codes come back in onDialogClick, and the tag is the one onDialogClick
        // dismisses.
        builder
                .setTitle(getString(R.string.sure_to_share_to_this_dir))
                .setInputVisible(false)
                .setNegaBtn(getString(R.string.cancel_text), 202)
                .setPosBtn(getString(R.string.share_group_title_name), 102);
        InputDialog dialog = builder.create();
        dialog.show(getChildFragmentManager(), "tag_share");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        LogUtils.logDebug("GroupFragment", "onLoadFinished");
        List<Group> list = null;
        // Only the first load reads the cursor. On later loads the list stays null, and
        // GroupBatchTask then returns at once.
        if (initialLoad) {
            initialLoad = false;
            if (!cursor.isClosed()) {
                list = groupService.cursorToGroups(cursor);
                // The empty view appears here only when checkAndShowNetworkStatus(false) returns
                // false and the cursor gave no groups.
                if (!checkAndShowNetworkStatus(false)) {
                    if (list.size() == 0) {
                        showEmptyView();
                    }
                }
            }
        }

        // Member loading runs on the work thread, while the server refresh is started right after
        // it.
        VelneliaApplication.getInstance().getWorkThread().submit(new GroupBatchTask(this, list, groupService));
        groupService.refreshGroupList();
        titleBarConfig.loadingVisibility = 3;
        onTitleBarBack(titleBarConfig);
        // Destroying loader 1 makes the load one-shot. Later updates reach the list through the
        // GroupService callbacks, not through this cursor.
        getLoaderManager().destroyLoader(1);
    }

    public void startCreateGroup() {
        // If the VIP check returns true, creation stops before anything is reported or launched.
        if (VipUtil.checkUserCleanStatusAndShow(getActivity(), 2)) {
            return;
        }
        ReportDispatcher.reportById(41003);
        // Both paths use request code 71. In selection mode the selected items are also passed to
        // the create screen.
        if (isSelectionMode()) {
            CreateGroupActivity.startForResultWithItems(getActivity(), 71, createTitle, selectedItems);
        } else {
            CreateGroupActivity.startForResult(this.getActivity(), 71, createTitle);
        }
        // msgRetry is sent at once to dismiss loading and restore the title bar. createTitle and
        // the selection are reset only after they have been handed to the activity.
        getHandler().sendEmptyMessage(msgRetry);
        updateCreateTitle();
        setSelectionMode(false);
        selectedItems.clear();
    }

    // the title bar parameters take the title bar's own state codes
    public final void updateTitleBar() {
        // Selection mode switches to the picker title, shows the back button and relabels
        // select-all as cancel; normal mode uses the group title. The remaining fields are set the
        // same way in both modes, and the config is pushed at the end.
        titleBarConfig.editVisibility = View.VISIBLE;
        if (isSelectionMode()) {
            title = getString(R.string.share_group_picker_title_name);
            titleBarConfig.backVisibility = View.VISIBLE;
            titleBarConfig.selectAllVisibility = 3;
            titleBarConfig.selectAllText = getString(R.string.cancel_text);
            titleBarConfig.taskStateVisibility = View.VISIBLE;
        } else {
            title = getString(R.string.tools_setting_item_group);
            titleBarConfig.selectAllVisibility = View.VISIBLE;
            titleBarConfig.taskStateVisibility = View.VISIBLE;
            titleBarConfig.backVisibility = 3;
        }
        titleBarConfig.mainTitle = title;
        titleBarConfig.mainTitleVisibility = 1;
        titleBarConfig.createGroupVisibility = 3;
        titleBarConfig.editVisibility = View.VISIBLE;
        titleBarConfig.giftVisibility = View.VISIBLE;
        titleBarConfig.searchVisibility = View.VISIBLE;
        titleBarConfig.backTitle = getString(R.string.tab_mine);
        onTitleBarBack(titleBarConfig);
    }

    /**
     * Loads group members in slices of at most 50, passing each slice to loadGroupUsers as a
     * subList view of the groups.
     */
    public static class GroupBatchTask implements TaskRunner.Task<Void> {
        public WeakReference<GroupListFragment> activityRef;
        public GroupService service;
        public List<Group> groups = null;

        public GroupBatchTask(final GroupListFragment activity, List<Group> list, GroupService groupService) {
            activityRef = new WeakReference<>(activity);
            groups = list;
            service = groupService;
        }

        @Override
        public Void run(final TaskRunner.TaskContext taskContext) {
            if (CollectionUtils.isEmpty(groups)) {
                return null;
            }
            int start = 0;
            while (start < groups.size()) {
                // Example: 120 groups give the slices 0–50, 50–100 and 100–120. 51 groups give
                // 0–50, then 50–51, because end is clamped to the size once it passes the last
                // index.
                int end = start + 50;
                if (end > (groups.size() - 1)) {
                    end = groups.size();
                }
                List<Group> batch = groups.subList(start, end);
                service.loadGroupUsers(batch);
                start = end;
            }
            return null;
        }
    }

    public static class ModelItemClickListener implements BaseModelItem.ItemActionListener {
        /**
         * A weak reference, so a listener held by a row does not keep the fragment alive.
         */
        public WeakReference<GroupListFragment> fragmentRef;

        public ModelItemClickListener(GroupListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAction(BaseModelItem item) {
            GroupListFragment fragment = fragmentRef.get();
            // Clicks that arrive after the fragment is gone or inactive are ignored.
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            // Only item type 1 is handled; other types do nothing.
            if (item.itemType == 1) {
                ReportDispatcher.reportById(41002);
                Activity activity = fragment.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                final GroupModelItem modelItem = (GroupModelItem) item;
                // Outside selection mode a click opens the group's feed. Inside it, the group
                // becomes the copy target and the share dialog asks for confirmation.
                if (!fragment.isSelectionMode()) {
                    GroupFeedActivity.start(activity, modelItem.dirKey);
                    fragment.getHandler().sendEmptyMessage(fragment.msgRetry);
                } else {
                    fragment.targetGroup = modelItem.group;
                    fragment.showShareDialog();
                }
                // clear the clicked group's flag and reset its trend in the provider
                modelItem.group.setPinned(false);
                modelItem.group.notifyListeners();
                final String dirKey = modelItem.dirKey;
                // The provider write runs on the thread pool and takes only dirKey from the
                // clicked item.
                VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        new GroupProviderHelper().resetGroupTrend(
                                VelneliaApplication.getInstance().getContentResolver(), dirKey);
                    }
                });
            }
        }
    }

    /**
     * Each result callback first returns when the activity is gone or finishing or the fragment is
     * inactive, so late results do not touch a closed screen.
     */
    public class GroupListCallback extends GroupActionListener {
        public GroupListFragment fragment;

        public GroupListCallback(final GroupListFragment groupListFragment) {
            fragment = groupListFragment;
        }

        @Override
        public void onGroupsAdded(boolean success, List<Group> groups, String msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            // Null groups leave the list untouched. A failed call that still has groups skips
            // adding them but still updates the empty view.
            if (groups == null) {
                return;
            }
            if (success) {
                List<GroupModelItem> items = new ArrayList<GroupModelItem>();
                for (int i = 0; i < groups.size(); ++i) {
                    Group group = groups.get(i);
                    items.add(buildModelItem(group));
                }
                // Rows get click listeners through buildModelItem, and section headers are rebuilt
                // after each call.
                adapter.addItems(items);
                titleBarConfig.refreshMode = MainFrameTitleBarAdapter.MainFrameTitleBarParams.STATE_NORMAL;
                onTitleBarBack(titleBarConfig);
            }
            if (adapter.getItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            adapter.showSectionHeaders();
            dismissLoadingDialog();
        }

        @Override
        public void onRefresh2() {
            if (adapter != null) {
                adapter.clear();
                //到这里的时候有可能adapter为空，所以这里做了保护
                dismissLoadingDialog();
            }
        }

        @Override
        public void onInfoModified(boolean success, String msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            dismissLoadingDialog();
            if (!success) {
                showBubbleFail(msg);
            } else {
                showBubbleSucc(getString(R.string.join_group_success));
                // updateGroupList
                groupService.refreshGroupList();
            }
        }

        @Override
        public void onGroupRefreshed(boolean success, String msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            dismissLoadingDialog();
            adapter.rebuildItemList();
        }

        @Override
        public void onGroupListRefreshed(boolean success, String msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            if (success) {
                // A successful refresh clears the adapter and leaves the title bar and empty-view
                // update to msgDone after retryDelayMs. A failed refresh restores the title bar
                // through msgRetry and shows the message.
                adapter.removeSectionHeaders();
                adapter.clear();
                getHandler().sendEmptyMessageDelayed(msgDone, retryDelayMs);
            } else {
                getHandler().sendEmptyMessageDelayed(msgRetry, retryDelayMs);
                showBubbleFail(msg);
            }
        }

        @Override
        public void onGroupsRemoved(boolean success, List<Group> groups, String msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (fragment == null || !fragment.isActive()) {
                return;
            }
            if (groups != null) {
                // Items built only to find rows for removal get no click listener, and null groups
                // are skipped.
                List<GroupModelItem> modelItems = new ArrayList<GroupModelItem>();
                for (int i = 0; i < groups.size(); i++) {
                    Group group = groups.get(i);
                    if (group != null) {
                        modelItems.add(new GroupModelItem(group));
                    }
                }
                adapter.removeItems(modelItems);
            }
            if (adapter.getItemCount() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
            dismissLoadingDialog();
        }
    }

    public interface UserColumns {
        String USER_PROJECTION[] = {"users.uin", "users.logo", "users.group_key"};
    }

    public interface GroupColumns {
        /**
         * Columns read by the cursor loader and then handed to cursorToGroups in onLoadFinished.
         */
        String[] GROUP_PROJECTION = {"group_key",
                "group_name",
                "group_ctime",
                "group_desc",
                "group_feed_desc",
                "group_mtime",
                "group_parent_key",
                "group_parent_name",
                "create_user_id",
                "group_type",
                "group_trend",
                "group_top_flag",
                "user_count"};
    }
}
