/*
 * Lets the user browse local storage or search by document type and check files to share, tracking
 * the selection and the video quality bar. onActivityCreated builds the list, picks a start
 * directory and calls navigateTo, which restarts loader 0 (a DirectoryLoader); the type menu calls
 * onItemClick3, which restarts loader 1 (a FileTypeLoader) instead. onLoadFinished only accepts
 * results whose loader id matches loaderId, then hands them to handleDirLoaded or handleTypeLoaded
 * to fill the adapter, title, empty text and footer counts. The path "/V_ROOT" stands for a
 * virtual root whose listing is the storage roots gathered in rootPaths. VIP refreshes and scan
 * updates come back through the fragment's handler as messages.
 */
package app.picker.local;

import app.boot.AutoBackupVipHelper;
import app.bus.EventBus;
import app.event.model.FileListAdapter;
import app.event.model.StorageManager;
import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.action2.QueryUserInfoAction;
import app.menu.ItemIdListener;
import app.menu.MenuItem2;
import app.scan3.FileScannerManager;
import app.filepicker.FileSearcher;
import picker.share.BaseSelectFragment;
import picker.title.PickerTitleBaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.NewVideoQualityBar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import vapor.event.Subscribe;

public class FilePickerFragment extends PickerBaseFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<List<FileInfo>>, FileScannerManager.ScanListener, ItemIdListener {
    /**
     * MSG_REQUEST_VIP and MSG_UPDATE_FILETYPE are the message codes that handleMsg switches on;
     * both are sent through getHandler().
     */
    private static final String LOG_TAG = "PickerFileActivity";
    private static final int MSG_REQUEST_VIP = 0;
    private static final int MSG_UPDATE_FILETYPE = 1;

    /**
     * These codes are the fileType values and also the menu item ids built in getMenuGroups, so
     * onItemClick3 receives one of them; FILE_TYPE_ALL means directory browsing and the rest mean
     * extension search.
     */
    private static final int FILE_TYPE_ALL = 3001;
    private static final int FILE_TYPE_PDF = 3002;
    private static final int FILE_TYPE_DOC = 3003;
    private static final int FILE_TYPE_PPT = 3004;
    private static final int FILE_TYPE_APK = 3005;

    /**
     * The footer view is added as a non-selectable list footer; adjustFooterForScroll can give it
     * extra height so the last rows can scroll clear of the bottom bar.
     */
    public ListView listView;
    public View footerView;  // 可变高度的footerView
    public FileListAdapter adapter;
    public NewVideoQualityBar videoQualityBar;

    /**
     * 根据文件类型来确定Loader的ID是文件夹还是类型
     */
    public int fileType = FILE_TYPE_ALL;
    /**
     * Id of the loader whose results are shown: 0 for directory browsing, 1 for type search.
     * onLoadFinished drops results from the other loader, so a directory load that finishes after
     * the user switched to PDF is not shown.
     */
    public int loaderId = 0;

    /**
     * Changed when a directory load finishes, not when navigation starts, so until then it still
     * names the directory being left.
     */
    public File currentDir = null;
    public boolean needScrollToTop = false;
    /**
     * Read from the fragment arguments; when true, each directory load enlarges the footer by 50dp
     * and may scroll toward the item that was just checked.
     */
    public boolean needScrollUp;  // 是否需要延迟吸点
    /**
     * Position of the item whose check took the selection from zero to one; -1 or 0 means no
     * pending scroll, and scrollToPendingItem resets it to -1 after each use.
     */
    public int pendingScrollPos = -1; //待scroll到的pos

    public TextView emptyView;

    public PickerTitleBaseFragment crumbBar;
    public BaseSelectFragment bottomBar;
    /**
     * Filled by loadStorageRoots and shared with every DirectoryLoader, which lists these paths
     * when showing the virtual root.
     */
    public List<String> rootPaths = new ArrayList<>();

    /**
     * Maps a directory's absolute path to the first visible row saved when the user opened a
     * subfolder; showFileList removes the entry when it restores it, so each saved position is
     * used once.
     */
    public HashMap<String, Integer> scrollPositions = new HashMap<>();

    public static FilePickerFragment newInstance(Bundle args) {
        FilePickerFragment fragment = new FilePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(LOG_TAG, "onCreateView");
        // The layout's own upload type and crumb views are hidden below, because the title
        // fragment of PickerActivityForShare shows the path and counts instead.
        View container3 = inflater.inflate(R.layout.fragment_picker_file, null);
        listView = container3.findViewById(R.id.listView);
        footerView = new View(inflater.getContext());
        emptyView = container3.findViewById(R.id.empty_view);
        videoQualityBar = container3.findViewById(R.id.video_quality_bar);
        // 设置AID
        videoQualityBar.setAID("an_wyvip_videocompressupload_picker_file_share");

        container3.findViewById(R.id.upload_type_contain).setVisibility(View.GONE);
        container3.findViewById(R.id.crumb_view).setVisibility(View.GONE); // 隐藏分享页内部的面包屑

        // Registered here and unregistered in onDestroyView, so the VIP event handler runs only
        // while the view exists.
        EventBus.getDefault().register(this);
        return container3;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            needScrollUp = args.getBoolean("bundle_key_need_scroll_up", false);
        }
    }


    /**
     * 刷新VIP信息
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(LOG_TAG, "onResume");
        // Queries user info on every resume; a result with return code 0 reaches handleMsg as
        // MSG_REQUEST_VIP and refreshes the quality bar's VIP state.
        ServiceActions.queryUserInfo(new FragmentCallback(this), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebug(LOG_TAG, "onActivityCreated");
        // The title and action fragments come from the host activity, so this fragment assumes it
        // is hosted by PickerActivityForShare.
        crumbBar = ((PickerActivityForShare) getActivity()).getTitleFragment();
        bottomBar = ((PickerActivityForShare) getActivity()).getActionFragment();
        adapter = new FileListAdapter(getActivity());
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The start directory must be resolved before the first navigateTo, because the loader is
        // created from currentDir.
        initCurrentDir();
        navigateTo(currentDir);
    }

    @Override
    public boolean onBackPressed() {
        if (ActivityHelper.isActivityAlive(this)) {
            if (fileType == FILE_TYPE_ALL) {
                if (isVirtualRoot(currentDir.getAbsolutePath())) {
                    getActivity().finish();
                } else {
                    navigateUp();
                }
            } else {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Collects the storage roots, then restores the last selected path, passing the virtual root
     * as the default, or the only root when there is one. A stored path under no known root is
     * replaced by the virtual root, and ensureExistingDir then walks up to a directory that
     * exists.
     */
    public final void initCurrentDir() {
        loadStorageRoots();
        String virtualRoot = "/V_ROOT";
        if (isSingleRoot()) {
            //外置存储没有，所以只有一个分区
            virtualRoot = rootPaths.get(0);
        }
        currentDir = new File(PreferenceUtil.getLastSelectFilePath(virtualRoot));
        if (!isUnderRoot(currentDir.getAbsolutePath())) {
            currentDir = new File("/V_ROOT");
        }

        ensureExistingDir();
    }

    /**
     * Climbs parent by parent until it reaches an existing directory or the virtual root. Reaching
     * a null parent or any storage root switches to the virtual root: for example, with root
     * /sdcard and missing /sdcard/a/b and /sdcard/a, the walk goes /sdcard/a, then /sdcard, which
     * is a root, so currentDir becomes "/V_ROOT".
     */
    public final void ensureExistingDir() {
        while (true) {
            if (currentDir.getAbsolutePath().equals("/V_ROOT") || currentDir.exists()) {
                break;
            }
            currentDir = currentDir.getParentFile();
            if (currentDir == null || isCurrentRoot()) {
                currentDir = new File("/V_ROOT");
                break;
            }
            if (isVirtualRoot(currentDir.getAbsolutePath())) {
                break;
            }
        }
    }

    /**
     * The virtual root shows the storage title string; any other directory shows its full path.
     */
    public final void updateTitle() {
        String currentPath = currentDir.getPath();
        if (TextUtils.isEmpty(currentPath)) return;

        if (currentPath.equals("/V_ROOT")) {
            crumbBar.setTitleText(getString(R.string.disk_storage_root));
        } else {
            crumbBar.setTitleText(currentPath);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo fileInfo = adapter.getItem(position);
        if (fileInfo == null) return;

        if (fileInfo.isDirectory()) {
            if (fileInfo.name.equals("..")) {
                navigateUp();
            } else if (!fileInfo.absolutePath.equals(currentDir.getAbsolutePath())) {
                navigateTo(new File(fileInfo.absolutePath));
                // Runs after navigateTo, but currentDir only changes when the load finishes, so
                // this saves the scroll position of the directory being left; showFileList
                // restores it when the user returns.
                scrollPositions.put(currentDir.getAbsolutePath(), listView.getFirstVisiblePosition());
            }
        } else {
            if (fileInfo.isFile()) {
                String fileExt = FileUtils2.getFileExtension(fileInfo.absolutePath);
                if (!TextUtils.isEmpty(fileExt)) {
                    if (FileIconHelper.getInstance().isVideo(fileExt)) {

                        // 视频需判断备份限制，如果不能备份则不能选择
                        if (!AutoBackupVipHelper.checkVideoBackupLimit(getApp().isVip(), "an_wyvip_group_file_upload_video_select_picker", getActivity(), getFragmentManager())) {
                            return;
                        }
                    }
                }
            }

            if (adapter.isChecked(fileInfo)) {
                adapter.setChecked(fileInfo, false, view);
            } else {
                adapter.setChecked(fileInfo, true, view);
                // Only the first check in an empty selection arms the delayed scroll; later checks
                // leave pendingScrollPos as it is.
                if (adapter.getCheckedCount() == 1) {
                    pendingScrollPos = position; //点击第一个条目需要延时滚动
                }
            }
            // Counts, quality bar and rows are refreshed after every toggle so the footer text and
            // check marks match the adapter.
            updateFooter(getSelectedCount());
            updateVideoQualityBar();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * From a storage root, going up leads to the virtual root. When the parent is missing,
     * ensureExistingDir picks the nearest existing ancestor or the virtual root and that is
     * loaded; otherwise the parent is loaded.
     */
    public final void navigateUp() {
        if (isCurrentRoot()) {
            currentDir = new File("/V_ROOT");
            navigateTo(currentDir);
        } else {
            File parentFile = currentDir.getParentFile();
            if (parentFile == null || !parentFile.exists()) {
                ensureExistingDir();
                navigateTo(currentDir);
            } else {
                navigateTo(currentDir.getParentFile());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FileInfo>> loader) {
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Pushes the selected count to the title bar and the action bar; the action fragment is
     * fetched again from the activity if it was not yet known.
     */
    public final void updateFooter(int selectCount) {
        if (crumbBar != null) {
            crumbBar.updateSelectCount(selectCount, R.string.common_footer_content);
        }
        if (bottomBar == null) {
            bottomBar = ((PickerActivityForShare) getActivity()).getActionFragment();
        }
        bottomBar.updateSelectCount(selectCount);
    }

    /**
     * Does nothing while the footer has no layout params, which are only present once the footer
     * has been added to the list.
     */
    public void setFooterHeight(int height) {
        if (footerView == null) {
            return;
        }

        AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView.getLayoutParams();
        if (params != null) {
            params.height = height;
            footerView.setLayoutParams(params);
        }
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty when the adapter does not exist yet or no item is selected.
        return adapter == null || adapter.getSelectedCount() == 0;
    }

    @Override
    public boolean isSelectionMode() {
        // Selection mode is reported when the quality bar's original file option is not checked.
        return !videoQualityBar.isOriginFileChecked();
    }

    /**
     * Any navigation returns to directory mode, so choosing a folder ends a type search. A
     * non-directory other than the virtual root only shows a notice; otherwise loader 0 restarts
     * with the path under "curDir" and a loading dialog is shown.
     */
    public void navigateTo(File dir) {
        if (dir == null) {
            return;
        }

        //导航类型回到默认
        fileType = FILE_TYPE_ALL;
        loaderId = 0;
        String absolutePath = dir.getAbsolutePath();
        boolean isVirtualRoot = absolutePath.equals("/V_ROOT");
        if (!dir.isDirectory() && !isVirtualRoot) {

            showBubble(R.string.cant_open_system_dir);
        } else {
            Bundle args = new Bundle();
            args.putString("curDir", dir.getAbsolutePath());

            getActivity().getSupportLoaderManager().restartLoader(0, args, this);
            showLoadingDialog(true, getString(R.string.loading_data), false, -1, 200L, null);
        }
    }

    @Override
    public Loader<List<FileInfo>> onCreateLoader(int id, Bundle args) {
        //文件夹加载
        if (id != 1) {
            return new DirectoryLoader(getActivity(), rootPaths, new File(args.getString("curDir")));
        } else {//文件搜索
            int typeId = args.getInt("typeId");
            String[] extNames = args.getStringArray("extName");
            return new FileTypeLoader(getActivity(), typeId, extNames);

        }
    }

    @Override
    public void onLoadFinished(Loader<List<FileInfo>> loader, List<FileInfo> data) {
        // Results that arrive after the fragment left its activity are ignored, because the views
        // and adapter may no longer be usable.
        if (!isAdded() || isDetached() || isRemoving()) return;
        if (loader.getId() == loaderId) {
            if (loader.getId() == 0) {
                handleDirLoaded(loader, data);
            } else {
                handleTypeLoaded(loader, data);
            }
        }
    }

    //处理文件夹类型loader的返回
    public final void handleDirLoaded(Loader<List<FileInfo>> loader, List<FileInfo> data) {
        // The loader's directory becomes currentDir here, and this is the point where navigation
        // takes effect.
        currentDir = ((DirectoryLoader) loader).getDirectory();

        updateTitle();

        showFileList(currentDir.getAbsolutePath(), data);
        dismissLoadingDialog();

        int itemCount = adapter.getCount();
        if (itemCount <= 0) {
            emptyView.setText(R.string.no_file);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        updateFooter(getSelectedCount());
        adjustFooterForScroll();

        //如果文件夹分类没有视频项，隐藏画质选择
        if (!hasVideoSelected()) {
            videoQualityBar.setVisibility(View.GONE);
        }
    }

    //处理文件类型loader的返回
    public final void handleTypeLoaded(Loader<List<FileInfo>> loader, List<FileInfo> data) {
        FileTypeLoader fileTypeLoader = (FileTypeLoader) loader;
        switch (fileTypeLoader.getFileType()) {
            case FILE_TYPE_PDF:
                crumbBar.setTitleText(getString(R.string.picker_file_pdf));
                break;
            case FILE_TYPE_DOC:
                crumbBar.setTitleText(getString(R.string.picker_file_doc));
                break;
            case FILE_TYPE_PPT:
                crumbBar.setTitleText(getString(R.string.picker_file_ppt));
                break;
            case FILE_TYPE_APK:
                crumbBar.setTitleText(getString(R.string.picker_file_apk));
                break;
            default:
                break;
        }
        // 类型搜索没有路径
        showFileList("", data);
        dismissLoadingDialog();

        int itemCount = adapter.getCount();
        if (itemCount <= 0) {
            emptyView.setText(R.string.no_file_such_type);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        updateFooter(getSelectedCount());
    }

    /**
     * A saved scroll position is only used in directory mode and is removed from the map when
     * used. Otherwise a pending scroll to the top is applied once and then cleared.
     */
    public final void showFileList(String targetPath, List<FileInfo> data) {
        adapter.setDirectory(targetPath, data);
        adapter.notifyDataSetChanged();
        Integer pos = null;
        if (loaderId == 0) {
            pos = scrollPositions.remove(currentDir.getAbsolutePath());
        }
        if (pos != null) {
            listView.setSelection(pos);
        } else if (needScrollToTop) {
            listView.setSelection(0);
            needScrollToTop = false;
        }
    }

    @Override
    public List<String> getItemKeys() {
        if (adapter == null) return null;
        return adapter.getCheckedPaths();
    }

    @Override
    public List<ListItems.CommonItem> getItems() {
        return null;
    }

    @Override
    public boolean isAllSelected() {
        return adapter != null && adapter.isAllChecked();
    }

    public int getSelectedCount() {
        return adapter.getCheckedCount();
    }

    /**
     * Appends every non-empty external storage path, or the default storage path when none are
     * reported; the list is not cleared first.
     */
    public final void loadStorageRoots() {
        String[] directoryRoots = StorageManager.getExternalStoragePaths(getActivity().getApplicationContext());
        if (directoryRoots != null && directoryRoots.length > 0) {
            for (String r : directoryRoots) {
                if (r != null && !r.equals("")) {
                    rootPaths.add(r);
                }
            }
        } else {
            // 没有外置sdcard，则使用默认的path添加
            rootPaths.add(StorageUtils.getDefaultStoragePath());
        }

    }

    /**
     * Compares absolute paths, so "/sdcard/" and "/sdcard" both match the root "/sdcard".
     */
    public final boolean isCurrentRoot() {
        for (String p : rootPaths) {
            if (new File(p).getAbsolutePath().equals(currentDir.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path counts as under a root when its absolute path contains the root's absolute path as a
     * substring.
     */
    public final boolean isUnderRoot(String path) {
        File target = new File(path);
        for (String root : rootPaths) {
            File rootFile = new File(root);
            if (target.getAbsolutePath().contains(rootFile.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    public final boolean isVirtualRoot(String path) {
        return path.equals("/V_ROOT");
    }

    public final boolean isSingleRoot() {
        return rootPaths != null && rootPaths.size() == 1;
    }

    /**
     * Directories sort before files; within each group the newest modifiedDate comes first. For
     * example, a folder changed at 100 sorts before a file changed at 900, and a file at 900 sorts
     * before a file at 500.
     */
    public static class FileInfoComparator implements Comparator<FileInfo> {

        @Override
        public int compare(FileInfo lhs, FileInfo rhs) {
            if (lhs.isDirectory() && !rhs.isDirectory()) {
                return -1;
            } else if (!lhs.isDirectory() && rhs.isDirectory()) {
                return 1;
            }

            // sort the files by the last modified date
            long diff = lhs.modifiedDate - rhs.modifiedDate;
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            }

            return 0;
        }
    }

    public static class DirectoryLoader extends BaseAsyncLoader<List<FileInfo>> {
        public File directory;
        public List<String> rootPaths = new ArrayList<>();


        /**
         * Hidden files are always rejected. In the cache directory for the given uin, compared in
         * lower case so a case difference in the path still matches, "disk_file_cache" is rejected
         * as well.
         */
        public static class CacheFileFilter implements FileFilter {
            public final boolean isCacheDir;

            public CacheFileFilter(long uin, String path) {
                String ugcCacheDir = StorageUtils.getCacheDir(Long.toString(uin));
                isCacheDir = new File(ugcCacheDir.toLowerCase()).equals(new File(path.toLowerCase()));
            }

            @Override
            public boolean accept(File file) {
                if (isCacheDir) {
                    if ("disk_file_cache".equals(file.getName())) {
                        return false;
                    }
                }
                return !file.isHidden();
            }
        }

        public DirectoryLoader(Context context, List<String> rootpaths, File directory) {
            super(context);
            this.rootPaths = rootpaths;
            this.directory = directory;
        }

        public File getDirectory() {
            // Falls back to the virtual root when no directory was given.
            return directory != null ? directory : new File("/V_ROOT");
        }

        @Override
        public void onStartLoading() {
            forceLoad();
        }

        /**
         * For the virtual root each storage root becomes an entry. For a real directory the
         * filtered children are listed; for anything else the result is null.
         */
        public final File[] listDirectory(File dir) {
            boolean isVirtualRoot = dir.getAbsolutePath().equals("/V_ROOT");
            File[] files = null;
            if (dir.isDirectory() || isVirtualRoot) {
                // 虚拟根目录时列出所有存储根目录
                if (isVirtualRoot) {
                    files = new File[rootPaths.size()];
                    for (int i = 0; i < rootPaths.size(); i++) {
                        files[i] = new File(rootPaths.get(i));
                    }
                } else {
                    // 针对微云缓存目录过滤“disk_file_cache”应用缓存目录
                    files = dir.listFiles(new CacheFileFilter(VelneliaApplication.getInstance().getUin(), dir.getAbsolutePath()));
                }
            }
            return files;
        }

        @Override
        public List<FileInfo> loadInBackground() {
            // A null listing gives an empty list, which handleDirLoaded shows as "no file".
            File[] files = listDirectory(directory);
            List<FileInfo> data = new ArrayList<FileInfo>();
            if (files != null) {
                for (File f : files) {
                    data.add(new FileInfo(f));
                }
                Collections.sort(data, new FileInfoComparator());
            }
            return data;
        }
    }

    public static class FileTypeLoader extends BaseAsyncLoader<List<FileInfo>> {
        public int fileType;
        public String[] extensions;

        public FileTypeLoader(Context context, int fileType, String... extensions) {
            super(context);
            this.fileType = fileType;
            this.extensions = extensions;
        }

        public int getFileType() {
            return fileType;
        }

        @Override
        public void onStartLoading() {
            forceLoad();
        }

        /**
         * Runs one extension search per entry and joins the results before sorting; with no
         * extensions the result is an empty list and no search runs.
         */
        @Override
        public List<FileInfo> loadInBackground() {
            List<FileInfo> data = new ArrayList<FileInfo>();
            if (extensions == null || extensions.length == 0) return data;
            for (String ext : extensions) {
                List<FileInfo> fileInfos = FileSearcher.getInstance().getFilesByExt(VelneliaApplication.getInstance(), ext);
                data.addAll(fileInfos);
            }
            Collections.sort(data, new FileInfoComparator());
            return data;
        }
    }

    /**
     * 修改fileType
     */
    @Override
    public void onItemClick3(int newFileType) {
        // 避免重复点击
        if (fileType == newFileType && newFileType == FILE_TYPE_ALL) {
            return;
        }
        //如果点了其他类型的选择，把上次显示的类型的选择清空
        if (fileType != newFileType) {
            adapter.clearChecked();
            needScrollToTop = true; // 重设选择类型后需要滚动回顶部
        }
        fileType = newFileType;
        loaderId = fileType == FILE_TYPE_ALL ? 0 : 1;

        switch (fileType) {
            case FILE_TYPE_ALL:
                navigateTo(currentDir);
                break;
            case FILE_TYPE_PDF:
                loadFileType(fileType, true, "pdf");
                break;
            case FILE_TYPE_DOC:
                loadFileType(fileType, true, "doc", "docx", "pages");
                break;
            case FILE_TYPE_PPT:
                loadFileType(fileType, true, "ppt", "pptx", "keynote");
                break;
            case FILE_TYPE_APK:
                loadFileType(fileType, true, "apk");
                break;
        }

        ReportDispatcher.reportById(-1);
    }

    /**
     * 加载某类型
     */
    public final void loadFileType(int fileType, boolean isUserAction, String... extensions) {
        Bundle args = new Bundle();
        args.putInt("typeId", fileType);
        args.putStringArray("extName", extensions);
        getActivity().getSupportLoaderManager().restartLoader(1, args, this);
        if (isUserAction) {
            showLoadingDialog(true, getString(R.string.loading_data), false, -1, 200L, null);
        }
    }

    @Override
    public List<MenuGroup> getMenuGroups() {
        List<MenuGroup> result = new ArrayList<MenuGroup>(1);
        MenuGroup group = new MenuGroup();
        MenuItem2 menuItem = new MenuItem2(FILE_TYPE_ALL, FILE_TYPE_ALL, getString(R.string.picker_file_all),
                "", fileType == FILE_TYPE_ALL ? R.drawable.ico_popmenu_sel : 0, this);
        group.add(menuItem);
        menuItem = new MenuItem2(FILE_TYPE_PDF, FILE_TYPE_ALL, getString(R.string.picker_file_pdf), "",
                fileType == FILE_TYPE_PDF ? R.drawable.ico_popmenu_sel : 0, this);
        group.add(menuItem);
        menuItem = new MenuItem2(FILE_TYPE_DOC, FILE_TYPE_ALL, getString(R.string.picker_file_doc), "",
                fileType == FILE_TYPE_DOC ? R.drawable.ico_popmenu_sel : 0, this);
        group.add(menuItem);
        menuItem = new MenuItem2(FILE_TYPE_PPT, FILE_TYPE_ALL, getString(R.string.picker_file_ppt), "",
                fileType == FILE_TYPE_PPT ? R.drawable.ico_popmenu_sel : 0, this);
        group.add(menuItem);
        menuItem = new MenuItem2(FILE_TYPE_APK, FILE_TYPE_ALL, getString(R.string.picker_file_apk), "",
                fileType == FILE_TYPE_APK ? R.drawable.ico_popmenu_sel : 0, this);
        group.add(menuItem);

        result.add(group);
        return result;
    }

    /**
     * When needScrollUp is set, gives the footer 50dp of height and scrolls by the same 50dp, so a
     * checked item near the bottom moves up by the added space.
     */
    public final void adjustFooterForScroll() {
        if (needScrollUp) {
            setFooterHeight(UIHelper2.dpToPx(getContext(), 50.0F));
            scrollToPendingItem(UIHelper2.dpToPx(getContext(), 50.0F));
        }
    }

    /**
     * Checks the checked paths in order and returns at the first video, so the cost depends on how
     * many paths come before it.
     */
    public final boolean hasVideoSelected() {
        if (adapter == null) {
            return false;
        }
        List<String> list = adapter.getCheckedPaths();
        for (String item : list) {
            if (FileUtils2.isVideo(item)) {
                return true;
            }
        }
        return false;
    }

    public final void updateVideoQualityBar() {
        if (adapter == null) {
            return;
        }

        boolean hasVideo = hasVideoSelected();
        videoQualityBar.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

    }

    public final void refreshVideoQualityBar() {
        if (!isAdded()) {
            return;
        }
        videoQualityBar.refreshVipState();
    }

    /**
     * Scrolls only when the pending item is at or up to two rows above the last visible row. For
     * example, with pending item 10 and last visible 11 the difference is 1, so the list scrolls
     * by delta over 200 ms. The scroll is posted so it runs after the pending layout.
     */
    public void scrollToPendingItem(final int delta) {
        int lastVisiblePos = listView.getLastVisiblePosition();
        if (pendingScrollPos > 0 && lastVisiblePos - pendingScrollPos <= 2
                && lastVisiblePos - pendingScrollPos >= 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    getListView(FilePickerFragment.this).smoothScrollBy(delta, 200);
                }
            });
        }
        pendingScrollPos = -1;
    }

    @Override
    public void onDataRefreshed() {
        if (adapter == null) return;
        adapter.setAllChecked(false);
        adapter.notifyDataSetChanged();

        updateFooter(getSelectedCount());
    }

    @Override
    public void onDataReset() {
        if (adapter == null) return;
        adapter.setAllChecked(true);
        adapter.notifyDataSetChanged();

        updateFooter(getSelectedCount());
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onFileAdded(String path) {
        if (fileType != FILE_TYPE_ALL) {
            getHandler().sendEmptyMessage(MSG_UPDATE_FILETYPE);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_VIP:
                videoQualityBar.refreshVipState();
                break;
            case MSG_UPDATE_FILETYPE:
                switch (fileType) {
                    case FILE_TYPE_PDF:
                        loadFileType(fileType, false, "pdf");
                        break;
                    case FILE_TYPE_DOC:
                        loadFileType(fileType, false, "doc", "docx", "pages");
                        break;
                    case FILE_TYPE_PPT:
                        loadFileType(fileType, false, "ppt", "pptx", "keynote");
                        break;
                    case FILE_TYPE_APK:
                        loadFileType(fileType, false, "apk");
                        break;
                }
                break;
        }
    }


    /**
     * Passes the fragment to WeakResultCallback instead of holding it in a field; a return code of
     * 0 sends MSG_REQUEST_VIP through the fragment's handler, and any other code does nothing.
     */
    public static class FragmentCallback extends WeakResultCallback<FilePickerFragment> {

        public FragmentCallback(FilePickerFragment referent) {
            super(referent);
        }

        @Override
        public void onReceiveResult(FilePickerFragment referent, int returnCode, PackMap data) {
            if (returnCode == 0) {
                referent.getHandler().sendEmptyMessage(MSG_REQUEST_VIP);
            }
        }
    }

    @Subscribe
    private void updateVip(QueryUserInfoAction.VipEvent vipEvent) {
        // VIP状态变化后刷新画质选择
        refreshVideoQualityBar();

    }

    /**
     * Static accessor used by the posted scroll runnable to reach the fragment's list.
     */
    public static ListView getListView(FilePickerFragment fragment) {
        return fragment.listView;
    }
}
