/*
 * Shows a browsable cloud directory tree from which a single file is picked, reporting the
 * selection count to the hosting picker activity. pathStack holds the navigation path with the
 * root at the bottom. onActivityCreated rebuilds that path from currentDirId and creates one
 * loader, and refreshDirView redraws the path text and queries whichever directory is on top of
 * the stack. Clicking a directory pushes a new entry, while back handling pops one. The loader is
 * started, cancelled and stopped along with the fragment lifecycle. Results and refresh outcomes
 * arrive as Handler messages that handleMsg dispatches.
 */
package com.qq.qcloud.wxpicker;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.data.PathEntry;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.loader.DataCallback;
import com.qq.qcloud.loader.DataLoader;
import com.qq.qcloud.loader.DirQuery;
import com.qq.qcloud.loader.FileListResult;
import com.qq.qcloud.loader.LoadRequest;
import com.qq.qcloud.loader.LoadResult;
import com.qq.qcloud.loader.LoaderCallbackFactory;
import com.qq.qcloud.loader.LoaderConfig;
import com.qq.qcloud.loader.SortedDirQuery;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.meta.sync.service.TimeLineRefresher;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.action.FileSystemServiceHelper;
import app.inode.CloudNode;
import app.inode.INodeFactory;

public class PickVelneliaFileFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PickerFragment {

    PullToRefreshListView listView;
    private TextView pathView;
    TextView emptyView;

    protected FileListAdapter adapter;

    private long rootDirId;
    List<Long> selectedIds = new ArrayList<Long>();
    /**
     * The bottom entry is always the root and the top is the directory being shown;
     * refreshDirView, loadDirectory and back handling all read the top.
     */
    private final Stack<PathEntry> pathStack = new Stack<PathEntry>();
    /**
     * Copied from the top path entry on each refresh; -1 is the value given to a directory that
     * was never scrolled.
     */
    int scrollPosition = -1;
    /**
     * -1 means unset, in which case onActivityCreated falls back to the root directory.
     */
    private long currentDirId = -1;
    /**
     * Read from preferences; 2 selects noteLoader with SortedDirQuery, and any other value selects
     * fileLoader with DirQuery.
     */
    int diskStyle;
    /**
     * Only one of fileLoader and noteLoader is created, chosen by diskStyle, and every lifecycle
     * method picks the same one with the same test.
     */
    DataLoader<CloudFileItem, FileListResult> fileLoader;
    DataLoader<CloudFileItem, LoadResult> noteLoader;
    private DataCallback<CloudFileItem> loaderCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIds = new ArrayList<Long>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long userId = VelneliaApplication.getInstance().getUin();
        INodeFactory nodeManager = INodeFactory.getInstance(VelneliaApplication.getInstance());
        CloudNode root = nodeManager.loadRootChildDir(userId);
        rootDirId = root.getId();
        if (currentDirId == -1) {
            currentDirId = root.getId();
        }

        CloudNode currentDir = nodeManager.loadById(userId, currentDirId);
        boolean success = false;
        if (currentDir != null) {

            // 将当前结点向根节点遍历,记录到一个临时栈中
            Stack<PathEntry> tempStack = new Stack<PathEntry>();
            // Walks parent links upward and pushes each directory, so for current C under B under
            // root, tempStack ends as [C, B, root] and, once reversed, pathStack holds [root, B,
            // C].
            while (!root.getId().equals(currentDir.getId())) {
                tempStack.push(new PathEntry(currentDir.getName(), currentDir
                        .getId(), currentDir.getKey(),
                        (listView.getRefreshableView())
                        .getFirstVisiblePosition()));
                currentDir = nodeManager.loadById(userId,
                        currentDir.getParentId());
                // A missing ancestor aborts the walk; pathStack stays empty, and the check below
                // then returns before any loader is built.
                if (currentDir == null) {
                    success = false;
                    break;
                }
            }
            if (currentDir != null && root.getId().equals(currentDir.getId())) {
                success = true;
                // The root entry is labelled with the root_path string rather than the node's own
                // name, matching the first segment of the path text.
                currentDir.setName(getString(R.string.root_path));

                tempStack.push(new PathEntry(currentDir.getName(), currentDir
                        .getId(), currentDir.getKey(),
                        (listView.getRefreshableView())
                        .getFirstVisiblePosition()));

                // 将栈中的内容翻转，压入pathStack中
                while (!tempStack.empty()) {
                    PathEntry entry = tempStack.pop();
                    pathStack.push(entry);
                }
            }
        } else {
            Logger.warn("PickVelneliaFileFragment",
                    "get INode failed. id = " + currentDirId);
        }

        // Returning here leaves both loaders null, which is why the lifecycle methods null-check
        // the active loader before using it.
        if (!success || pathStack.empty()) {
            Logger.warn("PickVelneliaFileFragment", "get path failed!");
            return;
        }
        // The preference key is the uin followed by "disk_style", and the default is 2, which
        // selects the note loader.
        diskStyle = VelneliaApplication.getInstance().getPreferences()
                .getInt(VelneliaApplication.getInstance().getUin() + "disk_style", 2);
        // Style 3 is folded into style 1, so it shares the file loader and the adapter's style-1
        // layout.
        if (diskStyle == 3) {
            diskStyle = 1;
        }
        adapter.setListStyle(diskStyle);
        // The callback is created only once and is handed again to the loader in onResume.
        if (loaderCallback == null) {
            loaderCallback = new FileLoaderCallback(this);
        }
        if (diskStyle == 2) {
            this.noteLoader = new DataLoader<CloudFileItem, LoadResult>(
                    null,
                    new LoaderCallbackFactory(
                            LoaderConfig.NOTE_LIST),
                    loaderCallback);
        } else {
            this.fileLoader = new DataLoader<CloudFileItem, FileListResult>(
                    null,
                    new LoaderCallbackFactory(LoaderConfig.FILE_LIST),
                    loaderCallback);
        }
        refreshDirView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wx_pick_file, null);

        pathView = (TextView) view.findViewById(R.id.show_path);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        emptyView.setText(R.string.no_file);

        listView = (PullToRefreshListView) view.findViewById(R.id.folder_view);
        listView.setEmptyView(emptyView, false);
        listView.getRefreshableView().addFooterView(
                new View(getActivity()), null, true);
        adapter = new FileListAdapter(getActivity());
        adapter.setPickMode(true);

        listView.initRefreshView();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FileListRefreshListener(this));
        listView.setOnScrollListener(new FileListScrollListener(this));
        
        listView.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        adapter.resume();
        // The callback is reattached before start() so that a restarted loader delivers results to
        // this fragment; the null check covers the case where onActivityCreated returned early.
        if ((diskStyle == 2 ? this.noteLoader : this.fileLoader) != null) {
            ((diskStyle == 2 ? this.noteLoader : this.fileLoader))
                    .setCallback(this.loaderCallback);
            ((diskStyle == 2 ? this.noteLoader : this.fileLoader)).start();
        }
    }
    
    @Override
    public void onStop() {
        // stop() on onStop mirrors start() on onResume, while onPause only cancels any load in
        // flight.
        if ((diskStyle == 2 ? this.noteLoader : this.fileLoader) != null) {
            ((diskStyle == 2 ? this.noteLoader : this.fileLoader)).stop();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pause();
        if ((diskStyle == 2 ? this.noteLoader : this.fileLoader) != null) {
            (diskStyle == 2 ? this.noteLoader : this.fileLoader)
                    .cancel();
        }
    }

    private void refreshDirView() {
        SortedDirQuery noteRequest = null;
        LoadRequest<FileListResult> fileRequest = null;
        LoadRequest request;
        adapter.clearSelection();
        // Below the root, the left button shows the back_text label, because handleBack will pop a
        // level; at the root it shows the other back label.
        if (pathStack.peek() != null
                && pathStack.peek().id != rootDirId) {
            ((WXPickerActivity) this.getActivity()).setLeftBtnText(getString(R.string.back_text));
        } else {
            ((WXPickerActivity) this.getActivity()).setLeftBtnText(getString(R.string.back_to_weixin));
        }
        // 更新显示路径的view
        StringBuilder pathBuilder = new StringBuilder();
        // Index 0 is the root, so segments start from index 1; the stack [root, A, B] becomes
        // root_path + "/A/B".
        pathBuilder.append(getResources().getString(R.string.root_path));
        for (int i = 1; i < pathStack.size(); i++) {
            pathBuilder.append("/");
            pathBuilder.append(pathStack.get(i).name);
        }
        pathView.setText(pathBuilder.toString());

        // Old items are cleared and the empty view is hidden until the new query answers, so the
        // previous directory's contents never show under the new path.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);

        // update status
        PathEntry pathEntry = pathStack.peek();
        // The active loader's pending request is cancelled before the new query starts, so only
        // the directory on top of the stack is loaded.
        currentDirId = pathEntry.id;
        // 记录该目录保存的滚动位置
        scrollPosition = pathEntry.position;
        (diskStyle == 2 ? this.noteLoader : this.fileLoader)
                .cancel();

        // load the directory
        if (diskStyle == 2) {
            noteRequest = new SortedDirQuery(pathEntry.id);
            request = noteRequest;
        } else {
            fileRequest = new DirQuery(pathEntry.id);
            request = fileRequest;
        }

        // The same four DirType filter values apply to both query types.
        request.addFilterType(DirType.ARTICLE.getValue());
        request.addFilterType(DirType.NOTE.getValue());
        request.addFilterType(DirType.VIRTUAL_DIR.getValue());
        request.addFilterType(DirType.VIRTUAL_FILE.getValue());
        if (diskStyle == 2) {
            noteLoader.load(noteRequest);
        } else {
            fileLoader.load(fileRequest);
        }
    }

    @Override
    public final void clearSelection() {
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        // getActivity() can be null once the fragment is detached, so the OK button is only
        // updated while it is attached.
        WXPickerFrameWorkActivity activity = (WXPickerFrameWorkActivity) (this
                .getActivity());
        if (activity != null) {
            activity.updateOkButton(adapter.getSelectedCount());
        }
    }

    @Override
    public final boolean handleBack() {
        // Pops one level and returns true while below the root; at the root it returns false so
        // the caller handles back itself.
        if (pathStack.peek() != null
                && pathStack.peek().id != rootDirId) {
            pathStack.pop();
            refreshDirView();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Behaves exactly like handleBack regardless of keyCode.
        if (pathStack.peek() != null
                && pathStack.peek().id != rootDirId) {
            pathStack.pop();
            refreshDirView();
            return true;
        }
        return false;
    }

    @Override
    public final List<Long> getSelectedIds() {
        // The selection is owned by the adapter; the selectedIds field is not what gets returned.
        return adapter.getSelectedIds();
    }

    @Override
    public final void handleMsg(Message message) {
        // Message 1 reloads the current directory; 100, 101 and 102 finish the pull-to-refresh,
        // and only 101 also shows an error tip built from arg1.
        switch (message.what) {
            case 1: {
                refreshDirView();
                break;
            }
            case 100: {
                listView.onRefreshSuccess();
                break;
            }
            case 101: {
                listView.onRefreshFailed();
                showCommonErrorCodeTips(message.arg1);
                break;
            }
            // loadDirectory sends this message 500 ms after a failed network check, so the
            // pull-to-refresh indicator still gets closed.
            case 102: {
                listView.onRefreshFailed();
                break;
            }
            default:
                super.handleMsg(message);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id, not the adapter position, is used as the index into the adapter's items.
        CloudFileItem cursorItem = adapter.getFileItem((int) id);

        // 如果是目录，进入目录
        if (cursorItem.fileType == 7) {
            // Entries with fileType 7 are entered as directories instead of being selected.
            currentDirId = cursorItem.id;
            // 记录该目录的滚动位置
            pathStack.peek().position = listView
                    .getRefreshableView()
                    .getFirstVisiblePosition();
            PathEntry newPathEntry = new PathEntry(
                    cursorItem.name, cursorItem.id, cursorItem.key, -1);
            // The push must come before loadDirectory and refreshDirView, because both act on the
            // top of pathStack.
            pathStack.push(newPathEntry);
            loadDirectory(false);
            refreshDirView();
        } else if (!cursorItem.isReadOnly()) {
            // Single selection: clicking the selected item deselects it, and clicking any other
            // item clears the previous choice first. Read-only entries are never selectable.
            if (adapter.isSelected(cursorItem.id)) {
                adapter.toggleSelection(cursorItem.id);
            } else {
                adapter.clearSelection();
                adapter.toggleSelection(cursorItem.id);
            }
            adapter.notifyDataSetChanged();
            WXPickerFrameWorkActivity activity = (WXPickerFrameWorkActivity) (this
                    .getActivity());
            if (activity != null) {
                activity.updateOkButton(adapter.getSelectedCount());
            }
        }
    }

    // 刷新当前目录下的内容
    void loadDirectory(Boolean byClick) {
        // If the network check fails, no refresh is started and message 102 later closes the
        // refresh indicator.
        if (!checkAndShowNetworkStatus(byClick)) {
            getHandler().sendEmptyMessageDelayed(
                    102, 500);
            return;
        }
        final String curDirKey;
        // With an empty stack, the key is "" and the id looked up is 0.
        if (this.pathStack.size() > 0) {
            curDirKey = this.pathStack.peek().key;
        } else {
            curDirKey = "";
        }
        // 目录不存在，不作更新
        VelneliaApplication application = VelneliaApplication.getInstance();
        long uin = application.getUin();
        INodeFactory nodeManager = INodeFactory.getInstance(application);
        CloudNode dir = nodeManager.loadById(uin,
                pathStack.size() > 0 ? pathStack
                        .peek().id : 0);
        if (dir == null) {
            Logger.warn("PickVelneliaFileFragment",
                    "dir is deleted! dir key=" + curDirKey);
            return;
        }
        // Virtual directories are refreshed only through TimeLineRefresher and return early, which
        // skips both the dir sync refresh and the disk info request below.
        if (dir.getCategoryKey() == DirType.VIRTUAL_DIR
                .getKey()) {
            TimeLineRefresher.getInstance().refreshDir(
                    curDirKey,
                    byClick,
                    new VirtualDirRefreshCallback(this));
            return;
        }
        application.getDirSyncService().refresh(curDirKey, byClick,
                new DirRefreshCallback(this));
        // The virtual disk is also invalidated and refreshed, but only on a user-started refresh
        // while the root is shown.
        if (byClick) {
            // 在根目录手动刷新时，同时刷新虚拟盘
            boolean isCurrent = pathStack.peek() == null
                    || pathStack.peek().id == rootDirId;
            if (isCurrent) {
                TimeLineRefresher vdiskRpc = TimeLineRefresher.getInstance();
                TimeLineRefresher.invalidate();
                vdiskRpc.refresh();
            }
        }
        // The disk info request runs after every non-virtual refresh, whether or not it was
        // started by a click.
        FileSystemServiceHelper.requestDiskInfo(null);
    }

}
