/*
 * Lets the user name a new office document and choose its destination folder, then starts its
 * creation. `launch` passes the document type, an optional teams path key and a string of folder
 * ids. `readIntent` parses these, and `loadItems` builds one row state per folder through a
 * `DbJob`. `showItems` fills up to three rows and `selectItem` sets `selectedDir`, which the
 * create button reads. Types 1 to 3 go through `NewOfficeManager` and `CreateOfficeCallback`;
 * types 4 and 5 go to `TencentDocsActions`. A folder chosen in the picker moves to the front of
 * `pathIds`, and the rows are reloaded.
 */
package com.qq.qcloud.thirdparty.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.thirdparty.data.DocItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.SettingItem;

import app.action.Action;
import app.action.PackMapDispatcher;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import app.doc.action.CreateDocAction;
import app.filegrid.ItemIdentity;
import app.model.NotePathBuilder;
import app.cache.BasicMetaQuery;
import app.office.OfficeHelper;
import app.provider.UserActivityTracker;
import app.thirdparty.TencentDocsActions;
import app.upload.BaseDirPickerFragment;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.team3.RootPathConfig;
import app.picker.RecentRecords;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewOfficeSettingActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher {

    /**
     * One view per entry of `folderIds`; row i always shows `items` entry i, because `showItems`
     * refills both from the same list in the same order.
     */
    public SettingItem[] settingItems;
    public EditText nameInput;
    public ImageView clearBtn;
    public View selectOtherBtn;
    public final int[] folderIds = {R.id.folder1, R.id.folder2, R.id.folder3};
    public int officeType;
    public String teamsPathKey;
    public List<Long> pathIds;
    /**
     * Row states keyed by folder id, so a reload after a picker result only queries folders that
     * have not been seen before.
     */
    public Map<Long, BaseDirPickerFragment.DirState> itemCache;
    public List<BaseDirPickerFragment.DirState> items;
    /**
     * Stays null until a row is selected; the create button does nothing while it is null.
     */
    public NotePathBuilder selectedDir;
    /**
     * Blocks a second picker launch from a fast double tap; `onResume` clears it when this screen
     * comes back.
     */
    public boolean pickerOpen = false;

    /**
     * The launcher receives this screen's result under request code 111; `dirIds` is one string
     * that `RecentRecords.parseIds` splits into folder ids.
     */
    public static void launch(Activity activity, int officeType, String teamsPathKey, String dirIds) {
        Intent intent = new Intent();
        intent.setClass(activity, NewOfficeSettingActivity.class);
        intent.putExtra("SETTING_OFFICE_TYPE", officeType);
        intent.putExtra("upload_path_key_4_teams", teamsPathKey);
        intent.putExtra("upload_path_id", dirIds);
        activity.startActivityForResult(intent, 111);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_office_setting);
        readIntent();
        setupTitleBar();
        setupViews();
    }

    /**
     * The cache and row list are created before the null-intent check, so they are never null
     * later; without an intent nothing is loaded.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        itemCache = new HashMap<>();
        items = new ArrayList<>();
        if (intent != null) {
            officeType = intent.getIntExtra("SETTING_OFFICE_TYPE", 0);
            pathIds = RecentRecords.parseIds(intent.getStringExtra("upload_path_id"));
            teamsPathKey = intent.getStringExtra("upload_path_key_4_teams");
            loadItems(pathIds, teamsPathKey);
        }
    }

    public final void setupTitleBar() {
        // Types 1 to 5 each set their own title; any other value leaves the title unset.
        if (officeType == 1) {
            setTitleText(getString(R.string.office_setting_title_word));
        } else if (officeType == 2) {
            setTitleText(getString(R.string.office_setting_title_excel));
        } else if (officeType == 3) {
            setTitleText(getString(R.string.office_setting_title_ppt));
        } else if (officeType == 4) {
            setTitleText(getString(R.string.office_setting_title_tencent_word));
        } else if (officeType == 5) {
            setTitleText(getString(R.string.office_setting_title_tencent_excel));
        }
        setLeftBtnText(getString(R.string.cancel_text));
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hands `RESULT_CANCELED` back to the activity that called `launch`.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setRightTextBtn(getString(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name made only of spaces is treated as empty and
                // rejected.
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showBubbleFail(R.string.office_setting_tips_null_name);
                } else if (selectedDir != null) {
                    showLoadingDialog(getString(R.string.office_setting_tips_creating));
                    if (officeType == 1 || officeType == 3 || officeType == 2) {
                        // selectedDir stays null until loadItems has finished and a row was
                        // selected, so pressing create before that does nothing.
                        NewOfficeManager.getInstance().createOffice(new CreateOfficeCallback(NewOfficeSettingActivity.this), selectedDir.getNote().getCloudKey(), selectedDir.getNote().getParentKey(), officeType, name);
                    } else if (officeType == 4) {
                        // `createDocs` receives the parent key before the cloud key, the reverse
                        // of the `createOffice` call above; type 4 passes 0 and type 5 passes 1.
                        TencentDocsActions.createDocs(NewOfficeSettingActivity.this, getHandler(), name, 0, selectedDir.getNote().getParentKey(), selectedDir.getNote().getCloudKey());
                    } else if (officeType == 5) {
                        TencentDocsActions.createDocs(NewOfficeSettingActivity.this, getHandler(), name, 1, selectedDir.getNote().getParentKey(), selectedDir.getNote().getCloudKey());
                    }
                }
            }
        });
    }

    public final void setupViews() {
        // Each id in `folderIds` must resolve to a `SettingItem` in the layout, or the cast or the
        // listener call fails.
        this.settingItems = new SettingItem[folderIds.length];
        for (int i = 0; i < folderIds.length; i++) {
            settingItems[i] = (SettingItem) findViewById(folderIds[i]);
            settingItems[i].setOnClickListener(this);
        }
        selectOtherBtn = findViewById(R.id.btn_select_other);
        selectOtherBtn.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.office_input_et);
        nameInput.addTextChangedListener(this);
        // The 256-character cap matches the limit at which `onTextChanged` shows its warning.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(256);
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = lengthFilter;
        nameInput.setFilters(inputFilters);
        clearBtn = (ImageView) findViewById(R.id.operation_clear);
        clearBtn.setOnClickListener(this);
    }

    /**
     * Fills at most three rows, greys each one according to its flagged state, and selects the
     * first unflagged row. For example, a flagged teams row followed by folders A and B selects
     * index 1 (A); with no unflagged row among the first three, index 0 is used. All states,
     * including any past the third, replace the contents of `items`.
     */
    public final void showItems(List<BaseDirPickerFragment.DirState> dirs) {
        boolean isFirstEnabled = false;
        int first = -1;
        for (int i = 0; i < dirs.size(); i++) {
            if (i < settingItems.length) {
                boolean isFlagged = dirs.get(i).flagged;
                isFirstEnabled = !isFlagged;
                settingItems[i].setVisibility(View.VISIBLE);
                settingItems[i].setName(dirs.get(i).dirPath);
                settingItems[i].setEnableGrey(isFirstEnabled);
                if (first == -1 && isFirstEnabled) {
                    first = i;
                }
            }
        }
        if (items != null) {
            items.clear();
            items.addAll(dirs);
        }
        selectItem(first >= 0 ? first : 0);
    }

    /**
     * Builds the flagged teams row first when a key is given, then one row per id in list order,
     * reusing cached states.
     */
    public void loadItems(final List<Long> recordIds, final String teamsPathKey) {
        new DbJob<List<Long>, List<BaseDirPickerFragment.DirState>>(recordIds, getHandler()) {
            @Override
            public List<BaseDirPickerFragment.DirState> loadData(List<Long> ids) {
                List<BaseDirPickerFragment.DirState> itemNodes = new ArrayList<>();
                if (!TextUtils.isEmpty(teamsPathKey)) {
                    ListItems.CommonItem dirItem = MetaItemQuery.getDirItem(teamsPathKey, false);
                    if (dirItem != null) {
                        // The teams row has no folder and a note appended to its path; `showItems`
                        // sets its grey state from the flag set here.
                        BaseDirPickerFragment.DirState dirState = new BaseDirPickerFragment.DirState(null,
                                dirItem.path + getString(R.string.teams_no_support), dirItem.getName());
                        dirState.extraText = teamsPathKey;
                        dirState.flagged = true;
                        itemNodes.add(dirState);
                    }
                }

                for (long dirId : ids) {
                    BaseDirPickerFragment.DirState state = itemCache.get(dirId);
                    if (state == null) {
                        // `findDir` falls back to `BasicMetaQuery.listAll()` when the id has no
                        // record.
                        NotePathBuilder dir = findDir(dirId);
                        VelneliaApplication app = getApp();
                        CloudNode rootNode = INodeFactory.getInstance(getApp()).loadRootChildDir(app.getUin());
                        String dirPath = null, dirName = null;
                        if (dir != null && rootNode != null) {
                            dirPath = buildDirPath(rootNode, dir);
                        }
                        if (rootNode != null) {
                            // The root folder is labelled with the team name in team mode,
                            // otherwise with the root-path string; any other folder uses its own
                            // name. The ids are compared as `int` values.
                            dirName = (rootNode.getId().intValue() == dir.getNote().getId().intValue()) ? (VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() : app.getResources().getString(R.string.root_path)) : dir.getNote().getName();
                        } else {
                            // Without a root node the row gets an empty name and a null path.
                            dirName = "";
                        }
                        state = new BaseDirPickerFragment.DirState(dir, dirPath, dirName);
                        itemCache.put(dirId, state);
                    }
                    itemNodes.add(state);
                }

                return itemNodes;
            }

            @Override
            public void handleResult(List<BaseDirPickerFragment.DirState> nodes) {
                // The load can finish after the screen has closed, so results are only shown while
                // the activity is alive.
                if (!ActivityHelper.isActivityAlive(NewOfficeSettingActivity.this)) {
                    return;
                }
                showItems(nodes);
            }
        }.execute();
    }

    /**
     * Joins the names of the parent chain from the root to the target with "/". For example, the
     * chain Root, Docs, Work gives "Root/Docs/Work". The root element is labelled the same way as
     * in `loadItems`.
     */
    public String buildDirPath(CloudNode root, NotePathBuilder target) {
        Context applicationContext = getApp();
        ItemIdentity rootId = new ItemIdentity(VelneliaApplication.getInstance().isTeamMode() ? RootPathConfig.getInstance().getTeam().getTeamName() : applicationContext.getResources().getString(R.string.root_path), root.getId(), root.getCloudKey(), 0);

        Collection<ItemIdentity> chain = MetaItemQuery.getParentChain(target.getNote().getId(), rootId);
        StringBuilder pathBuilder = new StringBuilder();
        Iterator<ItemIdentity> it = chain.iterator();
        while (it.hasNext()) {
            pathBuilder.append(it.next().path);
            if (it.hasNext()) {
                pathBuilder.append("/");
            }
        }
        return pathBuilder.toString();
    }

    public final void selectItem(int index) {
        // `index < 3` matches the three rows; an empty list leaves the current selection
        // unchanged.
        if (CollectionUtils.isNotEmpty(items) && index < 3) {
            selectedDir = items.get(index).dir;
            for (int i = 0; i < settingItems.length; i++) {
                if (i == index) {
                    settingItems[i].showSelectIcon();
                } else {
                    settingItems[i].hideSelectIcon();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also hides the clear button through `afterTextChanged`. The row loop
        // below runs for every click but only matches a row view.
        if (v == selectOtherBtn) {
            openFolderPicker(null);
        } else if (v == clearBtn) {
            nameInput.setText("");
        }
        for (int i = 0; i < settingItems.length; i++) {
            if (settingItems[i] == v) {
                selectItem(i);
            }
        }
    }

    /**
     * Only ever called with null here, so the picker opens without a current folder; its result
     * returns under request code 1000.
     */
    public void openFolderPicker(NotePathBuilder dir) {
        if (pickerOpen) {
            return;
        }
        pickerOpen = true;
        Intent intent = new Intent(this, PickerVelneliaFolderActivity.class);
        intent.putExtra("save_to", true);
        intent.putExtra("path_prefix", getUploadDirLabel());
        if (dir != null) {
            CommonBean dirBean = new CommonBean();
            dirBean.id = dir.getNote().getId();
            dirBean.key = dir.getNote().getCloudKey();
            dirBean.name = dir.getNote().getName();
            dirBean.parentKey = dir.getNote().getParentKey();
            intent.putExtra("current_dir_id", dirBean);
        }
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.push_up, 0);
    }

    public String getUploadDirLabel() {
        return getString(R.string.upload_to_dir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a confirmed result from the folder picker; every result is still passed to
        // `super`.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            CommonBean dirBean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
            // Boxing with `Long.valueOf` removes the id by value, not by position. For example,
            // [5, 7, 9] with 7 picked becomes [7, 5, 9]; with 3 picked it becomes [3, 5, 7, 9].
            if (pathIds.contains(dirBean.id)) {
                pathIds.remove(Long.valueOf(dirBean.id));
            }
            pathIds.add(0, dirBean.id);
            // After the reload, the picked folder is the first unflagged row, so `showItems`
            // selects it.
            loadItems(pathIds, teamsPathKey);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public NotePathBuilder findDir(long dirId) {
        NotePathBuilder dir = BasicMetaQuery.findRecordById(dirId);
        if (dir != null) {
            return dir;
        }
        return BasicMetaQuery.listAll();
    }

    /**
     * Merges the chosen folder id into the saved list of recent upload paths before closing. It is
     * only reached from `CreateOfficeCallback` on success.
     */
    public void saveAndFinish() {
        if (selectedDir != null) {
            PreferenceUtil.setLastUploadPathList(RecentRecords.mergeWithSavedRecords(String.valueOf(selectedDir.getNote().getId())));
        }
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires once the text reaches the 256 limit that the input filter enforces.
        if (s.length() >= 256) {
            showBubbleFail(R.string.err_name_out_of_size);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while there is text to clear.
        if (!TextUtils.isEmpty(s)) {
            clearBtn.setImageResource(R.drawable.ic_search_key_clear);
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onResume() {
        // Returning from the folder picker lands here, which lets the picker be opened again.
        pickerOpen = false;
        super.onResume();
    }

    /**
     * Delivers the result of `NewOfficeManager.createOffice`. It returns without acting unless the
     * context it receives is a `NewOfficeSettingActivity`.
     */
    public static class CreateOfficeCallback extends WeakResultCallback<Context> {
        public CreateOfficeCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onReceiveResult(Context context, int retCode, PackMap result) {
            NewOfficeSettingActivity activity = null;
            if (context instanceof NewOfficeSettingActivity) {
                activity = (NewOfficeSettingActivity) context;
            }
            if (activity == null) {
                return;
            }
            activity.dismissLoadingDialog();
            // A code of 0 means success; the created document arrives under the `RESULT` extra.
            if (retCode == 0) {
                activity.showBubbleSucc(R.string.office_setting_tips_create_suc);
                DocItem doc = (DocItem) result.get("com.qq.qcloud.extra.RESULT");
                String fileId = doc.getFileId();
                String dirKey = doc.getPdirKey();
                String fileName = doc.getName();
                // The file is opened and the screen closed only when file id, directory key and
                // name are all present; otherwise the success bubble shows and the screen stays open.
                if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(dirKey) && !TextUtils.isEmpty(fileName)) {
                    OfficeHelper.openOfficeFile(activity, fileId, dirKey, fileName);
                    activity.saveAndFinish();
                }
            } else {
                // On failure the bubble shows the error message carried in the result.
                String errorMsg = (String) result.get("com.qq.qcloud.extra.ERROR_MSG");
                activity.showBubbleFail(errorMsg);
            }
        }
    }

    /**
     * Dispatcher created lazily on first use of `getInstance`, and reused after that.
     */
    public static class NewOfficeManager extends PackMapDispatcher {

        public static NewOfficeManager instance;

        public static NewOfficeManager getInstance() {
            if (instance == null) {
                synchronized (NewOfficeManager.class) {
                    if (instance == null) {
                        instance = new NewOfficeManager();
                    }
                }
            }
            return instance;
        }

        @Override
        public Action createHandler(String actionId) {
            switch (actionId) {
                case "NEW_OFFICE":
                    return new CreateDocAction();
            }
            return null;
        }

        /**
         * Packs the callback, both keys, the type and the name into one `PackMap`. It then
         * dispatches "NEW_OFFICE", which `createHandler` turns into a `CreateDocAction`.
         */
        public void createOffice(ResultDispatcher callback, String parentKey, String pparentKey, int docType, String docName) {
            PackMap data = new PackMap();
            data.put("com.qq.qcloud.extra.CALLBACK", callback);
            data.put("com.qq.qcloud.extra.PDIRKEYS", parentKey);
            data.put("com.qq.qcloud.extra.PPDIRKEYS", pparentKey);
            data.put("com.qq.qcloud.EXTRA_OFFICE_TYPE", docType);
            data.put("com.qq.qcloud.EXTRA_OFFICE_NAME", docName);
            dispatch("NEW_OFFICE", data);
        }
    }
}
