/*
 * Base fragment for choosing an upload destination, either a cloud folder or a folder in the
 * secret box. Starting a picker opens an activity with request code 1000 (folder) or 2000
 * (secret). onActivityResult then runs a DbJob that loads the chosen folder and builds its path
 * text by walking up its parents. Results reach the subclass callbacks showDir, onDirSelected or
 * onSecretDirLoaded only while the fragment is neither removing nor detached. The picking flag
 * blocks a second folder picker until onResume.
 */
package app.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.secret.SecretPickerActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.LogUtils;

import app.cache.BasicMetaQuery;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import app.team3.RootPathConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDirPickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set when the folder picker is launched and cleared in onResume, so repeated taps before
     * returning do not stack pickers.
     */
    public boolean picking = false;

    public NotePathBuilder currentDir;

    public abstract void showDir(NotePathBuilder dir, String dirPath, String dirDisplayPath);

    public abstract void onDirSelected(NotePathBuilder dir, String dirPath, String dirDisplayPath);

    /**
     * showDir always receives the result; onDirSelected also fires only when isSelected is true.
     */
    public void loadDir(final long dirId, final boolean isSelected) {
        DbJob<Long, DirState> loader = new DbJob<Long, DirState>(dirId, getHandler()) {
            @Override
            public void handleResult(DirState result) {
                if (!isRemoving() && !isDetached()) {
                    showDir(result.dir, result.dirPath, result.dirDisplayPath);
                    if (isSelected) {
                        onDirSelected(result.dir, result.dirPath, result.dirDisplayPath);
                    }
                }
            }

            @Override
            public DirState loadData(Long arg) {
                // findDir falls back to listAll when the id is not found, so dir may not be the
                // requested folder.
                NotePathBuilder dir = findDir(arg);
                VelneliaApplication application = getApp();
                CloudNode cloudNode = INodeFactory.getInstance(getApp()).loadRootChildDir(application.getUin());
                String dirPath = null;
                // dirPath stays null, and the display name becomes empty, when either the folder
                // or the home directory is missing.
                if (dir != null && cloudNode != null) {
                    dirPath = buildPathText(cloudNode, dir);
                }
                String dirDisplayName;
                if (cloudNode == null || dir == null) {
                    dirDisplayName = "";
                } else {
                    // dir and the root are both loaded here. The root shows the team root name in
                    // team mode, otherwise the root_path string.
                    if (cloudNode.getId().intValue() == dir.getNote().getId().intValue()) {
                        if (VelneliaApplication.getInstance().isTeamMode()) {
                            dirDisplayName = RootPathConfig.getInstance().getTeamName();
                        } else {
                            dirDisplayName = application.getResources().getString(R.string.root_path);
                        }
                    } else {
                        dirDisplayName = dir.getNote().getName();
                    }
                }
                return new DirState(dir, dirPath, dirDisplayName);
            }
        };
        loader.execute();
    }

    /**
     * Walks from the given key up through queryParentKey until it reaches the secret root key or a
     * null parent. Names are collected along the way; a missing item is logged and skipped, but
     * the walk goes on. The names are reversed to run root-first and joined under the secret box
     * title. Example: key C with parent B, whose parent is the root, collects [C, B], reverses to
     * [B, C] and yields "<title>/B/C".
     */
    public void loadSecretDir(final String parentKey) {
        DbJob<String, DirInfo> loader = new DbJob<String, DirInfo>(parentKey, getHandler()) {
            @Override
            public DirInfo loadData(String args) {
                String rootKey = new SecretProviderHelper().getSyncMeta().dirKey;
                List<String> tempList = new ArrayList<String>();
                String tempKey = parentKey;
                // A key equal to the root yields just the secret box title.
                while (tempKey != null && !tempKey.equals(rootKey)) {
                    CommonItem item = SecretItemHelper.queryItem(tempKey);
                    if (item != null) {
                        tempList.add(item.getName());
                    } else {
                        LogUtils.logError("PickerChangeDirFragment", "item is null, key = " + tempKey);
                    }
                    tempKey = SecretItemHelper.queryParentKey(tempKey);
                }
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.title_secret_box));
                Collections.reverse(tempList);
                for (String str : tempList) {
                    builder.append("/").append(str);
                }
                String dirPath = builder.toString();
                String dirParentKey = SecretItemHelper.queryParentKey(parentKey);
                return new DirInfo(parentKey, dirParentKey, dirPath);
            }

            @Override
            public void handleResult(DirInfo result) {
                if (isRemoving() || isDetached()) {
                    return;
                }
                // DirInfo.path holds the folder key and displayPath the text, so they map to
                // dirKey and dirName.
                onSecretDirLoaded(result.path, result.parentKey, result.displayPath);
            }
        };
        loader.execute();
    }

    public void onSecretDirLoaded(String dirKey, String parentKey, String dirName) {
        // 默认不处理，由子类覆盖
    }

    /**
     * Returns the record for dirId, or the listAll result when none is found.
     */
    public NotePathBuilder findDir(long dirId) {
        NotePathBuilder cloudNode = BasicMetaQuery.findRecordById(dirId);
        if (cloudNode == null) {
            cloudNode = BasicMetaQuery.listAll();
        }
        return cloudNode;
    }

    public String getUploadToDirLabel() {
        return getString(R.string.upload_to_dir);
    }

    /**
     * Passes the current folder as a CommonBean so the picker can open at it; with null, no
     * starting folder is sent.
     */
    public void startFolderPicker(NotePathBuilder cloudNode) {
        if (picking) {
            return;
        }
        picking = true;
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("save_to", true);
        intent.putExtra("path_prefix", getUploadToDirLabel());
        if (cloudNode != null) {
            CommonBean commonBean = new CommonBean();
            commonBean.id = cloudNode.getNote().getId();
            commonBean.key = cloudNode.getNote().getCloudKey();
            commonBean.name = cloudNode.getNote().getName();
            commonBean.parentKey = cloudNode.getNote().getParentKey();
            intent.putExtra("current_dir_id", commonBean);
        }
        startActivityForResult(intent, 1000);
        getActivity().overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Has no picking guard, unlike startFolderPicker; the result comes back under request code
     * 2000.
     */
    public void startSecretPicker() {
        Intent intent = new Intent(getActivity(), SecretPickerActivity.class);
        intent.putExtra("picker_btn_ok_text", getString(R.string.confirm));
        startActivityForResult(intent, 2000);
        getActivity().overridePendingTransition(R.anim.push_up, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1000: {
                long dirId = PickerVelneliaFolderActivity.getPickedDirFromIntent(data).id;
                // isSelected is false, so a picked folder only triggers showDir.
                loadDir(dirId, false);
                break;
            }
            case 2000: {
                String key = SecretPickerActivity.getPickedDir(data);
                // An empty or null key is ignored and no load starts.
                if (!TextUtils.isEmpty(key)) {
                    loadSecretDir(key);
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the picker resumes the fragment, which re-enables startFolderPicker.
        picking = false;
    }

    /**
     * The root entry is labelled with the team name in team mode, or the root_path string
     * otherwise, and carries the ancestor's id and cloud key. MetaItemQuery supplies the chain,
     * whose path fields are joined with "/". For example, a root label R followed by Docs and Work
     * gives "R/Docs/Work".
     */
    public String buildPathText(CloudNode ancestor, NotePathBuilder node) {
        Context context = getApp();
        ItemIdentity rootIdentity = null;
        if(VelneliaApplication.getInstance().isTeamMode()){
            rootIdentity = new ItemIdentity(RootPathConfig.getInstance().getTeamName(), ancestor.getId(), ancestor.getCloudKey(), 0);
        } else {
            rootIdentity = new ItemIdentity(context.getResources().getString(R.string.root_path), ancestor.getId(), ancestor.getCloudKey(), 0);
        }
        Collection<ItemIdentity> identities = MetaItemQuery.getParentChain(node.getNote().getId(), rootIdentity);
        StringBuilder builder = new StringBuilder();
        Iterator<ItemIdentity> iterator = identities.iterator();
        while (iterator.hasNext()) {
            ItemIdentity identity = iterator.next();
            builder.append(identity.path);
            if (iterator.hasNext()) {
                builder.append("/");
            }
        }
        return builder.toString();
    }

    /**
     * Result of loadDir: the folder (possibly the fallback from findDir), its slash-joined path
     * and its display name.
     */
    public static class DirState {

        public final NotePathBuilder dir;

        public final String dirPath;

        public final String dirDisplayPath;

        public boolean flagged;

        public String extraText;

        public DirState(NotePathBuilder dir, String dirPath, String dirDisplayPath) {
            this.dir = dir;
            this.dirPath = dirPath;
            this.dirDisplayPath = dirDisplayPath;
        }
    }

    public static class DirInfo {
        public final String path;

        public final String parentKey;

        public final String displayPath;

        public DirInfo(String path, String parentKey, String displayPath) {
            this.path = path;
            this.parentKey = parentKey;
            this.displayPath = displayPath;
        }
    }
}
