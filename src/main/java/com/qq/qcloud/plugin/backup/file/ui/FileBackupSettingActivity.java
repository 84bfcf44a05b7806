/*
 * Shows one switch for each chat app's file backup, checked when that app's id is in the saved app
 * id list. Each switch change becomes a call on the player manager's file backup facade. Switching
 * on asks for every file category for that app type, and switching off stops that app type's
 * backup.
 */
package com.qq.qcloud.plugin.backup.file.ui;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.widget.SettingItem;

import java.util.ArrayList;
import java.util.List;

import backup.FileBackupFacade;
import filebackup.FileBackupConfigHelper;

/**
 * 文件备份设置：分别打开或关闭微信文件、QQ 文件的自动备份
 */
public class FileBackupSettingActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {
    public SettingItem wechatSetting;
    public SettingItem qqSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filebackup_setting);
        setTitleText(R.string.title_file_backup);
        initViews();
    }

    public final void initViews() {
        List<Integer> appids = FileBackupConfigHelper.getAppidList();
        // A null list is treated as an empty one, so both switches start unchecked.
        if (appids == null) {
            // Null until the user first turns a backup on.
            appids = new ArrayList<>();
        }

        wechatSetting = (SettingItem) findViewById(R.id.item_backup_wechat);
        // setChecked runs before the listener is attached, so setting the starting state makes no
        // facade call.
        wechatSetting.switchButton.setChecked(appids.contains(UDCmdChannelImpl.UDBackUpType.BACKUP_WEIXIN.getKey()));
        wechatSetting.switchButton.setOnCheckedChangeListener(this);

        qqSetting = (SettingItem) findViewById(R.id.item_backup_qq);
        qqSetting.switchButton.setChecked(appids.contains(UDCmdChannelImpl.UDBackUpType.BACKUP_QQ.getKey()));
        qqSetting.switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int backupType;
        // Buttons are matched by identity against the two switches; a change from any other button
        // is ignored with no facade call.
        if (buttonView == wechatSetting.switchButton) {
            backupType = UDCmdChannelImpl.UDBackUpType.BACKUP_WEIXIN.getKey();
        } else if (buttonView == qqSetting.switchButton) {
            backupType = UDCmdChannelImpl.UDBackUpType.BACKUP_QQ.getKey();
        } else {
            return;
        }
        FileBackupFacade facade = VelneliaApplication.getInstance().getPlayerMgr();
        if (isChecked) {
            // 打开时备份全部文件分类
            List<Long> types = new ArrayList<>();
            // Copies the facade's long category keys into a List of Long. Changing the categories
            // to the full set is how backup is turned on for that app type.
            for (long key : FileBackupFacade.categoryKeys) {
                types.add(key);
            }
            facade.changeCategories(types, backupType);
        } else {
            // Turning off passes only the app type; the saved categories are not touched here.
            facade.stopBackup(backupType);
        }
    }
}
