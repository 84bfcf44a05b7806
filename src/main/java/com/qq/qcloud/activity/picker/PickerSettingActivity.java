/*
 * Lets the user pick which cloud folder an upload goes to and, when videos are included, whether
 * they upload at high quality or as the original file, then returns the choice as the activity
 * result. The intent chooses one of two modes: a secret-box path resolved from a key, or a list of
 * recent folder ids that loadDirs resolves in the background. Background loaders share dirCache
 * with the UI, and bindDirItems turns their ordered results into up to three folder rows. Picking
 * another folder comes back through onActivityResult, which moves the picked id to the front and
 * reloads. finishWithResult packs the current selection into the result intent.
 */
package com.qq.qcloud.activity.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.cache.BasicMetaQuery;
import app.cache.CloudFactory;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.secret.SecretPickerActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StringUtils;
import com.qq.qcloud.widget.SettingItem;
import app.team3.RootPathConfig;
import ui.dialog.AlertDialogFragment;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import app.picker.RecentRecords;
import app.provider.UserActivityTracker;
import app.upload.BaseDirPickerFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传文件的设置页面
 * 选择想要上传到的目录
 *
 */
public class PickerSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Row views for the candidate folders, created in initViews in the same order as folderIds;
     * index i here matches index i in dirItems.
     */
    public SettingItem[] folderItems;
    /**
     * Folder states currently bound to the rows, in display order; bindDirItems replaces the
     * contents and selectDirItem reads from it by position.
     */
    public List<BaseDirPickerFragment.DirState> dirItems;
    public final int[] folderIds = {R.id.folder1, R.id.folder2, R.id.folder3};
    public SettingItem videoHdItem;
    public SettingItem videoOriginItem;
    public View selectOtherBtn;
    public View videoContainerView;
    public View uploadBtn;
    /**
     * Folder whose note id is returned as upload_path; stays null until selectDirItem succeeds, in
     * which case no folder id is put in the result.
     */
    public NotePathBuilder selectedDir;
    public CloudNode personalRootDir;
    public CloudNode teamRootDir;
    /**
     * True when the high-quality video row is selected; always sent back as video_hd, even when
     * the video rows are hidden.
     */
    public boolean videoHd;
    /**
     * Recent folder ids in priority order, parsed from the intent; loadDirs and resolveDirs may
     * remove or add entries, and onActivityResult pushes newly picked ids to the front.
     */
    public List<Long> selectedDirIds;
    public boolean videoContain;

    /**
     * Folder states keyed by note id, kept across loads so folders that were already resolved skip
     * the database lookup; entries that fail isSelectableDir are removed.
     */
    public Map<Long, BaseDirPickerFragment.DirState> dirCache;
    //跳转中标记，防止重复跳转
    public boolean pendingFolderPick = false;

    /**
     * The three secret-box fields are filled together by showSecretDir and are only put in the
     * result when all of them are non-null.
     */
    public String secretPath;
    public String secretDstDirKey;
    public String secretPDirKey;
    /**
     * Path text of the selected folder row, set alongside selectedDir.
     */
    public String selectedPath;
    /**
     * Chooses the secret-box flow: affects how extras are loaded and which picker the select-other
     * button opens.
     */
    public boolean secretType;

    public final String getUploadDirLabel() {
        return getString(R.string.upload_to_dir);
    }

    /**
     * The map and list are created before either loader starts, because the loaders read dirCache
     * and bindDirItems writes into dirItems; with no intent both stay empty and nothing is loaded.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        dirCache = new HashMap<Long, BaseDirPickerFragment.DirState>();
        dirItems = new ArrayList<BaseDirPickerFragment.DirState>();
        if (null != intent) {
            secretType = intent.getBooleanExtra("key_secret_type", false);
            if (secretType) {
                loadSecretDirPath(intent.getStringExtra("upload_path_key"));
            } else {
                // The id string is split by RecentRecords.parseIds; the list it returns is also
                // kept in selectedDirIds, which onActivityResult later changes in place.
                selectedDirIds = RecentRecords.parseIds(intent.getStringExtra("upload_path_id"));
                loadDirs(selectedDirIds);
            }
            // Read after the loaders are started; updateVideoContainer, called right after this
            // method, relies on it.
            videoContain = intent.getBooleanExtra("video_contain", false);
        }
    }
    public final void setupTitleBar() {
        setTitleText(getString(R.string.picker_setting_title));
        setLeftBtnText(getString(R.string.picker_setting_back));
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes with the custom result code 100, which the caller can
                // tell apart from the cancel button's RESULT_CANCELED.
                PickerSettingActivity.this.setResult(100);
                PickerSettingActivity.this.finish();
            }
        });
        setRightTextBtn(getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
    }
    public final void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        this.finish();
    }
    /**
     * Shows the video rows only when the upload contains videos, picking the default from the HD
     * preference; the VIP hint on the original-file row is made visible every time.
     */
    public void updateVideoContainer() {
        //load settings
        if (videoContain) {
            videoContainerView.setVisibility(View.VISIBLE);
            if (PreferenceUtil.isHdUploadVideoAllowed()) {
                selectVideoHd();
            } else {
                selectVideoOrigin();
            }
            videoOriginItem.vipTextView.setVisibility(View.VISIBLE);
        } else {
            videoContainerView.setVisibility(View.GONE);
        }
    }
    /**
     * Must run before readIntentExtras, since the loaders' results bind to folderItems and the
     * secret path goes straight into folderItems[0].
     */
    public final void initViews() {
        folderItems = new SettingItem[folderIds.length];
        for (int i = 0; i < folderIds.length; i++) {
            folderItems[i] = (SettingItem) findViewById(folderIds[i]);
            folderItems[i].setOnClickListener(this);
        }
        videoHdItem = (SettingItem) findViewById(R.id.item_video_hd_set);
        videoHdItem.setSubName(getString(R.string.subtitle_high_quality));
        videoHdItem.setOnClickListener(this);
        videoOriginItem = (SettingItem) findViewById(R.id.item_video_origin_set);
        videoOriginItem.setSubName(getString(R.string.subtitle_origin_file));
        videoOriginItem.setOnClickListener(this);
        selectOtherBtn = findViewById(R.id.btn_select_other);
        selectOtherBtn.setOnClickListener(this);
        videoContainerView = findViewById(R.id.video_container);
        uploadBtn = findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_setting);
        setupTitleBar();
        initViews();
        readIntentExtras();
        updateVideoContainer();
    }

    /**
     * In team mode a folder is rejected when its auth level is above 40 or its cloud key matches
     * the note from BasicMetaQuery.listAll(); outside team mode every folder is selectable.
     */
    public final boolean isSelectableDir(CloudNode dir) {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            // 权限值大于40或者是根目录，不可选
            long authlvl = dir.getAuthLevel();
            if (authlvl > 40
                    || dir.getCloudKey().equals(BasicMetaQuery.listAll().getNote().getCloudKey())) {
                return false;
            }

        }
        return true;
    }

    /**
     * Shows at most folderItems.length rows, greys out flagged entries, copies the full list into
     * dirItems and selects the first enabled row. For example, flags [true, false, true] give
     * enabled rows 1 only, so row 1 is selected; if every row is flagged, row 0 is selected
     * anyway.
     */
    public final void bindDirItems(List<BaseDirPickerFragment.DirState> dirList) {
        int firstEnabledIndex = -1;
        for (int i = 0 ; i < dirList.size(); i++) {
            if (i < folderItems.length) {
                // 该方法(bindDirItems)会被反复调用，需要清除残留状态
                final boolean enable = !dirList.get(i).flagged;
                folderItems[i].setVisibility(View.VISIBLE);
                folderItems[i].setName(StringUtils.removeWhitespace(dirList.get(i).dirPath));

                folderItems[i].setEnableGrey(enable);
                if (-1 == firstEnabledIndex && enable)
                    firstEnabledIndex = i;
            }
        }
        // dirItems is filled before selectDirItem runs, because selection reads from it.
        if (null != dirItems) {
            dirItems.clear();
            dirItems.addAll(dirList);
        }
        selectDirItem(firstEnabledIndex >= 0 ? firstEnabledIndex : 0);

    }

    /**
     * The secret flow uses only the first row: it is made visible, marked selected, and the keys
     * and path are kept for finishWithResult.
     */
    public void showSecretDir(String dstDirKey, String dstPDirKey, String dstDirPath) {
        folderItems[0].setVisibility(View.VISIBLE);
        folderItems[0].setName(StringUtils.removeWhitespace(dstDirPath));
        folderItems[0].showSelectIcon();
        this.secretPath = dstDirPath;
        this.secretDstDirKey = dstDirKey;
        this.secretPDirKey = dstPDirKey;
    }

    public final void selectDirItem(int pos) {
        // Does nothing for an empty list or a position of 3 or more or beyond the list, so a stale
        // click on a row with no bound folder leaves the selection unchanged.
        if (CollectionUtils.isNotEmpty(dirItems) && pos < 3 && pos < dirItems.size()) {
            selectedDir = dirItems.get(pos).dir;
            selectedPath = dirItems.get(pos).dirPath;
            for (int i = 0; i < folderItems.length; i++) {
                if (i == pos) {
                    folderItems[i].showSelectIcon();
                } else {
                    folderItems[i].hideSelectIcon();
                }
            }
        }
    }

    /**
     * The two video rows act as a radio pair: each select method marks one row, clears the other
     * and sets videoHd to match.
     */
    public final void selectVideoHd() {
        videoHdItem.showSelectIcon();
        videoOriginItem.hideSelectIcon();
        videoHd = true;
    }

    public final void selectVideoOrigin() {
        videoHdItem.hideSelectIcon();
        videoOriginItem.showSelectIcon();
        videoHd = false;
    }

    /**
     * The flag stays set until onResume clears it when this activity comes back into view, so a
     * second tap before the picker opens does nothing.
     */
    public final void startFolderPicker(NotePathBuilder builder) {
        if (!pendingFolderPick) {
            // 避免快速点击，连续跳转2次
            pendingFolderPick = true;
            Intent i = new Intent(PickerSettingActivity.this, PickerVelneliaFolderActivity.class);
            i.putExtra("save_to", true);
            i.putExtra("path_prefix", getUploadDirLabel());
            // With a builder, the picker is told which folder to start on; the only caller passes
            // null, so the picker opens without a current folder.
            if (null != builder) {
                CommonBean picked = new CommonBean();
                picked.id = builder.getNote().getId();
                picked.key = builder.getNote().getCloudKey();
                picked.name = builder.getNote().getName();
                picked.parentKey = builder.getNote().getParentKey();
                i.putExtra("current_dir_id", picked);
            }
            // The result comes back to onActivityResult under request code 1000.
            startActivityForResult(i, 1000);
            overridePendingTransition(R.anim.push_up, 0);
        }
    }
    /**
     * Opens the secret-box folder picker; its result arrives under request code 2000 and is
     * resolved by loadSecretDirPath.
     */
    public void startSecretPicker() {
        Intent intent = new Intent(PickerSettingActivity.this, SecretPickerActivity.class);
        intent.putExtra("picker_btn_ok_text", getString(R.string.confirm));
        startActivityForResult(intent, 2000);
        overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Loaded once and cached; if loading returns null, the next call tries again.
     */
    public final CloudNode getTeamRootDir() {
        if (teamRootDir == null) {
            teamRootDir = INodeFactory.getInstance(getApp()).loadNonRootDir();
        }
        return teamRootDir;
    }

    /**
     * Request 1000 is the normal folder picker, 2000 the secret picker and 1220 the VIP payment
     * page opened from onDialogClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                CommonBean picked = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
                // Moves the picked id to the front without duplicating it: for ids [4, 7, 9],
                // picking 9 gives [9, 4, 7], so the new pick becomes row 0 and, after reloading,
                // the default selection.
                if (selectedDirIds.contains(picked.id)) {
                    selectedDirIds.remove(Long.valueOf(picked.id));
                }
                selectedDirIds.add(0, picked.id);
                loadDirs(selectedDirIds);
            }
        } else if (requestCode == 2000) {
            // Read regardless of the result code; an empty id, for example after the picker was
            // cancelled, leaves the current secret path unchanged.
            String dirId = SecretPickerActivity.getPickedDir(data);
            if (!TextUtils.isEmpty(dirId)) {
                loadSecretDirPath(dirId);
            }
        } else if (requestCode == 1220) {
            // After returning from the payment page, the original-file option is chosen only if
            // the user is now VIP.
            if (VelneliaApplication.getInstance().isVip()) {
                selectVideoOrigin();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The folder-row loop runs after the branches for every click, but only matches when the
     * clicked view is one of the rows.
     */
    @Override
    public void onClick(View view) {
        if (view == selectOtherBtn) {
            ReportDispatcher.reportById(34075);
            if (secretType) {
                startSecretPicker();
            } else {
                ReportDispatcher.reportById(34029);
                startFolderPicker(null);
            }
        } else if (view == videoHdItem) {
            ReportDispatcher.reportById(34074);
            selectVideoHd();
        } else if (view == videoOriginItem) {
            ReportDispatcher.reportById(34074);
            // Outside team mode, non-VIP users get a dialog instead of the original-file option;
            // its button ids 10 and 11 are handled in onDialogClick.
            if (!VelneliaApplication.getInstance().isTeamMode()
                    && !VelneliaApplication.getInstance().isVip()) {
                AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create();
                builder.setMessage(getString(R.string.picker_origin_not_vip_tips));
                builder.setPositiveId(10);
                builder.setNegativeId(11);
                builder.build().show(getSupportFragmentManager(), "alert");
            } else {
                selectVideoOrigin();
            }
        } else if (view == uploadBtn) {
            finishWithResult();
        }

        for (int i = 0; i < folderItems.length; i++) {
            if (folderItems[i] == view) {
                selectDirItem(i);
            }
        }
    }

    @Override
    public boolean onDialogClick(int which, Bundle extras) {
        if (which == 10) {
            // Opens the VIP payment page; on return, onActivityResult handles request 1220.
            VipPayWebViewActivity.startForResult(this, "an_wyshezhi", 1220);
        } else if (which == 11) {
            dismissDialog("alert");
        } else {
            return super.onDialogClick(which, extras);
        }
        return true;
    }

    /**
     * Builds the result for the caller: video quality always, the selected folder id if there is
     * one, and the secret keys and path only when all three were set.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("video_hd", this.videoHd);
        if (selectedDir != null) {
            intent.putExtra("upload_path", selectedDir.getNote().getId());
        }
        if (secretDstDirKey != null && secretPDirKey != null && secretPath != null) {
            intent.putExtra("secret_dstdirkey", secretDstDirKey);
            intent.putExtra("secret_dst_pdir_key", secretPDirKey);
            intent.putExtra("secret_path", secretPath);
        }
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 过滤掉不合法目录
     */
    public final List<NotePathBuilder> resolveDirs(List<Long> toLoadDirs, boolean isCache,
            List<Long> mDirIds) {
        // Returns only the folders that could be loaded for the ids and, in team mode, are
        // selectable; rejected ids are also removed from the caller's list mDirIds so the id list
        // matches what is shown.
        List<NotePathBuilder> dirList = new ArrayList<NotePathBuilder>();
        long[] ids;
        if (CollectionUtils.isEmpty(toLoadDirs)) {
            return dirList;
        }
        VelneliaApplication app = VelneliaApplication.getInstance();
        ids = new long[toLoadDirs.size()];
        for (int i = 0; i < toLoadDirs.size(); i++) {
            ids[i] = toLoadDirs.get(i);
        }
        // One batch lookup for every id not found in the cache; the builders it returns may be
        // fewer than the ids requested.
        List<NotePathBuilder> builders = CloudFactory
                .getInstance(app).getItems(app.getUin(), ids);

        if (VelneliaApplication.getInstance().isTeamMode()) {
            for (NotePathBuilder builder: builders) {
                if (isSelectableDir(builder.getNote())) {
                    dirList.add(builder);
                } else {
                    mDirIds.remove(builder.getNote().getId());
                }
            }
        } else {
            dirList.addAll(builders);
        }

        // 上传路径不存在，回到根目录
        if(dirList.isEmpty() && isCache){
            // Only when nothing was loaded and no cached entry was usable, the id list is replaced
            // by the default root so there is still one folder to show; if the root cannot be
            // loaded, the empty list is returned.
            mDirIds.clear();
            CloudNode rootDir = getDefaultRootDir();
            if (rootDir == null) {
                return dirList;
            }
            NotePathBuilder dirEntry = new NotePathBuilder(app, rootDir);
            dirList.add(dirEntry);
            mDirIds.add(dirEntry.getNote().getId());
        }
        return dirList;
    }

    /**
     * Builds a readable secret-box path for the key in the background, then shows it in the first
     * folder row.
     */
    public void loadSecretDirPath(String dstDirKey) {
        new DbJob<String, BaseDirPickerFragment.DirInfo>(dstDirKey, getHandler()) {
            @Override
            public BaseDirPickerFragment.DirInfo loadData(String dstDirKey) {
                // The climb stops at this key, the top of the secret box, or when a parent lookup
                // returns null.
                String mHeaderKey = new SecretProviderHelper().getSyncMeta().dirKey;
                String key = dstDirKey;
                List<String> nameList = new ArrayList<String>();
                // Collects names from the target folder upward: for a chain c → b → a → top with
                // names C, B, A, the list becomes [C, B, A]. A key with no item is logged and
                // skipped, but the climb still goes on through its parent.
                while (key != null && !key.equals(mHeaderKey)) {
                    ListItems.CommonItem item = SecretItemHelper.queryItem(key);
                    if (item != null) {
                        nameList.add(item.getName());
                    } else {
                        LogUtils.logError(PickerSettingActivity.class.getSimpleName(),
                                "item is null, key = " + key);
                    }
                    key = SecretItemHelper.queryParentKey(key);
                }

                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.title_secret_box));
                // Reversing gives the order from the top down, so the example yields the
                // secret-box title followed by /A/B/C.
                Collections.reverse(nameList);
                for (String name : nameList) {
                    builder.append("/");
                    builder.append(name);
                }
                String dstDirPath = builder.toString();
                String dstPdirKey = SecretItemHelper.queryParentKey(dstDirKey);
                return new BaseDirPickerFragment.DirInfo(dstDirKey, dstPdirKey, dstDirPath);
            }

            @Override
            public void handleResult(BaseDirPickerFragment.DirInfo result) {
                // The result may arrive after the activity has finished; it is dropped then, so no
                // finished activity's views are changed.
                if (!ActivityHelper.isActivityAlive(PickerSettingActivity.this)) {
                    return;
                }
                showSecretDir(result.path, result.parentKey, result.displayPath);
            }
        }.execute();
    }

    /**
     * 异步载入目录访问权限信息
     * 规则：每次加载后返回的目录结果，通过拼装参数的顺序来进行Ui的渲染
     */
    public void loadDirs(List<Long> oDirIdsList) {
        // The loading dialog is dismissed only in handleResult, so it stays up until the result is
        // delivered to a live activity.
        showLoadingDialog(getString(R.string.loading_wait));
        new DbJob<List<Long>, List<BaseDirPickerFragment.DirState>>(oDirIdsList, getHandler()) {
            @Override
            public List<BaseDirPickerFragment.DirState> loadData(List<Long> oDirIdsList) {
                Map<Long, BaseDirPickerFragment.DirState> map = new HashMap<Long, BaseDirPickerFragment.DirState>();
                List<Long> toLoadDirs = new ArrayList<Long>();
                // Stays true only while no cached, still-selectable entry has been found;
                // resolveDirs and the team-mode check below only fall back or give up when it is
                // still true.
                boolean isCache = true;
                for (long dirId : oDirIdsList) {
                    BaseDirPickerFragment.DirState state =
                            (BaseDirPickerFragment.DirState) getDirCache(PickerSettingActivity.this).get(dirId);
                    if (state == null) {
                        toLoadDirs.add(dirId);
                        continue;
                    }
                    // Cached entries are checked again, since a folder's access level may have
                    // changed since it was cached; failing entries leave the cache and are not
                    // reloaded in this pass.
                    if (checkSelectableDir(PickerSettingActivity.this, state.dir.getNote())) {
                        isCache = false;
                        map.put(state.dir.getNote().getId(), state);
                    } else {
                        getDirCache(PickerSettingActivity.this).remove(dirId);
                    }
                }
                // Cache misses are loaded here, and oDirIdsList may be changed in place: ids are
                // dropped or replaced by the root id.
                List<NotePathBuilder> notePathBuilders = filterDirs(PickerSettingActivity.this, toLoadDirs, isCache, oDirIdsList);

                if (VelneliaApplication.getInstance().isTeamMode()) {
                    // In team mode, having no usable cached entry and no loaded folder means there
                    // is nothing the user may upload to, so the page shows a failure bubble and
                    // closes as cancelled.
                    if (isCache && notePathBuilders.size() <= 0) {
                        PickerSettingActivity.this.showBubbleFail(R.string.team_not_exist_auth_dir);
                        PickerSettingActivity.finishCanceled(PickerSettingActivity.this);
                    }
                }
                // Every newly loaded folder is labelled relative to the personal root; if it
                // cannot be loaded, both paths stay empty strings.
                CloudNode rootDir = getPersonalRootDirFor(PickerSettingActivity.this);
                for (NotePathBuilder CastIdentity : notePathBuilders) {
                    String realPath = "";
                    String displayPath = "";
                    if (CastIdentity != null && rootDir != null) {
                        realPath = buildDirPathText(PickerSettingActivity.this, rootDir, CastIdentity);
                    }
                    if (rootDir != null) {
                        // The root folder itself is labelled with the team name or the root
                        // string; any other folder uses its own name.
                        if (rootDir.getId().intValue() == CastIdentity.getNote().getId().intValue()) {
                            displayPath = VelneliaApplication.getInstance().isTeamMode()
                                    ? RootPathConfig.getInstance().getTeamName()
                                    : getApp().getResources()
                                    .getString(R.string.root_path);
                        } else {
                            displayPath = CastIdentity.getNote().getName();
                        }
                    }
                    BaseDirPickerFragment.DirState dstate =
                            new BaseDirPickerFragment.DirState(CastIdentity, realPath, displayPath);
                    // New states go into the shared cache and into this pass's map, so a later
                    // load finds them without a database lookup.
                    getDirCache(PickerSettingActivity.this).put(CastIdentity.getNote().getId(), dstate);
                    map.put(dstate.dir.getNote().getId(), dstate);
                }

                List<BaseDirPickerFragment.DirState> dirStateList = new ArrayList<BaseDirPickerFragment.DirState>();
                // The output follows the id list order, not the load order: for ids [5, 9, 2] with
                // 9 cached and 5 and 2 loaded, the rows come out as 5, 9, 2, and ids with no state
                // are skipped.
                for (long id : oDirIdsList) {
                    BaseDirPickerFragment.DirState state = map.get(id);
                    if (state != null) {
                        dirStateList.add(state);
                    }
                }
                // If nothing matched, the root entry from map is used. That entry is only added
                // if rootDir's id was one of those resolved in this pass.
                if (CollectionUtils.isEmpty(dirStateList) && rootDir != null) {
                    BaseDirPickerFragment.DirState rootState = map.get(rootDir.getId());
                    if (rootState != null) {
                        dirStateList.add(rootState);
                    }
                }

                return dirStateList;
            }

            @Override
            public void handleResult(List<BaseDirPickerFragment.DirState> result) {
                // Skips all UI work once the activity is gone; otherwise the rows are rebuilt and
                // the first enabled one is selected.
                if (!ActivityHelper.isActivityAlive(PickerSettingActivity.this))
                    return;
                dismissLoadingDialog();
                bindDirItems(result);
            }
        }.execute();
    }

    /**
     * Root used as the fallback folder when no recent folder can be resolved; which root depends
     * on team mode.
     */
    public final CloudNode getDefaultRootDir() {
        if (VelneliaApplication.getInstance().isTeamMode()) {
            return getTeamRootDir();
        } else {
            return getPersonalRootDir();
        }

    }

    /**
     * Loaded once per activity for the user's uin; a null result is not cached, so the next call
     * tries again.
     */
    public final CloudNode getPersonalRootDir() {
        if (personalRootDir == null) {
            VelneliaApplication app = getApp();
            personalRootDir = INodeFactory.getInstance(getApp()).loadRootChildDir(app.getUin());
        }
        return personalRootDir;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onResume() {
        // 跳转回来
        pendingFolderPick = false;
        // Re-enables startFolderPicker once this activity is visible again, for example after the
        // folder picker closes.
        super.onResume();
    }

    // util methods
    public static void finishCanceled(PickerSettingActivity activity) {
        // These static helpers forward to instance methods and take the activity as an explicit
        // argument; loadDirs calls them from inside its background job.
        activity.cancelAndFinish();
    }

    public static Map getDirCache(PickerSettingActivity activity) {
        return activity.dirCache;
    }

    public static List filterDirs(PickerSettingActivity activity, List toLoadDirs, boolean isCache, List mDirIds) {
        return activity.resolveDirs(toLoadDirs, isCache, mDirIds);
    }

    public static CloudNode getPersonalRootDirFor(PickerSettingActivity activity) {
        return activity.getPersonalRootDir();
    }

    public static String buildDirPathText(PickerSettingActivity activity, CloudNode rootChild, NotePathBuilder CastIdentity) {
        return activity.buildDirPath(rootChild, CastIdentity);
    }

    public static void showDirItems(PickerSettingActivity activity, List result) {
        activity.bindDirItems(result);
    }

    public static boolean checkSelectableDir(PickerSettingActivity activity, CloudNode dir) {
        return activity.isSelectableDir(dir);
    }

    /**
     * Builds the slash-joined path text from the root to the given folder, with the root segment
     * shown as the team name or the root string.
     */
    public final String buildDirPath(CloudNode rootDir, NotePathBuilder CastIdentity) {
        Context context = getApp();
        CloudNode identityItem = CastIdentity.getNote();
        ItemIdentity rootItem;
        String commonPath;
        if (VelneliaApplication.getInstance().isTeamMode()) {
            commonPath = RootPathConfig.getInstance().getTeamName();
        } else {
            commonPath = context.getResources().getString(R.string.root_path);
        }
        // The root identity carries the display label as its path, so it becomes the first segment
        // of the joined text.
        rootItem = new ItemIdentity(commonPath, rootDir.getId(), rootDir.getCloudKey(), 0);

        Collection<ItemIdentity> lists =
                MetaItemQuery.getParentChain(identityItem.getId(), rootItem);
        StringBuilder builder = new StringBuilder();
        // Joins each identity's path in the order the parent chain collection yields them, with no
        // leading or trailing slash.
        for (Iterator<ItemIdentity> iter = lists.iterator(); iter.hasNext(); ) {
            builder.append(iter.next().path);
            if (iter.hasNext()) {
                builder.append("/");
            }
        }
        return builder.toString();
    }

}
