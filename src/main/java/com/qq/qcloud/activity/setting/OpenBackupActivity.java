/*
 * Shows no layout of its own: onCreate only puts up a two-button dialog, and onDialogClick
 * finishes the activity whichever button was pressed.
 */
package com.qq.qcloud.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;

import album.backup.AlbumBackupPluginContext;
import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;

/**
 * Asks once, on a later launch, whether album backup should be turned on while it is still off;
 * the positive button turns it on through the album backup plugin.
 */
public class OpenBackupActivity extends BaseFragmentActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, OpenBackupActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids 1 and 2 given to the buttons come back as which in onDialogClick.
        AlertDialogFragment dialog = AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.open_backup_tips_message))
                .setPositiveButton(getString(R.string.open_backup_tips_positive), 1)
                .setNegativeButton(getString(R.string.image_group_menu_cancel), 2)
                .build();
        dialog.show(getSupportFragmentManager(), "tag_open_backup");
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        // Only the positive id 1 changes anything; 2 or any other value just closes the screen.
        if (which == 1) {
            AlbumBackupPluginContext pluginContext = getApp().getPlayerInstance();
            // If the plugin context or its facade is missing, backup stays off but the activity
            // still finishes.
            if (pluginContext != null && pluginContext.getFacade() != null) {
                pluginContext.getFacade().setBackupEnabled(true);
            }
        }
        finish();
        // Returning true reports the dialog click as handled.
        return true;
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key event is reported to the tracker before the normal handling runs.
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }
}
