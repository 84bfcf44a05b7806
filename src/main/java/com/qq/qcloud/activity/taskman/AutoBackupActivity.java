/*
 * Shows the auto-backup task list for one backup type. launchForResult stores the type under
 * EXT_BACKUP_TYPE, and onCreate reads it back, defaulting to the BACKUP_INVAL key when it is
 * missing. A settings text button is added that opens album backup settings for the album type, or
 * file backup settings for types accepted by ErrorCodeFilter.containsCode. The list itself is an
 * AutoBackupFragment that receives the same type in its arguments and is placed in
 * R.id.id_content.
 */
package com.qq.qcloud.activity.taskman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.plugin.backup.album.ui.activity.AlbumBackupSettingActivity;
import com.qq.qcloud.plugin.backup.file.ui.FileBackupSettingActivity;
import com.qq.qcloud.report.ReportDispatcher;

import app.provider.UserActivityTracker;

import app.backup.collect.ErrorCodeFilter;

public class AutoBackupActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Holds the type read from the intent; the same value is passed to the fragment.
     */
    public int backupType;

    /**
     * Started through the fragment, so the result is delivered to that fragment's onActivityResult
     * with the given requestCode.
     */
    public static void launchForResult(Fragment parent, int requestCode, int uploadType) {
        Intent intent = new Intent(parent.getActivity(), AutoBackupActivity.class);
        intent.putExtra(AutoBackupFragment.EXT_BACKUP_TYPE, uploadType);
        parent.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_backup);
        backupType = getIntent().getIntExtra(AutoBackupFragment.EXT_BACKUP_TYPE, UDCmdChannelImpl.UDBackUpType.BACKUP_INVAL.getKey());
        // The album type is tested first, so it gets album settings even if containsCode would
        // also accept its key. Any other type without a match gets no settings button.
        if (backupType == UDCmdChannelImpl.UDBackUpType.BACKUP_ALBUM.getKey())
            setRightTextBtn(R.string.tools_setting_item_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both settings buttons report the same id before opening their screen.
                    ReportDispatcher.reportById(34015);
                    Intent intent = new Intent(AutoBackupActivity.this, AlbumBackupSettingActivity.class);
                    startActivity(intent);
                }
            });
        else if(ErrorCodeFilter.containsCode(backupType))
            setRightTextBtn(R.string.tools_setting_item_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportDispatcher.reportById(34015);
                    // Opens the file backup settings screen, unlike the album branch above.
                    Intent intent = new Intent(AutoBackupActivity.this, FileBackupSettingActivity.class);
                    startActivity(intent);
                }
            });
        setTitleText(R.string.auto_backup);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new AutoBackupFragment();
        Bundle params = new Bundle();
        params.putInt(AutoBackupFragment.EXT_BACKUP_TYPE, backupType);
        fragment.setArguments(params);
        // replace swaps out any fragment already in the container, including one restored after
        // recreation, so the container holds only this fragment.
        ft.replace(R.id.id_content, fragment);
        ft.commit();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so every click falls through to default and nothing happens.
        switch (v.getId()) {
            default:
                break;
        }
    }

}
