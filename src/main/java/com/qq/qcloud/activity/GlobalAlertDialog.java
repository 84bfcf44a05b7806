/*
 * Shows an alert dialog as its own activity and queues further alerts that arrive while it is
 * open. onCreate reads the launching intent's alert source, turns it into a message and shows the
 * dialog, while intents delivered later through onNewIntent wait in pendingIntents. Confirming, or
 * coming back from the settings screen that the positive button opens, calls
 * showNextPendingIntent. That method shows the oldest queued alert, or finishes the activity once
 * the queue is empty.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.setting.SettingMainActivity;
import com.qq.qcloud.utils.DeviceUtils2;

import java.util.LinkedList;

import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;

public class GlobalAlertDialog extends BaseFragmentActivity {

    public static final String TAG = "GlobalAlertDialog";

    public static final String KEY_ALERT_FROM = "global_alert_from";

    public static final int FROM_NONE_WIFI_NETWORKSTATE_LISTENER = 1001;

    public AlertDialogFragment alertDialog;

    public int alertFrom;

    public String alertMessage;

    /**
     * Created in onCreate before any onNewIntent call can add to it; kept oldest first.
     */
    public LinkedList<Intent> pendingIntents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked except on API 26 with a target SDK of 28 or higher, where no
        // orientation is requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || DeviceUtils2.getTargetSdkVersion() < Build.VERSION_CODES.P) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pendingIntents = new LinkedList<>();
        readAlertFrom();
        showAlertDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingIntents.add(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public final void showNextPendingIntent() {
        if (pendingIntents.isEmpty()) {
            finish();
        } else if (alertDialog != null) {
            alertDialog.dismiss();
            // The queued intent becomes the current one so that readAlertFrom reads its extra, and
            // it is removed only after its dialog is shown. If alertDialog is null, a non-empty
            // queue is left untouched.
            setIntent(pendingIntents.getFirst());
            readAlertFrom();
            showAlertDialog();
            pendingIntents.removeFirst();
        }
    }

    public final void readAlertFrom() {
        // A missing extra reads as -1. Only FROM_NONE_WIFI_NETWORKSTATE_LISTENER (1001) gets a
        // message; any other value gets an empty one.
        alertFrom = getIntent().getIntExtra(KEY_ALERT_FROM, -1);
        if (alertFrom == FROM_NONE_WIFI_NETWORKSTATE_LISTENER)
            alertMessage = getResources().getString(R.string.network_state_notice_from_none_wifi);
        else
            alertMessage = "";
    }

    public final void showAlertDialog() {
        AlertDialogFragment.Builder builder = AlertDialogFragment.Builder.create().
                setMessage(alertMessage).
                setPositiveButton(getApplicationContext().getString(R.string.album_backup_to_setting), 1).
                setNegativeButton(getApplicationContext().getString(R.string.confirm), 2);
        alertDialog = builder.build();
        alertDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public boolean onDialogClick(int which, Bundle args) {
        switch (which) {
            case 1: {
                // Whatever result code the settings screen returns, onActivityResult then moves on
                // to the next alert.
                startActivityForResult(new Intent(this, SettingMainActivity.class), 1110);
                break;
            }
            case 2: {
                showNextPendingIntent();
                break;
            }
            default: {
                // do nothing
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result advances the queue, not only one for request 1110.
        showNextPendingIntent();
    }
}
