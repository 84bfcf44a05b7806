/*
 * Lets the user pick a backup folder from up to three recent folders or through a folder picker,
 * then saves the choice on the server. The launch extras carry the recent folder ids and a backup
 * key. initData parses the ids, and loadDirList resolves them in a DbJob into DirState entries
 * cached by id. Its result fills the rows and selects the first. Confirm sends the selected folder
 * through FileSystemServiceHelper, and SetDirReceiver ends the screen with RESULT_OK and the
 * folder path, or with a bubble and RESULT_CANCELED. A folder picked in the picker moves to the
 * front of the id list, which is then reloaded.
 */
package com.qq.qcloud.activity.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.SettingItem;

import app.action.FileSystemServiceHelper;
import app.cache.BasicMetaQuery;
import app.team3.RootPathConfig;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import app.picker.RecentRecords;
import app.provider.UserActivityTracker;
import app.thread.NetworkUtils2;
import app.thread.ThreadUtil2;
import app.upload.BaseDirPickerFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackupDirSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * There are three row views, and this count caps both how many recent folders appear and which
     * indexes selectDirIndex accepts.
     */
    public final int[] folderIds = new int[]{
            R.id.folder1,
            R.id.folder2,
            R.id.folder3
    };
    /**
     * Stays null until selectDirIndex runs on a non-empty list; submitBackupDir does nothing while
     * it is null.
     */
    public NotePathBuilder selectedDir;
    public SettingItem[] folderItems;
    public View selectOtherButton;
    /**
     * Keyed by folder id and never cleared, so reloads after a pick reuse entries already
     * resolved.
     */
    public Map<Long, BaseDirPickerFragment.DirState> dirCache;
    /**
     * Holds the entries last shown; index i matches folderItems[i].
     */
    public List<BaseDirPickerFragment.DirState> dirList;
    /**
     * Ordered newest first; it is only set when the activity was started with an intent.
     */
    public List<Long> dirIds;
    public String backupDirKey;

    /**
     * currentBackupDir is an id string that RecentRecords.parseIds splits into the recent ids;
     * microMsgDir is stored as "backup_dir_key" and forwarded to the picker.
     */
    public static void launch(Activity callerActivity, String currentBackupDir, String microMsgDir, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(callerActivity, BackupDirSettingActivity.class);
        intent.putExtra("upload_path_id", currentBackupDir);
        intent.putExtra("backup_dir_key", microMsgDir);
        callerActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the activity finished without a path, because finishWithDirResult omits
     * the extra in that case.
     */
    public static String getBackupDirFromIntent(Intent data) {
        return data.getStringExtra("backup_set_dir");
    }

    public static class SetDirReceiver extends WeakResultReceiver<BackupDirSettingActivity> {

        public SetDirReceiver(BackupDirSettingActivity context, Handler handler) {
            super(context, handler);
        }

        @Override
        public void deliverResult(BackupDirSettingActivity context, int resultCode, Bundle resultData) {
            context.dismissLoadingDialog();
            if (resultCode == 0) {
                String backupDir = resultData.getString("com.qq.qcloud.extra.RESULT");
                context.finishWithDirResult(backupDir);
            } else if (resultCode == 1) {
                int ret = resultData.getInt("com.qq.qcloud.extra.ERROR_CODE");
                // 1830001 gets the timeout text; any other code is formatted into the failure
                // message, so 1019 shows that number to the user.
                if (ret == 1830001) {
                    context.showBubbleFail(R.string.network_time_out);
                } else {
                    context.showBubbleFail(context.getString(R.string.backup_dir_set_failed, ret));
                }
                context.cancelAndFinish();
            }
        }
    }

    /**
     * Sets selectedDir and shows the check icon on the chosen row only. Calls with an empty list
     * or an index of 3 or more are ignored.
     */
    public final void selectDirIndex(int selectIndex) {
        if (CollectionUtils.isNotEmpty(dirList) && selectIndex < folderIds.length) {
            selectedDir = dirList.get(selectIndex).dir;
            for (int i = 0; i < folderItems.length; i++) {
                if (i == selectIndex) {
                    folderItems[i].showSelectIcon();
                } else {
                    folderItems[i].hideSelectIcon();
                }
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed by SetDirReceiver once the service reports back.
     * The request sends both the folder's cloud key and its parent key.
     */
    public final void submitBackupDir() {
        if (selectedDir == null) {
            return;
        }
        if (NetworkUtils2.isConnected(getApplicationContext())) {
            showLoadingDialog(getString(R.string.setting_backup_dir));
            FileSystemServiceHelper.setBackupDir(selectedDir.getNode().getCloudKey(),
                    selectedDir.getNode().getParentKey(), new SetDirReceiver(this, ThreadUtil2.getMainHandler()));
        } else {
            showBubbleFail(R.string.network_disconnected);
        }
    }

    /**
     * Request code 1000 is matched in onActivityResult. The "select other" button passes null, so
     * the picker opens with no current folder; otherwise the node's id, key, name and parent key
     * are copied into a CommonBean.
     */
    public final void openFolderPicker(NotePathBuilder dirInfo) {
        Intent dirIntent = new Intent(this, PickerVelneliaFolderActivity.class);
        dirIntent.putExtra("save_to", true);
        dirIntent.putExtra("path_prefix", getUploadDirLabel());
        dirIntent.putExtra("com.qq.qcloud.EXTRA_BACKUP_DIR_KEY", backupDirKey);
        if (dirInfo != null) {
            CommonBean bean = new CommonBean();
            bean.id = dirInfo.getNode().getId();
            bean.key = dirInfo.getNode().getCloudKey();
            bean.name = dirInfo.getNode().getName();
            bean.parentKey = dirInfo.getNode().getParentKey();
            dirIntent.putExtra("current_dir_id", bean);
        }
        startActivityForResult(dirIntent, 1000);
        overridePendingTransition(R.anim.push_up, 0);
    }

    // CHECKSTYLE IGNORE FOR 1 LINE
    public final String buildDirPathString(CloudNode filePath, NotePathBuilder selectedDir) {
        // The root segment is the team name in team mode and the root_path string otherwise. The
        // parent chain from getParentChain is joined with "/" in the order it returns, so items A,
        // B, C give "A/B/C".
        VelneliaApplication app = VelneliaApplication.getInstance();
        ItemIdentity root = new ItemIdentity(app.isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() : getApp().getResources()
                .getString(R.string.root_path), filePath.getId(), filePath.getCloudKey(), 0);

        Collection<ItemIdentity> items = MetaItemQuery.getParentChain(selectedDir.getNode().getId(), root);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<ItemIdentity> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemIdentity item = iterator.next();
            stringBuilder.append(item.path);
            if (iterator.hasNext()) {
                stringBuilder.append("/");
            }
        }
        return stringBuilder.toString();
    }

    public void loadDirList(List<Long> recentIds, boolean needTeamFolder) {
        // needTeamFolder is not read by the job.
        new DbJob<List<Long>, List<BaseDirPickerFragment.DirState>>(recentIds, getHandler()) {

            @Override
            public List<BaseDirPickerFragment.DirState> loadData(List<Long> dataParam) {
                List<BaseDirPickerFragment.DirState> resultList = new ArrayList<BaseDirPickerFragment.DirState>();
                Set<String> constainedDirKeys = new HashSet<String>();
                // Cached ids are reused as they are. Newly resolved folders are deduplicated by
                // cloud key, but only against each other: if ids 5 and 9 resolve to the same key,
                // 9 is skipped and not cached, so it is resolved again on the next load.
                for (long dirId : dataParam) {
                    BaseDirPickerFragment.DirState state = dirCache.get(dirId);
                    if (state != null) {
                        resultList.add(state);
                        continue;
                    }
                    NotePathBuilder dirInfo = getDirInfo(dirId);
                    if (constainedDirKeys.contains(dirInfo.getNode().getCloudKey())) {
                        continue;
                    } else {
                        constainedDirKeys.add(dirInfo.getNode().getCloudKey());
                    }
                    VelneliaApplication app = getApp();
                    CloudNode filePath = INodeFactory.getInstance(getApp()).loadRootChildDir(app.getUin());
                    // With no root child folder, the path is null and the label stays "".
                    String pathString = filePath == null ? null : buildDirPathString(filePath, dirInfo);
                    String label = "";
                    if (filePath != null) {
                        // When the folder is the root itself, the label is the root name;
                        // otherwise it is the folder's own name.
                        if (filePath.getId().intValue() == dirInfo.getNode().getId().intValue()) {
                            label = VelneliaApplication.getInstance().isTeamMode() ?
                                    RootPathConfig.getInstance().getTeam().getTeamName() :
                                    getApp().getResources().getString(R.string.root_path);
                        } else {
                            label = dirInfo.getNode().getName();
                        }
                    }
                    state = new BaseDirPickerFragment.DirState(dirInfo, pathString, label);
                    dirCache.put(dirId, state);
                    resultList.add(state);
                }
                return resultList;
            }

            @Override
            public void handleResult(List<BaseDirPickerFragment.DirState> resultList) {
                // A result arriving after the activity has gone is dropped rather than applied to
                // dead views.
                if (!ActivityHelper.isActivityAlive(BackupDirSettingActivity.this)) {
                    return;
                }
                updateDirList(resultList);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The picked id moves to the front: with [3, 7, 9], picking 7 gives [7, 3, 9] and
                // picking 12 gives [12, 3, 7, 9]. After the reload it is then the first row and
                // becomes selected.
                CommonBean newItem = PickerVelneliaFolderActivity.getPickedDirFromIntent(
                        data);
                if (dirIds.contains(newItem.id)) {
                    // Long.valueOf makes this remove the element equal to the id; a plain long
                    // would widen to the remove-by-index overload only for int, so boxing keeps it
                    // an object removal.
                    dirIds.remove(Long.valueOf(newItem.id));
                }
                dirIds.add(0, Long.valueOf(newItem.id));
                loadDirList(dirIds, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_select_other) {
            for (int i = 0; i < folderItems.length; i++) {
                if (folderItems[i] == v) {
                    selectDirIndex(i);
                }
            }
        } else {
            // Reports event 34029 before opening the picker with no current folder.
            ReportDispatcher.reportById(34029);
            openFolderPicker(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_dir_setting);
        initTitleBar3();
        // The rows must exist before initData, because loading ends in updateDirList, which writes
        // to folderItems.
        initFolderItems();
        initData();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }

    public final void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public final void finishWithDirResult(String backupDir) {
        Intent data = new Intent();
        if (backupDir != null) {
            data.putExtra("backup_set_dir", backupDir);
        }
        setResult(Activity.RESULT_OK, data);
        // update recent records
        PreferenceUtil.setLastBackupDirList(RecentRecords.mergeWithRecentFiles(String.valueOf(selectedDir.getNode().getId())));
        finish();
    }

    public NotePathBuilder getDirInfo(long dirId) {
        // When no record has this id, the result of BasicMetaQuery.listAll() is used instead of
        // the lookup's null.
        NotePathBuilder info = BasicMetaQuery.findRecordById(dirId);
        return info != null ? info : BasicMetaQuery.listAll();
    }

    public String getUploadDirLabel() {
        // Used as the picker's "path_prefix" label.
        return getString(R.string.upload_to_dir);
    }

    public final void initData() {
        Intent intent = getIntent();
        // The cache and list are created even without an intent; in that case dirIds stays null
        // and nothing loads.
        dirCache = new HashMap<Long, BaseDirPickerFragment.DirState>();
        dirList = new ArrayList<BaseDirPickerFragment.DirState>();
        if (intent != null) {
            dirIds = RecentRecords.parseIds(intent.getStringExtra("upload_path_id"));
            backupDirKey = intent.getStringExtra("backup_dir_key");
            loadDirList(dirIds, false);
        }
    }

    public final void initTitleBar3() {
        setTitleText(getString(R.string.select_backup_dir));
        setLeftBtnText(getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
        setRightTextBtn(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBackupDir();
            }
        });
    }

    public final void initFolderItems() {
        folderItems = new SettingItem[folderIds.length];
        for (int i = 0; i < folderIds.length; i++) {
            folderItems[i] = (SettingItem) findViewById(folderIds[i]);
            folderItems[i].setOnClickListener(this);
        }
        selectOtherButton = findViewById(R.id.btn_select_other);
        selectOtherButton.setOnClickListener(this);
    }

    public final void updateDirList(List<BaseDirPickerFragment.DirState> resultList) {
        // Rows are made visible and named for the first three entries at most. Rows past the
        // result count keep their earlier visibility.
        for (int i = 0; i < resultList.size(); i++) {
            if (i < folderItems.length) {
                folderItems[i].setVisibility(View.VISIBLE);
                folderItems[i].setName(resultList.get(i).dirPath);
            }
        }

        if (dirList != null) {
            dirList.clear();
            dirList.addAll(resultList);
        }
        // Selecting index 0 selects the newest entry, which is the freshly picked folder after a
        // pick.
        selectDirIndex(0);
    }

}
