/*
 * Lets the user browse local storage and tick files to pick, either by walking directories or by
 * listing every file with certain extensions. Navigation and filtering both go through
 * LoaderManager: loader 0 (DirLoader) lists one directory, and loader 1 (FileTypeLoader) lists
 * files by type. onLoadFinished then updates currentDir, the title, the adapter and the selected
 * count shown in UploadBoxFragment. A virtual root path stands for the list of storage roots, and
 * back navigation climbs toward it before the activity closes. On pre-Honeycomb devices a file
 * observer triggers a quiet reload while a type filter is active.
 */
package com.qq.qcloud.activity.picker;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.frw.base.MenuGroup;
import app.menu.MenuItem2;
import com.qq.qcloud.fragment.upload.UploadBoxFragment;
import com.qq.qcloud.local.LocalFileItem;
import com.qq.qcloud.local.LocalFileType;
import com.qq.qcloud.local.observer.FileChangeListener;
import com.qq.qcloud.local.observer.FileChangeObserver;
import androidx.loader.content.AsyncTaskLoader;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerFileActivity extends PickerBaseActivity implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, FileChangeListener {

    /**
     * Changes on navigation only when a directory load finishes, in onLoadFinished, not when
     * loadDir is called.
     */
    private File currentDir = null; // current dir on screen
    /**
     * Absolute paths of the usable storage volumes; every path the picker shows must fall under
     * one of them.
     */
    private List<String> storageRoots = new ArrayList<String>();
    private ListView listView;
    private FileListAdapter adapter;
    /**
     * Remembers the first visible row of a directory being left, keyed by its absolute path. The
     * entry is removed when that directory is shown again.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
    private TextView emptyView;
    /**
     * Current filter, one of the TYPE_* values. TYPE_ALL means normal directory browsing.
     */
    private int fileType = TYPE_ALL;
    private static final String TAG = "PickerFileActivity";
    /**
     * Pseudo-path for the top level that lists the storage roots. It is not a real directory, so
     * loadDir lets it through despite isDirectory being false.
     */
    private static final String ROOT_DIR = "/V_ROOT";
    private static final int TYPE_ALL = 1;
    private static final int TYPE_PDF = 5;
    private static final int TYPE_DOCUMENT = 6;
    private static final int TYPE_POWERPOINT = 7;
    private static final int TYPE_INSTALL = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.activity_select_file);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_view);
        // Blank entries are skipped. The external storage directory is used only when the call
        // returns null or nothing. If it returns only blank entries, storageRoots stays empty.
        String[] storages = StorageUtils.getStoragePaths(getApplicationContext());
        if (storages != null && storages.length > 0) {
            for (String storage : storages) {
                if (storage != null && !storage.equals("")) {
                    storageRoots.add(storage);
                }
            }
        } else {
            storageRoots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        // Restores the last directory chosen for this user, keyed with the user prefix; defaults
        // to the virtual root.
        currentDir = new File(VelneliaApplication.getInstance().getPreferences().getString(
                VelneliaApplication.getInstance().getUserKeyPrefix() + "last_select_file_path", ROOT_DIR));
        // A saved path outside every storage root, for example after a card was removed, falls
        // back to the virtual root.
        if (!isUnderStorageRoot(currentDir.getAbsolutePath())) {
            currentDir = new File(ROOT_DIR);
        }
        // The saved directory may no longer exist, so this climbs to an existing ancestor before
        // the first load.
        resetToValidDir();
        updateTitle();

        loadDir(currentDir);

        // The file observer is registered only below Honeycomb, and onDestroy removes the listener
        // under the same condition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            FileChangeObserver.getInstance(this).addListener(this);
            FileChangeObserver.getInstance(this).start();
        }
    }

    @Override
    public void getTitleCenterView(ViewGroup parent) {
        getLayoutInflater().inflate(R.layout.widget_default_title_text, parent);
        mCenterTitleView = (TextView) findViewById(R.id.title_text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setRightBtnMenuStyle(getString(R.string.picker_right_btn), this);
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            FileChangeObserver.getInstance(this).removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackBtnClick() {
        return handleBack();
    }

    @Override
    public void onContentViewLayoutUpdate() {
    }

    /**
     * Matches by substring on the absolute path, so any path containing a root's path counts. For
     * example, with root "/sdcard", "/sdcard/DCIM" is accepted.
     */
    private boolean isUnderStorageRoot(String path) {
        File f = new File(path);
        for (String root : storageRoots) {
            File rf = new File(root);
            if (f.getAbsolutePath().contains(rf.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact string match only: true when the current directory is itself one of the storage roots.
     */
    private boolean isAtStorageRoot() {
        for (String root : storageRoots) {
            if (root.equals(currentDir.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final List<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    /**
     * Always 1 for this picker.
     */
    public final int getSelectMode() {
        return 1;
    }

    private void updateTitle() {
        // Uses getPath rather than getAbsolutePath so the virtual root can be compared with
        // ROOT_DIR as written.
        String title = currentDir.getPath();
        if (title != null) {
            if (title.equals(ROOT_DIR)) {
                setTitleText(R.string.disk_storage_root);
            } else {
                setTitleText(title);
            }
        }
    }

    /**
     * From a storage root the next level up is the virtual root, not the real parent directory.
     * When the parent is missing, resetToValidDir chooses the nearest existing ancestor instead.
     */
    private void goToParentDir() {
        if (isAtStorageRoot()) {
            currentDir = new File(ROOT_DIR);
            loadDir(currentDir);
        } else {
            File f = currentDir.getParentFile();
            if (f != null && f.exists()) {
                loadDir(currentDir.getParentFile());
            } else {
                resetToValidDir();
                loadDir(currentDir);
            }
        }
    }

    /**
     * Every directory load drops any type filter, so back navigation and the menu go back to
     * browsing. restartLoader discards a load still running on loader 0, and the dialog is
     * dismissed in onLoadFinished.
     */
    private void loadDir(File dir) {
        if (dir != null) {
            fileType = TYPE_ALL;
            boolean isRootDir = dir.getAbsolutePath().equals(ROOT_DIR);
            // A plain file, or a directory that no longer exists, only gets a bubble and the
            // current listing stays.
            if (!dir.isDirectory() && !isRootDir) {
                showBubble(R.string.cant_open_system_dir);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("curDir", dir.getAbsolutePath());
                getSupportLoaderManager().restartLoader(0, bundle, PickerFileActivity.this);
                showLoadingDialog(true, getString(R.string.loading_data), false, -1, 200, null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalFileItem fileItem = adapter.getFileItem(position);
        if (fileItem != null) {
            // Directory rows navigate; all other rows toggle selection. A null type counts as a
            // file.
            if (fileItem.type == null ? false : fileItem.type.equals(LocalFileType.DIR)) {
                if (fileItem.name.equals("..")) {
                    goToParentDir();
                } else if (!fileItem.path.equals(currentDir.getAbsolutePath())) {
                    File f = new File(fileItem.path);
                    loadDir(f);
                    // Recorded after loadDir, but currentDir still names the directory being left
                    // because the load is asynchronous. The position is therefore saved under the
                    // old path.
                    scrollPositions.put(currentDir.getAbsolutePath(), listView.getFirstVisiblePosition());
                }
            } else {
                if (adapter.isSelected(fileItem)) {
                    adapter.setSelected(fileItem, false);
                } else {
                    adapter.setSelected(fileItem, true);
                }
                // The upload box fragment may be absent from the layout, so the selected count is
                // pushed only when it exists.
                Fragment container = getSupportFragmentManager().findFragmentById(
                        R.id.upload_path_container);
                if (container != null) {
                    ((UploadBoxFragment)container).setSelectedCount(adapter.getSelectedCount());
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so a held key does not climb several levels.
        // Repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetToValidDir() {
        // Climbs until the path exists or reaches the virtual root. Reaching a storage root, or
        // running out of parents, also maps to the virtual root. Example with root "/sdcard":
        // missing "/sdcard/a/b" goes to "/sdcard/a", and if that is also missing, to "/sdcard",
        // which becomes ROOT_DIR.
        while (!currentDir.getAbsolutePath().equals(ROOT_DIR) && !currentDir.exists()) {
            currentDir = currentDir.getParentFile();
            if (currentDir == null || isAtStorageRoot()) {
                currentDir = new File(ROOT_DIR);
                break;
            } else if (currentDir.getAbsolutePath().equals(ROOT_DIR)) {
                break;
            }
        }
    }

    private boolean handleBack() {
        // In type-filter mode back closes the picker instead of navigating, since no directory is
        // on screen. Returning true marks the event as consumed in every case.
        if (fileType != TYPE_ALL) {
            finish();
        } else {
            if (!currentDir.getAbsolutePath().equals(ROOT_DIR)) {
                goToParentDir();
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    public final List<MenuGroup> getMenuGroups() {
        List<MenuGroup> groups = new ArrayList<MenuGroup>(1);
        MenuGroup group = new MenuGroup();
        // Item ids are the TYPE_* values that onItemClick3 switches on. Only the active filter
        // gets the check icon.
        group.add(new MenuItem2(TYPE_ALL, 0, getString(R.string.picker_file_all), "", fileType == TYPE_ALL ? R.drawable.ico_popmenu_sel : 0, 0, this));
        group.add(new MenuItem2(TYPE_PDF, 0, getString(R.string.picker_file_pdf), "", fileType == TYPE_PDF ? R.drawable.ico_popmenu_sel : 0, 0, this));
        group.add(new MenuItem2(TYPE_DOCUMENT, 0, getString(R.string.picker_file_doc), "", fileType == TYPE_DOCUMENT ? R.drawable.ico_popmenu_sel : 0, 0, this));
        group.add(new MenuItem2(TYPE_POWERPOINT, 0, getString(R.string.picker_file_ppt), "", fileType == TYPE_POWERPOINT ? R.drawable.ico_popmenu_sel : 0, 0, this));
        group.add(new MenuItem2(TYPE_INSTALL, 0, getString(R.string.picker_file_apk), "", fileType == TYPE_INSTALL ? R.drawable.ico_popmenu_sel : 0, 0, this));
        groups.add(group);
        return groups;
    }

    @Override
    public final void onItemClick3(int type) {
        // Choosing TYPE_ALL while already browsing is ignored. Choosing the active type filter
        // again reloads it and keeps the selection. Switching to a different filter clears the
        // selection first.
        if (fileType != type || type != TYPE_ALL) {
            if (fileType != type) {
                adapter.clearSelection();
            }
            fileType = type;
            switch (type) {
            case TYPE_ALL:
                loadDir(currentDir);
                break;
            case TYPE_PDF:
                loadFilesByType(type, true, "pdf");
                break;
            case TYPE_DOCUMENT:
                loadFilesByType(type, true, "doc", "docx");
                break;
            case TYPE_POWERPOINT:
                loadFilesByType(type, true, "ppt");
                break;
            case TYPE_INSTALL:
                loadFilesByType(type, true, "apk");
                break;
            default:
                break;
            }
        }
    }

    /**
     * Loader 1 is restarted each time, so a new search replaces one still running. needProgress is
     * false for the quiet reloads started by file-change messages.
     */
    private void loadFilesByType(int type, boolean needProgress, String... extNames) {
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", type);
        bundle.putStringArray("extName", extNames);
        getSupportLoaderManager().restartLoader(1, bundle, PickerFileActivity.this);
        if (needProgress) {
            showLoadingDialog(true, getString(R.string.loading_data), false, -1, 200, null);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Loader<List<LocalFileItem>> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<List<LocalFileItem>> loader;
        switch (id) {
        case 1:
            // Any id other than 1 builds a DirLoader from the "curDir" argument that loadDir puts
            // in the bundle.
            loader = new FileTypeLoader(this, args.getInt("typeId"), args.getStringArray("extName"));
            break;
        default:
            loader = new DirLoader(this, storageRoots, new File(args.getString("curDir")));
        }
        return loader;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        List<LocalFileItem> files = (List<LocalFileItem>) data;
        if (loader.getId() == 0) {
            // The directory comes from the loader, not from the field. A load started by an older
            // loadDir call therefore still ends with a matching title and list.
            currentDir = ((DirLoader)loader).getDir();
            updateTitle();
            String curDirPath = currentDir.getAbsolutePath();
            adapter.clearData();
            // Selection never carries over between directories.
            adapter.clearSelection();
            adapter.setData(curDirPath, files);
            adapter.notifyDataSetChanged();
            // remove makes the saved position apply once. A directory with no saved entry opens at
            // the top.
            Integer position = scrollPositions.remove(currentDir.getAbsolutePath());
            listView.setSelection(position == null ? 0 : position.intValue());
            dismissLoadingDialog();
            if (adapter.getCount() <= 0) {
                emptyView.setText(R.string.no_file);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
            Fragment container = getSupportFragmentManager().findFragmentById(
                    R.id.upload_path_container);
            if (container != null) {
                ((UploadBoxFragment)container).setSelectedCount(adapter.getSelectedCount());
            }
        } else {
            // Type results have no directory, so the path is passed as "" and the title names the
            // file type instead. The selection is not cleared here; onItemClick3 decides whether
            // to clear it.
            int type = ((FileTypeLoader)loader).getTypeId();
            switch (type) {
                case TYPE_PDF:
                    setTitleText(R.string.picker_file_pdf);
                    break;
                case TYPE_DOCUMENT:
                    setTitleText(R.string.picker_file_doc);
                    break;
                case TYPE_POWERPOINT:
                    setTitleText(R.string.picker_file_ppt);
                    break;
                case TYPE_INSTALL:
                    setTitleText(R.string.picker_file_apk);
                    break;
                default:
                    break;
            }
            adapter.clearData();
            adapter.setData("", files);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            dismissLoadingDialog();
            if (adapter.getCount() <= 0) {
                emptyView.setText(R.string.no_file_such_type);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
            Fragment container = getSupportFragmentManager().findFragmentById(
                    R.id.upload_path_container);
            if (container != null) {
                ((UploadBoxFragment)container).setSelectedCount(adapter.getSelectedCount());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onFileChanged() {
        // Changes while browsing directories are ignored. Under a type filter a message is posted
        // to the handler, and handleMsg reloads the list.
        if (fileType != TYPE_ALL) {
            getHandler().sendEmptyMessage(1);
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 1) {
            // Reads fileType when the message is handled, so a filter changed in between reloads
            // the newer filter. TYPE_ALL falls to the default case and does nothing.
            int type = fileType;
            switch (type) {
            case TYPE_PDF:
                loadFilesByType(type, false, "pdf");
                break;
            case TYPE_DOCUMENT:
                loadFilesByType(type, false, "doc", "docx");
                break;
            case TYPE_POWERPOINT:
                loadFilesByType(type, false, "ppt");
                break;
            case TYPE_INSTALL:
                loadFilesByType(type, false, "apk");
                break;
            default:
                break;
            }
        }

    }
}
