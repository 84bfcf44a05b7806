/*
 * Provides the album backup settings screen: low-battery, photo and video toggles over a list of
 * albums the user can mark for backup. onCreate takes the config and state monitor from plugin 1's
 * manager and finishes at once when there is none. It then reads the photo and video bits from the
 * stored filter, builds the views, restores the checkboxes and starts a loader whose album list
 * fills the adapter. Toggle changes write straight to preferences and BackupConfig. A filter that
 * drops to zero turns auto backup off, and a non-zero filter turns it on, which also enables or
 * greys out the album list.
 */
package com.qq.qcloud.plugin.albumbackup.activity;

import android.os.Bundle;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import app.image4.ScrollPauseListener;
import com.qq.qcloud.picker.AlbumInfo;
import com.qq.qcloud.picker.AlbumUtils;
import com.qq.qcloud.plugin.albumbackup.AlbumBackupManager;
import album.backup.AlbumBackupPlugin;
import com.qq.qcloud.plugin.albumbackup.config.BackupConfig;
import com.qq.qcloud.plugin.albumbackup.state.BackupStateMonitor;
import com.qq.qcloud.stat.StatReporter;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.utils.PreferenceUtils;
import com.qq.qcloud.widget.NestableListView;
import com.qq.qcloud.widget.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumBackupSettingActivity extends BaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<List<AlbumInfo>>, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnAlbumSelectListener {

    private SettingItem                 autoBackupSetting;
    private SettingItem                 lowBatterySetting;
    private SettingItem                 photoSetting;
    private SettingItem                 videoSetting;
    private NestableListView            listView;
    private AlbumListAdapter            albumAdapter;
    private View                        emptyView;
    /**
     * This overlay is visible while auto backup is off, covering the album list.
     */
    private View                        disableMark;
    private BackupStateMonitor          backupManager;
    private BackupConfig                backupConfig;
    /**
     * Taken right after the loader starts, so onLoadFinished can hold the loading dialog for at
     * least 500 ms.
     */
    private long                        startTime          = 0;
    private boolean                     autoBackupEnabled;
    private boolean                     lowBatteryEnabled  = false;
    private boolean                     autoBackupPhoto    = false;
    private boolean                     autoBackupVideo    = false;
    /**
     * While these flags are false, toggling reports the first pair of event codes; only a set flag
     * leads to the reset-and-report branch.
     */
    private boolean                     photoTipShown      = false;
    private boolean                     videoTipShown      = false;
    private boolean                     lowBatteryTipShown = false;
    private boolean                     filterEmpty        = false;
    /**
     * Working copy of the filter, recomputed from the stored preference on each photo or video
     * toggle; updateBackupState reads it.
     */
    private long                        backupFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumbackup_setting);
        setTitleText(R.string.tab_backup);
        // Plugin 1 is cast to AlbumBackupPlugin. If it has no manager, the activity finishes
        // before any view or field is set and nothing below runs.
        AlbumBackupPlugin configMng = (AlbumBackupPlugin) VelneliaApplication.getInstance()
                .getFeatureManager().getPlugin(1);
        AlbumBackupManager backupMng = configMng.getManager();
        if (backupMng == null) {
            finish();
            return;
        }

        backupConfig = configMng.getManager().getConfig();
        backupManager = backupMng.getStateMonitor();
        backupFilter = PreferenceUtils.getBackupFilter();
        // bit 0: pictures, bit 1: videos
        autoBackupPhoto = (backupFilter & 1L) != 0;
        autoBackupVideo = (backupFilter & 2L) != 0;

        LogUtil.d(
                "AlbumBackupSettingActivity",
                "filter = " + backupFilter + " mAutoBackupPicture = "
                        + autoBackupPhoto
                        + " mAutoBackupVideo = " + autoBackupVideo);

        initViews();
        restoreSettings();
        // Loader id 0 reports back to this activity, and the dialog shown next stays up until
        // message 1 arrives from onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        startTime = System.currentTimeMillis();
        showLoadingDialog("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ScrollPauseListener over albumAdapter is bound on every resume.
        bindScrollListener();
    }

    @Override
    public boolean onBackBtnClick() {
        onBackPressed();
        return true;
    }

    private void initViews() {
        // Read before the views are built so that disableMark starts in step with the config.
        autoBackupEnabled = backupConfig.isAutoBackup();
        autoBackupSetting = (SettingItem) findViewById(R.id.item_auto_backup_set);
        // The auto backup row stays hidden; auto backup is instead switched by updateBackupState
        // from the filter bits.
        autoBackupSetting.setVisibility(View.GONE);
        lowBatterySetting = (SettingItem) findViewById(R.id.item_low_battery_set);
        lowBatterySetting.setOnClickListener(this);
        lowBatterySetting.checkBox.setOnCheckedChangeListener(this);
        photoSetting = (SettingItem) findViewById(R.id.item_photo_set);
        videoSetting = (SettingItem) findViewById(R.id.item_video_set);
        photoSetting.setOnClickListener(this);
        photoSetting.checkBox.setOnCheckedChangeListener(this);
        videoSetting.setOnClickListener(this);
        videoSetting.checkBox.setOnCheckedChangeListener(this);

        // Init album list view
        listView = (NestableListView) findViewById(R.id.list_view);
        // The adapter is built on backupConfig, and each selection change is persisted through
        // saveSelection in onAlbumSelected.
        albumAdapter = new AlbumListAdapter(backupConfig);
        albumAdapter.setOnAlbumSelectListener(this);
        listView.setAdapter(albumAdapter);

        ((ScrollView) findViewById(R.id.albumbackup_setting_scrollview)).smoothScrollTo(0, 0);
        disableMark = findViewById(R.id.disable_mark);
        if (autoBackupEnabled) {
            disableMark.setVisibility(View.GONE);
        } else {
            disableMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checkbox listeners are already attached, so setChecked here can fire onCheckedChanged.
     */
    private void restoreSettings() {
        // lowBatteryEnabled is set before the box so that the isChecked != lowBatteryEnabled guard
        // blocks a redundant write.
        lowBatteryEnabled = backupConfig.isLowBatteryBackup();
        lowBatterySetting.checkBox.setChecked(lowBatteryEnabled);
        // No such guard exists for photo and video: with a stored filter of 1, checking the photo
        // box reports an event, rewrites filter 1|1 = 1 and may switch auto backup on.
        photoSetting.checkBox.setChecked(autoBackupPhoto);
        videoSetting.checkBox.setChecked(autoBackupVideo);
        albumAdapter.setSelectEnabled(autoBackupEnabled);
    }

    private void bindScrollListener() {
        // 列表
        listView.setOnScrollListener(new ScrollPauseListener(albumAdapter, false, true));
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 1 comes from onLoadFinished once the minimum dialog time has passed.
        switch (msg.what) {
            case 1:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a row toggles its checkbox, and the change is then handled in onCheckedChanged.
        switch (v.getId()) {
            case R.id.item_auto_backup_set:
                autoBackupSetting.checkBox.toggle();
                break;
            case R.id.item_low_battery_set:
                lowBatterySetting.checkBox.toggle();
                break;
            case R.id.item_photo_set:
                photoSetting.checkBox.toggle();
                break;
            case R.id.item_video_set:
                videoSetting.checkBox.toggle();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The low-battery branch acts only when the box differs from the cached value, then
        // reports an on or off event and writes the config.
        if (buttonView.equals(lowBatterySetting.checkBox)
                && isChecked != lowBatteryEnabled) {
            if (isChecked && !lowBatteryTipShown) {
                StatReporter.report(33306);
            } else if (!lowBatteryTipShown) {
                StatReporter.report(33307);
            }
            lowBatteryEnabled = isChecked;
            backupConfig.setLowBatteryBackup(lowBatteryEnabled);
        } else if (buttonView.equals(photoSetting.checkBox)) {
            // Three cases are handled: if the tip is not shown, one code is reported for on and
            // another for off; if the tip is shown and the box is checked, the flag is cleared and
            // a third code is reported.
            if (isChecked && !photoTipShown) {
                StatReporter.report(33330);
            } else if (!photoTipShown) {
                StatReporter.report(33332);
            } else if (isChecked) {
                photoTipShown = false;
                StatReporter.report(33331);
            }
            // The new value starts from the stored preference, so the video bit is kept as stored;
            // for example, stored 3 with photo unchecked gives 3 & ~1 = 2.
            long oldFilterValue = PreferenceUtils.getBackupFilter();
            if (isChecked) {
                autoBackupPhoto = true;
                backupFilter = (oldFilterValue | 1L);
            } else {
                autoBackupPhoto = false;
                backupFilter = (oldFilterValue & ~1L);
            }
            PreferenceUtils.setBackupFilter(backupFilter);
            backupConfig.setFilter(backupFilter);
            updateBackupState();
        } else if (buttonView.equals(videoSetting.checkBox)) {
            if (isChecked && !videoTipShown) {
                StatReporter.report(33333);
            } else if (!videoTipShown) {
                StatReporter.report(33335);
            } else if (isChecked) {
                videoTipShown = false;
                StatReporter.report(33334);
            }
            // Same rule for bit 1; for example, stored 1 with video checked gives 1 | 2 = 3.
            long oldFilterValue = PreferenceUtils.getBackupFilter();
            if (isChecked) {
                autoBackupVideo = true;
                backupFilter = (oldFilterValue | 2L);
            } else {
                autoBackupVideo = false;
                backupFilter = (oldFilterValue & ~2L);
            }
            PreferenceUtils.setBackupFilter(backupFilter);
            backupConfig.setFilter(backupFilter);
            updateBackupState();
        }
    }

    /**
     * A filter of 0 turns auto backup off. A non-zero filter turns it on only if the config has it
     * off, so a non-zero filter with auto backup already on leaves everything unchanged.
     */
    private void updateBackupState() {
        // 根据filter决定自动备份状态
        if (backupFilter == 0) {
            filterEmpty = true;
            setAutoBackup(false);
        } else if (!backupConfig.isAutoBackup()) {
            setAutoBackup(true);
        }
    }

    /**
     * When enabling while the "album_backup" flag is set, the camera album is added to the config
     * and selected in the adapter, and the flag is cleared so this runs once. An empty camera path
     * adds nothing but still clears the flag.
     */
    private void setAutoBackup(boolean enabled) {
        autoBackupEnabled = enabled;
        backupConfig.setAutoBackup(autoBackupEnabled);
        if (enabled && PreferenceUtils.getFlag("album_backup")) {
            ArrayList<String> albumList = new ArrayList<String>();
            String cameraPath = AlbumUtils.getCameraAlbumPath(getContentResolver());
            if (!TextUtils.isEmpty(cameraPath)) {
                albumList.add(cameraPath);
            }
            backupConfig.addAlbums(albumList.iterator());
            for (String album : albumList) {
                albumAdapter.selectAlbum(album);
            }
            albumAdapter.notifyDataSetChanged();
            PreferenceUtils.setFlag("album_backup", false);
        }
        // Album selection and the overlay follow the new state whether it is on or off.
        albumAdapter.setSelectEnabled(enabled);
        albumAdapter.notifyDataSetChanged();
        if (autoBackupEnabled) {
            disableMark.setVisibility(View.GONE);
        } else {
            disableMark.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAlbumSelected(String albumPath, boolean selected) {
        if (selected) {
            albumAdapter.selectAlbum(albumPath);
            StatReporter.report(33308);
        } else {
            albumAdapter.unselectAlbum(albumPath);
            StatReporter.report(33309);
        }
        albumAdapter.saveSelection();
    }

    @Override
    public Loader<List<AlbumInfo>> onCreateLoader(int id, Bundle args) {
        return new BackupAlbumLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<AlbumInfo>> loader, List<AlbumInfo> albumList) {
        albumAdapter.clear();
        albumAdapter.setAlbums(albumList);
        albumAdapter.notifyDataSetChanged();
        // The empty view is attached only on the first result, so the empty state is not shown
        // before any data arrives.
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_view);
            listView.setEmptyView(emptyView);
        }
        long endTime = System.currentTimeMillis();
        long consumed = endTime - startTime;
        // This keeps the dialog up for at least 500 ms: a load done in 200 ms delays message 1 by
        // 300 ms, while one taking 800 ms sends it at once.
        if (consumed > 500L) {
            getHandler().sendEmptyMessage(1);
        } else {
            getHandler().sendEmptyMessageDelayed(1, 500L - consumed);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<AlbumInfo>> loader) {
        // The adapter is emptied so it stops showing the released list.
        albumAdapter.clear();
        albumAdapter.notifyDataSetChanged();
    }

}
