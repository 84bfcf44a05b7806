/*
 * Chooses which storage volume a download goes to before any local path step. Each static entry
 * point first loads the saved choice into the shared static selectedStoragePath and then takes one
 * of three actions. It launches this activity for a result when several storages exist and no
 * usable choice is saved. When the choice is the default storage, it may launch
 * PickerChooseLocalPathActivity instead. Otherwise it returns an Intent with LOCAL_DIR set to an
 * app directory on that storage. The activity lists the primary and then the secondary storage
 * paths, preselects the first one with more free space than FILE_SIZE when nothing is selected,
 * and on confirm saves the choice and returns result code 100 (default storage, with name and
 * path) or 101 (with LOCAL_DIR). Because selectedStoragePath is static, every helper that reads it
 * depends on an entry point or onCreate having set it first.
 */
package com.qq.qcloud.activity.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.setting.FreeNativeSpaceActivity;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;

import app.collect.CursorUtils;
import ui.dialog.AlertDialogFragment;
import app.event.model.StorageManager;
import app.provider.UserActivityTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开本地文件选择器之前，需要先选择存储位置
 * 注：根据StorageManager获取默认存储以及其他存储的路径，按顺序放入List中显示，默认选中第一个空间足够的存储
 */
public class PickerChooseStoragePathActivity extends BaseFragmentActivity {

    public Activity activity = this;
    public StorageManager storageManager;
    public List<String> storagePaths = new ArrayList<>();
    public Long fileSize;

    /**
     * 需要时先打开存储位置选择页面并返回null，否则返回带有LOCAL_DIR的结果
     */
    public static Intent openPickerFromFragmentSimple(Fragment fragment, int action_choose_storage, long fileSize, int action_choose_local) {

        // The static field must be loaded before shouldPickStorageFirst, which reads it.
        selectedStoragePath = PreferenceUtil.getSelectedStorageDir();
        if (shouldPickStorageFirst()) {
            Intent toStoragePicker = new Intent(fragment.getActivity(), PickerChooseStoragePathActivity.class);
            toStoragePicker.putExtra("FILE_SIZE", fileSize);
            fragment.startActivityForResult(toStoragePicker, action_choose_storage);

            return null;
        } else {
            // A saved path that no longer validates is replaced by the default storage path. This
            // flow never opens the local path picker, even when the default storage is chosen.
            if (!(StorageManager.isValidStoragePath(VelneliaApplication.getInstance(), selectedStoragePath))) {
                selectedStoragePath = StorageUtils.getDefaultStoragePath();
            }
        }

        Intent localPathData = new Intent();
        // LOCAL_DIR can be null when the app directory cannot be created.
        localPathData.putExtra("LOCAL_DIR", ensureStorageDir(selectedStoragePath));
        return localPathData;
    }

    /**
     * Same decision as openPickerFromFragment, but the three flags are forwarded to whichever
     * activity is started, and a direct result also carries CAN_PREVIEW_ONLINE.
     */
    public static Intent openPickerFromFragmentWithOptions(Fragment fragment, int action_choose_storage, long fileSize, int action_choose_local, boolean orientionSensor, boolean canPreviewOnline, boolean isSaveToDisk) {

        selectedStoragePath = PreferenceUtil.getSelectedStorageDir();
        if (shouldPickStorageFirst()) {
            Intent toStoragePicker = new Intent(fragment.getActivity(), PickerChooseStoragePathActivity.class);
            toStoragePicker.putExtra("FILE_SIZE", fileSize);
            toStoragePicker.putExtra("ORIENTION_SOENSOR", orientionSensor);
            toStoragePicker.putExtra("CAN_PREVIEW_ONLINE", canPreviewOnline);
            toStoragePicker.putExtra("IS_SAVE_TO_DISK", isSaveToDisk);
            fragment.startActivityForResult(toStoragePicker, action_choose_storage);

            return null;
        } else {
            if (!(StorageManager.isValidStoragePath(VelneliaApplication.getInstance(), selectedStoragePath))) {
                selectedStoragePath = StorageUtils.getDefaultStoragePath();
            }
        }

        // Only the default storage goes on to the local path picker; any other storage gets its
        // app directory directly.
        if (isLocalPathSelected()) {
            Intent toChooseLocalPath = new Intent(fragment.getActivity(), PickerChooseLocalPathActivity.class);
            toChooseLocalPath.putExtra("ORIENTION_SOENSOR", orientionSensor);
            toChooseLocalPath.putExtra("CAN_PREVIEW_ONLINE", canPreviewOnline);
            toChooseLocalPath.putExtra("IS_SAVE_TO_DISK", isSaveToDisk);

            fragment.startActivityForResult(toChooseLocalPath, action_choose_local);

            return null;
        } else {
            Intent localPathData = new Intent();
            localPathData.putExtra("CAN_PREVIEW_ONLINE", canPreviewOnline);
            localPathData.putExtra("LOCAL_DIR", ensureStorageDir(selectedStoragePath));
            return localPathData;
        }
    }

    public static boolean isDefaultStoragePath(String storagePath) {
        return isExternalStoragePath(storagePath);
    }

    /**
     * Same flow as openPickerFromFragment, except that results go to the given activity and the
     * local path picker gets no extras.
     */
    public static Intent openPickerFromActivity(Activity activity, int choose_storage, long fileSize, int choose_local) {
        selectedStoragePath = PreferenceUtil.getSelectedStorageDir();
        if (shouldPickStorageFirst()) {
            Intent toStorageChoose = new Intent(activity, PickerChooseStoragePathActivity.class);
            toStorageChoose.putExtra("FILE_SIZE", fileSize);
            activity.startActivityForResult(toStorageChoose, choose_storage);
            return null;
        } else {
            if(!(StorageManager.isValidStoragePath(VelneliaApplication.getInstance(), selectedStoragePath))) {
                selectedStoragePath = StorageUtils.getDefaultStoragePath();
            }
        }

        if (isLocalPathSelected()) {
            activity.startActivityForResult(new Intent(activity, PickerChooseLocalPathActivity.class), choose_local);
            return null;
        } else {
            Intent localPathData = new Intent();
            localPathData.putExtra("LOCAL_DIR", ensureStorageDir(selectedStoragePath));
            return localPathData;
        }
    }

    /**
     * Starts the picker without waiting for a result and without FILE_SIZE, so fileSize becomes 0
     * and any storage with more than zero bytes free is selectable. With one storage or none,
     * nothing is started.
     */
    public static void launchStoragePicker(Activity activity) {
        selectedStoragePath = PreferenceUtil.getSelectedStorageDir();
        if (hasMultipleStorages()) {
            Intent toStorageChoose = new Intent(activity, PickerChooseStoragePathActivity.class);
            activity.startActivity(toStorageChoose);
        }
    }

    public static Intent openPickerFromFragment(Fragment fragment, int choose_storage, long fileSize, int choose_local) {
        selectedStoragePath = PreferenceUtil.getSelectedStorageDir();
        if (shouldPickStorageFirst()) {
            Intent toStorageChoose = new Intent(fragment.getActivity(), PickerChooseStoragePathActivity.class);
            toStorageChoose.putExtra("FILE_SIZE", fileSize);
            fragment.startActivityForResult(toStorageChoose, choose_storage);

            return null;
        } else {
            if(!(StorageManager.isValidStoragePath(VelneliaApplication.getInstance(), selectedStoragePath))) {
                selectedStoragePath = StorageUtils.getDefaultStoragePath();
            }
        }

        if (isLocalPathSelected()) {
            Intent toLocalPathChoose = new Intent(fragment.getActivity(), PickerChooseLocalPathActivity.class);
            fragment.startActivityForResult(toLocalPathChoose, choose_local);
            return null;
        } else {
            Intent localPathData = new Intent();
            localPathData.putExtra("LOCAL_DIR", ensureStorageDir(selectedStoragePath));
            return localPathData;
        }
    }

    // utils

    /**
     * 通过路径获取本地存储路径
     */
    public static String getLocalDirForStorage(String storagePath) {
        return PickerChooseStoragePathActivity.ensureStorageDir(storagePath);
    }

    public static String ensureStorageDir(String storagePath) {
        // Builds "<storage>/Android/data/<package>/files/file"; for example, "/sdcard2" gives
        // "/sdcard2/Android/data/<package>/files/file".
        String filePath = PickerChooseStoragePathActivity.getAppStorageDir(storagePath);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File files = new File(filePath);
        if (!files.exists()) {
            try {
                files.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when the directory is still missing after mkdirs, whether mkdirs failed
            // quietly or threw.
            if (!files.exists())
                filePath = null;
        }
        return filePath;
    }

    public static String getAppStorageDir(String storagePath) {
        if(TextUtils.isEmpty(storagePath)) {
            return null;
        }
        return new File(storagePath, "Android/data/" + VelneliaApplication.getInstance().getPackageName() + "/files/file").getAbsolutePath();
    }

    public static boolean isLocalPathSelected() {
        // True only when the shared selection equals the default storage path; an empty selection
        // gives false.
        if (!TextUtils.isEmpty(selectedStoragePath)) {
            return isExternalStoragePath(selectedStoragePath);
        }
        return false;
    }

    public static boolean shouldPickStorageFirst() {
        boolean isFirst = TextUtils.isEmpty(selectedStoragePath);
        boolean isDefaultPath = false;
        if(!TextUtils.isEmpty(selectedStoragePath) && selectedStoragePath.equals(StorageUtils.getDefaultStoragePath())) {
            isDefaultPath = true;
        }
        // Requires more than one storage. It is then true when nothing is saved, or when the saved
        // path is neither the default path nor a valid storage path. For example, with two
        // storages and a saved "/mnt/old" that fails validation, the answer is true; a saved
        // default path gives false even if it fails validation.
        return hasMultipleStorages() && (isFirst || (!isFirst && !isDefaultPath && !StorageManager.isValidStoragePath(VelneliaApplication.getInstance(), selectedStoragePath)));
    }

    public static boolean hasMultipleStorages() {
        String[] storagePaths = StorageManager.getStorageDirs(VelneliaApplication.getInstance());
        // A null array or a single entry means no choice needs to be offered.
        if (storagePaths != null && storagePaths.length > 1) {
            return true;
        }

        return false;
    }

    public static boolean isExternalStoragePath(String storagePath) {
        return TextUtils.equals(StorageUtils.getDefaultStoragePath(), storagePath);
    }

    public final long getPathFreeSpace(String path) {
        // -1 for an empty path never exceeds a fileSize of 0 or more, so such a path is never
        // preselected or shown as available.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        return CursorUtils.getFreeSpace(path);
    }

    public static String selectedStoragePath;

    /**
     * The static accessors below let StorageAdapter reach this activity's fields and free-space
     * lookup.
     */
    public static Activity getActivity(PickerChooseStoragePathActivity instance) { return instance.activity; }
    public static List getStoragePaths(PickerChooseStoragePathActivity instance) { return instance.storagePaths; }
    public static StorageManager getStorageManager(PickerChooseStoragePathActivity instance) { return instance.storageManager; }
    public static long getStorageFreeSpace(PickerChooseStoragePathActivity instance, String path) {
        return instance.getPathFreeSpace(path);
    }

    public static Long getFileSize(PickerChooseStoragePathActivity instance) { return instance.fileSize; }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.act_save_storage);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= 28) {
        } else {
            if (getIntent().getBooleanExtra("ORIENTION_SOENSOR", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        storageManager = new StorageManager(activity);
        // The primary path always comes first, so it wins the preselection whenever it has enough
        // space.
        storagePaths.add(storageManager.getPrimaryStoragePath());
        if(!CollectionUtils.isEmpty(storageManager.getSecondaryStoragePaths())) {
            storagePaths.addAll(storageManager.getSecondaryStoragePaths());
        }

        // If the list is empty, the default storage path is added so the list always has at least
        // one row.
        if (CollectionUtils.isEmpty(storagePaths)) {
            storagePaths.add(StorageUtils.getDefaultStoragePath());
        }

        fileSize = getIntent().getLongExtra("FILE_SIZE", 0);
        // Preselection runs only when no choice is set. It writes to the static field, so it stays
        // for later entry points in the same process even if the user cancels. For example, with
        // FILE_SIZE 500 MB, 200 MB free on the primary and 800 MB on a secondary, the secondary is
        // chosen. If no storage fits, nothing is checked.
        if(TextUtils.isEmpty(selectedStoragePath)) {
            for (String storagePath : storagePaths) {
                long freeSpace = getPathFreeSpace(storagePath);
                if (freeSpace > fileSize) {
                    selectedStoragePath = storagePath;
                    break;
                }
            }
        }

        final StorageAdapter adapter = new StorageAdapter();
        // Only the path is set here; the adapter fills in the name when it binds the matching row.
        adapter.selectPath(selectedStoragePath);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.storage_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.select_storage_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.select_storage_confime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storagePath = adapter.getSelectedPath();
                String storageName = adapter.getSelectedName();
                // Both path and name are needed. If neither was filled in, no result is set and
                // the caller gets RESULT_CANCELED.
                if (!TextUtils.isEmpty(storagePath) && !TextUtils.isEmpty(storageName)) {
                    PreferenceUtil.setSelectedStorageDir(storagePath);
                    PreferenceUtil.setSelectedStorageName(storageName);
                    Intent dataIntent = new Intent();
                    // For the default storage, STORAGE_NAME and STORAGE_PATH are returned under
                    // the same extra keys that the local path picker reads. For any other storage,
                    // the app directory is returned under LOCAL_DIR.
                    if(isDefaultStoragePath(storagePath)) {
                        dataIntent.putExtra("STORAGE_NAME", storageName);
                        dataIntent.putExtra("STORAGE_PATH", storagePath);
                        activity.setResult(100, dataIntent);
                    } else {
                        dataIntent.putExtra("CAN_PREVIEW_ONLINE", getIntent().getBooleanExtra("CAN_PREVIEW_ONLINE", false));
                        dataIntent.putExtra("LOCAL_DIR", getLocalDirForStorage(storagePath));
                        activity.setResult(101, dataIntent);
                    }
                }
                finish();
            }
        });

    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle bundle) {
        // Ids 10 and 1 are the positive and negative button ids set in UnavailableClickListener;
        // the "release_storage" tag matches the tag its dialog is shown with. Every id returns
        // true.
        switch (dialogId) {
            case 10:
                startActivity(new Intent(PickerChooseStoragePathActivity.this, FreeNativeSpaceActivity.class));
                dismissDialog("release_storage");
                break;
            case 1:
                dismissDialog("release_storage");
                break;
            default:
        }
        return true;
    }

    /**
     * Holds the current selection. selectedName is filled either when the selected row is bound or
     * when a row is clicked.
     */
    public class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.StorageViewHolder> {

        public String selectedPath;
        public String selectedName;

        public StorageAdapter() {

        }

        public String getSelectedPath() {
            return selectedPath;
        }

        public String getSelectedName() {
            return selectedName;
        }

        @Override
        public StorageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StorageViewHolder(LayoutInflater.from(getActivity(PickerChooseStoragePathActivity.this)).inflate(R.layout.item_layout_storage, parent, false));
        }

        @Override
        public void onBindViewHolder(StorageViewHolder holder, int position) {
            String path = (String) getStoragePaths(PickerChooseStoragePathActivity.this).get(position);
            String storageName = getStorageManager(PickerChooseStoragePathActivity.this).getStorageName(getActivity(PickerChooseStoragePathActivity.this), path);

            holder.iconView.setImageResource(getStorageManager(PickerChooseStoragePathActivity.this).getStorageIcon(path));

            if (!TextUtils.isEmpty(selectedPath) && TextUtils.equals(path, selectedPath)) {
                holder.checkView.setVisibility(View.VISIBLE);
                // Records the name during binding, so that a selection that came only as a path
                // (from onCreate) has a name before confirm is pressed.
                selectedName = storageName;
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
            // A row is selectable only when free space is strictly greater than the file size.
            // Other rows are greyed, get a not-enough-space suffix, and show the release dialog on
            // click. A checked row can still be one that does not fit.
            if (getStorageFreeSpace(PickerChooseStoragePathActivity.this,path) > getFileSize(PickerChooseStoragePathActivity.this)) {
                holder.selectClickListener.setSelection(path, storageName);
                holder.itemView.setOnClickListener(holder.selectClickListener);
                holder.nameView.setText(storageName);
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
            } else {
                holder.itemView.setOnClickListener(holder.unavailableClickListener);
                holder.nameView.setText(storageName + getResources().getString(R.string.storage_not_enough_space));
                holder.nameView.setTextColor(getResources().getColor(R.color.text_color_default_grey_dark));
            }
        }

        @Override
        public int getItemCount() {
            return getStoragePaths(PickerChooseStoragePathActivity.this).size();
        }

        /**
         * Sets only the path; it does not redraw the rows.
         */
        public void selectPath(String path) {
            this.selectedPath = path;
        }

        public class StorageViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public ImageView checkView;
            /**
             * One listener per holder, reused across rows. Each bind refreshes it through
             * setSelection before it is attached.
             */
            public SelectClickListener selectClickListener = new SelectClickListener();
            public UnavailableClickListener unavailableClickListener = new UnavailableClickListener(PickerChooseStoragePathActivity.this);

            public StorageViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.storage_item_icon);
                nameView = (TextView) itemView.findViewById(R.id.storage_item_name);
                checkView = (ImageView) itemView.findViewById(R.id.storage_item_check);
            }

            public class UnavailableClickListener implements View.OnClickListener {
                public Activity activity;

                public UnavailableClickListener(Activity activity) {
                    this.activity = activity;
                }

                @Override
                public void onClick(View v) {
                    new AlertDialogFragment.Builder()
                            .setMessage(getString(R.string.dialog_storage_unavailable))
                            .hideTitle()
                            .setPositiveButton(getString(R.string.dialog_storage_unavailable_release), 10)
                            .setNegativeButton(getString(R.string.dialog_storage_unavailable_cancel), 1)
                            .build()
                            .show(getSupportFragmentManager(), "release_storage");
                }
            }

            public class SelectClickListener implements View.OnClickListener {
                public String selectedPath;
                public String selectedName;

                public void setSelection(String path, String storageName) {
                    this.selectedPath = path;
                    this.selectedName = storageName;
                }

                @Override
                public void onClick(View v) {
                    // Copies this row's path and name into the adapter, then rebinds all rows so
                    // the check mark moves to the tapped row.
                    StorageAdapter.this.selectedPath = this.selectedPath;
                    StorageAdapter.this.selectedName = this.selectedName;
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        // The interaction is reported before the superclass handles the callback.
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }
}
